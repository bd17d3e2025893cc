/*
 * Guards entry to MyDiary with a password kept in default shared preferences. The login button
 * compares the trimmed input with the stored value, shows a toast for empty or wrong input, and
 * starts MyDiary only on an exact match. The hint button reads the stored hint into its own label.
 */
package com.daltafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

public class LoginActivity extends SherlockActivity {
  private EditText password;
  private Button loginButton;
  private Button hintButton;
  private SharedPreferences prefs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    password = (EditText) findViewById(R.id.editText1);

    loginButton = (Button) findViewById(R.id.button1);
    loginButton.setOnClickListener(new View.OnClickListener() {


      @Override
      public void onClick(View v) {
        // Trimming ignores spaces around the input, so ' abc ' matches a stored 'abc'.
        String passwordInput = password.getText().toString().trim();
        String realPassword = prefs.getString(getResources().getString(R.string.password_key), "");

        if (passwordInput.length() == 0) {
          Toast.makeText(getApplicationContext(),
              getResources().getString(R.string.enter_password), Toast.LENGTH_LONG).show();
        } else if (!passwordInput.equals(realPassword)) {
          Toast.makeText(getApplicationContext(),
              getResources().getString(R.string.wrong_password), Toast.LENGTH_LONG).show();
        } else {
          openDiary();
        }


      }
    });
    hintButton = (Button) findViewById(R.id.button2);
    hintButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String realHint = prefs.getString(getResources().getString(R.string.hint_key), "");
        // Each click reads the preference again, so a changed hint shows on the next tap.
        hintButton.setText("Hint: " + realHint);
      }
    });
  }

  private void openDiary() {
    // finish() is not called, so the login screen stays beneath MyDiary on the back stack.
    Intent diary = new Intent(this, MyDiary.class);
    startActivity(diary);
  }
}
