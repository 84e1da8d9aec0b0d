package kotg.bralavo.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileInputStream;
import java.io.InputStream;

import kotg.bralavo.download.DownloadQueue;

/**
 * Image downloader that stores avatars and queued pictures encrypted in the local picture folder
 */
final class CachingImageLoader extends BaseImageDownloader
{

    CachingImageLoader(Context context)
    {
        super(context);
    }

    /**
     * Override the default downloader so we can store images encrypted in our private folder
     *
     * @param imageUri - http[s] url to the image
     * @return - InputStream of requested data, or null when the image is neither an avatar nor queued
     */
    @Override
    protected InputStream getStreamFromNetwork(final String imageUri, Object object)
    {
        InputStream imageStream = null;
        try
        {
            String destinationPath = null;
            boolean isAvatar = false;
            // Only the exact strings "avatar" or "list_avatar" mark an avatar. Null or any other
            // object does not.
            if (object != null && object instanceof String)
            {
                String o = (String) object;
                isAvatar = ("avatar".equals(o)) || ("list_avatar".equals(o));
            }

            // Avatars are always stored. Other images are stored only when DownloadQueue already
            // lists the URI; otherwise null is returned.
            if (isAvatar)
            {
                InputStream is = super.getStreamFromNetwork(imageUri, object);
                // The copy goes to the queue's picture path plus ".kotg". The returned stream
                // reads that file, not the network stream.
                destinationPath = DownloadQueue.getInstance().getPicturePath(imageUri) + ".kotg";
                FileCipher ci = FileCipher.getInstance();
                ci.encryptStreamToFile(is, destinationPath);
                imageStream = new FileInputStream(destinationPath);
            } else
            {

                int a = DownloadQueue.getInstance().indexOf(imageUri);
                if (a >= 0)
                {
                    InputStream is = super.getStreamFromNetwork(imageUri, object);
                    destinationPath = DownloadQueue.getInstance().getPicturePath(imageUri) + ".kotg";

                    FileCipher ci = FileCipher.getInstance();
                    ci.encryptStreamToFile(is, destinationPath);

                    imageStream = new FileInputStream(destinationPath);
                }
            }

        } catch (Exception e)
        {
            // Any failure returns null.
            e.printStackTrace();
        }

        return imageStream;
    }

}
