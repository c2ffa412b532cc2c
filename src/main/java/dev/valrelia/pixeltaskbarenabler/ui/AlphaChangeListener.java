package dev.valrelia.pixeltaskbarenabler.ui;

/**
 * Forwards alpha changes with the shared track width array.
 */
public final class AlphaChangeListener implements ColorPickerDialog.AlphaBarView.OnAlphaChangeListener {
    public Runnable[] target;
    public int[] trackWidth;

    @Override
    public final void onAlphaChanged(int alpha) {
        ColorPickerDialog.setMode(this.trackWidth, this.target, alpha);
    }
}
