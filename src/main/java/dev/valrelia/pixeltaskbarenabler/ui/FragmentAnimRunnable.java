package dev.valrelia.pixeltaskbarenabler.ui;

import android.view.View;

/**
 * Applies the stored values to the view when posted.
 */
public final class FragmentAnimRunnable implements Runnable {
    public CategorySettingsFragment$3 uninstall;
    public View addView;
    public float[] vMax;

    @Override
    public final void run() {
        CategorySettingsFragment$3.applyValues(uninstall, vMax, addView);
    }
}
