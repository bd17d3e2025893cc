package com.daltafen.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltafen.R;

/**
 * This is a Utility class for showing notifications
 */
public class NotificationUtil {
	
	//if show ok notification then true, else false notification
	public static void showOkNotification(final LayoutInflater inflater, String text, Activity activity, boolean okNotification){
        
        View layout = null;
        
        if(okNotification){
        	layout = inflater.inflate(R.layout.notification_ok, null);
        } else{
        	layout = inflater.inflate(R.layout.notification_not_ok, null);
        }

        TextView text_view = (TextView) layout.findViewById(R.id.notification_tv);
        text_view.setText(text);

        int defaultTranslationOffset = 100;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Treats 160 dpi as the base, so 100 units become 200px at 320 xdpi. Uses physical xdpi
        // rather than the density bucket.
        int offsetPixels = Math.round((metrics.xdpi/DisplayMetrics.DENSITY_DEFAULT)*defaultTranslationOffset);
        // Offset from the top edge, scaled by screen density
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, offsetPixels);
        toast.setView(layout);
        toast.show();
    }
}
