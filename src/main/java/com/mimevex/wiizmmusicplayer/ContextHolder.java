/*
 * Keeps a ContextWrapper in a package-visible field for other code to read.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContextWrapper;

public class ContextHolder {
    ContextWrapper contextWrapper;

    public ContextHolder(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }
}
