/*
 * Output filter that passes bytes to the wrapped stream and reports the running total after each
 * write. Before every write it asks the owning entity whether the upload is stopped and throws
 * IOException if so, which ends the transfer.
 */
package kotg.bralavo.model;

import com.bralavo.util.Logger;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {
	private final ProgressListener listener;
	final ProgressEntity owner;
	/**
	 * Running total since construction; it is never reset.
	 */
	private long written;

	public ProgressOutputStream(ProgressEntity owner, OutputStream out, ProgressListener listener) {
		super(out);
		this.owner = owner;
		this.listener = listener;
		this.written = 0L;
	}

	public void write(int b) throws IOException {
		if (this.owner.isStopped()) {
			Logger.d("write", "user stop upload");
			throw new IOException("user stop upload");
		}
		out.write(b);
		// The count and the callback come after out.write succeeds, so a failed write is not
		// counted.
		written += 1;
		if (listener != null) {
			this.listener.onProgress(written);
		}
	}

	/**
	 * Overrides the array write so the whole chunk goes to out in one call; the inherited
	 * FilterOutputStream version writes one byte at a time.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		if (this.owner.isStopped()) {
			Logger.d("write", "user stop upload");
			throw new IOException("user stop upload");
		}
		out.write(b, off, len);
		written += len;
		if (listener != null) {
			listener.onProgress(written);
		}
	}

}
