package com.daltafen.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.daltafen.R;

/**
 * Dialog Preference for the Application Password: the password, its hint and whether the
 * password is asked for when the App starts. The values are stored under the keys read by
 * LoginActivity and SplashScreenActivity.
 */
public class PasswordPreference extends DialogPreference {

	/** The password field of the dialog. */
	private EditText mPassword;

	/** The hint field of the dialog. */
	private EditText mHint;

	/** The "use password" check box of the dialog. */
	private CheckBox mUsePassword;

	/**
	 * Creates the Preference; the dialog layout is set by the caller.
	 * @param context - the Context of the Preference.
	 * @param attrs - the attributes, may be null.
	 */
	public PasswordPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Finds the dialog fields and fills them with the stored values.
	 * @param view - the content View of the dialog.
	 */
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The dialog layout must hold these three ids, or the casts and setText calls below fail.
		mPassword = (EditText) view.findViewById(R.id.preference_password_password);
		mHint = (EditText) view.findViewById(R.id.preference_password_hint);
		mUsePassword = (CheckBox) view.findViewById(R.id.preference_password_use);
		// With nothing stored yet the fields start empty and the check box unchecked.
		mPassword.setText(prefs.getString(getContext().getString(R.string.password_key), ""));
		mHint.setText(prefs.getString(getContext().getString(R.string.hint_key), ""));
		mUsePassword.setChecked(prefs.getBoolean(getContext().getString(R.string.use_password_key), false));
	}

	/**
	 * Stores the password, the hint and the "use password" flag when OK is pressed.
	 * @param positiveResult - true when the dialog was closed with OK.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// LoginActivity trims what the user types, so the password is stored trimmed too.
		String password = mPassword.getText().toString().trim();
		// The dialog still closes here, and the stored password, hint and flag keep their old
		// values.
		if (positiveResult && mUsePassword.isChecked() && password.length() == 0) {
			// LoginActivity refuses empty input, so a blank password in use would lock the diary.
			Toast.makeText(getContext(), getContext().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
		} else if (positiveResult) {
			// Cancel (positiveResult false) stores nothing.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
			editor.putString(getContext().getString(R.string.password_key), password);
			// The hint is stored as typed, untrimmed, unlike the password.
			editor.putString(getContext().getString(R.string.hint_key), mHint.getText().toString());
			editor.putBoolean(getContext().getString(R.string.use_password_key), mUsePassword.isChecked());
			// commit() writes at once, so a screen that reads these keys next sees the new values.
			editor.commit();
		}
	}
}
