/*
 * Replaces Android's built-in Typeface constants with fonts loaded from the app's assets, using
 * reflection on the Typeface class. applyCustomFonts loads regular, bold, oblique and bold-oblique
 * files. It points DEFAULT, DEFAULT_BOLD and the sDefaults array at them, then points SANS_SERIF,
 * SERIF and MONOSPACE at the regular font. On ICE_CREAM_SANDWICH and later it also calls
 * registerTypefaceFamily three times to put four-style families into the private sTypefaceCache.
 * Every exception is caught and ignored, so when a field or asset is missing the work stops at
 * that step and the fields set before it stay replaced.
 */
package kotg.bralavo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseArray;

import java.lang.reflect.Field;

public final class FontLoader {

    /**
     * Replaces the system default typefaces with the bundled fonts via reflection.
     */
    public static void applyCustomFonts(final Context context) {
        try {
            // createFromAsset throws when an asset cannot be loaded; the catch of Throwable below
            // absorbs that, and no field is changed.
            Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTBold.ttf");
            Typeface typefaceItalic = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegularOblique.ttf");
            Typeface typefaceBoldItalic = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTBoldOblique.ttf");
            Typeface tf_def = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegular.ttf");
            Field fdef = Typeface.class.getDeclaredField("DEFAULT");
            fdef.setAccessible(true);
            fdef.set(null, tf_def);
            Field fdefb = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            fdefb.setAccessible(true);
            fdefb.set(null, typefaceBold);

            Field sDefaultTypeface = Typeface.class.getDeclaredField("sDefaults");
            sDefaultTypeface.setAccessible(true);
            // The array order follows the style constants NORMAL 0, BOLD 1, ITALIC 2, BOLD_ITALIC
            // 3, so each index maps to its style.
            sDefaultTypeface.set(null, new Typeface[]{
                    tf_def, typefaceBold, typefaceItalic, typefaceBoldItalic
            });

            Typeface tf_ss_new = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegular.ttf");
            Field fss = Typeface.class.getDeclaredField("SANS_SERIF");
            fss.setAccessible(true);
            fss.set(null, tf_ss_new);

            Typeface tf_ser = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegular.ttf");
            Field fser = Typeface.class.getDeclaredField("SERIF");
            fser.setAccessible(true);
            fser.set(null, tf_ser);

            Typeface tf_mo = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegular.ttf");
            Field fmo = Typeface.class.getDeclaredField("MONOSPACE");
            fmo.setAccessible(true);
            fmo.set(null, tf_mo);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Typeface bold1 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTBold.ttf");
                Typeface italic1 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegularOblique.ttf");
                Typeface boldItalic1 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTBoldOblique.ttf");
                // Each call gets newly created Typeface objects for the same four assets. The
                // outer cache key is the last argument, BOLD, ITALIC or BOLD_ITALIC.
                FontLoader.registerTypefaceFamily(
                        Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegular.ttf"),
                        bold1, italic1, boldItalic1, Typeface.BOLD);
                Typeface bold2 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTBold.ttf");
                Typeface italic2 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegularOblique.ttf");
                Typeface boldItalic2 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTBoldOblique.ttf");
                FontLoader.registerTypefaceFamily(
                        Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegular.ttf"),
                        bold2, italic2, boldItalic2, Typeface.ITALIC);
                Typeface bold3 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTBold.ttf");
                Typeface italic3 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegularOblique.ttf");
                Typeface boldItalic3 = Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTBoldOblique.ttf");
                FontLoader.registerTypefaceFamily(
                        Typeface.createFromAsset(context.getAssets(), "font/CiscoSansTTRegular.ttf"),
                        bold3, italic3, boldItalic3, Typeface.BOLD_ITALIC);
            }
        } catch (final NoSuchFieldException e) {
        } catch (final IllegalAccessException e) {
        } catch (final Throwable e) {
        }
    }

    /**
     * The inner array maps each style constant to one of the four faces, and the outer array
     * stores it under the type key. A missing field or access error is passed to applyCustomFonts,
     * which then skips the registrations that remain.
     */
    private static void registerTypefaceFamily(Typeface typeface, Typeface bold, Typeface italic, Typeface boldItalic, int type)
            throws IllegalAccessException, NoSuchFieldException {
        Field sTypefaceCache = Typeface.class.getDeclaredField("sTypefaceCache");
        sTypefaceCache.setAccessible(true);
        @SuppressWarnings("unchecked")
        SparseArray<SparseArray<Typeface>> arrayOfTypeface = (SparseArray<SparseArray<Typeface>>) sTypefaceCache.get(null);
        // When the field is null, a new outer array is created and then written back to the field
        // at the end.
        if (arrayOfTypeface == null) {
            arrayOfTypeface = new SparseArray<SparseArray<Typeface>>(3);
        }
        SparseArray<Typeface> coreFont = new SparseArray<Typeface>(4);
        coreFont.put(Typeface.NORMAL, typeface);
        coreFont.put(Typeface.BOLD, bold);
        coreFont.put(Typeface.ITALIC, italic);
        coreFont.put(Typeface.BOLD_ITALIC, boldItalic);
        // put replaces any entry already held under the same type key.
        arrayOfTypeface.put(type, coreFont);
        // The static field is set to this array, which keeps the entries it held before.
        sTypefaceCache.set(null, arrayOfTypeface);
    }

}
