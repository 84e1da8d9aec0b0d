/*
 * Thin class for Universal Image Loader's WeakMemoryCache (obfuscated name), the one of
 * universal-image-loader 1.9.5.
 */
package com.b.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class c_2 extends WeakMemoryCache
{
}
