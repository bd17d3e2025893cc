/*
 * Stand-in for the Dropbox SDK's com.dropbox.client2.ProgressListener (file storage server).
 * The app passes null for it, so the stand-in reports no progress.
 */
package com.dropbox.client2;

/**
 * Receiver of transfer progress; the stand-in transfers never report to it.
 */
public interface ProgressListener {
}
