/*
 * Stand-in for FLameUtils, a JNI wrapper of the LAME mp3 encoder (not served, and native): instead of
 * mp3 it writes the recorded raw PCM to the target file as a playable WAV. The raw format is the one
 * VoiceRecorder records: 8000 Hz, mono, 16-bit samples written high byte first; the WAV gets them low
 * byte first, as WAV requires.
 */
package com.pocketdigi.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FLameUtils
{
	private static final int SAMPLE_RATE = 8000;

	/** The argument (the app passes 0) is ignored: the format is fixed as above. */
	public FLameUtils(int ignored)
	{
	}

	/** raw2mp3(rawPath, targetPath): true when the file was written. */
	public boolean a(String rawPath, String targetPath)
	{
		File raw = new File(rawPath);
		long dataLength = raw.length() & ~1L;
		try (InputStream in = new BufferedInputStream(new FileInputStream(raw));
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(targetPath))))
		{
			out.writeBytes("RIFF");
			writeIntLE(out, (int) (36 + dataLength));
			out.writeBytes("WAVE");
			out.writeBytes("fmt ");
			writeIntLE(out, 16);
			writeShortLE(out, 1);
			writeShortLE(out, 1);
			writeIntLE(out, SAMPLE_RATE);
			writeIntLE(out, SAMPLE_RATE * 2);
			writeShortLE(out, 2);
			writeShortLE(out, 16);
			out.writeBytes("data");
			writeIntLE(out, (int) dataLength);
			for (long i = 0; i < dataLength; i += 2)
			{
				int high = in.read();
				int low = in.read();
				out.write(low);
				out.write(high);
			}
			return true;
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	private static void writeIntLE(DataOutputStream out, int value) throws IOException
	{
		out.writeInt(Integer.reverseBytes(value));
	}

	private static void writeShortLE(DataOutputStream out, int value) throws IOException
	{
		out.writeShort(Short.reverseBytes((short) value));
	}
}
