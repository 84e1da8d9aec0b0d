/*
 * Swaps the platform's built-in typefaces for fonts loaded from the app's assets by writing static
 * fields of Typeface through reflection. overrideSystemFonts loads regular, bold, oblique and
 * bold-oblique assets and assigns them to the default, bold default, per-style default and generic
 * family fields. On API 14 and later it also calls registerFontFamily three times to put style
 * maps into the typeface cache. Typefaces already handed out keep their old values, since only the
 * fields are changed. Any failure is swallowed, so a missing field or asset leaves earlier
 * replacements in place and skips the rest.
 */
package com.bralavo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseArray;

import java.lang.reflect.Field;

/**
 * Replaces the system default typefaces with the bundled fonts via reflection.
 */
public final class FontOverrider {

    public static void overrideSystemFonts(final Context context) {
        try {
            // Each createFromAsset call loads a new Typeface. A missing asset throws, and the
            // final catch then ends the method before any field is written.
            final Typeface Bold = Typeface.createFromAsset(context.getAssets(),
                    "font/CiscoSansTTBold.ttf");
            final Typeface Italic = Typeface.createFromAsset(context.getAssets(),
                    "font/CiscoSansTTRegularOblique.ttf");
            final Typeface BoldItalic = Typeface.createFromAsset(context.getAssets(),
                    "font/CiscoSansTTBoldOblique.ttf");
            final Typeface Regular = Typeface.createFromAsset(context.getAssets(),
                    "font/CiscoSansTTRegular.ttf");

            // Looked up by name. If a platform lacks the field, NoSuchFieldException ends the
            // method and every later field keeps its platform value.
            Field defaultField = Typeface.class.getDeclaredField("DEFAULT");
            defaultField.setAccessible(true);
            defaultField.set(null, Regular);

            Field defaultBoldField = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            defaultBoldField.setAccessible(true);
            defaultBoldField.set(null, Bold);

            Field sDefaults = Typeface.class.getDeclaredField("sDefaults");
            sDefaults.setAccessible(true);
            // The array is indexed by style constant, so the order must stay NORMAL 0, BOLD 1,
            // ITALIC 2, BOLD_ITALIC 3 for style lookups to return the right face.
            sDefaults.set(null, new Typeface[]{Regular, Bold, Italic, BoldItalic});

            // Sans-serif, serif and monospace all get the regular asset, each as its own loaded
            // instance.
            final Typeface SANS_SERIF = Typeface.createFromAsset(context.getAssets(),
                    "font/CiscoSansTTRegular.ttf");
            Field sSansSerifField = Typeface.class.getDeclaredField("SANS_SERIF");
            sSansSerifField.setAccessible(true);
            sSansSerifField.set(null, SANS_SERIF);

            final Typeface SERIF = Typeface.createFromAsset(context.getAssets(),
                    "font/CiscoSansTTRegular.ttf");
            Field sSerifField = Typeface.class.getDeclaredField("SERIF");
            sSerifField.setAccessible(true);
            sSerifField.set(null, SERIF);

            final Typeface MONOSPACE = Typeface.createFromAsset(context.getAssets(),
                    "font/CiscoSansTTRegular.ttf");
            Field monospaceField = Typeface.class.getDeclaredField("MONOSPACE");
            monospaceField.setAccessible(true);
            monospaceField.set(null, MONOSPACE);

            // The typeface cache is only filled on API 14 and later. The three families use keys
            // 1, 2 and 3, each with the same four assets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final Typeface sansSerifLightBold = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTBold.ttf");
                final Typeface sansSerifLightItalic = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTRegularOblique.ttf");
                final Typeface sansSerifLightBoldItalic = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTBoldOblique.ttf");
                final Typeface sansSerifLight = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTRegular.ttf");
                registerFontFamily(sansSerifLight, sansSerifLightBold, sansSerifLightItalic,
                        sansSerifLightBoldItalic, 1);

                final Typeface sansSerifMediumBold = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTBold.ttf");
                final Typeface sansSerifMediumItalic = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTRegularOblique.ttf");
                final Typeface sansSerifMediumBoldItalic = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTBoldOblique.ttf");
                final Typeface sansSerifMedium = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTRegular.ttf");
                registerFontFamily(sansSerifMedium, sansSerifMediumBold, sansSerifMediumItalic,
                        sansSerifMediumBoldItalic, 2);

                final Typeface sansSerifBlackBold = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTBold.ttf");
                final Typeface sansSerifBlackItalic = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTRegularOblique.ttf");
                final Typeface sansSerifBlackBoldItalic = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTBoldOblique.ttf");
                final Typeface sansSerifBlack = Typeface.createFromAsset(context.getAssets(),
                        "font/CiscoSansTTRegular.ttf");
                registerFontFamily(sansSerifBlack, sansSerifBlackBold, sansSerifBlackItalic,
                        sansSerifBlackBoldItalic, 3);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Throwable e) {
        }
    }

    /**
     * Register a reflection font in system
     *
     * @param regularFont     reflection font with regular style
     * @param boldFont        reflection font with bold style
     * @param italicFont      reflection font with regular oblique style
     * @param boldItalicFont  reflection font with bold oblique style
     * @param familyNameCurr  key of the font family in the typeface cache
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    private static void registerFontFamily(final Typeface regularFont, final Typeface boldFont,
                                           final Typeface italicFont, final Typeface boldItalicFont,
                                           final int familyNameCurr)throws NoSuchFieldException,
            IllegalAccessException {
        // Exceptions are not caught here. They reach overrideSystemFonts, which swallows them, so
        // a family that fails leaves only the families before it registered.
        final Field sSTypefaceCacheField = Typeface.class.getDeclaredField("sTypefaceCache");
        sSTypefaceCacheField.setAccessible(true);

        // the existing cache is reused so families registered earlier stay in it
        @SuppressWarnings("unchecked")
        final SparseArray<SparseArray<Typeface>> existingCache =
                (SparseArray<SparseArray<Typeface>>) sSTypefaceCacheField.get(null);
        // A fresh map is created only when the field is null. It is written back at the end so
        // that later calls find and extend it.
        final SparseArray<SparseArray<Typeface>> sTypefaceCache =
                existingCache != null ? existingCache : new SparseArray<SparseArray<Typeface>>(3);
        // Keyed by the Typeface style constants, with one entry per style.
        final SparseArray<Typeface> familyValue = new SparseArray<>(4);
        familyValue.put(Typeface.NORMAL, regularFont);
        familyValue.put(Typeface.BOLD, boldFont);
        familyValue.put(Typeface.ITALIC, italicFont);
        familyValue.put(Typeface.BOLD_ITALIC, boldItalicFont);
        // Replaces any map already stored under this key rather than merging with it.
        sTypefaceCache.put(familyNameCurr, familyValue);

        sSTypefaceCacheField.set(null, sTypefaceCache);
    }

}
