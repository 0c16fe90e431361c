/*
 * Codes passed with -1 to fileTransNotify, each offset from ERROR_BASE.
 */
package org.webrtc;

public class FileTransErrorCode {
		public static final int ERROR_BASE = 0;
		public static final int ERROR_CHANNEL_CLOSE = ERROR_BASE + 1;
		public static final int ERROR_LOCALFILE_NOTREADY = ERROR_BASE + 2;
		public static final int ERROR_MD5_FAIL = ERROR_BASE + 3;
}
