/*
 * Listener that keeps the ImageLoader wrapper that created it; it overrides no callbacks, so the
 * base class's behaviour applies.
 */
package com.bralavo.util;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ImageLoadListener extends SimpleImageLoadingListener {
    final ImageLoader helper;

    ImageLoadListener(ImageLoader helper) {
        this.helper = helper;
    }
}
