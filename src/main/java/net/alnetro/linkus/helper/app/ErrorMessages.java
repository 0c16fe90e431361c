package net.alnetro.linkus.helper.app;

import android.content.Context;

import net.alnetro.linkus.helper.R;
import net.alnetro.linkus.sdk.LinkusException;

/**
 * The text shown for an SDK error code.
 */
public final class ErrorMessages {

	/**
	 * Indexed by -1000 minus the code: entry 0 is code -1000 and entry 20 is code -1020. The order
	 * must match the SDK's codes.
	 */
	private static final int[] MESSAGES = {
			R.string.error_unknown, R.string.error_io, R.string.error_network, R.string.error_parse,
			R.string.error_no_data, R.string.error_not_initialized, R.string.error_device_add,
			R.string.error_login, R.string.error_device_taken, R.string.error_kickout,
			R.string.error_get_data, R.string.error_set_data, R.string.error_server_unavailable,
			R.string.error_not_authenticated, R.string.error_timeout, R.string.error_device_connect,
			R.string.error_started, R.string.error_old_version, R.string.error_unauthorized,
			R.string.error_no_qrcode, R.string.error_invalid_state };

	private ErrorMessages() {
	}

	/**
	 * Codes -1000 to -1020 have their own text; any other code shows the exception's message, or
	 * the unknown-error text with the code when it has none.
	 */
	public static String getErrorMessage(LinkusException e, Context context) {
		// For example, code -1003 gives index 3, the parse error. Code 0 gives -1000 and falls
		// through to the message.
		int index = -1000 - e.getCode();
		if (index >= 0 && index < MESSAGES.length) {
			return context.getString(MESSAGES[index]);
		}
		if (e.getMessage() != null && e.getMessage().length() > 0) {
			return e.getMessage();
		}
		return context.getString(R.string.error_unknown) + " (" + e.getCode() + ")";
	}
}
