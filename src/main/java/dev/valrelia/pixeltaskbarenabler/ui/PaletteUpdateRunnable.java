package dev.valrelia.pixeltaskbarenabler.ui;

import unnamed.PickerState;
import unnamed.SyncRunnable;

/**
 * Redraws all picker views from the shared colour state in one pass.
 */
public final class PaletteUpdateRunnable implements Runnable {
    public float[] target;
    public ColorPickerDialog.SaturationValueView gridLeft;
    public ColorPickerDialog.HueBarView surface;
    public ColorPickerDialog.AlphaBarView gridRight;
    public int[] trackWidth;
    public PickerState refreshDimension;
    public SyncRunnable elementHeight;

    @Override
    public final void run() {
        ColorPickerDialog.refreshViews(this.target, this.gridLeft, this.surface, this.gridRight, this.trackWidth, this.refreshDimension, this.elementHeight);
    }
}
