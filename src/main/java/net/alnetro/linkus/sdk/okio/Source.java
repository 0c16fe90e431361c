/*
 * Declares a closable byte origin that reads up to byteCount bytes into an okio Buffer, with an
 * okio Timeout.
 */
package net.alnetro.linkus.sdk.okio;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
	long read(Buffer buffer, long byteCount) throws IOException;

	Timeout timeout();

	void close() throws IOException;
}
