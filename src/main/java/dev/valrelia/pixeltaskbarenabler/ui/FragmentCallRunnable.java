package dev.valrelia.pixeltaskbarenabler.ui;

/**
 * Posts the pending fragment call as a Runnable.
 */
public final class FragmentCallRunnable implements Runnable {
    public CategorySettingsFragment$3 runtimeIfNeeded;

    @Override
    public final void run() {
        CategorySettingsFragment$3.runPending(runtimeIfNeeded);
    }
}
