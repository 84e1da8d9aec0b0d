package com.bralavo.util;

import com.b.a.b.f.a_2;

/**
 * Keeps the ImageLoader that created it and declares no methods itself.
 */
final class ImageLoadListener implements a_2 {
    final ImageLoader helper;

    ImageLoadListener(ImageLoader helper) {
        this.helper = helper;
    }
}
