package dev.valrelia.pixeltaskbarenabler.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/** Loads an avatar image off the main thread into an ImageView; a failure keeps the placeholder. */
public final class AvatarLoader {

    private AvatarLoader() {}

    public static void load(Activity activity, String url, ImageView imageView) {
        // The network read runs on UpdateManager's executor, off the main thread.
        UpdateManager.EXECUTOR.execute(() -> {
            try (InputStream in = UpdateManager.open(url).getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data that is not an image; the placeholder then
                // stays.
                if (bitmap != null && imageView != null) {
                    // The view is changed only on the UI thread.
                    activity.runOnUiThread(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                // Offline or not found: the placeholder stays.
            }
        });
    }
}
