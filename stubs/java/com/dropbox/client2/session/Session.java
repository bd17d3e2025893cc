/*
 * Stand-in for the Dropbox SDK's com.dropbox.client2.session.Session (file storage server).
 * The stand-in keeps files in a local folder instead of a Dropbox account; see DropboxAPI.
 */
package com.dropbox.client2.session;

import java.io.File;

/**
 * A sign-in to the stand-in file store.
 */
public interface Session {

	/**
	 * Which part of the store an app may use. The stand-in keeps one folder for both.
	 */
	public enum AccessType {
		DROPBOX, APP_FOLDER
	}

	/**
	 * Stand-in only: the local folder that file paths resolve under.
	 */
	File getLocalRoot();
}
