package dev.valrelia.pixeltaskbarenabler.ui;

/**
 * Forwards alpha changes with the shared current alpha array.
 */
public final class AlphaChangeListener implements ColorPickerDialog.AlphaBarView.OnAlphaChangeListener {
    public Runnable[] updateAll;
    public int[] currentAlpha;

    @Override
    public final void onAlphaChanged(int alpha) {
        ColorPickerDialog.applyAlpha(this.currentAlpha, this.updateAll, alpha);
    }
}
