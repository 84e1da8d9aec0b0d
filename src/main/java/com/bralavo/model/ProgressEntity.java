package com.bralavo.model;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity whose output goes through a ProgressOutputStream, so bytes are counted and the
 * upload can be aborted.
 */
public final class ProgressEntity extends MultipartEntity {
	private boolean cancelled = false;
	private ProgressListener listener;
	private ProgressOutputStream outputStream;
	private OutputStream wrappedStream;

	public ProgressEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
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
	public void writeTo(OutputStream outall) throws IOException {
		// The wrapper is built again whenever the target stream changes. Later calls with the same
		// stream reuse it, with its listener and running count.
		if (this.outputStream == null || this.wrappedStream != outall) {
			this.outputStream = new ProgressOutputStream(this, outall, listener);
			this.wrappedStream = outall;
		}
		super.writeTo(this.outputStream);
	}
}
