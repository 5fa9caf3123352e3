/*
 * Saves SharedPreferences edits through Editor.apply when the platform has it, found once by
 * reflection, and through commit otherwise.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferencesCompat
{
  /**
   * Null when apply does not exist, so every call then goes straight to commit.
   */
  private static final Method applyMethod = findApplyMethod();
  
  private static Method findApplyMethod()
  {
    try
    {
      Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
      return cls.getMethod("apply");
    }
    catch (NoSuchMethodException unused)
    {
      return null;
    }
  }
  
  public static void applyOrCommit(SharedPreferences.Editor prefEditor)
  {
    if (applyMethod != null)
    {
      try
      {
        applyMethod.invoke(prefEditor);
        return;
      }
      catch (InvocationTargetException unused) {}
      catch (IllegalAccessException unused) {}
    }
    
    // Also reached when the reflective apply call throws.
    prefEditor.commit();
  }
}
