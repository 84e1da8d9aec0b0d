/*
 * Decodes images for the image loader. Cached copies of http, https and file images are treated as
 * encrypted files: they are decrypted to bytes, decoded, and a sibling ".kotg" file is deleted.
 * When the scheme differs or any step throws, the library's standard decoding runs instead.
 */
package kotg.bralavo.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.IOException;

final class BitmapDecoder extends BaseImageDecoder
{
    BitmapDecoder()
    {
        // Passing false turns off the base decoder's logging.
        super(false);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException
    {
        Bitmap bitmap = null;
        try
        {
            Scheme scheme = Scheme.ofUri(imageDecodingInfo.getOriginalImageUri());
            if (scheme.equals(Scheme.HTTP) || scheme.equals(Scheme.HTTPS) || scheme.equals(Scheme.FILE))
            {
                String imageUri = imageDecodingInfo.getImageUri();

                // Strips the file scheme so the cipher receives a plain path.
                String cacheUri = Scheme.FILE.crop(imageUri);
                byte[] data = FileCipher.getInstance().decryptFileToBytes(cacheUri);

                bitmap = UiUtils.decodeBitmap( data );
                FileUtils.deleteFile(cacheUri + ".kotg");
                return bitmap;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        bitmap = super.decode(imageDecodingInfo);

        return bitmap;
    }

}
