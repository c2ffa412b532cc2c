/*
 * Holds every user setting of the UI as one immutable value, built in one of three ways: from the
 * factory defaults, from SharedPreferences with per-key fallbacks to those defaults, or as an
 * edited copy through the nested Builder. All three routes end in the single constructor, so its
 * null handling applies to every instance. sameAs compares the states field by field.
 * SettingsViewModel uses it to skip no-op draft updates and to decide whether unsaved changes
 * exist. Because instances never change after construction, the undo and redo stacks can keep
 * references to them instead of copies.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import dev.valrelia.pixeltaskbarenabler.utils.DefaultSettings;

/**
 * Immutable snapshot of all user-configurable settings managed by the UI layer.
 * Used by {@link SettingsViewModel} for undo/redo and diff detection.
 */
public final class SettingsState {

    /**
     * The int fields (scales, radii, opacity, icon count, colours) are stored exactly as passed.
     * No clamping or range check happens anywhere in this class, so an out-of-range value like a
     * negative opacity passes through sameAs and Builder.build unchanged.
     */
    public final boolean backdropBlur;
    public final int backdropBlurRadius;
    public final int backdropOpacity;
    public final boolean bubbleOverflowLeft;
    public final boolean customAllAppsColorEnabled;
    public final int customAllAppsColor;
    /**
     * The three role strings are never null after construction, because a null argument becomes
     * the empty string.
     */
    public final String customAllAppsColorRole;
    public final boolean customAllAppsTextColorEnabled;
    public final int customAllAppsTextColor;
    public final String customAllAppsTextColorRole;
    public final boolean customBackdropColorEnabled;
    public final int customBackdropColor;
    public final String customBackdropColorRole;
    /**
     * Never null after construction, because a null argument is replaced by the DefaultSettings
     * value for "dismiss_position".
     */
    public final String dismissPosition;
    public final int gridHeaderScale;
    public final boolean mobileRecents;
    public final int mobileHeaderScale;
    public final boolean overflowAllApps;
    public final boolean reverseBubble;
    /**
     * Never null after construction, because a null argument becomes "0". Only the exact value "1"
     * counts as enabled in isModuleEnabled.
     */
    public final String taskBarMode;
    public final boolean taskbarAllAppsLeft;
    public final int taskbarIconCount;
    public final int taskbarScale;
    public final int allAppsBlurRadius;

    /**
     * Parameters are positional and in a different order from the field declarations. defaults,
     * readFromPrefs and Builder.build must pass them in exactly this order. Swapping two
     * neighbouring parameters of the same type, such as taskbarScale and gridHeaderScale, still
     * compiles and silently mixes up the settings.
     */
    public SettingsState(
        String taskBarMode,
        boolean mobileRecents,
        int taskbarScale,
        int gridHeaderScale,
        int mobileHeaderScale,
        int taskbarIconCount,
        boolean taskbarAllAppsLeft,
        boolean reverseBubble,
        boolean bubbleOverflowLeft,
        String dismissPosition,
        boolean overflowAllApps,
        int backdropOpacity,
        boolean backdropBlur,
        int backdropBlurRadius,
        int allAppsBlurRadius,
        boolean customBackdropColorEnabled,
        int customBackdropColor,
        boolean customAllAppsColorEnabled,
        int customAllAppsColor,
        boolean customAllAppsTextColorEnabled,
        int customAllAppsTextColor,
        String customBackdropColorRole,
        String customAllAppsColorRole,
        String customAllAppsTextColorRole
    ) {
        // A null mode becomes "0", so a state built with no mode reports isModuleEnabled() as
        // false rather than failing later in sameAs.
        this.taskBarMode = taskBarMode != null ? taskBarMode : "0";
        this.mobileRecents = mobileRecents;
        this.taskbarScale = taskbarScale;
        this.gridHeaderScale = gridHeaderScale;
        this.mobileHeaderScale = mobileHeaderScale;
        this.taskbarIconCount = taskbarIconCount;
        this.taskbarAllAppsLeft = taskbarAllAppsLeft;
        this.reverseBubble = reverseBubble;
        this.bubbleOverflowLeft = bubbleOverflowLeft;
        // The fallback comes from DefaultSettings rather than a literal, so readFromPrefs,
        // defaults and a Builder given null all agree on the same default position.
        this.dismissPosition = dismissPosition != null ? dismissPosition : DefaultSettings.getString("dismiss_position");
        this.overflowAllApps = overflowAllApps;
        this.backdropOpacity = backdropOpacity;
        this.backdropBlur = backdropBlur;
        this.backdropBlurRadius = backdropBlurRadius;
        this.allAppsBlurRadius = allAppsBlurRadius;
        this.customBackdropColorEnabled = customBackdropColorEnabled;
        this.customBackdropColor = customBackdropColor;
        this.customAllAppsColorEnabled = customAllAppsColorEnabled;
        this.customAllAppsColor = customAllAppsColor;
        this.customAllAppsTextColorEnabled = customAllAppsTextColorEnabled;
        this.customAllAppsTextColor = customAllAppsTextColor;
        // Empty string instead of null lets sameAs call equals on the role fields of both states
        // without null checks. As a result, a null role and an empty role compare as equal.
        this.customBackdropColorRole = customBackdropColorRole != null ? customBackdropColorRole : "";
        this.customAllAppsColorRole = customAllAppsColorRole != null ? customAllAppsColorRole : "";
        this.customAllAppsTextColorRole = customAllAppsTextColorRole != null ? customAllAppsTextColorRole : "";
    }

    /**
     * Returns a state populated with factory defaults from {@link DefaultSettings}.
     */
    @NonNull
    public static SettingsState defaults() {
        // Reads each setting from DefaultSettings under the same key readFromPrefs uses. The
        // result is the state that readFromPrefs returns when none of the keys are stored yet.
        return new SettingsState(
            DefaultSettings.getString("taskBarMode"),
            DefaultSettings.getBoolean("mobile_recents"),
            DefaultSettings.getInt("taskbar_scale"),
            DefaultSettings.getInt("grid_header_scale"),
            DefaultSettings.getInt("mobile_header_scale"),
            DefaultSettings.getInt("taskbar_icon_count"),
            DefaultSettings.getBoolean("taskbar_all_apps_left"),
            DefaultSettings.getBoolean("enable_reverse_bubble"),
            DefaultSettings.getBoolean("bubble_overflow_left"),
            DefaultSettings.getString("dismiss_position"),
            DefaultSettings.getBoolean("overflow_all_apps"),
            DefaultSettings.getInt("bubble_backdrop_opacity"),
            DefaultSettings.getBoolean("bubble_backdrop_blur"),
            DefaultSettings.getInt("bubble_backdrop_blur_radius"),
            DefaultSettings.getInt("all_apps_blur_radius"),
            DefaultSettings.getBoolean("bubble_backdrop_custom_color_enabled"),
            DefaultSettings.getInt("bubble_backdrop_custom_color"),
            DefaultSettings.getBoolean("all_apps_custom_color_enabled"),
            DefaultSettings.getInt("all_apps_custom_color"),
            DefaultSettings.getBoolean("all_apps_custom_text_color_enabled"),
            DefaultSettings.getInt("all_apps_custom_text_color"),
            DefaultSettings.getString("bubble_backdrop_custom_color_role"),
            DefaultSettings.getString("all_apps_custom_color_role"),
            DefaultSettings.getString("all_apps_custom_text_color_role")
        );
    }

    /**
     * Reads the current settings from {@code prefs} and returns them as an immutable state.
     */
    @NonNull
    public static SettingsState readFromPrefs(@NonNull SharedPreferences prefs) {
        // Preference keys do not match field names one to one. For example,
        // "enable_reverse_bubble" feeds reverseBubble and the "bubble_backdrop_*" keys feed the
        // backdrop fields. Each missing key falls back to its DefaultSettings value.
        // SharedPreferences getInt and getBoolean throw ClassCastException if a key was stored
        // with another type, and that exception propagates out of this method.
        return new SettingsState(
            prefs.getString("taskBarMode", DefaultSettings.getString("taskBarMode")),
            prefs.getBoolean("mobile_recents", DefaultSettings.getBoolean("mobile_recents")),
            prefs.getInt("taskbar_scale", DefaultSettings.getInt("taskbar_scale")),
            prefs.getInt("grid_header_scale", DefaultSettings.getInt("grid_header_scale")),
            prefs.getInt("mobile_header_scale", DefaultSettings.getInt("mobile_header_scale")),
            prefs.getInt("taskbar_icon_count", DefaultSettings.getInt("taskbar_icon_count")),
            prefs.getBoolean("taskbar_all_apps_left", DefaultSettings.getBoolean("taskbar_all_apps_left")),
            prefs.getBoolean("enable_reverse_bubble", DefaultSettings.getBoolean("enable_reverse_bubble")),
            prefs.getBoolean("bubble_overflow_left", DefaultSettings.getBoolean("bubble_overflow_left")),
            prefs.getString("dismiss_position", DefaultSettings.getString("dismiss_position")),
            prefs.getBoolean("overflow_all_apps", DefaultSettings.getBoolean("overflow_all_apps")),
            prefs.getInt("bubble_backdrop_opacity", DefaultSettings.getInt("bubble_backdrop_opacity")),
            prefs.getBoolean("bubble_backdrop_blur", DefaultSettings.getBoolean("bubble_backdrop_blur")),
            prefs.getInt("bubble_backdrop_blur_radius", DefaultSettings.getInt("bubble_backdrop_blur_radius")),
            prefs.getInt("all_apps_blur_radius", DefaultSettings.getInt("all_apps_blur_radius")),
            prefs.getBoolean("bubble_backdrop_custom_color_enabled", DefaultSettings.getBoolean("bubble_backdrop_custom_color_enabled")),
            prefs.getInt("bubble_backdrop_custom_color", DefaultSettings.getInt("bubble_backdrop_custom_color")),
            prefs.getBoolean("all_apps_custom_color_enabled", DefaultSettings.getBoolean("all_apps_custom_color_enabled")),
            prefs.getInt("all_apps_custom_color", DefaultSettings.getInt("all_apps_custom_color")),
            prefs.getBoolean("all_apps_custom_text_color_enabled", DefaultSettings.getBoolean("all_apps_custom_text_color_enabled")),
            prefs.getInt("all_apps_custom_text_color", DefaultSettings.getInt("all_apps_custom_text_color")),
            prefs.getString("bubble_backdrop_custom_color_role", DefaultSettings.getString("bubble_backdrop_custom_color_role")),
            prefs.getString("all_apps_custom_color_role", DefaultSettings.getString("all_apps_custom_color_role")),
            prefs.getString("all_apps_custom_text_color_role", DefaultSettings.getString("all_apps_custom_text_color_role"))
        );
    }

    /**
     * Returns {@code true} if the taskbar module is currently enabled.
     */
    public boolean isModuleEnabled() {
        // The constant goes first in equals. Any mode other than "1", including the "0"
        // substituted for null, counts as disabled.
        return "1".equals(taskBarMode);
    }

    /**
     * Returns a {@link Builder} pre-populated with this state, for producing an updated copy.
     */
    @NonNull
    public Builder toBuilder() {
        // The builder starts as a full copy of this state, so only the setters that are called
        // change the result. This state itself is left untouched.
        return new Builder(this);
    }

    /**
     * Returns {@code true} if {@code other} holds the same value for every setting as this state.
     */
    public boolean sameAs(SettingsState other) {
        // A state is never sameAs null. This keeps a missing comparison target counting as a
        // difference rather than as a match.
        if (other == null) return false;
        // Calling equals on the string fields cannot throw, because the constructor makes all four
        // non-null on both sides. Every field must appear here. A setting left out would make
        // changes to it invisible to SettingsViewModel, whose updateDraft drops any state that is
        // sameAs the current draft.
        return taskBarMode.equals(other.taskBarMode)
            && mobileRecents == other.mobileRecents
            && taskbarScale == other.taskbarScale
            && gridHeaderScale == other.gridHeaderScale
            && mobileHeaderScale == other.mobileHeaderScale
            && taskbarIconCount == other.taskbarIconCount
            && taskbarAllAppsLeft == other.taskbarAllAppsLeft
            && reverseBubble == other.reverseBubble
            && bubbleOverflowLeft == other.bubbleOverflowLeft
            && dismissPosition.equals(other.dismissPosition)
            && overflowAllApps == other.overflowAllApps
            && backdropOpacity == other.backdropOpacity
            && backdropBlur == other.backdropBlur
            && backdropBlurRadius == other.backdropBlurRadius
            && allAppsBlurRadius == other.allAppsBlurRadius
            && customBackdropColorEnabled == other.customBackdropColorEnabled
            && customBackdropColor == other.customBackdropColor
            && customAllAppsColorEnabled == other.customAllAppsColorEnabled
            && customAllAppsColor == other.customAllAppsColor
            && customAllAppsTextColorEnabled == other.customAllAppsTextColorEnabled
            && customAllAppsTextColor == other.customAllAppsTextColor
            && customBackdropColorRole.equals(other.customBackdropColorRole)
            && customAllAppsColorRole.equals(other.customAllAppsColorRole)
            && customAllAppsTextColorRole.equals(other.customAllAppsTextColorRole);
    }

    /**
     * Mutable builder for {@link SettingsState}. Use {@link SettingsState#toBuilder()} to obtain
     * a pre-populated instance.
     */
    public static final class Builder {
        /**
         * These fields mirror the state's fields but are mutable. The strings may be set to null
         * here, and only build normalises them.
         */
        private boolean backdropBlur;
        private int backdropBlurRadius;
        private int backdropOpacity;
        private boolean bubbleOverflowLeft;
        private boolean customAllAppsColorEnabled;
        private int customAllAppsColor;
        private String customAllAppsColorRole;
        private boolean customAllAppsTextColorEnabled;
        private int customAllAppsTextColor;
        private String customAllAppsTextColorRole;
        private boolean customBackdropColorEnabled;
        private int customBackdropColor;
        private String customBackdropColorRole;
        private String dismissPosition;
        private int gridHeaderScale;
        private boolean mobileRecents;
        private int mobileHeaderScale;
        private boolean overflowAllApps;
        private boolean reverseBubble;
        private String taskBarMode;
        private boolean taskbarAllAppsLeft;
        private int taskbarIconCount;
        private int taskbarScale;
        private int allAppsBlurRadius;

        /**
         * Private, so a builder can only be obtained through toBuilder. Every field is copied,
         * which means settings not touched by a setter keep the source state's values in the built
         * copy.
         */
        private Builder(@NonNull SettingsState src) {
            taskBarMode = src.taskBarMode;
            mobileRecents = src.mobileRecents;
            taskbarScale = src.taskbarScale;
            gridHeaderScale = src.gridHeaderScale;
            mobileHeaderScale = src.mobileHeaderScale;
            taskbarIconCount = src.taskbarIconCount;
            taskbarAllAppsLeft = src.taskbarAllAppsLeft;
            reverseBubble = src.reverseBubble;
            bubbleOverflowLeft = src.bubbleOverflowLeft;
            dismissPosition = src.dismissPosition;
            overflowAllApps = src.overflowAllApps;
            backdropOpacity = src.backdropOpacity;
            backdropBlur = src.backdropBlur;
            backdropBlurRadius = src.backdropBlurRadius;
            allAppsBlurRadius = src.allAppsBlurRadius;
            customBackdropColorEnabled = src.customBackdropColorEnabled;
            customBackdropColor = src.customBackdropColor;
            customAllAppsColorEnabled = src.customAllAppsColorEnabled;
            customAllAppsColor = src.customAllAppsColor;
            customAllAppsTextColorEnabled = src.customAllAppsTextColorEnabled;
            customAllAppsTextColor = src.customAllAppsTextColor;
            customBackdropColorRole = src.customBackdropColorRole;
            customAllAppsColorRole = src.customAllAppsColorRole;
            customAllAppsTextColorRole = src.customAllAppsTextColorRole;
        }

        /**
         * Like every setter below, it stores the value as given with no validation and returns
         * this so calls can be chained.
         */
        public Builder allAppsBlurRadius(int v) {
            allAppsBlurRadius = v;
            return this;
        }

        public Builder backdropBlur(boolean v) {
            backdropBlur = v;
            return this;
        }

        public Builder backdropBlurRadius(int v) {
            backdropBlurRadius = v;
            return this;
        }

        public Builder backdropOpacity(int v) {
            backdropOpacity = v;
            return this;
        }

        public Builder bubbleOverflowLeft(boolean v) {
            bubbleOverflowLeft = v;
            return this;
        }

        @NonNull
        public SettingsState build() {
            // Goes through the public constructor, so null strings set on the builder are
            // normalised here. For example, taskBarMode(null).build() yields taskBarMode "0" and
            // isModuleEnabled() false. The builder is not consumed: calling build twice gives two
            // distinct instances that are sameAs each other.
            return new SettingsState(
                taskBarMode,
                mobileRecents,
                taskbarScale,
                gridHeaderScale,
                mobileHeaderScale,
                taskbarIconCount,
                taskbarAllAppsLeft,
                reverseBubble,
                bubbleOverflowLeft,
                dismissPosition,
                overflowAllApps,
                backdropOpacity,
                backdropBlur,
                backdropBlurRadius,
                allAppsBlurRadius,
                customBackdropColorEnabled,
                customBackdropColor,
                customAllAppsColorEnabled,
                customAllAppsColor,
                customAllAppsTextColorEnabled,
                customAllAppsTextColor,
                customBackdropColorRole,
                customAllAppsColorRole,
                customAllAppsTextColorRole
            );
        }

        public Builder customAllAppsColor(int v) {
            customAllAppsColor = v;
            return this;
        }

        public Builder customAllAppsColorEnabled(boolean v) {
            customAllAppsColorEnabled = v;
            return this;
        }

        /**
         * Null is accepted here and becomes "" at build, which sameAs then treats the same as an
         * explicit empty role.
         */
        public Builder customAllAppsColorRole(String v) {
            customAllAppsColorRole = v;
            return this;
        }

        public Builder customAllAppsTextColor(int v) {
            customAllAppsTextColor = v;
            return this;
        }

        public Builder customAllAppsTextColorEnabled(boolean v) {
            customAllAppsTextColorEnabled = v;
            return this;
        }

        /**
         * Same null handling as the other role setters: null is kept until build and then becomes
         * the empty string.
         */
        public Builder customAllAppsTextColorRole(String v) {
            customAllAppsTextColorRole = v;
            return this;
        }

        public Builder customBackdropColor(int v) {
            customBackdropColor = v;
            return this;
        }

        public Builder customBackdropColorEnabled(boolean v) {
            customBackdropColorEnabled = v;
            return this;
        }

        /**
         * Null is accepted and becomes "" at build.
         */
        public Builder customBackdropColorRole(String v) {
            customBackdropColorRole = v;
            return this;
        }

        /**
         * Passing null makes the built state fall back to the DefaultSettings dismiss position,
         * not to an empty string.
         */
        public Builder dismissPosition(String v) {
            dismissPosition = v;
            return this;
        }

        public Builder gridHeaderScale(int v) {
            gridHeaderScale = v;
            return this;
        }

        public Builder mobileHeaderScale(int v) {
            mobileHeaderScale = v;
            return this;
        }

        public Builder mobileRecents(boolean v) {
            mobileRecents = v;
            return this;
        }

        public Builder overflowAllApps(boolean v) {
            overflowAllApps = v;
            return this;
        }

        public Builder reverseBubble(boolean v) {
            reverseBubble = v;
            return this;
        }

        /**
         * Null becomes "0" at build. Only "1" makes the built state report the module as enabled.
         */
        public Builder taskBarMode(String v) {
            taskBarMode = v;
            return this;
        }

        public Builder taskbarAllAppsLeft(boolean v) {
            taskbarAllAppsLeft = v;
            return this;
        }

        /**
         * Not bounded here, so a zero or negative count reaches the built state as given.
         */
        public Builder taskbarIconCount(int v) {
            taskbarIconCount = v;
            return this;
        }

        /**
         * Stored as given. Like every int setter, it changes sameAs results only when the value
         * actually differs from the copied one.
         */
        public Builder taskbarScale(int v) {
            taskbarScale = v;
            return this;
        }
    }
}
