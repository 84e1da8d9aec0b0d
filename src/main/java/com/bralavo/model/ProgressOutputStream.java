/*
 * Wraps an output stream to count the bytes written, reporting the running total to a
 * ProgressListener after each write. It throws an IOException once the owning ProgressEntity
 * reports that it is cancelled. For writes of 4096 and then 100 bytes, the listener receives 4096
 * and then 4196.
 */
package com.bralavo.model;

import com.bralavo.util.Logger;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {
	private final ProgressListener listener;
	private long transferred;
	final ProgressEntity entity;

	public ProgressOutputStream(ProgressEntity entity, OutputStream out, ProgressListener listener) {
		super(out);
		this.entity = entity;
		this.listener = listener;
		this.transferred = 0;
	}

	@Override
	public void write(int b) throws IOException {
		// Checked before each write, so a cancellation takes effect at the next write call and
		// never in the middle of one.
		if (entity.isCancelled()) {
			Logger.log("write", "user stop upload");
			throw new IOException("user stop upload");
		}

		out.write(b);
		transferred += 1;
		if (listener != null) {
			listener.onProgress(transferred);
		}
	}

	/**
	 * Overriding the bulk write passes the whole chunk on at once and reports progress once per
	 * chunk; FilterOutputStream's own version would go through write(int) one byte at a time.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (entity.isCancelled()) {
			Logger.log("write", "user stop upload");
			throw new IOException("user stop upload");
		}

		out.write(b, off, len);
		transferred += len;
		if (listener != null) {
			listener.onProgress(transferred);
		}
	}
}
