package kotg.bralavo.util;

import android.content.Context;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.bralavo.R;

import java.io.File;

/**
 * Process-wide singleton. getInstance returns null until initialize has run.
 */
public final class ImageManager
{
    private static ImageManager instance = null;
    private Context context;

    private f_2 imageLoader;
    private d_2 defaultOptions;
    private d_2 avatarOptions;
    private d_2 listAvatarOptions;

    public static ImageManager getInstance()
    {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build the configuration only once. Later calls
     * ignore their context and return the existing instance.
     */
    public static synchronized ImageManager initialize(Context context)
    {
        if (instance == null)
        {
            // Null when external storage is unavailable.
            File downloadDir = context.getExternalFilesDir("kotg/content/pictures");
            CachingImageLoader imageLoader = new CachingImageLoader( context );
            BitmapDecoder decoder = new BitmapDecoder();
            g_2 configuration = new com.b.a.b.i(context)
                    .a(3)
                    .c()
                    .a(imageLoader)
                    .a(decoder)
                    .a(new com.b.a.a.a.b.c_2())
                    .b( com.b.a.b.a.h.b)
                    .a()
                    .a(new com.b.a.a.b.a.c_2())
                    .a(new com.b.a.a.a.a.b_2(downloadDir))
                    .d();
            f_2.a().a(configuration);
            com.b.a.c.e.a();
            instance = new ImageManager(context);
        }

        return instance;
    }

    private static boolean isBlank(String str)
    {
        // Null, whitespace-only strings and the text "null" in any letter case all count as blank.
        return ((str == null) || (str.trim().length() <= 0) || (str.equalsIgnoreCase("null")));
    }

    private ImageManager(Context context)
    {
        this.context = context;
        imageLoader = f_2.a();
        defaultOptions = new e_2()
                .b(R.drawable.ic_default_pic)
                .a(R.drawable.ic_default_pic)
                .c(R.drawable.ic_default_pic)
                .a()
                .d()
                .b()
                .e();

        // The strings "avatar" and "list_avatar" are the exact values CachingImageLoader checks to
        // decide which images it stores.
        avatarOptions = new e_2()
                .b(R.drawable.default_avatar)
                .a(R.drawable.default_avatar)
                .c(R.drawable.default_avatar)
                .a()
                .b()
                .a("avatar")
                .a(new com.b.a.b.c.b_2(10))
                .e();

        listAvatarOptions = new e_2()
                .b(R.drawable.default_avatar)
                .a(R.drawable.default_avatar)
                .c(R.drawable.default_avatar)
                .a()
                .d()
                .b()
                .a("list_avatar")
                .e();
    }

    public String getCachedFile(String url)
    {
        // Returns the file name only, not the full path.
        return imageLoader.c().a(url).getName();
    }

    /**
     * Blank URLs, including "null", are passed on as an empty string rather than skipped.
     */
    public void displayImage(String url, ImageView imageView)
    {
        if (isBlank(url))
        {
            url = "";
        }
        imageLoader.a(url, imageView, defaultOptions);
    }

    public f_2 getLoader()
    {
        return imageLoader;
    }

    public void displayAvatar(String url, ImageView imageView)
    {
        if (isBlank(url))
        {
            url = "";
        }
        imageLoader.a(url, imageView, avatarOptions);
    }

    public void displayListAvatar(String url, ImageView imageView)
    {
        if (isBlank(url))
        {
            url = "";
        }
        imageLoader.a(url, imageView, listAvatarOptions);
    }
}
