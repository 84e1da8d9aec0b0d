package com.bralavo.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64 for RsaEncryptor, over android.util.Base64: the decoder reads armored text (line breaks
 * and other non-alphabet characters are skipped), the encoder writes lines of 76 characters
 * separated by "\n".
 */
final class Base64Codec {

	abstract static class BaseDecoder {
		abstract void decode(InputStream in, OutputStream out) throws IOException;
	}

	static final class Decoder extends BaseDecoder {
		@Override
		void decode(InputStream in, OutputStream out) throws IOException {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				text.write(buffer, 0, count);
			}
			out.write(Base64.decode(text.toByteArray(), Base64.DEFAULT));
		}
	}

	static final class Encoder {
		String encode(byte[] data) {
			String text = Base64.encodeToString(data, Base64.DEFAULT);
			// no line break after the last line
			return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
		}
	}
}
