/*
 * Static helpers for the settings screens: they find cards, switches and sliders by id under a
 * root view, dim and disable them together, let a whole card toggle its switch, show colour
 * swatches with hex and alpha text, pad scroll views above the navigation bar and give haptic
 * ticks. The slider touch listener holds back a drag until the move is clearly horizontal, so a
 * vertical swipe that starts on a slider still scrolls the parent. Every lookup by id skips a view
 * that is not found.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import dev.valrelia.pixeltaskbarenabler.MainActivity;
import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ClickAction;
import unnamed.InsetsPaddingListener;

public final class UiHelpers {
    private UiHelpers() {}

    /**
     * Toggles only when both the card and the switch are enabled, so a card dimmed by
     * setSwitchCardEnabled ignores taps.
     */
    private static void toggleIfEnabled(MaterialCardView card, MaterialSwitch switchView, View clickedView) {
        if (card.isEnabled() && switchView.isEnabled()) {
            switchView.toggle();
        }
    }

    public static void handleSwitchCardTap(MaterialCardView card, MaterialSwitch switchView, View clickedView) {
        toggleIfEnabled(card, switchView, clickedView);
    }

    /**
     * CLOCK_TICK maps to the clock-tick haptic; any other VibrateType uses VIRTUAL_KEY.
     */
    public static void vibrate(@NonNull View view, @NonNull MainActivity.VibrateType vibrateType) {
        view.performHapticFeedback(vibrateType == MainActivity.VibrateType.CLOCK_TICK
                ? HapticFeedbackConstants.CLOCK_TICK
                : HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Makes a tap anywhere on the card toggle its switch through a ClickAction(2) holding both
     * views; nothing is bound if either id is missing under root.
     */
    public static void bindSwitchCardTap(@NonNull View root, int cardId, int switchId) {
        var card = (MaterialCardView) root.findViewById(cardId);
        var switchView = (MaterialSwitch) root.findViewById(switchId);

        if (card != null && switchView != null) {
            ClickAction clickAction = new ClickAction(2);
            clickAction.card = card;
            clickAction.switchView = switchView;
            card.setOnClickListener(clickAction);
        }
    }

    /**
     * Dims the card to half opacity and disables card and slider together; unlike the switch
     * variant it leaves the card's clickable flag as it was.
     */
    public static void setSliderCardEnabled(@NonNull View root, int cardId, int sliderId, boolean enabled) {
        var card = (MaterialCardView) root.findViewById(cardId);
        if (card != null) {
            card.setAlpha(enabled ? 1f : .5f);
            card.setEnabled(enabled);
        }
        var slider = (Slider) root.findViewById(sliderId);
        if (slider != null) {
            slider.setEnabled(enabled);
        }
    }

    /**
     * Also sets the clickable flag, so a disabled card stops taking taps even with the
     * bindSwitchCardTap listener still attached.
     */
    public static void setSwitchCardEnabled(@NonNull View root, int cardId, int switchId, boolean enabled) {
        var card = (MaterialCardView) root.findViewById(cardId);
        if (card != null) {
            card.setAlpha(enabled ? 1f : .5f);
            card.setEnabled(enabled);
            card.setClickable(enabled);
        }
        var switchView = (MaterialSwitch) root.findViewById(switchId);
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
    }

    /**
     * Same dimming for a card with no inner control; returns early when the card is not found.
     */
    public static void setClickableCardEnabled(@NonNull View root, int cardId, boolean enabled) {
        var card = (MaterialCardView) root.findViewById(cardId);
        if (card == null) return;
        card.setEnabled(enabled);
        card.setClickable(enabled);
        card.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * The constant-first equals handles null, so null or any unmatched string yields the centre
     * label.
     */
    @NonNull
    public static String getDismissPositionLabel(@NonNull Context context, String position) {
        if ("TOP_MIDDLE".equals(position)) {
            return context.getString(R.string.dismiss_pos_top);
        } else if ("LEFT_MIDDLE".equals(position)) {
            return context.getString(R.string.dismiss_pos_left);
        } else if ("RIGHT_MIDDLE".equals(position)) {
            return context.getString(R.string.dismiss_pos_right);
        } else if ("BOTTOM_MIDDLE".equals(position)) {
            return context.getString(R.string.dismiss_pos_bottom);
        } else {
            return context.getString(R.string.dismiss_pos_center);
        }
    }

    /**
     * Picks the night or day colour resource from the night bits of uiMode, then replaces its
     * alpha byte with the low 8 bits of alpha; e.g. alpha 0x80 and a resolved 0xFF112233 give
     * 0x80112233.
     */
    public static int resolveThemeDefaultColor(@NonNull Context context, int nightColorRes, int dayColorRes, int alpha) {
        int uiMode = context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        int colorRes = (uiMode == android.content.res.Configuration.UI_MODE_NIGHT_YES) ? nightColorRes : dayColorRes;
        int baseColor;
        try {
            baseColor = context.getColor(colorRes);
        } catch (Throwable t) {
            // If the resource cannot be resolved, a fixed RGB value is used; its alpha byte is
            // overwritten below anyway.
            baseColor = 0x6750A4;
        }
        // Masking alpha keeps it to one byte, so an input of 300 becomes 44.
        return (baseColor & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    public static WindowInsetsCompat applyNavBarPadding(int basePadding, View targetView, WindowInsetsCompat windowInsets) {
        return applyInsetPadding(basePadding, targetView, windowInsets);
    }

    /**
     * Captures the current bottom padding once, so each later inset dispatch adds to that base
     * instead of stacking on padding from an earlier dispatch; a null view is ignored.
     */
    public static void applyBottomNavBarInsets(NestedScrollView targetView) {
        if (targetView == null) return;
        int basePaddingBottom = targetView.getPaddingBottom();
        InsetsPaddingListener insetsListener = new InsetsPaddingListener();
        insetsListener.basePadding = basePaddingBottom;
        ViewCompat.setOnApplyWindowInsetsListener(targetView, insetsListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void setupSliderTouchInterception(@NonNull Slider slider) {
        slider.setOnTouchListener(new View.OnTouchListener() {
            private final int touchSlop = ViewConfiguration.get(slider.getContext()).getScaledTouchSlop();
            private float startX;
            private float startY;
            private boolean isDragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false for a disabled slider lets the view's normal touch handling take
                // the event.
                if (!v.isEnabled()) return false;

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN -> {
                        // Claims the gesture but does not pass the down to the slider until the
                        // direction is known.
                        startX = event.getX();
                        startY = event.getY();
                        isDragging = false;
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE -> {
                        if (!isDragging) {
                            float deltaX = Math.abs(event.getX() - startX);
                            float deltaY = Math.abs(event.getY() - startY);
                            // A drag starts only when x travel exceeds both touch slop and y
                            // travel; with a slop of 24 px, dx 30 and dy 10 start it, while dx 30
                            // and dy 40 do not.
                            if (deltaX > touchSlop && deltaX > deltaY) {
                                isDragging = true;
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                // The slider never saw the original down, so a synthetic
                                // ACTION_DOWN at the current position is sent first and then
                                // recycled.
                                MotionEvent downEvent = MotionEvent.obtain(event);
                                downEvent.setAction(MotionEvent.ACTION_DOWN);
                                v.onTouchEvent(downEvent);
                                downEvent.recycle();
                            }
                        }
                        // Before a drag starts, moves are consumed without reaching the slider,
                        // leaving the parent free to intercept a vertical scroll.
                        if (isDragging) {
                            v.onTouchEvent(event);
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A finished drag forwards the up or cancel and releases the parent's
                        // intercept lock.
                        if (isDragging) {
                            v.onTouchEvent(event);
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            MotionEvent downEvent = MotionEvent.obtain(event);
                            downEvent.setAction(MotionEvent.ACTION_DOWN);
                            v.onTouchEvent(downEvent);
                            downEvent.recycle();
                            v.onTouchEvent(event);
                        }
                        isDragging = false;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clamps the value into the slider range, then snaps it to the step grid measured from
     * valueFrom before calling setValue.
     */
    public static void setSliderValueSafe(@NonNull Slider slider, float value) {
        float clamped = Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), value));

        // Snap to the nearest step and clamp again
        float stepSize = slider.getStepSize();
        if (stepSize > 0.0f) {
            // Rounding can land one step past valueTo: from 0, to 10, step 4 and value 10 give
            // 2.5, rounded to 3, so 12, which the next clamp brings back to 10.
            float roundedStep = Math.round((clamped - slider.getValueFrom()) / stepSize);
            clamped = slider.getValueFrom() + roundedStep * stepSize;
            clamped = Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), clamped));
        }

        slider.setValue(clamped);
    }

    /**
     * Writes the RGB as hex into the text view, adding an alpha percentage when the colour is not
     * fully opaque, and paints the circle view with the same RGB.
     */
    public static void updateColorSwatchPreview(@NonNull View root, int hexTextId, int circleId, int color) {
        var hexTextView = (TextView) root.findViewById(hexTextId);

        // The unsigned shift plus mask yields the top byte as 0 to 255.
        int alphaInt = (color >>> 24) & 0xFF;
        if (hexTextView != null) {
            if (alphaInt >= 255) {
                hexTextView.setText(String.format("#%06X", (0xFFFFFF & color)));
            } else {
                // E.g. alpha 128 gives 128 * 100 / 255 = 50.2, rounded to 50, shown after the hex
                // as 50%.
                int percent = Math.round((alphaInt * 100f) / 255f);
                hexTextView.setText(String.format("#%06X · %d%%", (0xFFFFFF & color), percent));
            }
        }

        var circleView = root.findViewById(circleId);
        if (circleView != null) {
            var gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            // The circle is always drawn opaque, so the alpha shows only in the text.
            gd.setColor(0xFF000000 | (color & 0x00FFFFFF));
            // The outline is 1.5 dp converted to pixels for the current screen density.
            gd.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, root.getResources().getDisplayMetrics()), 0x40888888);
            circleView.setBackground(gd);
        }
    }

    /**
     * Ticks once each time the view reaches its top or bottom edge; each flag blocks repeat ticks
     * while the view stays at that edge and rearms once it can scroll away again.
     */
    public static void attachScrollEdgeHaptics(NestedScrollView scrollView) {
        if (scrollView == null) return;

        NestedScrollView.OnScrollChangeListener listener = new NestedScrollView.OnScrollChangeListener() {
            // atTop starts true, so no tick fires while the view is still at its initial top
            // position.
            private boolean atTop = true;
            private boolean atBottom = false;

            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                boolean canUp = v.canScrollVertically(-1);
                boolean canDown = v.canScrollVertically(1);

                if (!canUp && !atTop) {
                    atTop = true;
                    vibrate(v, MainActivity.VibrateType.CLOCK_TICK);
                } else if (canUp) {
                    atTop = false;
                }

                if (!canDown && !atBottom) {
                    atBottom = true;
                    vibrate(v, MainActivity.VibrateType.CLOCK_TICK);
                } else if (canDown) {
                    atBottom = false;
                }
            }
        };

        // NestedScrollView keeps a single scroll listener, so this replaces any set earlier.
        scrollView.setOnScrollChangeListener(listener);
    }

    /**
     * Sets bottom padding to basePadding plus the navigation bar inset and returns the insets
     * unchanged; e.g. a base of 16 and a 48 px bar give 64.
     */
    private static WindowInsetsCompat applyInsetPadding(int basePadding, View v, WindowInsetsCompat insets) {
        // Uses the bottom navigation bar inset; the result replaces, not adds to, any earlier inset
        // padding.
        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // Fall back to the view's root insets when the dispatched ones carry no bottom inset
        if (bottomInset == 0) {
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(v);
            if (rootInsets != null) {
                bottomInset = rootInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            }
        }
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), basePadding + bottomInset);
        return insets;
    }
}
