package com.bralavo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralavo.util.FileCipher;

final class ThumbnailBitmapDecoder extends com.b.a.b.b.a_2
{

	ThumbnailBitmapDecoder()
	{
		super(false);
	}
	
    public final Bitmap a(com.b.a.b.b.e decodingInfo)
	{
		Bitmap b=null;
		com.b.a.b.d.d schem=com.b.a.b.d.d.a(decodingInfo.a());
    	// HTTP and HTTPS images are decrypted by FileCipher from the path returned for the URL.
    	// Other schemes go to the superclass.
    	if(schem.equals(com.b.a.b.d.d.HTTP) || schem.equals(com.b.a.b.d.d.HTTPS))
    	{
    		String url=decodingInfo.b();
    		String path=com.b.a.b.d.d.FILE.c(url);
    		byte[] imageBytes=FileCipher.getInstance().decryptFileToBytes(path);
    		// Missing or empty decrypted data returns null without a decode attempt.
    		if(null==imageBytes||0==imageBytes.length)
        	{
        		return b;
        	}
    		BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,opts);
            if(null!=bmp)
        	{
        		// Every decoded image becomes exactly 240x240, ignoring its aspect ratio.
        		b=Bitmap.createScaledBitmap(bmp, 240, 240, true);
        	}
    	}
    	else
    	{
    		b=super.a(decodingInfo);
    	}
		return b;
	}
    
}
