package dev.valrelia.pixeltaskbarenabler.xposed.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.function.Function;

/**
 * Read side of another process's preferences, served by its content provider
 * ({@code content://authority/prefsName/key}). Each read asks the provider, so values saved since
 * are seen; an unsaved key, or a provider out of reach, gives the default.
 */
public class ExtendedRemotePreferences {
  private final ContentResolver mResolver;
  private final Uri mUri;

  public ExtendedRemotePreferences(Context context, String authority, String prefsName) {
    mResolver = context.getContentResolver();
    mUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath(prefsName).build();
  }

  private <T> T get(String key, T defValue, Function<Cursor, T> read) {
    try (Cursor c = mResolver.query(Uri.withAppendedPath(mUri, key), null, null, null, null)) {
      // A null cursor or an empty result gives the default. The value is the first column of the
      // first row.
      return c != null && c.moveToFirst() ? read.apply(c) : defValue;
    } catch (RuntimeException e) {
      // An unreachable or failing provider gives the default; SecurityException is a
      // RuntimeException too.
      return defValue;
    }
  }

  public boolean getBoolean(String key, boolean defValue) {
    // Booleans are read as an int column; any non-zero value is true.
    return get(key, defValue, c -> c.getInt(0) != 0);
  }

  public int getInt(String key, int defValue) {
    return get(key, defValue, c -> c.getInt(0));
  }

  public String getString(String key, String defValue) {
    return get(key, defValue, c -> c.getString(0));
  }
}
