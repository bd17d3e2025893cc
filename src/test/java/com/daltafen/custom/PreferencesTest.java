package com.daltafen.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.daltafen.LoginActivity;
import com.daltafen.MyDiary;
import com.daltafen.R;
import com.daltafen.SplashScreenActivity;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The password and categories dialogs of the Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Inflates a dialog layout and binds it as the dialog would. */
	private View bind(PasswordPreference pref) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.preference_password, null);
		pref.onBindDialogView(view);
		return view;
	}

	@Test
	public void passwordSetInTheDialogGuardsTheStart() {
		PasswordPreference pref = new PasswordPreference(ctx, null);
		View view = bind(pref);
		((EditText) view.findViewById(R.id.preference_password_password)).setText("secret");
		((EditText) view.findViewById(R.id.preference_password_hint)).setText("my cat");
		((CheckBox) view.findViewById(R.id.preference_password_use)).setChecked(true);
		pref.onDialogClosed(true);
		assertEquals("secret", ((EditText) bind(pref).findViewById(R.id.preference_password_password)).getText().toString());

		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.button2).performClick();
		assertEquals("Hint: my cat", ((Button) login.findViewById(R.id.button2)).getText().toString());
		((EditText) login.findViewById(R.id.editText1)).setText("secret");
		login.findViewById(R.id.button1).performClick();
		assertEquals(MyDiary.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void categoriesAddAndDeleteOnlyUnused() {
		CategoryPreference pref = new CategoryPreference(ctx, null);
		View view = LayoutInflater.from(ctx).inflate(R.layout.preference_categories, null);
		pref.onBindDialogView(view);
		MainDAO dao = MainDAO.getInstance(ctx);
		int max = 0;
		for (String name : dao.selectAllCategoryNames()) {
			max = Math.max(max, dao.getCategoryIDbyName(name));
		}
		addCategory(view, "Travel");
		assertEquals(max + 1, dao.getCategoryIDbyName("Travel"));
		addCategory(view, "Unused");
		dao.insertDay(new Day("d1", new Category(max + 1, "Travel"), "t", "", new Date(), new Date()));

		deleteCategory(view, "Travel");
		assertEquals(ctx.getString(R.string.settings_category_in_use), ShadowToast.getTextOfLatestToast());
		assertTrue(dao.selectAllCategoryNames().contains("Travel"));

		deleteCategory(view, "Unused");
		assertEquals(ctx.getString(R.string.settings_category_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(dao.selectAllCategoryNames().contains("Unused"));
	}

	private void addCategory(View view, String name) {
		((EditText) view.findViewById(R.id.preference_categories_name)).setText(name);
		view.findViewById(R.id.preference_categories_add).performClick();
	}

	/** Checks the row of the name in the dialog's list, which must show it, and taps delete. */
	private void deleteCategory(View view, String name) {
		ListView list = (ListView) view.findViewById(R.id.preference_categories_list);
		int position = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				position = i;
			}
		}
		assertTrue(position >= 0);
		list.setItemChecked(position, true);
		view.findViewById(R.id.preference_categories_delete).performClick();
	}
}
