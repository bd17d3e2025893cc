package com.daltafen.utils;

import android.content.Context;

import com.daltafen.R;
import com.daltafen.DaltaFenAppContext;

/**
 * This is a utilis class for setting correct appearance of each activity or fragment.
 * This class can be used for setting app themes.
 */
public class ThemesManager {
	
	/**
	 * Call this function on every activity BEFORE setContentView() and super.onCreate(savedInstanceState)
	 * to set correct theme on each activity when creating.
	 * @param context The activity context.
	 */
	public static void setCorrectTheme(Context context) {
		
		// Falls back to the red theme key when no theme preference is stored. The application
		// context must be a DaltaFenAppContext or the cast throws.
		String chosenTheme = ((DaltaFenAppContext)context.getApplicationContext()).getPrefs().getString(
        		context.getResources().getString(R.string.preferences_themes_key),
        			context.getResources().getString(R.string.theme_red_key));
		
		if(chosenTheme.equals(context.getString(R.string.theme_red_key))){
			context.setTheme(R.style.daltaFen);
		} else if(chosenTheme.equals(context.getString(R.string.theme_blue_key))){
			context.setTheme(R.style.daltaFen_blue);
		} else if(chosenTheme.equals(context.getString(R.string.theme_pink_key))){
			context.setTheme(R.style.daltaFen_pink);
		} else if(chosenTheme.equals(context.getString(R.string.theme_purple_key))){
			context.setTheme(R.style.daltaFen_purple);
		} else if(chosenTheme.equals(context.getString(R.string.theme_white_key))){
			// The white key maps to the gray style. An unrecognised key leaves the current theme
			// unchanged.
			context.setTheme(R.style.daltaFen_gray);
		}
	}
	
	/**
	 * Returns the id of the theme which is choosen from the user.
	 * @return Integer value depending of the theme id.
	 */
	public static int getCorrectThemeId(Context context) {
		
		// Stays 0 when the stored key matches none of the known themes.
		int theme = 0;
		
		String chosenTheme = ((DaltaFenAppContext)context.getApplicationContext()).getPrefs().getString(
				context.getResources().getString(R.string.preferences_themes_key),
					context.getResources().getString(R.string.theme_red_key));
		if(chosenTheme.equals(context.getString(R.string.theme_red_key))){
			
			theme = R.style.daltaFen;
		} else if(chosenTheme.equals(context.getString(R.string.theme_blue_key))){
			
			theme = R.style.daltaFen_blue;
		} else if(chosenTheme.equals(context.getString(R.string.theme_pink_key))){
			
			theme = R.style.daltaFen_pink;
		} else if(chosenTheme.equals(context.getString(R.string.theme_purple_key))){
			
			theme = R.style.daltaFen_purple;
		} else if(chosenTheme.equals(context.getString(R.string.theme_white_key))){
			
			theme = R.style.daltaFen_gray;
		}
		
		return theme;
	}
	
	/**
	 * Only red and blue have splash styles; other choices leave the theme unchanged.
	 */
	public static void setCorrectThemeSplashScreen(Context context) {
		
		String chosenTheme = ((DaltaFenAppContext)context.getApplicationContext()).getPrefs().getString(
				context.getResources().getString(R.string.preferences_themes_key),
					context.getResources().getString(R.string.theme_red_key));
		
		if(chosenTheme.equals(context.getString(R.string.theme_red_key))){
			
			context.setTheme(R.style.splash_daltaFen);
		} else if(chosenTheme.equals(context.getString(R.string.theme_blue_key))){
			
			context.setTheme(R.style.splash_daltaFen_blue);
		}
	}
}
