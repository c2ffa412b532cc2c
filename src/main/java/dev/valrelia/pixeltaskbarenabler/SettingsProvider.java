package dev.valrelia.pixeltaskbarenabler;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The app's side of the module's reach across processes. It serves the saved settings
 * ({@code content://AUTHORITY/settings/<key>}: one row with the value, none when unsaved; a
 * boolean is 1 or 0) and takes the module's log lines (insert into {@code content://AUTHORITY/logs}
 * with a {@code line} value), which are kept for the Logs sheet.
 */
public class SettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "dev.valrelia.pixeltaskbarenabler.provider";
    /** The preferences the settings are saved in. */
    public static final String PREFS_NAME = "settings";
    private static final String LOG_FILE = "module.log";

    @Override
    public boolean onCreate() {
        // Nothing to set up; the context is read on each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Only "settings/<key>" is served, with the first segment tied to PREFS_NAME; any other
        // path returns null.
        if (path.size() != 2 || !PREFS_NAME.equals(path.get(0))) return null;
        // Read on every query, so the module sees the latest saved value.
        Object value = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().get(path.get(1));
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
        // A cursor has no boolean type, so true and false go out as 1 and 0; other values go as
        // stored.
        if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
        // An unsaved key gives a cursor with no rows, not null.
        if (value != null) cursor.addRow(new Object[] {value});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!"/logs".equals(uri.getPath()) || values == null || values.getAsString("line") == null) return null;
        // Same lock as the static synchronized readLogs and clearLogs, so an append never overlaps
        // a read or a delete.
        synchronized (SettingsProvider.class) {
            // Opened in append mode; the first line creates the file.
            try (OutputStream out = new FileOutputStream(new File(getContext().getFilesDir(), LOG_FILE), true)) {
                out.write((values.getAsString("line") + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                return null;
            }
        }
        return uri;
    }

    /** The module's log lines, oldest first, one a line; empty when there are none. */
    public static synchronized String readLogs(Context context) {
        try {
            return new String(Files.readAllBytes(new File(context.getFilesDir(), LOG_FILE).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file, never written or cleared, reads as empty.
            return "";
        }
    }

    public static synchronized void clearLogs(Context context) {
        // The next logged line creates the file again.
        new File(context.getFilesDir(), LOG_FILE).delete();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
