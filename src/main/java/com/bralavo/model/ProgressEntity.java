package com.bralavo.model;

import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Multipart entity whose output goes through a ProgressOutputStream, so bytes are counted and the
 * upload can be aborted.
 */
public final class ProgressEntity extends org.apache.b.a.a.h {
	private boolean cancelled = false;
	private ProgressListener listener;
	private ProgressOutputStream outputStream;

	public ProgressEntity(int mode, String boundary, Charset charset, ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void writeTo(OutputStream outall) {
		// The wrapper is built on the first call and kept. Later calls reuse it, with its first
		// stream, listener and running count.
		if (this.outputStream == null) {
			this.outputStream = new ProgressOutputStream(this, outall, listener);
		}
		super.writeTo(this.outputStream);
	}
}
