package dev.valrelia.pixeltaskbarenabler.xposed.utils.toolkit;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import dev.valrelia.pixeltaskbarenabler.SettingsProvider;

import unnamed.ThrowableMessages;

/**
 * Hands the module's log lines to the app (its provider keeps them for the Logs sheet). Lines
 * before {@link #init}, or while the app is out of reach, are dropped.
 */
public final class Logger {
  /**
   * Same authority as the settings provider, under the "logs" path.
   */
  private static final Uri LOGS = Uri.parse("content://" + SettingsProvider.AUTHORITY + "/logs");
  private static Context sContext;

  private Logger() {}

  public static void init(Context context) {
    sContext = context;
  }

  public static void log(String msg) {
    // Read once into a local, so the null check and the insert see the same context.
    Context context = sContext;
    if (context == null) return;
    ContentValues values = new ContentValues();
    values.put("line", msg);
    try {
      // Failures are swallowed, so logging never throws into hooked host code.
      context.getContentResolver().insert(LOGS, values);
    } catch (RuntimeException ignored) {
    }
  }

  public static void log(String msg, Throwable t) {
    // A null throwable logs the message alone.
    log(t == null ? msg : ThrowableMessages.concat(msg + ": ", t));
  }
}
