/*
 * Stand-in for the Dropbox SDK's com.dropbox.client2.android.AndroidAuthSession (file storage
 * server). The sign-in is a plain stand-in: startAuthentication signs the session in at once,
 * without a browser, and finishAuthentication hands out a new token pair.
 *
 * Local folder setting: the System property "dropbox.root" names the folder if it is set.
 * Otherwise it is the folder "dropbox" in the app's files folder, taken from the Context given
 * to startAuthentication (remembered for the whole process) or, when stored tokens skipped the
 * sign-in, from the running application.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.util.UUID;

/**
 * Session of the stand-in store; it is signed in once it holds a token pair or once
 * startAuthentication has run.
 */
public class AndroidAuthSession implements Session {

	/** The app's files folder, remembered from the Context of the last sign-in. */
	private static File sFilesDir;

	private AccessTokenPair mAccessTokenPair;
	private boolean mAuthenticated;

	/**
	 * The app key and access type are not used: the stand-in store takes any app.
	 */
	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		mAccessTokenPair = accessTokenPair;
	}

	/**
	 * Signs the session in as a user who accepts at once would, and remembers the app's files
	 * folder for the local root.
	 */
	public void startAuthentication(Context context) {
		sFilesDir = context.getApplicationContext().getFilesDir();
		mAuthenticated = true;
	}

	public boolean authenticationSuccessful() {
		return mAuthenticated;
	}

	/**
	 * Gives the signed-in session a new token pair.
	 * 
	 * @throws IllegalStateException
	 *             when startAuthentication has not signed the session in
	 */
	public void finishAuthentication() throws IllegalStateException {
		if (!mAuthenticated) {
			throw new IllegalStateException("Authentication was not started or did not succeed");
		}
		// The SDK takes these tokens from the finished sign-in; here they are random and belong to
		// no account.
		mAccessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}

	public AccessTokenPair getAccessTokenPair() {
		return mAccessTokenPair;
	}

	@Override
	public File getLocalRoot() {
		String root = System.getProperty("dropbox.root");
		if (root != null) {
			return new File(root);
		}
		if (sFilesDir == null) {
			sFilesDir = currentApplication().getFilesDir();
		}
		return new File(sFilesDir, "dropbox");
	}

	/**
	 * The running application, for a session that was never given a Context.
	 */
	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No application to take the files folder from", e);
		}
	}
}
