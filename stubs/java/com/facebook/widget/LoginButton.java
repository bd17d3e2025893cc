/*
 * Stand-in for the Facebook SDK's com.facebook.widget.LoginButton (sign-in and posting service).
 * Facebook's login cannot be had here: a click opens the active session at once, with the
 * publish permissions set on the button, as a user who signs in and accepts would; a click on an
 * open session closes it (log out).
 */
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Button that logs the user in and out of the stand-in session.
 */
public class LoginButton extends Button {

	private List<String> mPublishPermissions = new ArrayList<String>();

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateText();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					// Logs out at once, unlike the SDK's button, which first asks the user to
					// confirm.
					session.close();
				} else {
					Session.openActiveSession(getContext(), mPublishPermissions);
				}
				updateText();
			}
		});
	}

	/**
	 * Does nothing: the stand-in opens no login screen whose result the fragment would receive.
	 */
	public void setFragment(Fragment fragment) {
	}

	/**
	 * Does nothing: the stand-in shows no login dialog of any kind.
	 */
	public void setLoginBehavior(SessionLoginBehavior loginBehavior) {
	}

	/**
	 * Permissions granted when the button logs the user in.
	 */
	public void setPublishPermissions(List<String> permissions) {
		mPublishPermissions = new ArrayList<String>(permissions);
	}

	private void updateText() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? "Log out" : "Log in");
	}
}
