/*
 * Forwards saturation/value drags and hue drags to ColorPickerDialog statics, passing the shared
 * hsv array, current role and updateAll holder so both controls edit the same colour.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

public final class ColorChangeListener implements ColorPickerDialog.SaturationValueView.OnChangeListener, ColorPickerDialog.HueBarView.OnHueChangeListener {
    public float[] hsv;
    public String[] currentRole;
    public Runnable[] updateAll;

    @Override
    public void onChange(float saturation, float value) {
        ColorPickerDialog.setSaturationValue(this.currentRole, this.hsv, this.updateAll, saturation, value);
    }

    @Override
    public void onHueChanged(float hue) {
        ColorPickerDialog.applyHue(this.currentRole, this.hsv, this.updateAll, hue);
    }
}
