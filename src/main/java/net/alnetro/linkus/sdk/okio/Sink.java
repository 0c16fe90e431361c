/*
 * Declares a byte destination fed from an okio Buffer, flushable and closable, exposing the okio
 * Timeout for its writes.
 */
package net.alnetro.linkus.sdk.okio;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
	void write(Buffer buffer, long byteCount) throws IOException;

	void flush() throws IOException;

	Timeout timeout();

	void close() throws IOException;
}
