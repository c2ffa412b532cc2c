package dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import de.robv.android.xposed.XposedHelpers;

import dev.valrelia.pixeltaskbarenabler.utils.DefaultSettings;
import dev.valrelia.pixeltaskbarenabler.utils.ThemeColorRoles;
import dev.valrelia.pixeltaskbarenabler.xposed.XPrefs;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.ExtendedRemotePreferences;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.reflection.HookHelper;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.reflection.ReflectedClass;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.toolkit.Logger;

import unnamed.ThrowableMessages;

public class BubbleStyleMod {

    private static final String TAG = "PTE-Bubble";
    private static final String EXPANDED_VIEW = "com.android.wm.shell.bubbles.BubbleExpandedView";
    private static final String STACK_VIEW = "com.android.wm.shell.bubbles.BubbleStackView";
    private static final String BADGED_ICON = "com.android.wm.shell.bubbles.BadgedImageView";
    private static final String BUBBLE_OVERFLOW = "com.android.wm.shell.bubbles.BubbleOverflow";

    /**
     * Shadow color plus blur and offset in dp, shared by ShadowDrawable and IconShadowDrawable;
     * the dp values are converted with dpToPx when each drawable is constructed, so a later
     * density change is not picked up by existing drawables.
     */
    private static final int SHADOW_COLOR = 0x47000000;
    private static final int SHADOW_BLUR_DP = 6;
    private static final int SHADOW_OFFSET_DP = 2;

    /**
     * Alpha that the system scrim is treated as reaching when fully shown; scrim alpha is divided
     * by it to get a 0..1 progress, e.g. a scrim at alpha 0.16 gives progress 0.5.
     */
    private static final float SYSTEM_SCRIM_ALPHA = 0.32f;

    /**
     * View tag key under which a stack view's ScrimBoostState is stored, so ensureScrimBoost
     * builds the overlay view and its listeners only once per stack view.
     */
    private static final int SCRIM_BOOST_TAG = 0x7F5E0002;

    private static final int SCRIM_BLUR_TAG = 0x7F5E0006;
    /**
     * View tag key marking that the re-unclip attach listener is already registered on an expanded
     * view, so applyShadow adds it at most once.
     */
    private static final int UNCLIP_LISTENER_TAG = 0x7F5E0001;

    /**
     * Read only inside applyHooks, so it must be fixed before hooks are applied; when false
     * neither overflow icon hook is registered.
     */
    private final boolean mReplaceOverflowIcon;

    public BubbleStyleMod(boolean replaceOverflowIcon) {
        mReplaceOverflowIcon = replaceOverflowIcon;
    }

    /**
     * Leaves the overflow icon as the system draws it.
     */
    public BubbleStyleMod() {
        this(false);
    }

    /**
     * Classes are looked up by name with ofIfPossible, and for the expanded view, stack view and
     * badged icon a missing class is logged and its hooks skipped. All registrations share one try
     * block, so a throw from any of them stops the registrations after it and is logged once.
     */
    public void applyHooks() {
        ReflectedClass bubbleExpandedView = ReflectedClass.ofIfPossible(EXPANDED_VIEW);
        ReflectedClass bubbleStackView = ReflectedClass.ofIfPossible(STACK_VIEW);

        try {
            if (bubbleExpandedView.getClazz() != null) {
                bubbleExpandedView
                        .after("applyThemeAttrs")
                        .run(param -> applyShadowHook(param));
                bubbleExpandedView
                        .after("initialize")
                        .run(param -> unclipAncestorsHook(param));
                bubbleExpandedView
                        .after("onContainerClipUpdate")
                        .run(param -> invalidateShadowHook(param));
            } else {
                log("BubbleStyleMod: " + EXPANDED_VIEW + " not found");
            }

            ReflectedClass bubbleController = ReflectedClass.ofIfPossible(
                    "com.android.wm.shell.bubbles.BubbleController");
            // Re-reads backdrop settings and colors after theme and configuration changes, so a
            // tint that follows the system accent colors also follows night mode.
            String[] bubbleControllerMethods = {"onThemeChanged", "onConfigurationChanged"};
            for (String bubbleControllerMethod : bubbleControllerMethods) {
                bubbleController
                        .after(bubbleControllerMethod)
                        .run(param -> tintScrimHook(param));
            }

            if (bubbleStackView.getClazz() != null) {
                // Hooked before showScrim so the scrim already carries its new color when it
                // starts to appear.
                bubbleStackView
                        .before("showScrim")
                        .run(param -> tintOnArgHook(param));
                // The overflow reorder runs after both updateOverflow and addBubble so it is
                // reapplied after each of these calls.
                bubbleStackView
                        .after("updateOverflow")
                        .run(param -> positionOverflowHook(param));
                bubbleStackView
                        .after("addBubble")
                        .run(param -> positionOverflowOnAddHook(param));
            } else {
                log("BubbleStyleMod: " + STACK_VIEW + " not found");
            }

            ReflectedClass bubbleImageView = ReflectedClass.ofIfPossible(BADGED_ICON);
            if (bubbleImageView.getClazz() != null) {
                bubbleImageView
                        .after("initialize")
                        .run(param -> applyIconShadowHook(param));

                // Registered only with the replacement enabled; renderedBubbleHook then filters
                // out every bubble but the overflow one.
                if (mReplaceOverflowIcon)
                    bubbleImageView
                            .after("setRenderedBubble")
                            .run(param -> renderedBubbleHook(param));
            } else {
                log("BubbleStyleMod: " + BADGED_ICON + " not found");
            }

            if (mReplaceOverflowIcon) {
                ReflectedClass bubbleOverflow = ReflectedClass.ofIfPossible(BUBBLE_OVERFLOW);
                if (bubbleOverflow.getClazz() != null) {
                    // Redraws the replacement icon after each theme update of the overflow button,
                    // so its colors follow the theme again.
                    bubbleOverflow
                            .after("updateBtnTheme")
                            .run(param -> overflowThemeHook(param));
                }
            }

            ReflectedClass bubblePositioner = ReflectedClass.ofIfPossible(
                    "com.android.wm.shell.bubbles.BubblePositioner");
            if (bubblePositioner.getClazz() != null) {
                // Runs after every updateInternal so the extra spacing is added to each freshly
                // computed value.
                bubblePositioner
                        .after("updateInternal")
                        .run(param -> increaseSpacingHook(param));
            }

            log("BubbleStyleMod successfully applied.");
        } catch (Throwable t) {
            log(ThrowableMessages.concat("Error hooking bubble views for styling: ", t));
        }
    }

    private static void applyShadowHook(HookHelper.RunParam param) throws Throwable {
        applyShadow((ViewGroup) param.getThisObject());
    }

    private static void unclipAncestorsHook(HookHelper.RunParam param) throws Throwable {
        unclipAncestors((ViewGroup) param.getThisObject());
    }

    private static void invalidateShadowHook(HookHelper.RunParam param) throws Throwable {
        invalidateShadow((View) param.getThisObject());
    }

    /**
     * Adds 14 dp to whatever mSpacingBetweenBubbles holds once updateInternal returns; e.g. at
     * density 2 a base of 8 px becomes 8 + 28 = 36 px. Failures are logged and the original
     * spacing stays.
     */
    private static void increaseSpacingHook(HookHelper.RunParam param) throws Throwable {
        try {
            Context ctx = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
            int base = XposedHelpers.getIntField(param.thisObject, "mSpacingBetweenBubbles");
            XposedHelpers.setIntField(param.thisObject, "mSpacingBetweenBubbles", base + dpToPx(ctx, 14));
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: failed to increase bubble spacing: ", t));
        }
    }

    private static void tintScrimHook(HookHelper.RunParam param) throws Throwable {
        try {
            // The stack view may not exist yet; a null field fails the instanceof check and
            // nothing is tinted.
            Object stackView = XposedHelpers.getObjectField(param.thisObject, "mStackView");
            if (stackView instanceof ViewGroup) {
                tintScrim((ViewGroup) stackView);
            }
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: scrim theme refresh failed: ", t));
        }
    }

    private static void positionOverflowHook(HookHelper.RunParam param) throws Throwable {
        positionOverflowIfNeeded(param.getThisObject());
    }

    private static void positionOverflowOnAddHook(HookHelper.RunParam param) throws Throwable {
        positionOverflowIfNeeded(param.getThisObject());
    }

    private static void applyIconShadowHook(HookHelper.RunParam param) throws Throwable {
        applyIconShadow((View) param.getThisObject());
    }

    // Only the overflow bubble gets the replacement icon
    private static void renderedBubbleHook(HookHelper.RunParam param) throws Throwable {
        Object[] args = param.args;
        // With no arguments bubble is null and the icon is left alone.
        Object bubble = args.length > 0 ? args[0] : null;
        // Compares the exact runtime class name, so only an instance of BubbleOverflow itself
        // matches, not a subclass.
        if (bubble != null && bubble.getClass().getName().equals(BUBBLE_OVERFLOW))
            applyOverflowIcon((View) param.getThisObject());
    }

    private static void overflowThemeHook(HookHelper.RunParam param) throws Throwable {
        try {
            // The overflow's own button view is redrawn here, covering theme updates that happen
            // without a setRenderedBubble call.
            Object overflowBtn = XposedHelpers.getObjectField(param.thisObject, "overflowBtn");
            if (overflowBtn instanceof View) applyOverflowIcon((View) overflowBtn);
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: overflow updateBtnTheme failed: ", t));
        }
    }

    private static void tintOnArgHook(HookHelper.RunParam param) throws Throwable {
        // The scrim is retinted only when the show argument is true, before the scrim is shown.
        boolean show = (Boolean) param.args[0];
        if (show) tintScrim((ViewGroup) param.getThisObject());
    }

    /**
     * Target of the container's layout listener: any layout change of the container invalidates
     * the expanded view so ShadowDrawable redraws at the new bounds; the coordinate arguments are
     * not used.
     */
    private static void onShadowLayoutChanged(ViewGroup group, View container, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        group.invalidate();
    }

    /**
     * Installs ShadowDrawable as the expanded view's background unless it is already there, and
     * adds the container layout listener only together with a new drawable, so repeated
     * applyThemeAttrs calls add neither a second drawable nor a second listener. Errors are logged
     * and leave the view as it was.
     */
    private static void applyShadow(ViewGroup bubbleView) {
        try {
            View container = (View) XposedHelpers.getObjectField(bubbleView, "mExpandedViewContainer");
            if (container == null) return;
            // Zeroes the container's elevation so the platform's own shadow does not draw
            // alongside the one from ShadowDrawable.
            container.setElevation(0f);

            if (!(bubbleView.getBackground() instanceof ShadowDrawable)) {
                bubbleView.setBackground(new ShadowDrawable(bubbleView, container));
                container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                        onShadowLayoutChanged(bubbleView, v, l, t, r, b, ol, ot, or, ob);
                    }
                });
            }

            // The shadow extends beyond the view's bounds, so parents must not clip it; the attach
            // listener repeats the unclip each time the view is attached, because before that the
            // parent chain may be missing or different.
            unclipAncestors(bubbleView);
            if (bubbleView.getTag(UNCLIP_LISTENER_TAG) == null) {
                View.OnAttachStateChangeListener unclipListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        unclipAncestors((ViewGroup) v);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                };
                bubbleView.addOnAttachStateChangeListener(unclipListener);
                bubbleView.setTag(UNCLIP_LISTENER_TAG, unclipListener);
            }
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: applyShadow failed: ", t));
        }
    }

    private static void invalidateShadow(View expandedView) {
        // Only invalidates when our drawable is installed; ShadowDrawable reads the clip fields
        // during draw, so a redraw is enough to follow a clip change.
        if (expandedView.getBackground() instanceof ShadowDrawable) expandedView.invalidate();
    }

    /**
     * Reads the overflow-left preference, falling back to the default when preferences are missing
     * or the read throws, and does nothing unless it is set. The overflow icon is then moved to
     * index 0 of mBubbleContainer through that container's reorderView, but only when it is a
     * direct child of that container.
     */
    private static void positionOverflowIfNeeded(Object stackView) {
        boolean overflowLeft;
        try {
            ExtendedRemotePreferences prefs = XPrefs.Xprefs;
            overflowLeft = prefs != null
                    ? prefs.getBoolean("bubble_overflow_left", DefaultSettings.getBoolean("bubble_overflow_left"))
                    : DefaultSettings.getBoolean("bubble_overflow_left");
        } catch (Throwable ignored) {
            overflowLeft = DefaultSettings.getBoolean("bubble_overflow_left");
        }
        if (!overflowLeft || stackView == null)
            return;
        try {
            Object container = XposedHelpers.getObjectField(stackView, "mBubbleContainer");
            Object overflow = XposedHelpers.getObjectField(stackView, "mBubbleOverflow");
            if (!(container instanceof ViewGroup) || overflow == null) return;

            Object iconObj = XposedHelpers.callMethod(overflow, "getIconView");
            if (!(iconObj instanceof View)) return;
            View icon = (View) iconObj;
            ViewGroup bubbleContainer = (ViewGroup) container;
            if (icon.getParent() != bubbleContainer) return;

            // Skips the reflective reorder when the icon is already first, which keeps repeated
            // updateOverflow and addBubble calls from reordering needlessly.
            if (bubbleContainer.indexOfChild(icon) == 0) return;
            XposedHelpers.callMethod(bubbleContainer, "reorderView", icon, 0);
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: failed to reorder overflow icon: ", t));
        }
    }

    /**
     * Installs IconShadowDrawable once per icon; the parent's clipChildren is turned off so the
     * shadow and border drawn past the icon's bounds stay visible.
     */
    private static void applyIconShadow(View bubbleImageView) {
        if (!(bubbleImageView.getBackground() instanceof IconShadowDrawable))
            bubbleImageView.setBackground(new IconShadowDrawable(bubbleImageView));

        if (bubbleImageView.getParent() instanceof ViewGroup)
            ((ViewGroup) bubbleImageView.getParent()).setClipChildren(false);
    }

    /**
     * Replaces the overflow icon image with a bitmap drawn here: a filled circle in the panel
     * color with a glyph of three dots and a ring with a short diagonal stroke in the text color.
     * The bitmap size is the current drawable's intrinsic width when positive, else 56 dp. For
     * size 112 px: circle diameter 103.04, glyph box 58.24 px placed at offset 26.88, one grid
     * unit about 2.43 px.
     */
    private static void applyOverflowIcon(View iconView) {
        try {
            ImageView bubbleIcon = (ImageView) XposedHelpers.getObjectField(iconView, "mBubbleIcon");
            if (bubbleIcon == null) return;

            Context ctx = iconView.getContext();
            int bgColor = AllAppsOverflowMod.resolveOpaquePanelColor(ctx);
            int fgColor = AllAppsOverflowMod.resolveTextColor(ctx);

            int size = dpToPx(ctx, 56);
            Drawable current = bubbleIcon.getDrawable();
            if (current != null && current.getIntrinsicWidth() > 0)
                size = current.getIntrinsicWidth();

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(bgColor);
            // Uses the same 0.92 diameter ratio that IconShadowDrawable applies to the view size
            // for its inner radius.
            float diameter = size * 0.92f;
            canvas.drawCircle(size / 2f, size / 2f, diameter / 2f, fill);

            // Glyph is laid out on a 24-unit grid
            float glyphSize = size * 0.52f;
            float offset = (size - glyphSize) / 2f;
            float unit = glyphSize / 24f;

            canvas.save();
            // The translation is scoped by save and restore so the glyph coordinates below are
            // measured from the glyph box's corner.
            canvas.translate(offset, offset);

            Paint dots = new Paint(Paint.ANTI_ALIAS_FLAG);
            dots.setStyle(Paint.Style.FILL);
            dots.setColor(fgColor);
            // Dots sit at grid points (7,7), (17,7) and (7,17) with radius 3.2 units; the fourth
            // quadrant holds the ring at (16.2,16.2) with radius 2.6 and a stroke from (18.1,18.1)
            // to (20.8,20.8).
            float r = unit * 3.2f;
            canvas.drawCircle(unit * 7f,  unit * 7f,  r, dots);
            canvas.drawCircle(unit * 17f, unit * 7f,  r, dots);
            canvas.drawCircle(unit * 7f,  unit * 17f, r, dots);

            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(unit * 1.9f);
            ring.setStrokeCap(Paint.Cap.ROUND);
            ring.setColor(fgColor);
            canvas.drawCircle(unit * 16.2f, unit * 16.2f, unit * 2.6f, ring);
            canvas.drawLine(unit * 18.1f, unit * 18.1f, unit * 20.8f, unit * 20.8f, ring);

            canvas.restore();

            bubbleIcon.setImageBitmap(bitmap);
            // The bitmap is set on the inner mBubbleIcon, so the outer icon view is invalidated as
            // well to redraw its background.
            iconView.invalidate();
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: failed to apply overflow icon: ", t));
        }
    }

    /**
     * With the boost disabled the system scrim itself carries the tint. When the target opacity is
     * below the scrim alpha, the color's alpha byte is scaled so the scrim at its full 0.32 alpha
     * gives exactly the target: opacity 0.16 gives a byte of round(0.16 / 0.32 × 255) = 128, and
     * 0.32 × 128/255 ≈ 0.16. At or above the scrim alpha the overlay view adds the rest through
     * boostAlpha. With the boost enabled the scrim turns transparent and the overlay alone draws
     * color and blur.
     */
    private static void tintScrim(ViewGroup stackView) {
        try {
            View scrim = (View) XposedHelpers.getObjectField(stackView, "mScrim");
            if (scrim == null) return;

            ScrimBoostState state = ensureScrimBoost(stackView, scrim);
            state.refreshSettings(stackView.getContext());

            int color = state.tintColor;
            float alpha = state.opacity;
            // Below the system scrim alpha, fold the target opacity into the scrim color itself
            if (alpha < SYSTEM_SCRIM_ALPHA)
                color = (Math.round(alpha / SYSTEM_SCRIM_ALPHA * 255f) << 24) | (color & 0x00FFFFFF);

            setColor(scrim, state.boostEnabled ? Color.TRANSPARENT : color);

            if (!state.boostEnabled) {
                setColor(state.view, state.tintColor);
                // Records what the overlay now holds, so the change check in updateScrimBoost
                // compares against the real background.
                state.lastColor = state.tintColor;
            }
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: tintScrim failed: ", t));
        }
    }

    /**
     * Returns the cached state for this stack view, or on first call inserts an overlay view at
     * the scrim's index, which puts it just before the scrim in drawing order. If the scrim is not
     * a child, indexOfChild gives -1 and addView appends the overlay at the end. The overlay
     * starts at alpha 0 and hidden from accessibility. A detach listener releases the blur surface
     * and a pre-draw listener runs updateScrimBoost before every frame.
     */
    private static ScrimBoostState ensureScrimBoost(ViewGroup stackView, View scrim) {
        Object tag = stackView.getTag(SCRIM_BOOST_TAG);
        if (tag instanceof ScrimBoostState) return (ScrimBoostState) tag;

        Context ctx = stackView.getContext();

        View boost = new View(ctx);
        boost.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        boost.setAlpha(0f);

        ScrimBoostState state = new ScrimBoostState();
        state.view = boost;
        state.refreshSettings(ctx);

        int scrimIndex = stackView.indexOfChild(scrim);
        stackView.addView(boost, scrimIndex, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        stackView.setTag(SCRIM_BOOST_TAG, state);

        // Local classes hold their inputs in fields that are set right after construction, before
        // the listeners are registered.
        class BlurLifecycleListener implements View.OnAttachStateChangeListener {
            ScrimBoostState state;

            @Override
            public void onViewAttachedToWindow(View v) {}

            @Override
            public void onViewDetachedFromWindow(View v) {
                state.releaseSurface();
            }
        }
        BlurLifecycleListener lifecycleListener = new BlurLifecycleListener();
        lifecycleListener.state = state;
        stackView.addOnAttachStateChangeListener(lifecycleListener);

        class ScrimBoostPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
            View scrim;
            View boost;
            ScrimBoostState state;
            ViewGroup stackView;

            @Override
            public boolean onPreDraw() {
                return updateScrimBoost(scrim, boost, state, stackView);
            }
        }
        ScrimBoostPreDrawListener preDrawListener = new ScrimBoostPreDrawListener();
        preDrawListener.scrim = scrim;
        preDrawListener.boost = boost;
        preDrawListener.state = state;
        preDrawListener.stackView = stackView;

        stackView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        return state;
    }

    /**
     * Keeps the overlay in step with the scrim each frame by copying visibility, elevation and
     * translationZ so both stack the same way. A hidden or fully transparent scrim hides the
     * overlay and the blur surface. With the boost on, the overlay stays at view alpha 1 and its
     * color's alpha byte carries opacity × progress; e.g. opacity 0.5 with scrim alpha 0.16 gives
     * progress 0.5 and a byte of round(0.25 × 255) = 64, and the blur surface alpha follows the
     * progress. It returns true on every path, so the frame is never cancelled.
     */
    private static boolean updateScrimBoost(View scrim, View boost, ScrimBoostState state, ViewGroup stackView) {
        try {
            int visibility = scrim.getVisibility();
            if (boost.getVisibility() != visibility) boost.setVisibility(visibility);

            float elevation = scrim.getElevation();
            if (boost.getElevation() != elevation) boost.setElevation(elevation);

            float translationZ = scrim.getTranslationZ();
            if (boost.getTranslationZ() != translationZ) boost.setTranslationZ(translationZ);

            float alpha = scrim.getAlpha();
            if (visibility != View.VISIBLE || alpha <= 0f) {
                state.hideSurface();
                if (boost.getAlpha() != 0f) boost.setAlpha(0f);
                return true;
            }

            if (state.boostEnabled) {
                float normalized = SYSTEM_SCRIM_ALPHA > 0f
                        ? Math.max(0f, Math.min(1f, alpha / SYSTEM_SCRIM_ALPHA))
                        : 0f;
                int color = Math.round(state.opacity * normalized * 255f) << 24
                        | (state.tintColor & 0x00FFFFFF);
                if (state.lastColor != color) {
                    setColor(boost, color);
                    state.lastColor = color;
                }
                if (boost.getAlpha() != 1f) boost.setAlpha(1f);
                state.updateBlur(stackView, normalized, stackView.getWidth(), stackView.getHeight());
                return true;
            }

            // Leaving the boost path hides any blur surface left over from an earlier
            // boost-enabled state.
            state.hideSurface();

            float desiredAlpha = boostAlpha(alpha, state.opacity);
            if (boost.getAlpha() != desiredAlpha) {
                boost.setAlpha(desiredAlpha);
                return true;
            }
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: scrim boost update failed: ", t));
        }
        return true;
    }

    // Alpha for the overlay so that scrim and overlay together reach the target opacity
    private static float boostAlpha(float systemAlpha, float targetAlpha) {
        // For target 0.6 with the scrim at 0.32: normalized is 0.6 and the result is 1 − 0.4/0.68
        // ≈ 0.41, and the combined coverage 1 − (1 − 0.41)(1 − 0.32) is 0.6. Midway at scrim 0.16
        // it gives 1 − 0.7/0.84 ≈ 0.17 for a coverage of 0.3. Targets below 0.32 clamp to 0, since
        // tintScrim already scaled the scrim color.
        float normalized = Math.min(1f, (targetAlpha * systemAlpha) / SYSTEM_SCRIM_ALPHA);

        // An opaque scrim needs no overlay, and this return also avoids dividing by zero below.
        if (systemAlpha >= 1f) return 0f;

        return Math.max(0f, 1f - ((1f - normalized) / (1f - systemAlpha)));
    }

    /**
     * True only when the blur preference is on and the window manager reports cross-window blur as
     * enabled; missing preferences or any exception give false.
     */
    public static boolean isBlurEnabled(Context ctx) {
        try {
            ExtendedRemotePreferences prefs = XPrefs.Xprefs;
            if (prefs == null) return false;
            if (!prefs.getBoolean("bubble_backdrop_blur",
                    DefaultSettings.getBoolean("bubble_backdrop_blur")))
                return false;
            WindowManager wm = ctx.getSystemService(WindowManager.class);
            return wm != null && wm.isCrossWindowBlurEnabled();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The opacity preference is a percentage clamped to 0..1; with the custom color enabled it is
     * multiplied by that color's alpha, e.g. 80 with alpha 0x80 gives 0.8 × 128/255 ≈ 0.40.
     * Missing preferences or any exception give 0.5.
     */
    public static float getBackdropOpacity() {
        try {
            ExtendedRemotePreferences prefs = XPrefs.Xprefs;
            if (prefs == null) return 0.5f;
            float opacity = Math.max(0f, Math.min(1f,
                    prefs.getInt("bubble_backdrop_opacity",
                            DefaultSettings.getInt("bubble_backdrop_opacity")) / 100f));
            if (XPrefs.Xprefs.getBoolean("bubble_backdrop_custom_color_enabled",
                    DefaultSettings.getBoolean("bubble_backdrop_custom_color_enabled"))) {
                int argb = XPrefs.Xprefs.getInt("bubble_backdrop_custom_color",
                        DefaultSettings.getInt("bubble_backdrop_custom_color"));
                opacity *= ((argb >>> 24) & 0xFF) / 255f;
            }
            return opacity;
        } catch (Throwable ignored) {
            return 0.5f;
        }
    }

    /**
     * With the custom color enabled it is resolved through ThemeColorRoles using the chosen role
     * and the night mode; otherwise, or after any exception, the system accent1 shade 200 is used
     * at night and 800 by day.
     */
    public static int getBackdropTint(Context ctx) {
        try {
            ExtendedRemotePreferences prefs = XPrefs.Xprefs;
            if (prefs != null && prefs.getBoolean("bubble_backdrop_custom_color_enabled",
                    DefaultSettings.getBoolean("bubble_backdrop_custom_color_enabled"))) {
                int argb = prefs.getInt("bubble_backdrop_custom_color",
                        DefaultSettings.getInt("bubble_backdrop_custom_color"));
                String role = prefs.getString("bubble_backdrop_custom_color_role",
                        DefaultSettings.getString("bubble_backdrop_custom_color_role"));
                return ThemeColorRoles.resolveOpaqueRgb(ctx, role, AllAppsOverflowMod.isNightMode(), argb);
            }
        } catch (Throwable ignored) {
        }
        return ctx.getColor(AllAppsOverflowMod.isNightMode()
                ? android.R.color.system_accent1_200
                : android.R.color.system_accent1_800);
    }

    /**
     * Reuses an existing ColorDrawable and sets its color only when it differs, which keeps the
     * per-frame calls from updateScrimBoost from redoing identical work; any other background is
     * replaced by a new ColorDrawable.
     */
    private static void setColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            if (colorDrawable.getColor() != color) colorDrawable.setColor(color);
            return;
        }

        view.setBackground(new ColorDrawable(color));
    }

    /**
     * Walks up from the bubble view's parent, turning off child and padding clipping on each
     * ViewGroup, and stops after the first one whose class name ends in .BubbleStackView or when a
     * parent is no longer a View. A detached view has no parent, so nothing changes until the
     * attach listener runs it again.
     */
    private static void unclipAncestors(ViewGroup bubbleView) {
        try {
            View ancestor = bubbleView.getParent() instanceof View
                    ? (View) bubbleView.getParent()
                    : null;
            while (ancestor instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) ancestor;
                container.setClipChildren(false);
                container.setClipToPadding(false);
                if (container.getClass().getName().endsWith(".BubbleStackView")) break;
                ancestor = container.getParent() instanceof View
                        ? (View) container.getParent()
                        : null;
            }
        } catch (Throwable t) {
            log(ThrowableMessages.concat("BubbleStyleMod: unclipAncestors failed: ", t));
        }
    }

    private static int dpToPx(Context ctx, int dp) {
        // Rounds to the nearest pixel, e.g. 6 dp at density 2.625 gives 15.75, rounded to 16.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
    }

    /**
     * Writes each message both to logcat under TAG and to the module's own Logger.
     */
    private static void log(String text) {
        Log.i(TAG, text);
        Logger.log(text);
    }

    /**
     * Background of the expanded view that draws a shadow around the container's rounded window
     * shape. Corner radius and the top and bottom clips are read reflectively on every draw, so
     * the shadow follows clip animations once the layout listener or the onContainerClipUpdate
     * hook invalidates the view.
     */
    public static final class ShadowDrawable extends Drawable {

        private final View mExpandedView;
        private final View mContainer;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final android.graphics.Path mWindowPath = new android.graphics.Path();

        public ShadowDrawable(ViewGroup expandedView, View container) {
            mExpandedView = expandedView;
            mContainer = container;

            Context ctx = expandedView.getContext();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setShadowLayer(dpToPx(ctx, SHADOW_BLUR_DP), 0f,
                    dpToPx(ctx, SHADOW_OFFSET_DP), SHADOW_COLOR);
        }

        /**
         * A missing or unreadable field gives 0, which means no clip on that edge.
         */
        private int intField(String name) {
            try {
                return XposedHelpers.getIntField(mExpandedView, name);
            } catch (Throwable ignored) {
                return 0;
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn while the container is hidden or has no width.
            if (mContainer.getVisibility() != View.VISIBLE || mContainer.getWidth() == 0)
                return;

            float radius = 0f;
            try {
                radius = XposedHelpers.getFloatField(mExpandedView, "mCornerRadius");
            } catch (Throwable ignored) {
            }

            // The clips pull the top and bottom edges inward: container top 100, height 800,
            // mTopClip 50 and mBottomClip 200 give top 150 and bottom 700; a fully clipped window
            // is skipped below.
            float left = mContainer.getLeft() + mContainer.getTranslationX();
            float top = mContainer.getTop() + mContainer.getTranslationY() + intField("mTopClip");
            float right = left + mContainer.getWidth();
            float bottom = mContainer.getTop() + mContainer.getTranslationY()
                    + mContainer.getHeight() - intField("mBottomClip");
            if (bottom <= top) return;

            mWindowPath.reset();
            mWindowPath.addRoundRect(left, top, right, bottom, radius, radius,
                    android.graphics.Path.Direction.CW);

            // Shadow is drawn only outside the window shape
            int saved = canvas.save();
            // The fill is inset by 1 px so all of it, its anti-aliased edge included, lies inside
            // the clipped-out window shape and only the shadow layer around it shows.
            canvas.clipOutPath(mWindowPath);
            canvas.drawRoundRect(left + 1f, top + 1f, right - 1f, bottom - 1f, radius, radius,
                    mPaint);
            canvas.restoreToCount(saved);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha is applied to the paint only; color filters are ignored.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Background of a bubble icon that draws a shadow outside a circle of radius inner + border,
     * then a border ring whose color is a pastel of the icon's accent color, cached per drawable
     * instance.
     */
    public static final class IconShadowDrawable extends Drawable {
        private static final float BORDER_WIDTH_DP = 5f;
        private final View mIcon;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final android.graphics.Path mCircle = new android.graphics.Path();
        private final float mBorderWidth;
        /**
         * Identity of the drawable last sampled; the accent color is recomputed only when the
         * icon's drawable instance changes.
         */
        private Drawable mLastDrawable;
        private int mCachedBorderColor;

        public IconShadowDrawable(View icon) {
            mIcon = icon;
            Context ctx = icon.getContext();
            mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH_DP, ctx.getResources().getDisplayMetrics());

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setShadowLayer(dpToPx(ctx, SHADOW_BLUR_DP), 0f, dpToPx(ctx, SHADOW_OFFSET_DP), SHADOW_COLOR);

            mBorderPaint.setStyle(Paint.Style.STROKE);
            // The stroke is half a pixel wider than the border; with the ring's center set in draw
            // it spans from 0.5 px inside the inner radius to exactly the outer radius, so it
            // overlaps the icon edge and meets the shadow's clip circle without a gap.
            mBorderPaint.setStrokeWidth(mBorderWidth + 0.5f);
            mCachedBorderColor = defaultBorderColor(ctx);
        }

        private static int defaultBorderColor(Context ctx) {
            return ctx.getColor(AllAppsOverflowMod.isNightMode()
                    ? android.R.color.system_accent1_200
                    : android.R.color.system_accent1_100);
        }

        /**
         * Mixes 45% of the color with 55% white, e.g. pure red (255, 0, 0) gives (255, 140, 140).
         */
        private static int pastelTint(int color) {
            int r = Math.round(Color.red(color) * 0.45f + 255 * 0.55f);
            int g = Math.round(Color.green(color) * 0.45f + 255 * 0.55f);
            int b = Math.round(Color.blue(color) * 0.45f + 255 * 0.55f);
            return Color.rgb(r, g, b);
        }

        // Average of the opaque, saturated pixels of a 16x16 rendering; 0 if none
        private static int extractAccentColor(Drawable drawable) {
            // Pixels count only when their alpha is at least 160, their saturation above 0.25 and
            // their value above 0.15. The drawable's bounds are saved and restored around the
            // render. Color.rgb always sets full alpha, so 0 cannot be a real result and safely
            // means no pixel qualified.
            int size = 16;
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect prev = drawable.copyBounds();
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
            drawable.setBounds(prev);

            long r = 0, g = 0, b = 0, count = 0;
            float[] hsv = new float[3];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int pixel = bitmap.getPixel(x, y);
                    if (Color.alpha(pixel) < 160) continue;
                    Color.colorToHSV(pixel, hsv);
                    if (hsv[1] <= 0.25f || hsv[2] <= 0.15f) continue;
                    r += Color.red(pixel);
                    g += Color.green(pixel);
                    b += Color.blue(pixel);
                    count++;
                }
            }
            bitmap.recycle();

            if (count == 0) return 0;
            return Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
        }

        /**
         * Samples the first ImageView child that has a drawable; an icon that is not a ViewGroup
         * or has no such child gets the default color, which is not cached.
         */
        private int resolveBorderColor() {
            Drawable iconDrawable = null;
            if (mIcon instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) mIcon;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (!(child instanceof android.widget.ImageView)) continue;
                    android.widget.ImageView iv = (android.widget.ImageView) child;
                    Drawable d = iv.getDrawable();
                    if (d != null) { iconDrawable = d; break; }
                }
            }

            if (iconDrawable == null) return defaultBorderColor(mIcon.getContext());
            if (iconDrawable == mLastDrawable) return mCachedBorderColor;

            mLastDrawable = iconDrawable;
            int accent = extractAccentColor(iconDrawable);
            mCachedBorderColor = accent != 0 ? pastelTint(accent) : defaultBorderColor(mIcon.getContext());
            return mCachedBorderColor;
        }

        @Override
        public void draw(Canvas canvas) {
            int w = mIcon.getWidth();
            int h = mIcon.getHeight();
            // Nothing is drawn before the icon has been measured.
            if (w <= 0 || h <= 0) return;

            float cx = w / 2f;
            float cy = h / 2f;
            // For a 100 × 100 icon with a 10 px border: inner radius 46 and outer radius 56.
            float innerRadius = Math.min(w, h) * 0.92f / 2f;
            float outerRadius = innerRadius + mBorderWidth;

            mCircle.reset();
            mCircle.addCircle(cx, cy, outerRadius, android.graphics.Path.Direction.CW);

            int saved = canvas.save();
            canvas.clipOutPath(mCircle);
            canvas.drawCircle(cx, cy, Math.max(0f, outerRadius - 1f), mPaint);
            canvas.restoreToCount(saved);

            mBorderPaint.setColor(resolveBorderColor());
            canvas.drawCircle(cx, cy, innerRadius + mBorderWidth / 2f - 0.25f, mBorderPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            mBorderPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        @SuppressWarnings("deprecation")
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Per-stack-view state: the overlay view, the blur surface and its parent, a snapshot of the
     * backdrop settings, and the last values sent to the surface, which updateBlur compares
     * against to skip redundant transactions. The -1 and MIN_VALUE initial values force the first
     * update.
     */
    public static final class ScrimBoostState {
        public View view;
        public SurfaceControl surface;
        public SurfaceControl parentControl;
        public Rect bounds;
        public boolean boostEnabled;
        public boolean surfaceVisible;

        public int tintColor;
        public float opacity;
        public int blurRadius;
        public int lastBlurRadius = -1;
        public int lastWidth = -1;
        public int lastHeight = -1;
        public float lastAlpha = -1f;
        public int lastColor = Integer.MIN_VALUE;

        ScrimBoostState() {
            bounds = new Rect();
        }

        /**
         * The blur radius defaults to 15 dp; the preference is clamped to 0..60 dp before
         * conversion. The boost is enabled only with blur allowed and a positive radius, so a
         * radius of 0 leaves only the overlay path.
         */
        public final void refreshSettings(Context ctx) {
            blurRadius = dpToPx(ctx, 15);
            try {
                if (XPrefs.Xprefs != null) {
                    int blur = XPrefs.Xprefs.getInt("bubble_backdrop_blur_radius",
                            DefaultSettings.getInt("bubble_backdrop_blur_radius"));
                    blurRadius = dpToPx(ctx, Math.max(0, Math.min(60, blur)));
                }
            } catch (Throwable ignored) {
            }

            boostEnabled = isBlurEnabled(ctx) && blurRadius > 0;
            tintColor = getBackdropTint(ctx);
            opacity = getBackdropOpacity();
        }

        // Creates or updates a blur effect layer below the window's own surface
        public final void updateBlur(ViewGroup stackView, float alpha, int w, int h) {
            // A zero size or alpha hides the surface but keeps it for reuse.
            if (w <= 0 || h <= 0 || alpha <= 0f) {
                hideSurface();
                return;
            }

            try {
                Object root = XposedHelpers.callMethod(stackView, "getViewRootImpl");
                if (root == null) return;
                SurfaceControl parent = (SurfaceControl) XposedHelpers.callMethod(root, "getSurfaceControl");
                if (parent == null || !parent.isValid()) return;

                // A new surface is built when the view root's surface has changed or ours is gone
                // or invalid; the old one is released first. setEffectLayer is reached
                // reflectively, and layer -10 orders the new layer beneath the parent's own
                // content.
                if (parent != parentControl || surface == null || !surface.isValid()) {
                    releaseSurface();
                    SurfaceControl.Builder builder = new SurfaceControl.Builder()
                            .setName("BubbleBackdropBlur")
                            .setParent(parent);
                    XposedHelpers.callMethod(builder, "setEffectLayer");
                    surface = builder.build();
                    parentControl = parent;
                    bounds.set(0, 0, w, h);
                    try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
                        t.setLayer(surface, -10);
                        XposedHelpers.callMethod(t, "setBackgroundBlurRadius", surface, blurRadius);
                        t.setCrop(surface, bounds);
                        t.setAlpha(surface, alpha);
                        t.setVisibility(surface, true);
                        t.apply();
                    }
                    surfaceVisible = true;
                    lastBlurRadius = blurRadius;
                    lastWidth = w;
                    lastHeight = h;
                    lastAlpha = alpha;
                    return;
                }

                // Alpha changes within 0.002 are ignored so near-identical per-frame progress
                // values send no transaction.
                boolean wasVisible = surfaceVisible;
                boolean blurChanged = lastBlurRadius != blurRadius;
                boolean sizeChanged = lastWidth != w || lastHeight != h;
                boolean alphaChanged = Math.abs(alpha - lastAlpha) > 0.002f;
                if (wasVisible && !blurChanged && !sizeChanged && !alphaChanged)
                    return;

                try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
                    if (!wasVisible) {
                        t.setVisibility(surface, true);
                        surfaceVisible = true;
                    }
                    if (blurChanged) {
                        XposedHelpers.callMethod(t, "setBackgroundBlurRadius", surface, blurRadius);
                        lastBlurRadius = blurRadius;
                    }
                    if (sizeChanged) {
                        bounds.set(0, 0, w, h);
                        t.setCrop(surface, bounds);
                        lastWidth = w;
                        lastHeight = h;
                    }
                    // Alpha is also sent when becoming visible because hideSurface set the
                    // surface's alpha to 0.
                    if (alphaChanged || !wasVisible) {
                        t.setAlpha(surface, alpha);
                        lastAlpha = alpha;
                    }
                    t.apply();
                }
            } catch (Throwable t) {
                log("BubbleStyleMod: blur surface update failed: " + t);
            }
        }

        /**
         * Hides without releasing, so the next updateBlur can show the same surface again; setting
         * lastAlpha to 0 makes that update send the alpha again.
         */
        public final void hideSurface() {
            if (surface == null || !surfaceVisible) return;
            try {
                if (surface.isValid()) {
                    try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
                        t.setAlpha(surface, 0f);
                        t.setVisibility(surface, false);
                        t.apply();
                    }
                }
            } catch (Throwable ignored) {
            }
            surfaceVisible = false;
            lastAlpha = 0f;
        }

        /**
         * Detaches the surface from its parent and frees it, then resets every last value to its
         * initial sentinel so the next updateBlur builds a new surface with all settings. Runs on
         * detach of the stack view and before each rebuild.
         */
        public final void releaseSurface() {
            if (surface != null) {
                try {
                    if (surface.isValid()) {
                        try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
                            t.reparent(surface, null);
                            t.apply();
                        }
                    }
                    surface.release();
                } catch (Throwable ignored) {}
                surface = null;
            }
            parentControl = null;
            surfaceVisible = false;
            lastAlpha = -1f;
            lastBlurRadius = -1;
            lastWidth = -1;
            lastHeight = -1;
        }
    }
}
