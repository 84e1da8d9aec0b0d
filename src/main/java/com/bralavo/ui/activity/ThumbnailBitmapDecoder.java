/*
 * Decodes thumbnails for the image loader. When the original URI is HTTP or HTTPS, the image is
 * read from an encrypted file, decrypted to bytes, decoded and scaled to 240 by 240; other schemes
 * use the library's own decoding.
 */
package com.bralavo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralavo.util.FileCipher;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.IOException;

final class ThumbnailBitmapDecoder extends BaseImageDecoder
{

	ThumbnailBitmapDecoder()
	{
		super(false);
	}
	
    public final Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException
	{
		Bitmap b=null;
		Scheme schem=Scheme.ofUri(decodingInfo.getOriginalImageUri());
    	if(schem.equals(Scheme.HTTP) || schem.equals(Scheme.HTTPS))
    	{
    		String url=decodingInfo.getImageUri();
    		// The image URI is used as a file path once its file scheme prefix is removed, and
    		// that whole file is decrypted into memory.
    		String path=Scheme.FILE.crop(url);
    		byte[] imageBytes=FileCipher.getInstance().decryptFileToBytes(path);
    		// Null or zero-length bytes return null, and so does a byte array that fails to
    		// decode.
    		if(null==imageBytes||0==imageBytes.length)
        	{
        		return b;
        	}
    		BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,opts);
            if(null!=bmp)
        	{
        		// The bitmap is scaled to exactly 240 by 240 with filtering, whatever its source
        		// shape, so a 480 by 240 image does not keep its aspect ratio.
        		b=Bitmap.createScaledBitmap(bmp, 240, 240, true);
        	}
    	}
    	else
    	{
    		b=super.decode(decodingInfo);
    	}
		return b;
	}
    
}
