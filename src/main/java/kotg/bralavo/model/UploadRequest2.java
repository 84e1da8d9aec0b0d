package kotg.bralavo.model;

import java.io.OutputStream;
import java.nio.charset.Charset;

public final class UploadRequest2 extends org.apache.b.a.a.h {

	/**
	 * After the first writeTo, the stream already holds the earlier listener.
	 */
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	private ProgressListener listener;
	private ProgressOutputStream outputStream;
	private OutputStream wrappedStream;

	private boolean stopped = false;

	public UploadRequest2(int status, String reason, Charset charset, ProgressListener listener) {
		super(status, reason, charset);
		this.listener = listener;
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void writeTo(OutputStream stream) {
		// Wrapped when the target stream changes. Later calls with the same stream reuse this
		// wrapper and its running byte count.
		if (outputStream == null || wrappedStream != stream) {
			outputStream = new ProgressOutputStream(this,stream, listener);
			wrappedStream = stream;
		}
		super.writeTo(outputStream);

	}
}
