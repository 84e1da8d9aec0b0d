/*
 * Thin class for httpmime's FileBody (obfuscated name), the one of httpmime 4.5.14.
 */
package org.apache.b.a.a.a;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class d extends FileBody
{
	public d(File file)
	{
		super(file);
	}
}
