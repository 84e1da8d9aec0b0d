/*
 * Copies audio samples from a shared VoiceRecorder to a file on whichever thread runs it. It loops
 * while the recorder's recording flag is set and writes through a buffered stream that is flushed
 * and then closed.
 */
package kotg.bralavo.util;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileWriteTask implements Runnable {
	final VoiceRecorder recorder;
	final File file;

	FileWriteTask(VoiceRecorder recorder, File file) {
		this.recorder = recorder;
		this.file = file;
	}
	@Override
	public final void run() {
		DataOutputStream output = null;
		try {
			output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			// copy the recorded samples to the file until recording stops
			while (recorder.recording) {
				int read = recorder.recorder.read(recorder.buffer, 0, recorder.buffer.length);
				for (int i = 0; i < read; i++) {
					// Each sample is written as two bytes, high byte first, so the file holds
					// plain 16-bit big-endian samples with no header.
					output.writeShort(recorder.buffer[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
