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
		// Wrapped only on the first call. Later calls reuse this wrapper and its running byte
		// count.
		if (outputStream == null) {
			outputStream = new ProgressOutputStream(this,stream, listener);
		}
		super.writeTo(outputStream);

	}
}
