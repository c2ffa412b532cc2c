package dev.valrelia.pixeltaskbarenabler.ui;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import dev.valrelia.pixeltaskbarenabler.R;

/**
 * Enumeration of the settings sub-screens that the [HomeFragment] can navigate to.
 * Each value holds the title string and the content layout of the category.
 */
public enum SettingsCategory {

    /** Taskbar settings page. */
    TASKBAR(
            R.string.taskbar_settings,
            R.layout.content_category_taskbar),

    /** Recent apps screen settings. */
    RECENTS(
            R.string.recents_settings,
            R.layout.content_category_recents),

    /** Bubbles settings. */
    BUBBLES(
            R.string.bubbles_settings,
            R.layout.content_category_bubbles),

    /** Bubble launcher settings. */
    BUBBLE_LAUNCHER(
            R.string.bubble_launcher_settings,
            R.layout.content_category_bubble_launcher);

    /** Title string resource of this category. */
    @StringRes
    public final int titleRes;

    /** Content layout resource of this category. */
    @LayoutRes
    public final int contentLayoutRes;

    /**
     * Creates a [SettingsCategory] with the given title and content layout.
     *
     * @param titleRes         title string resource
     * @param contentLayoutRes content layout resource
     */
    SettingsCategory(@StringRes int titleRes, @LayoutRes int contentLayoutRes) {
        // Both values are resource IDs and are fixed per constant; adding a category needs both a
        // title string and a content layout.
        this.titleRes = titleRes;
        this.contentLayoutRes = contentLayoutRes;
    }
}
