/*
 * Stand-in for the Dropbox SDK's com.dropbox.client2.exception.DropboxException (file storage
 * server): the checked exception of a failed file transfer.
 */
package com.dropbox.client2.exception;

/**
 * A file transfer of the stand-in store failed.
 */
public class DropboxException extends Exception {

	private static final long serialVersionUID = 1L;

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
