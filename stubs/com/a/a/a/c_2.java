/*
 * Thin class for a Chinese-to-pinyin converter (obfuscated name), handing on to jpinyin 1.1.8: each
 * Chinese character becomes its pinyin without tone marks, with no separator; ASCII and other
 * characters stay unchanged. jpinyin's checked PinyinException (a Chinese character it has no
 * reading for) is passed on as an IllegalArgumentException.
 */
package com.a.a.a;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class c_2
{
	/** convertToPinyinString(text, "", WITHOUT_TONE) */
	public static String a(String text)
	{
		try
		{
			return PinyinHelper.convertToPinyinString(text, "", PinyinFormat.WITHOUT_TONE);
		}
		catch (PinyinException ex)
		{
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
	}
}
