/*
 * Thin enum for Universal Image Loader's QueueProcessingType (obfuscated name; a = FIFO, b = LIFO in
 * declaration order). Only the constant the app uses is given.
 */
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum h
{
	b(QueueProcessingType.LIFO);

	public final QueueProcessingType type;

	h(QueueProcessingType type)
	{
		this.type = type;
	}
}
