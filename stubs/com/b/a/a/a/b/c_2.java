/*
 * Thin class for Universal Image Loader's Md5FileNameGenerator (obfuscated name), the one of
 * universal-image-loader 1.9.5.
 */
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c_2 extends Md5FileNameGenerator
{
}
