/*
 * Runnable that hands its fields to ColorPickerDialog.refreshViews to redraw the saturation/value
 * view, hue bar and alpha bar from the shared hsv and alpha arrays; fields are assigned after
 * construction and read on each run.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

import unnamed.PickerState;
import unnamed.SyncRunnable;

public final class PaletteUpdateRunnable implements Runnable {
    public float[] hsv;
    public ColorPickerDialog.SaturationValueView svView;
    public ColorPickerDialog.HueBarView hueBar;
    public ColorPickerDialog.AlphaBarView alphaBar;
    public int[] currentAlpha;
    public PickerState pickerState;
    public SyncRunnable syncInputs;

    @Override
    public final void run() {
        ColorPickerDialog.refreshViews(this.hsv, this.svView, this.hueBar, this.alphaBar, this.currentAlpha, this.pickerState, this.syncInputs);
    }
}
