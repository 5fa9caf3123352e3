/*
 * Wraps one Android Configuration object, created empty and never reassigned.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.res.Configuration;

/**
 * Holds a Configuration instance.
 * 
 */
public class ConfigurationHolder {
	final Configuration configuration = new Configuration();
}
