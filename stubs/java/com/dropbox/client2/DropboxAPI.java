/*
 * Stand-in for the Dropbox SDK's com.dropbox.client2.DropboxAPI (file storage server). Dropbox's
 * servers cannot be had here, so files are copied to and from a local folder: the session's
 * getLocalRoot(), which is the folder named by the System property "dropbox.root" if it is set,
 * else the folder "dropbox" in the app's files folder (see AndroidAuthSession).
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads and downloads files of the stand-in store. Paths are relative to the local root; a
 * leading slash is ignored.
 */
public class DropboxAPI<SESS_T extends Session> {

	private final SESS_T mSession;

	public DropboxAPI(SESS_T session) {
		mSession = session;
	}

	public SESS_T getSession() {
		return mSession;
	}

	/**
	 * Writes length bytes of is to path, replacing any file there and creating missing folders.
	 * The stream is left open. Fails when the stream holds fewer bytes or the file cannot be
	 * written.
	 */
	public void putFileOverwrite(String path, InputStream is, long length, ProgressListener listener)
			throws DropboxException {
		File target = new File(mSession.getLocalRoot(), path);
		target.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				long left = length;
				while (left > 0) {
					// The listener is never told of progress here, unlike the SDK, which reports
					// the bytes sent.
					int read = is.read(buffer, 0, (int) Math.min(buffer.length, left));
					if (read < 0) {
						throw new DropboxException("Upload of " + path + " ended " + left + " bytes early");
					}
					out.write(buffer, 0, read);
					left -= read;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new DropboxException(e);
		}
	}

	/**
	 * Copies the file at path into os, which is flushed and left open. The store keeps one
	 * version of each file, so rev is not used. Fails when there is no such file.
	 */
	public void getFile(String path, String rev, OutputStream os, ProgressListener listener)
			throws DropboxException {
		File source = new File(mSession.getLocalRoot(), path);
		if (!source.isFile()) {
			throw new DropboxException("No file at " + path);
		}
		try {
			InputStream in = new FileInputStream(source);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) >= 0) {
					os.write(buffer, 0, read);
				}
				os.flush();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DropboxException(e);
		}
	}
}
