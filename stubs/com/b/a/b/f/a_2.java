/*
 * Thin interface for Universal Image Loader's ImageLoadingListener (obfuscated name): the listener of
 * universal-image-loader 1.9.5 with every callback a no-op by default, since the app's listener
 * overrides none.
 */
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener
{
	@Override
	default void onLoadingStarted(String imageUri, View view)
	{
	}

	@Override
	default void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
	}

	@Override
	default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
	}

	@Override
	default void onLoadingCancelled(String imageUri, View view)
	{
	}
}
