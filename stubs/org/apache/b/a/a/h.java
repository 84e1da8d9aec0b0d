/*
 * Thin class for httpmime's MultipartEntity (obfuscated name), the one of httpmime 4.5.14. The mode
 * comes as an int (see e). The app overrides writeTo without a throws clause, so writeTo here declares
 * none and lets an IOException from the stream pass on unchanged (undeclared).
 */
package org.apache.b.a.a;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class h extends MultipartEntity
{
	public h(int mode, String boundary, Charset charset)
	{
		super(HttpMultipartMode.values()[mode], boundary, charset);
	}

	/** addPart(String, ContentBody) */
	public void a(String name, org.apache.b.a.a.a.d body)
	{
		addPart(name, body);
	}

	@Override
	public void writeTo(OutputStream out)
	{
		try
		{
			super.writeTo(out);
		}
		catch (IOException ex)
		{
			h.<RuntimeException>rethrow(ex);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void rethrow(Throwable ex) throws T
	{
		throw (T) ex;
	}
}
