/*
 * Sets up the global Universal Image Loader once and offers display calls for pictures, avatars
 * and list avatars. initialize must run before getInstance returns anything but null. It plugs in
 * CachingImageLoader, which stores encrypted copies, and BitmapDecoder, which decrypts them, with
 * an unlimited disk cache in the app's external pictures folder. Each display call maps blank URLs
 * to an empty one and picks an option set that differs in placeholder and downloader extra.
 */
package kotg.bralavo.util;

import android.content.Context;
import android.widget.ImageView;

import com.bralavo.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

public final class ImageManager
{
    private static ImageManager instance = null;
    private Context context;

    private ImageLoader imageLoader;
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions listAvatarOptions;

    public static ImageManager getInstance()
    {
        return instance;
    }

    public static synchronized ImageManager initialize(Context context)
    {
        // Later calls return the first instance and ignore their context; the loader configuration
        // is applied only here.
        if (instance == null)
        {
            File downloadDir = context.getExternalFilesDir("kotg/content/pictures");
            CachingImageLoader imageLoader = new CachingImageLoader( context );
            BitmapDecoder decoder = new BitmapDecoder();
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .imageDownloader(imageLoader)
                    .imageDecoder(decoder)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder( QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new UnlimitedDiskCache(downloadDir))
                    .build();
            ImageLoader.getInstance().init(configuration);
            // Turns off the library's logging once the configuration, which enabled debug logs, is
            // applied.
            L.disableLogging();
            instance = new ImageManager(context);
        }

        return instance;
    }

    private static boolean isBlank(String str)
    {
        // Treats null, whitespace only, and the exact text null in any case as blank; " NULL " is
        // not blank, since the null comparison uses the untrimmed string.
        return ((str == null) || (str.trim().length() <= 0) || (str.equalsIgnoreCase("null")));
    }

    private ImageManager(Context context)
    {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Default pictures pass no downloader extra, so CachingImageLoader fetches them only when
        // DownloadQueue lists the URL and otherwise yields no stream.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_pic)
                .showImageForEmptyUri(R.drawable.ic_default_pic)
                .showImageOnFail(R.drawable.ic_default_pic)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .build();

        // The "avatar" extra makes CachingImageLoader download and encrypt the image whatever the
        // queue holds. Corners are rounded with radius 10, and the view is not reset before
        // loading.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader("avatar")
                .displayer(new RoundedBitmapDisplayer(10))
                .build();

        // The "list_avatar" extra is handled by the downloader like "avatar", but these are shown
        // unrounded and the view is reset first.
        listAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .extraForDownloader("list_avatar")
                .build();
    }

    public String getCachedFile(String url)
    {
        // Returns only the disk-cache entry's file name, built by the MD5 name generator, not its
        // full path.
        return imageLoader.getDiskCache().get(url).getName();
    }

    public void displayImage(String url, ImageView imageView)
    {
        if (isBlank(url))
        {
            // An empty URL makes the library show the empty-URI placeholder instead of loading.
            url = "";
        }
        imageLoader.displayImage(url, imageView, defaultOptions);
    }

    public ImageLoader getLoader()
    {
        return imageLoader;
    }

    public void displayAvatar(String url, ImageView imageView)
    {
        if (isBlank(url))
        {
            url = "";
        }
        imageLoader.displayImage(url, imageView, avatarOptions);
    }

    public void displayListAvatar(String url, ImageView imageView)
    {
        if (isBlank(url))
        {
            url = "";
        }
        imageLoader.displayImage(url, imageView, listAvatarOptions);
    }
}
