/*
 * Multipart request body that counts bytes as it is written and can refuse to go on. writeTo sends
 * the output through a ProgressOutputStream, which reports running totals to the listener and
 * checks isStopped before each write.
 */
package kotg.bralavo.model;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public final class ProgressEntity extends MultipartEntity {

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * setListener replaces this field, but a wrapper that already exists keeps the listener it was
	 * built with.
	 */
	private ProgressListener listener;
	private ProgressOutputStream outputStream;
	private OutputStream wrappedStream;

	/**
	 * Read by the wrapper before each write; when true, the writes throw IOException.
	 */
	private boolean stopped = false;

	public ProgressEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void writeTo(OutputStream stream) throws IOException {
		// Wrapped when the target stream changes. Later calls with the same stream reuse this
		// wrapper and its running byte count.
		if (outputStream == null || wrappedStream != stream) {
			outputStream = new ProgressOutputStream(this,stream, listener);
			wrappedStream = stream;
		}
		super.writeTo(outputStream);

	}
}
