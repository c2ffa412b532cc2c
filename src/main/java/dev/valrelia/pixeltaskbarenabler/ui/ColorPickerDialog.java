/*
 * Builds and shows a modal color picker entirely in code. The chosen color is held in a shared
 * float[] hsv, plus one-element arrays for alpha and the theme role id, and every listener changes
 * these in place. Touch views and text fields write into that state. refreshViews then pushes it
 * back out to the square, bars, input fields and swatch rings, while a syncing flag keeps the text
 * watchers from reacting to the code's own writes. Saved swatches are read from and written to
 * SharedPreferences as a comma-separated list, and Apply passes the final ARGB and role id to the
 * listener before dismissing.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dev.valrelia.pixeltaskbarenabler.R;
import dev.valrelia.pixeltaskbarenabler.utils.ThemeColorRoles;

import java.util.ArrayList;
import java.util.List;

import unnamed.PickerState;
import unnamed.SyncRunnable;
import unnamed.ThemeAttrColors;

/**
 * Color picker dialog with a saturation/value square, hue and alpha bars,
 * RGB/HEX/HSV text input, theme role swatches and persisted saved swatches.
 *
 * <h3>Layout</h3>
 * <pre>
 * ┌───────────────────────────┐
 * │ Title                  ✕ │
 * │ [   SV matrix square  ]  │
 * │ [ICON] ── Hue bar        │
 * │        ── Alpha bar      │
 * │ [Mode ▾] [Inputs... | %] │
 * │ Theme colors (hScroll)   │
 * │ Saved colors          +  │
 * │ [Saved swatches hScroll] │
 * │ [    Apply Button      ] │
 * └───────────────────────────┘
 * </pre>
 *
 * @see OnColorSelectedListener
 */
public final class ColorPickerDialog
{
    // ── Default saved swatches ─────────────────────────────────────────────
    private static final String DEFAULT_SAVED_SWATCHES =
            "#FF8E9299,#FF5856D6,#FF34C759,#FFFF6B3D,#FFE54865,#FFFFD43B," +
                    "#FF2A9D8F,#FF72DDF7,#FF6C5CE7";

    /**
     * Preference key for the saved swatch list, stored as comma-separated "#AARRGGBB" strings by
     * saveSwatches and read back by loadSavedSwatches.
     */
    private static final String PREF_SAVED_SWATCHES = "color_picker_saved_swatches";

    // Input mode indices.
    private static final int MODE_RGB = 0;
    /**
     * These mode values also serve as PopupMenu item ids, so item.getItemId() can be stored
     * straight into inputMode without a lookup.
     */
    private static final int MODE_HEX = 1;
    private static final int MODE_HSV = 2;

    /**
     * Holds only static members and nested classes and is never instantiated; the entry point is
     * show.
     */
    private ColorPickerDialog()
    {
    }

    /**
     * Parses a string to an int, returning 0 if null or empty.
     */
    private static int parseSafeInt(
            String str
    )
    {
        // A null, empty or whitespace-only field reads as 0, so clearing a field counts as zero
        // rather than failing. Any other non-numeric text still throws NumberFormatException,
        // which the calling text watchers catch and ignore.
        if (str == null || str.trim().isEmpty())
            return 0;
        return Integer.parseInt(str.trim());
    }

    private static int clampInt(int value, int min, int max)
    {
        // Clamps value into [min, max]. For example, clampInt(300, 0, 255) gives 255 and
        // clampInt(-4, 0, 255) gives 0.
        return Math.max(min, Math.min(max, value));
    }

    // ── Public API ──────────────────────────────────────────────────────────

    public interface OnColorSelectedListener
    {
        /**
         * argb carries the chosen alpha in its top byte. themeRoleId is the selected theme role
         * id, or an empty string when the color is custom.
         */
        void onColorSelected(int argb, String themeRoleId);
    }

    /**
     * Builds the whole view tree, wires every listener to the shared state cells and shows the
     * dialog. The starting color comes from ThemeColorRoles.resolveArgb, called with the current
     * role id and currentArgb. The eyedropper button resets the picker to defaultRoleId through
     * applyRoleColor, with defaultRoleArgb as the fallback. prefs may be null; saved swatches then
     * fall back to the built-in defaults and are never written.
     */
    public static void show(
            Context context,
            SharedPreferences prefs,
            String title,
            int currentArgb,
            String currentThemeRoleId,
            int defaultRoleArgb,
            String defaultRoleId,
            OnColorSelectedListener listener
    )
    {
        // Multiplier from dp to pixels; every size below is written as N * dp and rounded. For
        // example, 20dp at density 2.75 gives 55px.
        float dp = context.getResources().getDisplayMetrics().density;
        // Night mode is read once from the configuration and passed to every theme role lookup, so
        // role colors and role swatches match the current light or dark mode.
        boolean isDark = (context.getResources().getConfiguration().uiMode &
                android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;

        String initialRole = currentThemeRoleId != null ? currentThemeRoleId : "";
        // One-element arrays act as mutable cells that the lambdas below can capture, since
        // captured locals must be effectively final.
        int[] currentA = {0};
        String[] currentRole = {initialRole};
        int resolved = ThemeColorRoles.resolveArgb(context, currentRole[0], isDark, currentArgb);

        float[] hsv = new float[3];
        // HSV is taken from the opaque color, and alpha is kept apart in currentA. For example,
        // 0x80FF0000 gives hsv {0, 1, 1} and alpha 128.
        Color.colorToHSV(resolved | 0xFF000000, hsv);
        currentA[0] = (resolved >>> 24) & 0xFF;

        // Input mode (RGB/HEX/HSV)
        int[] inputMode = {MODE_RGB};
        // Raised while code writes into the text fields or views, so the text watchers return
        // early instead of parsing the values back.
        boolean[] syncing = {false};

        // Resolve colors
        int textPrimary = ThemeAttrColors.resolve(context, 2130968867, 0xFF1C1B1F);
        int colorPrimary = ThemeAttrColors.resolve(context, 2130968869, 0xFF49454F);
        int surfaceColor = ThemeAttrColors.resolve(context, 2130968893, 0xFFE6E0E9);
        int outlineColor = ThemeAttrColors.resolve(context, 2130968875, 0xFFCAC4D0);

        // ── Build definition views ──────────────────────────────────────────

        // 1. ROOT CARD LAYOUT (Vertical)
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(20 * dp);
        root.setPadding(pad, Math.round(16 * dp), pad, Math.round(18 * dp));

        // 2. TOP TITLE BAR (Horizontal: Title [Spacer] Close [X])
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(0, 0, 0, Math.round(14 * dp));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(textPrimary);
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        titleRow.addView(titleView, lpTitle);

        TextView closeBtn = new TextView(context);
        closeBtn.setText("✕");
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        closeBtn.setTextColor(textPrimary);
        closeBtn.setGravity(Gravity.CENTER);
        TypedValue outBorderless = new TypedValue();
        // If the borderless ripple attribute resolves, the close button uses it. outBorderless is
        // reused below for the eyedropper and add buttons, which check resourceId against 0; that
        // is the unresolved value of a fresh TypedValue.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outBorderless, true))
            closeBtn.setBackgroundResource(outBorderless.resourceId);
        int iconSizePx = Math.round(32 * dp);
        LinearLayout.LayoutParams lpClose = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        titleRow.addView(closeBtn, lpClose);
        root.addView(titleRow);

        // 3. MAIN SV MATRIX (Custom Drawn)
        SaturationValueView svView = new SaturationValueView(context, dp);
        svView.setHue(hsv[0]);
        svView.setSaturationAndValue(hsv[1], hsv[2]);
        LinearLayout.LayoutParams lpSV = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(186 * dp)
        );
        root.addView(svView, lpSV);

        // 4. HUE & ALPHA SELECTOR ROW (Eyedropper + Color bars column)
        LinearLayout sliderRow = new LinearLayout(context);
        sliderRow.setOrientation(LinearLayout.HORIZONTAL);
        sliderRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lpSliderRow = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lpSliderRow.topMargin = Math.round(16 * dp);
        root.addView(sliderRow, lpSliderRow);

        // Eyedropper icon
        ImageButton eyedropperBtn = new ImageButton(context);
        eyedropperBtn.setImageResource(R.drawable.ic_eyedropper);
        eyedropperBtn.setColorFilter(colorPrimary);
        if (outBorderless.resourceId != 0)
            eyedropperBtn.setBackgroundResource(outBorderless.resourceId);
        int eyeSizePx = Math.round(32 * dp);
        LinearLayout.LayoutParams lpEye = new LinearLayout.LayoutParams(eyeSizePx, eyeSizePx);
        sliderRow.addView(eyedropperBtn, lpEye);

        // Color slider column (Stacked vertical)
        LinearLayout barsColumn = new LinearLayout(context);
        barsColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpBars = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        lpBars.setMarginStart(Math.round(12 * dp));
        sliderRow.addView(barsColumn, lpBars);

        // Hue Slider
        HueBarView hueBar = new HueBarView(context, dp);
        // The hue bar stores the hue only; it draws once it has a size.
        hueBar.setHue(hsv[0]);
        LinearLayout.LayoutParams lpHue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(26 * dp));
        barsColumn.addView(hueBar, lpHue);

        // Alpha Slider
        AlphaBarView alphaBar = new AlphaBarView(context, dp);
        // The alpha bar gets the opaque RGB from hsv and the separate alpha byte. Its gradient is
        // deferred until onSizeChanged, because the track is still empty at this point.
        alphaBar.setColorAndAlpha(Color.HSVToColor(hsv), currentA[0]);
        LinearLayout.LayoutParams lpAlpha = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(26 * dp));
        lpAlpha.topMargin = Math.round(6 * dp);
        barsColumn.addView(alphaBar, lpAlpha);

        // 5. INPUT CODES ROW (Mode + Multi Inputs + %)
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lpInputRow = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lpInputRow.topMargin = Math.round(14 * dp);
        root.addView(inputRow, lpInputRow);

        // Mode Dropdown button ("RGB ▾")
        TextView modeBtn = new TextView(context);
        modeBtn.setText("RGB ▾");
        modeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        modeBtn.setTypeface(Typeface.DEFAULT_BOLD);
        modeBtn.setTextColor(textPrimary);
        modeBtn.setGravity(Gravity.CENTER);
        modeBtn.setPadding(Math.round(12 * dp), Math.round(10 * dp), Math.round(12 * dp), Math.round(10 * dp));
        GradientDrawable modeBtnShape = new GradientDrawable();
        modeBtnShape.setColor(surfaceColor);
        modeBtnShape.setCornerRadius(10 * dp);
        modeBtn.setBackground(modeBtnShape);
        LinearLayout.LayoutParams lpModeBtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Math.round(40 * dp));
        lpModeBtn.setMarginEnd(Math.round(10 * dp));
        inputRow.addView(modeBtn, lpModeBtn);

        // Input Box Container (outlined card container)
        LinearLayout textInputBox = new LinearLayout(context);
        textInputBox.setOrientation(LinearLayout.HORIZONTAL);
        textInputBox.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable boxShape = new GradientDrawable();
        boxShape.setCornerRadius(10 * dp);
        boxShape.setStroke(Math.round(1 * dp), outlineColor);
        textInputBox.setBackground(boxShape);
        LinearLayout.LayoutParams lpInputBox = new LinearLayout.LayoutParams(0, Math.round(40 * dp), 1.0f);
        inputRow.addView(textInputBox, lpInputBox);

        // The five fields are created once and reattached by rebuildInputRow. In RGB mode r, g and
        // b hold 0..255 channels. In HSV mode the same three fields hold hue in degrees and
        // saturation and value as percents. aField always holds alpha as a percent.
        EditText rField = createSegmentInput(context, textPrimary);
        EditText gField = createSegmentInput(context, textPrimary);
        EditText bField = createSegmentInput(context, textPrimary);
        EditText hexField = createSegmentInput(context, textPrimary);
        EditText aField = createSegmentInput(context, textPrimary);

        // Saved swatches row definition
        LinearLayout swatchRowInner = new LinearLayout(context);
        List<SwatchDotView> allSwatchViews = new ArrayList<>();

        // ── Utilities ──────────────────────────────────────────────────────
        SyncRunnable syncInputs = () ->
        {
            syncing[0] = true;
            int rgb = Color.HSVToColor(hsv);
            int mode = inputMode[0];
            if (mode == MODE_RGB)
            {
                rField.setText(String.valueOf(Color.red(rgb)));
                gField.setText(String.valueOf(Color.green(rgb)));
                bField.setText(String.valueOf(Color.blue(rgb)));
            } else if (mode == MODE_HEX)
                hexField.setText(String.format("#%06X", 0xFFFFFF & rgb));
            else
            {
                // HSV mode shows hue rounded to whole degrees, and saturation and value scaled to
                // whole percents. For example, s = 0.5 shows as 50.
                rField.setText(String.valueOf(Math.round(hsv[0])));
                gField.setText(String.valueOf(Math.round(hsv[1] * 100f)));
                bField.setText(String.valueOf(Math.round(hsv[2] * 100f)));
            }
            // Alpha field percentage
            aField.setText(String.valueOf(Math.round(currentA[0] * 100f / 255f)));
            syncing[0] = false;
        };

        // Rebuilds the input segments for the current mode, then refreshes their text.
        Runnable rebuildInputRow = () ->
        {
            // The previous alpha wrapper was removed with removeAllViews, but aField is still its
            // child. It must be detached first, because a view that already has a parent cannot be
            // added to the new wrapper.
            textInputBox.removeAllViews();
            if (aField.getParent() instanceof ViewGroup)
                ((ViewGroup) aField.getParent()).removeView(aField);
            if (inputMode[0] == MODE_HEX)
            {
                hexField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                // Seven characters is exactly "#RRGGBB"; upper-case input is requested for the hex
                // digits.
                hexField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                // The hex field takes weight 2.5 on its own, against 1.0 for each of the three
                // numeric fields.
                textInputBox.addView(hexField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.5f));
            } else
            {
                EditText[] f = {rField, gField, bField};
                for (EditText et : f)
                {
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Three digits cover the largest value in any numeric mode: 255 for RGB, 360
                    // for hue and 100 for percents.
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                }
                textInputBox.addView(rField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                textInputBox.addView(createVerticalDivider(context, dp, outlineColor));
                textInputBox.addView(gField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                textInputBox.addView(createVerticalDivider(context, dp, outlineColor));
                textInputBox.addView(bField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }
            textInputBox.addView(createVerticalDivider(context, dp, outlineColor));

            LinearLayout aLayout = new LinearLayout(context);
            aLayout.setOrientation(LinearLayout.HORIZONTAL);
            aLayout.setGravity(Gravity.CENTER);
            aLayout.setPadding(Math.round(4 * dp), 0, Math.round(6 * dp), 0);
            aField.setInputType(InputType.TYPE_CLASS_NUMBER);
            aField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            aLayout.addView(aField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            TextView percent = new TextView(context);
            percent.setText("%");
            percent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            percent.setTextColor(colorPrimary);
            aLayout.addView(percent);
            // The alpha section with its "%" label takes weight 1.35 of the input box, next to the
            // color segments.
            textInputBox.addView(aLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.35f));

            // After the fields are swapped, they are refilled from the current state so the new
            // mode shows the same color.
            syncInputs.run();
        };

        // PickerState bundles the role cell and swatch list for refreshViews. updateCell wraps
        // updateAll in an array so the static bridge methods can run it.
        PickerState pickerState = new PickerState(currentRole, allSwatchViews);
        Runnable updateAll = () -> refreshViews(hsv, svView, hueBar, alphaBar, currentA, pickerState, syncInputs);
        Runnable[] updateCell = {updateAll};

        // ── Listeners ──────────────────────────────────────────────────────
        TextWatcher inputWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (syncing[0])
                    return;
                try
                {
                    if (inputMode[0] == MODE_RGB)
                        Color.RGBToHSV(
                                clampInt(parseSafeInt(rField.getText().toString()), 0, 255),
                                clampInt(parseSafeInt(gField.getText().toString()), 0, 255),
                                clampInt(parseSafeInt(bField.getText().toString()), 0, 255),
                                hsv
                        );
                    else if (inputMode[0] == MODE_HEX)
                    {
                        String hex = hexField.getText().toString().trim();
                        // A missing '#' is added, so "ff8800" becomes "#ff8800". Any length other
                        // than 7 returns without a change, so short or partial input such as
                        // "#FFF" is ignored until it is complete.
                        if (!hex.startsWith("#"))
                            hex = "#" + hex;
                        if (hex.length() != 7)
                            return;
                        // Color.parseColor throws on characters that are not hex digits; the catch
                        // below absorbs it.
                        Color.colorToHSV(Color.parseColor(hex), hsv);
                    } else
                    {
                        // The hue value is clamped to 0..360. Saturation and value are clamped to
                        // 0..100 and then divided, so "50" becomes 0.5.
                        hsv[0] = clampInt(parseSafeInt(rField.getText().toString()), 0, 360);
                        hsv[1] = clampInt(parseSafeInt(gField.getText().toString()), 0, 100) / 100f;
                        hsv[2] = clampInt(parseSafeInt(bField.getText().toString()), 0, 100) / 100f;
                    }
                    // Typing a color is a custom choice, so the role is cleared and theme swatches
                    // lose their selection ring.
                    currentRole[0] = "";
                    syncing[0] = true;
                    int resolvedArgb = Color.HSVToColor(hsv);
                    svView.setHue(hsv[0]);
                    svView.setSaturationAndValue(hsv[1], hsv[2]);
                    hueBar.setHue(hsv[0]);
                    alphaBar.setColorAndAlpha(resolvedArgb, currentA[0]);
                    updateSwatchSelection(hsv, currentRole, allSwatchViews);
                    syncing[0] = false;
                } catch (Throwable ignored) {}
            }
        };

        TextWatcher alphaWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (syncing[0])
                    return;
                try
                {
                    // Percent is mapped to a byte: 50% gives round(127.5) = 128, and 100% gives
                    // 255.
                    int percent = clampInt(parseSafeInt(aField.getText().toString()), 0, 100);
                    currentA[0] = Math.round(percent * 255f / 100f);
                    syncing[0] = true;
                    alphaBar.setColorAndAlpha(Color.HSVToColor(hsv), currentA[0]);
                    syncing[0] = false;
                } catch (Throwable ignored) {}
            }
        };

        // The four color fields share one watcher, which branches on inputMode. Only the fields
        // attached for the current mode are edited by the user.
        rField.addTextChangedListener(inputWatcher);
        gField.addTextChangedListener(inputWatcher);
        bField.addTextChangedListener(inputWatcher);
        hexField.addTextChangedListener(inputWatcher);
        aField.addTextChangedListener(alphaWatcher);

        // The popup lists the three modes with their mode constants as item ids. Choosing one
        // updates the button label and rebuilds the input row for that mode.
        modeBtn.setOnClickListener((v) ->
        {
            PopupMenu popup = new PopupMenu(context, modeBtn);
            popup.getMenu().add(Menu.NONE, MODE_RGB, 0, "RGB");
            popup.getMenu().add(Menu.NONE, MODE_HEX, 1, "HEX");
            popup.getMenu().add(Menu.NONE, MODE_HSV, 2, "HSV");
            popup.setOnMenuItemClickListener((item) ->
            {
                inputMode[0] = item.getItemId();
                modeBtn.setText((inputMode[0] == MODE_RGB ? "RGB" : (inputMode[0] == MODE_HEX ? "HEX" : "HSV")) + " ▾");
                rebuildInputRow.run();
                return true;
            });
            popup.show();
        });
        // Initial build, so the RGB fields and the alpha field show the starting color before the
        // dialog appears.
        rebuildInputRow.run();

        // Dragging the square or the hue bar clears the role through the static bridges. Dragging
        // the alpha bar keeps it. Each bridge then runs updateCell[0] to refresh the views and
        // fields.
        svView.setChangeListener((sat, val) -> setSaturationValue(currentRole, hsv, updateCell, sat, val));
        hueBar.setChangeListener((h) -> applyHue(currentRole, hsv, updateCell, h));
        alphaBar.setChangeListener((a) -> applyAlpha(currentA, updateCell, a));
        // Resets the picker to the default theme role, taking both color and alpha from that
        // role's resolved ARGB.
        eyedropperBtn.setOnClickListener((v) -> applyRoleColor(
                currentRole, defaultRoleId, context, isDark, defaultRoleArgb, hsv, currentA, updateAll
        ));

        // ── THEME ROLES ROW ──
        TextView baseThemeHeader = new TextView(context);
        baseThemeHeader.setText(R.string.bubble_backdrop_custom_color_theme);
        baseThemeHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        baseThemeHeader.setTypeface(Typeface.DEFAULT_BOLD);
        baseThemeHeader.setTextColor(textPrimary);
        LinearLayout.LayoutParams lpBTH = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpBTH.topMargin = Math.round(14 * dp);
        lpBTH.bottomMargin = Math.round(8 * dp);
        root.addView(baseThemeHeader, lpBTH);

        HorizontalScrollView baseThemeScroll = new HorizontalScrollView(context);
        baseThemeScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout baseThemeInner = new LinearLayout(context);
        baseThemeInner.setOrientation(LinearLayout.HORIZONTAL);
        baseThemeInner.setGravity(Gravity.CENTER_VERTICAL);

        List<Integer> addedColors = new ArrayList<>();
        // One swatch per theme role. A resolved value of 0 is skipped, and so is a color already
        // shown by an earlier role, unless the role is the current one. Duplicate colors are
        // merged this way, but the selected role always gets its own dot.
        for (ThemeColorRoles.Role role : ThemeColorRoles.ROLES)
        {
            int rgb = ThemeColorRoles.resolveOpaqueRgb(context, role.id, isDark, 0);
            if (rgb == 0 || (!role.id.equals(currentRole[0]) && addedColors.contains(rgb)))
                continue;
            addedColors.add(rgb);

            SwatchDotView v = new SwatchDotView(context, dp, rgb, role.id);
            v.setOnClickListener((view) ->
            {
                // Picking a role sets hsv from its opaque color but leaves the current alpha as it
                // is.
                currentRole[0] = role.id;
                Color.colorToHSV(rgb | 0xFF000000, hsv);
                updateAll.run();
            });
            allSwatchViews.add(v);
            LinearLayout.LayoutParams lpS = new LinearLayout.LayoutParams(Math.round(30 * dp), Math.round(30 * dp));
            lpS.setMarginEnd(Math.round(8 * dp));
            baseThemeInner.addView(v, lpS);
        }
        baseThemeScroll.addView(baseThemeInner);
        root.addView(baseThemeScroll);

        // ── SAVED COLORS ROW ──
        LinearLayout savedHeader = new LinearLayout(context);
        savedHeader.setOrientation(LinearLayout.HORIZONTAL);
        savedHeader.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lpSH = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpSH.topMargin = Math.round(12 * dp);
        lpSH.bottomMargin = Math.round(6 * dp);
        root.addView(savedHeader, lpSH);

        TextView savedHead = new TextView(context);
        savedHead.setText(R.string.color_picker_saved_colors);
        savedHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        savedHead.setTypeface(Typeface.DEFAULT_BOLD);
        savedHead.setTextColor(textPrimary);
        savedHeader.addView(savedHead, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        TextView addSavedBtn = new TextView(context);
        addSavedBtn.setText("+");
        addSavedBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        addSavedBtn.setTextColor(textPrimary);
        addSavedBtn.setGravity(Gravity.CENTER);
        if (outBorderless.resourceId != 0)
            addSavedBtn.setBackgroundResource(outBorderless.resourceId);
        int addSize = Math.round(32 * dp);
        savedHeader.addView(addSavedBtn, new LinearLayout.LayoutParams(addSize, addSize));

        HorizontalScrollView savedScroll = new HorizontalScrollView(context);
        savedScroll.setHorizontalScrollBarEnabled(false);
        swatchRowInner.setOrientation(LinearLayout.HORIZONTAL);
        swatchRowInner.setGravity(Gravity.CENTER_VERTICAL);
        savedScroll.addView(swatchRowInner);
        root.addView(savedScroll);

        // Mutable list shared by the swatch click handlers, the long-press removal and the add
        // button; it always holds at least one entry.
        List<Integer> savedList = loadSavedSwatches(prefs);
        Runnable[] saveRefreshCell = new Runnable[1];
        // Stored in an array cell so the long-press handler can call this same runnable to rebuild
        // the row. The old saved swatch views are first removed from allSwatchViews, so selection
        // updates never reach detached views.
        saveRefreshCell[0] = () ->
        {
            for (int i = 0; i < swatchRowInner.getChildCount(); i++)
            {
                View c = swatchRowInner.getChildAt(i);
                if (c instanceof SwatchDotView)
                    allSwatchViews.remove((SwatchDotView) c);
            }
            swatchRowInner.removeAllViews();
            for (int idx = 0; idx < savedList.size(); idx++)
            {
                int col = savedList.get(idx);
                SwatchDotView v = new SwatchDotView(context, dp, col, null);
                // The index is captured per swatch for removal. It stays valid because the whole
                // row is rebuilt after every change to savedList.
                int finalIdx = idx;
                v.setOnClickListener((view) ->
                {
                    // A saved swatch restores both color and alpha and clears any theme role.
                    currentRole[0] = "";
                    Color.colorToHSV(col | 0xFF000000, hsv);
                    currentA[0] = (col >>> 24) & 0xFF;
                    updateAll.run();
                });
                v.setOnLongClickListener((view) ->
                {
                    // The last remaining swatch cannot be removed; the long press is still
                    // consumed.
                    if (savedList.size() <= 1)
                        return true;
                    savedList.remove(finalIdx);
                    saveSwatches(prefs, savedList);
                    saveRefreshCell[0].run();
                    updateSwatchSelection(hsv, currentRole, allSwatchViews);
                    return true;
                });
                allSwatchViews.add(v);
                LinearLayout.LayoutParams lpS =
                        new LinearLayout.LayoutParams(Math.round(30 * dp), Math.round(30 * dp));
                lpS.setMarginEnd(Math.round(8 * dp));
                swatchRowInner.addView(v, lpS);
            }
            updateSwatchSelection(hsv, currentRole, allSwatchViews);
        };
        saveRefreshCell[0].run();
        addSavedBtn.setOnClickListener((v) ->
        {
            // The current color with its alpha is added at the front of the list, unless the exact
            // same ARGB is already saved.
            int c = Color.HSVToColor(currentA[0], hsv);
            if (!savedList.contains(c))
            {
                savedList.add(0, c);
                saveSwatches(prefs, savedList);
                saveRefreshCell[0].run();
            }
        });

        // APPLY BUTTON (Material button style)
        MaterialButton applyBtn = new MaterialButton(context);
        applyBtn.setText(R.string.bubble_backdrop_custom_color_apply);
        LinearLayout.LayoutParams lpApply = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lpApply.topMargin = Math.round(16 * dp);
        root.addView(applyBtn, lpApply);

        // ── Final show dialog ──────────────────────────────────────────────
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setView(root);
        // The dialog is created before the close and Apply handlers are attached, because both
        // handlers need the dialog reference to dismiss it.
        final Dialog dialog = builder.create();

        closeBtn.setOnClickListener((v) -> dialog.dismiss());

        applyBtn.setOnClickListener((v) ->
        {
            if (listener != null)
            {
                // The reported ARGB combines the current alpha with hsv, together with the active
                // role id (empty when the color is custom).
                listener.onColorSelected(Color.HSVToColor(currentA[0], hsv), currentRole[0]);
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    // ── Static bridges invoked by the listener lambdas ──────────────────────

    public static void setSaturationValue(String[] currentRole, float[] hsv, Runnable[] updateAll, float sat, float val)
    {
        // Bridge for the square: a drag always makes the color custom, so the role is cleared
        // before saturation and value are stored and the refresh runs.
        currentRole[0] = "";
        hsv[1] = sat;
        hsv[2] = val;
        updateAll[0].run();
    }

    public static void applyHue(String[] currentRole, float[] hsv, Runnable[] updateAll, float h)
    {
        // Bridge for the hue bar: the role is cleared, then hue is stored in hsv[0] before the
        // refresh.
        currentRole[0] = "";
        hsv[0] = h;
        updateAll[0].run();
    }

    public static void applyAlpha(int[] currentA, Runnable[] updateAll, int a)
    {
        // Bridge for the alpha bar: only the alpha cell changes, so a selected theme role stays
        // selected.
        currentA[0] = a;
        updateAll[0].run();
    }

    public static void refreshViews(
            float[] hsv, SaturationValueView svView, HueBarView hueBar, AlphaBarView alphaBar,
            int[] currentA, PickerState state, SyncRunnable syncInputs
    )
    {
        // Pushes hsv and alpha to the square, hue bar and alpha bar, then rewrites the text fields
        // through syncInputs and updates the swatch rings. Views that did not change skip their
        // redraw through their own equality checks.
        int resolvedArgb = Color.HSVToColor(hsv);
        svView.setHue(hsv[0]);
        svView.setSaturationAndValue(hsv[1], hsv[2]);
        hueBar.setHue(hsv[0]);
        alphaBar.setColorAndAlpha(resolvedArgb, currentA[0]);
        syncInputs.run();
        updateSwatchSelection(hsv, state.currentRole, state.swatchViews);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static EditText createSegmentInput(Context context, int textColor)
    {
        EditText et = new EditText(context);
        // Removing the default EditText background drops its underline, so the fields sit flush
        // inside the outlined input box. The padding is in raw pixels.
        et.setBackground(null);
        et.setGravity(Gravity.CENTER);
        et.setSingleLine(true);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        et.setTextColor(textColor);
        et.setPadding(2, 0, 2, 0);
        return et;
    }

    private static View createVerticalDivider(Context context, float dp, int color)
    {
        View d = new View(context);
        d.setBackgroundColor(color);
        // The divider is at least one pixel wide: at density 0.4, round(0.4) is 0 and is raised to
        // 1.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Math.max(1, Math.round(1 * dp)), ViewGroup.LayoutParams.MATCH_PARENT);
        d.setLayoutParams(lp);
        return d;
    }

    private static void updateSwatchSelection(
            float[] hsv, String[] currentRole, List<SwatchDotView> swatchViews
    )
    {
        // Theme swatches match by role id, and only while a role is active. Saved swatches match
        // by RGB with alpha ignored, and only while no role is active. For example, with role ""
        // and hsv giving 0x5856D6, a saved 0x805856D6 is ringed.
        int rgb = Color.HSVToColor(hsv) & 0xFFFFFF;
        String roleId = currentRole[0];
        for (SwatchDotView swatch : swatchViews)
        {
            if (swatch.roleId != null)
                swatch.setSelected(!roleId.isEmpty() && swatch.roleId.equals(roleId));
            else
                swatch.setSelected(roleId.isEmpty() && (swatch.color & 0xFFFFFF) == rgb);
        }
    }

    /**
     * A null roleId becomes an empty string before lookup. HSV comes from the opaque resolved
     * color, and alpha from its top byte, so a role with partial alpha also sets the alpha bar.
     */
    private static void applyRoleColor(
            String[] currentRole, String roleId, Context context, boolean isDark, int fallbackArgb,
            float[] hsv, int[] currentA, Runnable updateAll
    )
    {
        currentRole[0] = roleId != null ? roleId : "";
        int argb = ThemeColorRoles.resolveArgb(context, currentRole[0], isDark, fallbackArgb);
        Color.colorToHSV(argb | 0xFF000000, hsv);
        currentA[0] = (argb >>> 24) & 0xFF;
        updateAll.run();
    }

    /**
     * Each comma-separated entry is trimmed and parsed with Color.parseColor; entries that fail to
     * parse are skipped. If nothing survives, a single fallback color is used, so the list is
     * never empty.
     */
    private static List<Integer> loadSavedSwatches(SharedPreferences prefs)
    {
        String stored =
                prefs != null ? prefs.getString(PREF_SAVED_SWATCHES, DEFAULT_SAVED_SWATCHES) :
                        DEFAULT_SAVED_SWATCHES;
        List<Integer> result = new ArrayList<>();
        if (stored != null)
        {
            String[] parts = stored.split(",");
            for (String p : parts)
            {
                try
                {
                    String t = p.trim();
                    if (!t.isEmpty())
                        result.add(Color.parseColor(t));
                } catch (Throwable ignored) {}
            }
        }
        if (result.isEmpty())
            result.add(0xFF5856D6);
        return result;
    }

    /**
     * Without preferences nothing is written, and the list lives only until the dialog closes.
     */
    private static void saveSwatches(SharedPreferences prefs, List<Integer> list)
    {
        if (prefs == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
        {
            if (i > 0)
                sb.append(',');
            // "%08X" prints the int as eight hex digits, including a negative one. For example,
            // 0xFF5856D6 becomes "#FF5856D6", which loadSavedSwatches parses back to the same
            // value.
            sb.append(String.format("#%08X", list.get(i)));
        }
        // apply() writes the preferences in the background without blocking the UI.
        prefs.edit().putString(PREF_SAVED_SWATCHES, sb.toString()).apply();
    }

    // ── Custom Views ──────────────────────────────────────────────────────

    /**
     * Saturation/value square: a horizontal white-to-hue gradient multiplied with a
     * vertical white-to-black gradient, clipped to a rounded rectangle.
     */
    public static final class SaturationValueView extends View
    {
        /**
         * Density multiplier, used for the corner radius, thumb size and stroke widths.
         */
        private final float mDp;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mThumbFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mThumbStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mClipPath = new Path();
        private final RectF mBounds = new RectF();
        /**
         * Vertical white-to-black gradient; it depends only on height, so it is rebuilt in
         * onSizeChanged rather than on every draw.
         */
        private Shader mValShader;
        private float mHue = 0f;
        private float mSat = 1f;
        private float mVal = 1f;
        private OnChangeListener mListener;

        public SaturationValueView(Context ctx, float dp) {
            super(ctx);
            mDp = dp;
            // A software layer lets the thumb stroke's shadow layer and the composed shader draw
            // regardless of hardware acceleration support.
            setLayerType(LAYER_TYPE_SOFTWARE, null);

            mThumbFill.setStyle(Paint.Style.FILL);
            mThumbStroke.setStyle(Paint.Style.STROKE);
            mThumbStroke.setColor(Color.WHITE);
            mThumbStroke.setStrokeWidth(3.5f * dp);
            mThumbStroke.setShadowLayer(3f * dp, 0f, 1f * dp, 0x55000000);
        }

        /**
         * Redraws only when the hue actually changes. setSaturationAndValue below always redraws.
         */
        public final void setHue(float h) {
            if (mHue != h) {
                mHue = h;
                invalidate();
            }
        }

        public final void setSaturationAndValue(float s, float v) {
            mSat = s;
            mVal = v;
            invalidate();
        }

        public final void setChangeListener(OnChangeListener l) {
            mListener = l;
        }

        @Override
        public void onSizeChanged(int w, int h, int ow, int oh) {
            // The rounded clip path and the vertical shader depend on the view size, so both are
            // rebuilt here.
            mBounds.set(0, 0, w, h);
            mClipPath.reset();
            mClipPath.addRoundRect(mBounds, 16 * mDp, 16 * mDp, Path.Direction.CW);

            mValShader = new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }

        @Override
        public void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            if (w <= 0 || h <= 0) return;

            // The horizontal white-to-hue gradient depends on the hue, so it is rebuilt each draw.
            // MULTIPLY with the vertical gradient gives white at top-left, pure hue at top-right
            // and black along the bottom.
            int hueColor = Color.HSVToColor(new float[]{mHue, 1f, 1f});
            Shader satShader = new LinearGradient(0, 0, w, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
            ComposeShader compose = new ComposeShader(mValShader, satShader, PorterDuff.Mode.MULTIPLY);

            mPaint.setShader(compose);
            int saved = canvas.save();
            canvas.clipPath(mClipPath);
            canvas.drawRect(0, 0, w, h, mPaint);
            canvas.restoreToCount(saved);

            // Saturation runs left to right and value runs bottom to top. With w = 400, h = 200, s
            // = 0.25 and v = 0.8, the thumb sits at (100, 40).
            float thumbX = Math.max(0f, Math.min(w, w * mSat));
            float thumbY = Math.max(0f, Math.min(h, h * (1f - mVal)));
            float thumbR = 9 * mDp;

            mThumbFill.setColor(Color.HSVToColor(new float[]{mHue, mSat, mVal}));
            canvas.drawCircle(thumbX, thumbY, thumbR, mThumbFill);
            canvas.drawCircle(thumbX, thumbY, thumbR, mThumbStroke);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            int action = e.getActionMasked();
            // Down and move events are turned into saturation and value. The parent is asked not
            // to intercept, so a scrolling container does not steal the drag. The view does not
            // update itself; it waits for the listener to call its setters.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);

                // Width and height are floored at 1 to avoid dividing by zero before layout. The
                // results are clamped, so a drag past the edge gives 0 or 1.
                int w = Math.max(1, getWidth());
                int h = Math.max(1, getHeight());
                float sat = Math.max(0f, Math.min(1f, e.getX() / w));
                float val = Math.max(0f, Math.min(1f, 1f - (e.getY() / h)));

                if (mListener != null)
                    mListener.onChange(sat, val);
                return true;
            }
            return super.onTouchEvent(e);
        }

        public interface OnChangeListener
        {
            void onChange(
                    float sat,
                    float val
            );
        }
    }

    /**
     * Horizontal hue slider: a rainbow gradient track with a round thumb.
     */
    public static final class HueBarView extends View
    {
        /**
         * Seven equally spaced stops, 60 degrees apart. Red repeats at both ends, so hue 0 and hue
         * 360 both sit on red.
         */
        private static final int[] HUE_COLORS = {
                0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
                0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
        };
        private final float mDp;
        private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mThumbFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mThumbStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mTrack = new RectF();
        private float mHue = 0f;
        private OnHueChangeListener mListener;

        public HueBarView(Context ctx, float dp) {
            super(ctx);
            mDp = dp;
            mThumbFill.setStyle(Paint.Style.FILL);
            mThumbStroke.setStyle(Paint.Style.STROKE);
            mThumbStroke.setColor(Color.WHITE);
            mThumbStroke.setStrokeWidth(3.5f * dp);
            mThumbStroke.setShadowLayer(2.5f * dp, 0f, 1f * dp, 0x55000000);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        public final void setHue(float h) {
            if (mHue != h) {
                mHue = h;
                invalidate();
            }
        }

        public final void setChangeListener(OnHueChangeListener l) {
            mListener = l;
        }

        @Override
        public void onSizeChanged(int w, int h, int ow, int oh) {
            // The track is inset 10dp on each side so the 8dp thumb stays inside the view at both
            // ends. It is 12dp tall and centered vertically.
            float pad = 10 * mDp;
            float tH = 12 * mDp;
            float cY = (h - tH) / 2f;
            mTrack.set(pad, cY, w - pad, cY + tH);

            Shader s = new LinearGradient(mTrack.left, 0, mTrack.right, 0, HUE_COLORS, null, Shader.TileMode.CLAMP);
            mTrackPaint.setShader(s);
        }

        @Override
        public void onDraw(Canvas canvas) {
            float rad = mTrack.height() / 2f;
            canvas.drawRoundRect(mTrack, rad, rad, mTrackPaint);

            // Thumb x is proportional to hue: 180 degrees sits at the middle of the track.
            float hueFrac = mHue / 360f;
            float tx = mTrack.left + mTrack.width() * hueFrac;
            float ty = getHeight() / 2f;
            float tr = 8 * mDp;

            mThumbFill.setColor(Color.HSVToColor(new float[]{mHue, 1f, 1f}));
            canvas.drawCircle(tx, ty, tr, mThumbFill);
            canvas.drawCircle(tx, ty, tr, mThumbStroke);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);

                // The inverse of the draw mapping, clamped to 0..360. A track of zero width gives
                // hue 0.
                float frac = mTrack.width() > 0
                        ? (e.getX() - mTrack.left) / mTrack.width()
                        : 0f;
                float newHue = Math.max(0f, Math.min(360f, frac * 360f));
                if (mListener != null)
                    mListener.onHueChanged(newHue);
                return true;
            }
            return super.onTouchEvent(e);
        }

        public interface OnHueChangeListener
        {
            void onHueChanged(
                    float h
            );
        }
    }

    /**
     * Horizontal alpha slider drawn over a checkerboard background, with a round thumb.
     *
     * @see OnAlphaChangeListener
     */
    public static final class AlphaBarView extends View
    {
        private final float mDp;
        private final Paint mCheckerLight = new Paint();
        private final Paint mCheckerDark = new Paint();
        private final Paint mGradPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mThumbFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mThumbStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mTrack = new RectF();
        // Clip path used to round the slider container
        private final Path mClip = new Path();
        /**
         * Starts as opaque black at full alpha until setColorAndAlpha is called.
         */
        private int mOpaqueRgb = 0xFF000000;
        private int mAlpha = 255;
        private OnAlphaChangeListener mListener;

        public AlphaBarView(Context ctx, float dp) {
            super(ctx);
            mDp = dp;

            mCheckerLight.setColor(Color.WHITE);
            mCheckerDark.setColor(0xFFD0D4DA);

            mThumbFill.setStyle(Paint.Style.FILL);
            mThumbStroke.setStyle(Paint.Style.STROKE);
            mThumbStroke.setColor(Color.WHITE);
            mThumbStroke.setStrokeWidth(3.5f * dp);
            mThumbStroke.setShadowLayer(2.5f * dp, 0f, 1f * dp, 0x55000000);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        private void updateShader()
        {
            // Skipped until the track has a size. onSizeChanged calls it again once layout gives
            // the bar a size.
            if (mTrack.width() <= 0)
                return;
            // Gradient fades alpha channel of current selected base color
            Shader s = new LinearGradient(
                    mTrack.left, 0, mTrack.right, 0,
                    mOpaqueRgb & 0x00FFFFFF, mOpaqueRgb,
                    Shader.TileMode.CLAMP
            );
            mGradPaint.setShader(s);
        }

        /**
         * Alpha is kept separate; the color is forced opaque, so the gradient always runs from
         * fully transparent to fully opaque in that color.
         */
        public final void setColorAndAlpha(
                int rgb, int a
        )
        {
            mOpaqueRgb = rgb | 0xFF000000;
            mAlpha = a;
            updateShader();
            invalidate();
        }

        public final void setChangeListener(OnAlphaChangeListener l) {
            mListener = l;
        }

        @Override
        public void onSizeChanged(int w, int h, int ow, int oh) {
            float pad = 10 * mDp;
            float tH = 12 * mDp;
            float cY = (h - tH) / 2f;
            mTrack.set(pad, cY, w - pad, cY + tH);
            mClip.reset();
            // The clip uses the same rounded rectangle as the track, so the square checker cells
            // are cut to the pill shape.
            mClip.addRoundRect(mTrack, tH / 2f, tH / 2f, Path.Direction.CW);
            updateShader();
        }

        @Override
        public void onDraw(Canvas canvas) {
            int saved = canvas.save();
            canvas.clipPath(mClip);

            // Draw transparent checkerboard
            float pat = 4 * mDp;
            // Cells are 4dp squares. Rounding the float offset back to an index keeps the checker
            // pattern steady despite float accumulation, and cells whose row plus column is even
            // use the light color.
            for (float y = mTrack.top; y < mTrack.bottom; y += pat) {
                int row = Math.round((y - mTrack.top) / pat);
                for (float x = mTrack.left; x < mTrack.right; x += pat) {
                    int col = Math.round((x - mTrack.left) / pat);
                    boolean evenCell = ((row + col) % 2) == 0;
                    canvas.drawRect(x, y, x + pat, y + pat,
                            evenCell ? mCheckerLight : mCheckerDark);
                }
            }
            // Draw alpha color shade overlay
            canvas.drawRoundRect(mTrack, mTrack.height() / 2f, mTrack.height() / 2f, mGradPaint);
            canvas.restoreToCount(saved);

            float fraction = mAlpha / 255f;
            float tx = mTrack.left + mTrack.width() * fraction;
            float ty = getHeight() / 2f;
            float tr = 8 * mDp;
            // The thumb shows the current color at the current alpha, so it looks see-through over
            // the checkerboard.
            mThumbFill.setColor((mAlpha << 24) | (mOpaqueRgb & 0x00FFFFFF));
            canvas.drawCircle(tx, ty, tr, mThumbFill);
            canvas.drawCircle(tx, ty, tr, mThumbStroke);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);

                float frac = mTrack.width() > 0
                        ? (e.getX() - mTrack.left) / mTrack.width()
                        : 0f;
                // The x position is mapped to an alpha byte; 75% along the track gives
                // round(191.25) = 191.
                int newAlpha = Math.round(Math.max(0f, Math.min(1f, frac)) * 255f);
                if (mListener != null)
                    mListener.onAlphaChanged(newAlpha);
                return true;
            }
            return super.onTouchEvent(e);
        }

        public interface OnAlphaChangeListener
        {
            void onAlphaChanged(
                    int a
            );
        }
    }

    /**
     * Round color swatch. Shows a selection ring when selected.
     */
    public static final class SwatchDotView extends View
    {
        /**
         * Stored with its alpha; updateSwatchSelection compares only the low 24 bits.
         */
        public final int color;
        /**
         * Null for saved swatches and set for theme role swatches; this decides which matching
         * rule updateSwatchSelection uses.
         */
        public final String roleId;
        private final float mDp;
        private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mSelected = false;

        public SwatchDotView(Context ctx, float dp, int color, String roleId) {
            super(ctx);
            this.color = color;
            this.roleId = roleId;
            this.mDp = dp;

            mFill.setStyle(Paint.Style.FILL);
            // Fill and ring are drawn opaque, even for saved colors with partial alpha.
            mFill.setColor(color | 0xFF000000);
            mRing.setStyle(Paint.Style.STROKE);
            mRing.setStrokeWidth(2.5f * dp);
            mRing.setColor(color | 0xFF000000);

            mOutline.setStyle(Paint.Style.STROKE);
            mOutline.setStrokeWidth(1f * dp);
            // A faint gray edge drawn around each circle, so a swatch close to the background
            // still shows a border.
            mOutline.setColor(0x40888888);
        }

        @Override
        public void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius is inset 2dp so the 2.5dp ring stroke, half of which lies outside the
            // circle, is not clipped. A 30dp swatch gets a radius of 13dp.
            float radius = Math.min(cx, cy) - 2f * mDp;

            if (mSelected) {
                // Ring outline
                canvas.drawCircle(cx, cy, radius, mRing);
                canvas.drawCircle(cx, cy, radius, mOutline);
                // Inner dot
                float inner = Math.max(0, radius - 4.5f * mDp);
                canvas.drawCircle(cx, cy, inner, mFill);
                canvas.drawCircle(cx, cy, inner, mOutline);
            } else {
                canvas.drawCircle(cx, cy, radius, mFill);
                canvas.drawCircle(cx, cy, radius, mOutline);
            }
        }

        /**
         * Selection is kept in the view's own field, and the swatch redraws only when that value
         * changes.
         */
        @Override
        public void setSelected(boolean selected) {
            if (mSelected != selected) {
                mSelected = selected;
                invalidate();
            }
        }
    }

}
