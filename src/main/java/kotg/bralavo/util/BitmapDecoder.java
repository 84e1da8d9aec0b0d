package kotg.bralavo.util;

import android.graphics.Bitmap;

final class BitmapDecoder extends com.b.a.b.b.a_2
{
    BitmapDecoder()
    {
        super(false);
    }

    @Override
    public Bitmap a(com.b.a.b.b.e imageDecodingInfo)
    {
        Bitmap bitmap = null;
        try
        {
            com.b.a.b.d.d scheme = com.b.a.b.d.d.a(imageDecodingInfo.a());
            if (scheme.equals(com.b.a.b.d.d.HTTP) || scheme.equals(com.b.a.b.d.d.HTTPS) || scheme.equals(com.b.a.b.d.d.FILE))
            {
                String imageUri = imageDecodingInfo.b();

                // The URI is turned into a file path and decrypted from there. After decoding, the
                // ".kotg" file beside it is deleted.
                String cacheUri = com.b.a.b.d.d.FILE.c(imageUri);
                byte[] data = FileCipher.getInstance().decryptFileToBytes(cacheUri);

                bitmap = UiUtils.decodeBitmap( data );
                FileUtils.deleteFile(cacheUri + ".kotg");
                return bitmap;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Other schemes, and any failure above, fall back to the superclass decoder.
        bitmap = super.a(imageDecodingInfo);

        return bitmap;
    }

}
