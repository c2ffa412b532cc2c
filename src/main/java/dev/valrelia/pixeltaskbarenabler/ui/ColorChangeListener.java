package dev.valrelia.pixeltaskbarenabler.ui;

/**
 * One listener serves both the saturation-value square and the hue bar, sharing the same colour
 * array.
 */
public final class ColorChangeListener implements ColorPickerDialog.SaturationValueView.OnChangeListener, ColorPickerDialog.HueBarView.OnHueChangeListener {
    public float[] target;
    public String[] colorFormat;
    public Runnable[] pm;

    @Override
    public void onChange(float saturation, float value) {
        ColorPickerDialog.setSaturationValue(this.colorFormat, this.target, this.pm, saturation, value);
    }

    @Override
    public void onHueChanged(float hue) {
        ColorPickerDialog.applyHue(this.colorFormat, this.target, this.pm, hue);
    }
}
