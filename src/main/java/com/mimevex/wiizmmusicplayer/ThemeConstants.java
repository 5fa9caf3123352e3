/*
 * Holds style and drawable resource ids, plus helpers that load a font from assets and read a
 * debug-logging flag from private preferences.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;

public class ThemeConstants
{
    public static int themeSherlock = R.style.Theme_Sherlock;

    public static int themeMimevex = R.style.Theme_Mimevex;

    public static int themePlayback = R.style.Theme_Mimevex_Playback;

    public static int themeLight = R.style.Theme_Mimevex_Light;

    /**
     * Copied when the class initializes; assigning themeSherlock later does not change
     * defaultTheme.
     */
    public static int defaultTheme = themeSherlock;

    public static int iconSortBySize = R.drawable.ic_collections_sort_by_size;

    public static int iconPreviousItem = R.drawable.ic_navigation_previous_item_mini;

    public static Typeface createTypeface(Context context, String fontName)
    {
        // Null or empty names fall back to Roboto-Thin.ttf in the assets folder.
        if (TextUtils.isEmpty(fontName))
        {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
            return font;
        }

        Typeface font = Typeface.createFromAsset(context.getAssets(), fontName);

        return font;
    }

    public static boolean isDebugLogging(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.example.system", Context.MODE_PRIVATE);
        // An absent key reads as true.
        boolean log = prefs.getBoolean("debuglogging", true);
        return log;
    }
}
