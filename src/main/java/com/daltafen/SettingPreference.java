package com.daltafen;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daltafen.custom.CategoryPreference;
import com.daltafen.custom.ExportPreference;
import com.daltafen.custom.ExportPreferenceDropBox;
import com.daltafen.custom.ImportPreference;
import com.daltafen.custom.ImportPreferenceDropBox;
import com.daltafen.custom.PasswordPreference;
import com.daltafen.utils.DropBoxManager;
import com.daltafen.utils.ThemesManager;

/**
 * Shows and saves the changes in the Preferences of the App.
 * 
 */
public class SettingPreference extends SherlockPreferenceActivity {

	/**
	 * Theme must be applied before super.onCreate; once the activity has inflated its window a
	 * later theme change would not take effect.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the correct Theme before the activity is created.
		ThemesManager.setCorrectTheme(this);
		super.onCreate(savedInstanceState);

		// Set the correct Background Image for the App.
		ActionBar actionBar = getSupportActionBar();
		// The cast holds only while bg_striped resolves to a bitmap; a shape or nine-patch
		// drawable would throw ClassCastException here.
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
		// Repeating on both axes tiles the stripe across the whole bar instead of stretching one
		// copy of the image.
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		actionBar.setBackgroundDrawable(bg);
		actionBar.setDisplayShowTitleEnabled(false);
		// Enables the home arrow whose click arrives as android.R.id.home in
		// onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The necessary call to create all the categories and their content.
		createPreferences();

	}

	/*
	 * Sets on the main ActionBar a "go-back" arrow. When it's pressed.
	 * calls the finishAndStartMainActivity().
	 * 
	 * @see com.actionbarsherlock.app.SherlockPreferenceActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the home item so the click is reported as consumed; any other item defers
		// to the superclass result.
		boolean flag = true;
		if (item.getItemId() == android.R.id.home) {
			finishAndStartMainActivity();
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;

	}

	/*
	 * Starts the main activity when back is pressed.
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The superclass already finishes this activity; the call below then starts MyDiary anew,
		// so leaving settings always lands on a freshly started main screen rather than whatever
		// was underneath.
		super.onBackPressed();
		// When back is pressed just call the finishAndStartMainActivity()
		finishAndStartMainActivity();
	}

	/**
	 * Starts the main activity and closes the Preferences.
	 */
	private void finishAndStartMainActivity() {
		// Just start the MainActivity.
		Intent mainActivityIntent = new Intent(this, MyDiary.class);
		// Start the Intent.
		startActivity(mainActivityIntent);
		// Close the Preferences.
		finish();
	}

	/**
	 * It deals with the design of the GUI.
	 */
	private void createPreferences() {
		// Create the begining of the general preferences design.
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		// The screen must be attached before categories are added, because a category added to a
		// screen with no manager behind it cannot bind to the shared preferences.
		setPreferenceScreen(root);

		// Create Buy Your Diary Category.
		createCategoryBuyDaltaFen(root);

		// Creates the Themes Paid Category.
		createCategoryPaidThemes(root);

		// Creates the Themes Free Category and its Preferences.
		createCategoryFreeThemes(root);

		// Creates Default Sorting Category and its Preferences.
		createCategorySorting(root);

		// Creates Password Category and its Preferences.
		createCategoryPassword(root);
		
		// Order of these calls is the order categories appear on screen.
		createCategoryDiaryCategories(root);

		// Creates Backup/Restore/Backup-Dropbox/Restore-Dropbox
		// Category and its Preferences.
		createCategoryBackup(root);

		// Creates Rate Category and its Preferences.
		createCategoryRate(root);

	}

	/**
	 * Creates the Buy Your Diary Category content of the specific Preference Category.
	 * @param root - the PreferenceScreen Object, the main container.
	 */
	private void createCategoryBuyDaltaFen(PreferenceScreen root) {

		// Creates the Buy the PROFESSIONAL VERSION
		PreferenceCategory buyDiaryCategory = new PreferenceCategory(this);
		// Keys on categories and screens let other code find them with findPreference; they store
		// no value.
		buyDiaryCategory.setKey("your_diary_paid_version_pref");
		buyDiaryCategory.setTitle(getResources().getString(R.string.buy_diary_string));

		// Add the category into the PreferenceScreen
		root.addPreference(buyDiaryCategory);

		// Creates Preference Screen which will appear if press
		// on the Preference Category.
		PreferenceScreen buyDiaryScreen = getPreferenceManager().createPreferenceScreen(this);
		buyDiaryScreen.setSummary(getResources().getString(R.string.buy_diary_string_subtitle));
		// Every setIcon call is guarded because Preference.setIcon does not exist on API 10 and
		// below.
		if (checkIcon()) {
			buyDiaryScreen.setIcon(getResources().getDrawable(R.drawable.settings_buy_pro));
		}
		buyDiaryScreen.setKey("your_diary_paid_version_pref_screen");
		buyDiaryCategory.addPreference(buyDiaryScreen);
		buyDiaryScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Navigate the User to PaidActivity.
				Intent buyIntent = new Intent(SettingPreference.this, PaidActivity.class);
				// PaidActivity reads "key_fra_more_info" to decide what to show; this screen
				// passes "buy", the themes screen passes "themes".
				buyIntent.putExtra("key_fra_more_info", "buy");
				startActivity(buyIntent);
				// Returning true marks the click handled so no default screen navigation runs.
				return true;
			}
		});
	}

	/**
	 * Paid themes category; currently adds nothing.
	 * @param root - the PreferenceScreen Object, the main container.
	 */
	private void createCategoryPaidThemes(PreferenceScreen root) {

	}

	/**
	 * Creates the Themes Free Category content of the specific Preference Category.
	 * @param root - the PreferenceScreen Object, the main container.
	 */
	private void createCategoryFreeThemes(PreferenceScreen root) {

		// Creates the themes Free Category.
		PreferenceCategory themesFreePrefCat = new PreferenceCategory(this);
		themesFreePrefCat.setKey("key_pref_themes_free");
		themesFreePrefCat.setTitle(getResources().getString(R.string.preferences_themes));

		// Add the category into the PreferenceScreen
		root.addPreference(themesFreePrefCat);

		// Creates Preference Screen which will appear if press
		// on the Preference Category.
		PreferenceScreen themesFreeScreen = getPreferenceManager().createPreferenceScreen(this);
		if (checkIcon()) {
			themesFreeScreen.setIcon(getResources().getDrawable(R.drawable.settings_themes));
		}
		themesFreeScreen.setKey("key_pref_themes_free_screen");
		themesFreeScreen.setSummary(getResources().getString(R.string.preferences_themes_subtitle));
		themesFreeScreen.setTitle(getResources().getString(R.string.preferences_themes_title));
		themesFreePrefCat.addPreference(themesFreeScreen);
		themesFreeScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent buyIntent = new Intent(SettingPreference.this, PaidActivity.class);
				buyIntent.putExtra("key_fra_more_info", "themes");
				startActivity(buyIntent);
				return true;
			}
		});

	}

	/**
	 * Creates the Default Sorting Category content of the specific Preference Category.
	 * @param root - the PreferenceScreen Object, the main container.
	 */
	private void createCategorySorting(PreferenceScreen root) {
		PreferenceCategory sortingPrefCat = new PreferenceCategory(this);
		sortingPrefCat.setTitle(getResources().getString(R.string.default_sorting));

		// Add the category into the PreferenceScreen
		root.addPreference(sortingPrefCat);

		// Creates Prefererences and embed them on the Preference Category.

		// All days sorting.
		ListPreference allDaysListPref = new ListPreference(this);
		// Default is the display string for last_created, so it must also appear in
		// entity_all_days_list_sorting or the list opens with nothing selected.
		allDaysListPref.setDefaultValue(getResources().getString(R.string.last_created));
		allDaysListPref.setDialogTitle(getResources().getString(R.string.all_days_list_title));
		allDaysListPref.setEntries(getResources().getStringArray(R.array.all_days_list_sorting));

		// Entries and entry values are matched by index; both arrays must have the same length and
		// order.
		allDaysListPref.setEntryValues(getResources().getStringArray(R.array.entity_all_days_list_sorting));
		if (checkIcon()) {
			allDaysListPref.setIcon(getResources().getDrawable(R.drawable.settings_all_days));
		}
		// The stored key comes from a string resource so code reading the sort order can use the
		// same resource; renaming it orphans saved choices.
		allDaysListPref.setKey(getResources().getString(R.string.all_days_sort_key));
		allDaysListPref.setSummary(getResources().getString(R.string.summary_def_sorting));
		allDaysListPref.setTitle(getResources().getString(R.string.all_days_prefs));
		sortingPrefCat.addPreference(allDaysListPref);

		// Favorites sortings.
		ListPreference favDaysListPref = new ListPreference(this);
		favDaysListPref.setDefaultValue(getResources().getString(R.string.last_created));
		favDaysListPref.setDialogTitle(getResources().getString(R.string.fav_days_list_title));
		favDaysListPref.setEntries(getResources().getStringArray(R.array.fav_days_list_sorting));
		favDaysListPref.setEntryValues(getResources().getStringArray(R.array.entity_fav_days_list_sorting));
		if (checkIcon()) {
			favDaysListPref.setIcon(getResources().getDrawable(R.drawable.settings_favorites));
		}
		favDaysListPref.setKey(getResources().getString(R.string.fav_days_sort_key));
		favDaysListPref.setSummary(getResources().getString(R.string.summary_def_sorting));
		favDaysListPref.setTitle(getResources().getString(R.string.fav_days_prefs));
		sortingPrefCat.addPreference(favDaysListPref);

		// Disliked Days sortings.
		ListPreference hatedDaysListPref = new ListPreference(this);
		hatedDaysListPref.setDefaultValue(getResources().getString(R.string.last_created));
		hatedDaysListPref.setDialogTitle(getResources().getString(R.string.bad_days_list_title));
		hatedDaysListPref.setEntries(getResources().getStringArray(R.array.bad_days_list_sorting));
		hatedDaysListPref.setEntryValues(getResources().getStringArray(R.array.entity_bad_days_list_sorting));
		if (checkIcon()) {
			hatedDaysListPref.setIcon(getResources().getDrawable(R.drawable.settings_hated));
		}
		hatedDaysListPref.setKey(getResources().getString(R.string.bad_days_sort_key));
		hatedDaysListPref.setSummary(getResources().getString(R.string.summary_def_sorting));
		hatedDaysListPref.setTitle(getResources().getString(R.string.bad_days_prefs));
		sortingPrefCat.addPreference(hatedDaysListPref);

	}

	/**
	 * Creates the Password Category content of the specific Preference Category.
	 * @param root - the PreferenceScreen Object, the main container.
	 */
	private void createCategoryPassword(PreferenceScreen root) {
		// Creates Password Category and adds the Password Preference
		// that opens Dialog when pressed.
		PreferenceCategory categoryPassword = new PreferenceCategory(this);
		categoryPassword.setTitle(getResources().getString(R.string.pref_password_section_title));
		root.addPreference(categoryPassword);

		// Creates PasswordPreference Dialog.
		PasswordPreference passPrefDialog = new PasswordPreference(this, null);
		// Persisted only when nothing is stored yet under preference_password_key.
		passPrefDialog.setDefaultValue("Default Value");
		passPrefDialog.setDialogLayoutResource(R.layout.preference_password);
		passPrefDialog.setTitle(getResources().getString(R.string.password_dialog_title));
		if (checkIcon()) {
			passPrefDialog.setIcon(getResources().getDrawable(R.drawable.settings_password));
		}
		// Saved value lives under this key; changing it drops any stored password setting.
		passPrefDialog.setKey("preference_password_key");
		passPrefDialog.setSummary(getResources().getString(R.string.click_to_open));
		// Overwrites the title set a few lines above; only this second title is shown.
		passPrefDialog.setTitle(getResources().getString(R.string.password_dialog));

		categoryPassword.addPreference(passPrefDialog);
	}
	
	/**
	 * Creates the Diary Categories Category content of the specific Preference Category.
	 * @param root - the PreferenceScreen Object, the main container.
	 */
	private void createCategoryDiaryCategories(PreferenceScreen root) {
		// Creates the Diary Categories Category and adds the Category Preference
		// that opens Dialog when pressed.
		PreferenceCategory categoryDiaryCategories = new PreferenceCategory(this);
		categoryDiaryCategories.setTitle(getResources().getString(R.string.pref_category_section_title));
		categoryDiaryCategories.setKey("pref_category_key");
		root.addPreference(categoryDiaryCategories);

		// Creates CategoryPreference Dialog.
		CategoryPreference categoryPrefDialog = new CategoryPreference(this, null);
		categoryPrefDialog.setDefaultValue("Default Value");
		categoryPrefDialog.setDialogLayoutResource(R.layout.preference_categories);
		categoryPrefDialog.setTitle(getResources().getString(R.string.categories_dialog_title));
		if (checkIcon()) {
			categoryPrefDialog.setIcon(getResources().getDrawable(R.drawable.settings_categories));
		}
		categoryPrefDialog.setKey("preference_category_key");
		categoryPrefDialog.setSummary(getResources().getString(R.string.click_to_open));
		// Overwrites the earlier title; the dialog title comes from the dialog layout or
		// setDialogTitle, not setTitle.
		categoryPrefDialog.setTitle(getResources().getString(R.string.categories_dialog));

		categoryDiaryCategories.addPreference(categoryPrefDialog);
	}

	/**
	 * Creates the Backup/Import/BackupDropbox/ImportDropbox Category content of the specific Preference Category.
	 * @param root - the PreferenceScreen Object, the main container.
	 */
	private void createCategoryBackup(PreferenceScreen root) {
		// Creates Backup Category.
		PreferenceCategory categoryDiaryBackup = new PreferenceCategory(this);
		categoryDiaryBackup.setTitle(getResources().getString(R.string.pref_backup_section_title));
		root.addPreference(categoryDiaryBackup);

		// Creates ExportPreference
		ExportPreference exportPref = new ExportPreference(this, null);
		exportPref.setDefaultValue("Default Value");
		exportPref.setDialogLayoutResource(R.layout.preference_export);
		exportPref.setDialogTitle(getResources().getString(R.string.backup_dialog_title));
		if (checkIcon()) {
			// Export uses the "restore_backup" icon and import below the "create_backup" one.
			exportPref.setIcon(getResources().getDrawable(R.drawable.settings_restore_backup));
		}
		exportPref.setKey("preference_export_key");
		exportPref.setSummary(getResources().getString(R.string.backup_text));
		exportPref.setTitle(getResources().getString(R.string.backup_dialog));
		categoryDiaryBackup.addPreference(exportPref);

		// Creates ImportPreference
		ImportPreference importPref = new ImportPreference(this, null);
		importPref.setDefaultValue("Default Value");
		importPref.setDialogLayoutResource(R.layout.preference_import);
		importPref.setDialogTitle(getResources().getString(R.string.restore_dialog_title));
		if (checkIcon()) {
			importPref.setIcon(getResources().getDrawable(R.drawable.settings_create_backup));
		}
		importPref.setKey("preference_import_key");
		importPref.setSummary(getResources().getString(R.string.restore_text));
		importPref.setTitle(getResources().getString(R.string.restore_dialog));
		categoryDiaryBackup.addPreference(importPref);

		// Creates ExportPreferenceDropBox
		ExportPreferenceDropBox exportPrefDropBox = new ExportPreferenceDropBox(this, null);
		exportPrefDropBox.setDefaultValue("Default Value");
		exportPrefDropBox.setDialogLayoutResource(R.layout.preference_export_dropbox);
		exportPrefDropBox.setDialogTitle(getResources().getString(R.string.backup_dropbox_dialog_title));
		if (checkIcon()) {
			exportPrefDropBox.setIcon(getResources().getDrawable(R.drawable.settings_import_dropbox));
		}
		exportPrefDropBox.setKey("preference_export_dropbox_key");
		exportPrefDropBox.setSummary(getResources().getString(R.string.backup_text_dropbox_short));
		exportPrefDropBox.setTitle(getResources().getString(R.string.backup_dialog_dropbox));
		categoryDiaryBackup.addPreference(exportPrefDropBox);

		// Creates ImportPreferenceDropBox
		ImportPreferenceDropBox importPrefDropBox = new ImportPreferenceDropBox(this, null);
		importPrefDropBox.setDefaultValue("Default Value");
		importPrefDropBox.setDialogLayoutResource(R.layout.preference_import_dropbox);
		importPrefDropBox.setDialogTitle(getResources().getString(R.string.restore_dropbox_dialog_title));
		if (checkIcon()) {
			importPrefDropBox.setIcon(getResources().getDrawable(R.drawable.settings_export_dropbox));
		}
		importPrefDropBox.setKey("preference_import_dropbox_key");
		importPrefDropBox.setSummary(getResources().getString(R.string.restore_text_dropbox_short));
		importPrefDropBox.setTitle(getResources().getString(R.string.restore_dialog_dropbox));
		categoryDiaryBackup.addPreference(importPrefDropBox);

	}

	/**
	 * Creates the Rate Category content of the specific Preference Category.
	 * @param root - the PreferenceScreen Object, the main container.
	 */
	private void createCategoryRate(PreferenceScreen root) {
		// Creates Rate Category.
		PreferenceCategory categoryRate = new PreferenceCategory(this);
		categoryRate.setTitle(getResources().getString(R.string.rate));
		root.addPreference(categoryRate);

		// Creates the Rate screen that opens the App's market page.
		PreferenceScreen rateScreen = getPreferenceManager().createPreferenceScreen(this);
		rateScreen.setSummary(getResources().getString(R.string.rate_summary));
		if (checkIcon()) {
			rateScreen.setIcon(getResources().getDrawable(R.drawable.settings_rate));
		}

		// No key is set, so this preference is never persisted and cannot be looked up with
		// findPreference.
		rateScreen.setTitle(getResources().getString(R.string.rate_title));
		categoryRate.addPreference(rateScreen);
		rateScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent paidVersion = new Intent();
				paidVersion.setAction(Intent.ACTION_VIEW);
				// The market scheme needs a store app to handle it; with none installed
				// startActivity throws ActivityNotFoundException.
				paidVersion.setData(Uri.parse("market://details?id=com.daltafen"));
				startActivity(paidVersion);
				return true;
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockPreferenceActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// If we are waiting for Dropbox authentication, export the backup
		// and finish the authentication.
		if (DropBoxManager.getInstance(SettingPreference.this).isWaitingForAuthentication()) {
			// Dropbox sign-in leaves this activity and comes back through onResume, so a pending
			// export runs here on return.
			DropBoxManager.getInstance(SettingPreference.this).exportToDropBox();
			// postAuthenticate and clearing the flag follow the export, so a second onResume does
			// not repeat it.
			DropBoxManager.getInstance(SettingPreference.this).postAuthenticate();
			DropBoxManager.getInstance(SettingPreference.this).setWaitingForAuthentication(false);
		}

	}
	
	// Preference icons are only set above API level 10.
	private boolean checkIcon() {
		// API 11 and above support Preference icons; older releases skip them.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			return true;
		} else {
			return false;
		}
	}

}
