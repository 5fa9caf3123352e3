/*
 * Reports configuration changes that call for reloading resources: a new screen density, or a
 * change in locale, UI mode or screen layout. lastConfig must be set before the first call, since
 * updateFrom is called on it directly.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DensityChangeTracker {
    Configuration lastConfig;
    int lastDensityDpi;

    boolean checkConfigChanged(Resources resources) {
        boolean changed;
        int configChanges = lastConfig.updateFrom(resources.getConfiguration());
        boolean needNewResources = (lastDensityDpi != resources.getDisplayMetrics().densityDpi) || (configChanges & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0;
        if (needNewResources) {
            changed = true;
        } else {
            changed = false;
        }
        if (changed) {
            // The density is recorded only when a change is reported, so the next call compares
            // against the last reported value.
            lastDensityDpi = resources.getDisplayMetrics().densityDpi;
        }
        return changed;
    }
}
