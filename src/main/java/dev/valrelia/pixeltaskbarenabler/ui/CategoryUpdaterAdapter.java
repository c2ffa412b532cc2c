/*
 * Routes a switch or slider change to one CategorySettingsFragment static that writes it into a
 * SettingsState.Builder, choosing the target by the integer kind fixed at construction. One
 * instance acts as either a SwitchUpdater or a SliderUpdater, and the caller's interface decides
 * which apply overload runs.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

public final class CategoryUpdaterAdapter implements CategorySettingsFragment.SwitchUpdater, CategorySettingsFragment.SliderUpdater {
    public final int kind;

    public CategoryUpdaterAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void apply(SettingsState.Builder builder, boolean checked) {
        // Kinds 0, 1, 3, 5, 7 and 8 each pick a toggle setter; any other kind, such as 4, lands in
        // the default branch and goes to applyOverflowAllApps.
        switch (kind) {
            case 0 -> CategorySettingsFragment.applyCustomAllAppsColorEnabled(builder, checked);
            case 1 -> CategorySettingsFragment.applyCustomAllAppsTextColorEnabled(builder, checked);
            case 3 -> CategorySettingsFragment.applyReverseBubble(builder, checked);
            case 5 -> CategorySettingsFragment.applyBackdropBlur(builder, checked);
            case 7 -> CategorySettingsFragment.applyCustomBackdropColorEnabled(builder, checked);
            case 8 -> CategorySettingsFragment.applyMobileRecents(builder, checked);
            default -> CategorySettingsFragment.applyOverflowAllApps(builder, checked);
        }
    }

    @Override
    public void apply(SettingsState.Builder builder, int progress) {
        // Kinds 9, 11, 10, 2, 6 and 4 each pick a slider setter; every other kind falls to
        // applyAllAppsBlurRadius.
        switch (kind) {
            case 9 -> CategorySettingsFragment.applyMobileHeaderScale(builder, progress);
            case 11 -> CategorySettingsFragment.applyGridHeaderScale(builder, progress);
            case 10 -> CategorySettingsFragment.applyTaskbarScale(builder, progress);
            case 2 -> CategorySettingsFragment.applyTaskbarIconCount(builder, progress);
            case 6 -> CategorySettingsFragment.applyBackdropBlurRadius(builder, progress);
            case 4 -> CategorySettingsFragment.applyBackdropOpacity(builder, progress);
            default -> CategorySettingsFragment.applyAllAppsBlurRadius(builder, progress);
        }
    }
}
