package dev.valrelia.pixeltaskbarenabler.ui;

/**
 * One instance per setting; kind selects which builder field a switch or slider writes.
 */
public final class CategoryUpdaterAdapter implements CategorySettingsFragment.SwitchUpdater, CategorySettingsFragment.SliderUpdater {
    public final int kind;

    public CategoryUpdaterAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Any kind not listed, including the slider kinds, falls through to the overflow all-apps
     * setting.
     */
    @Override
    public void apply(SettingsState.Builder b, boolean checked) {
        switch (kind) {
            case 0 -> CategorySettingsFragment.applyCustomAllAppsColorEnabled(b, checked);
            case 1 -> CategorySettingsFragment.applyCustomAllAppsTextColorEnabled(b, checked);
            case 3 -> CategorySettingsFragment.applyReverseBubble(b, checked);
            case 5 -> CategorySettingsFragment.applyBackdropBlur(b, checked);
            case 7 -> CategorySettingsFragment.applyCustomBackdropColorEnabled(b, checked);
            case 8 -> CategorySettingsFragment.applyMobileRecents(b, checked);
            default -> CategorySettingsFragment.applyOverflowAllApps(b, checked);
        }
    }

    /**
     * Any kind not listed, including the switch kinds, falls through to the all-apps blur radius.
     */
    @Override
    public void apply(SettingsState.Builder b, int progress) {
        switch (kind) {
            case 9 -> CategorySettingsFragment.applyMobileHeaderScale(b, progress);
            case 11 -> CategorySettingsFragment.applyGridHeaderScale(b, progress);
            case 10 -> CategorySettingsFragment.applyTaskbarScale(b, progress);
            case 2 -> CategorySettingsFragment.applyTaskbarIconCount(b, progress);
            case 6 -> CategorySettingsFragment.applyBackdropBlurRadius(b, progress);
            case 4 -> CategorySettingsFragment.applyBackdropOpacity(b, progress);
            default -> CategorySettingsFragment.applyAllAppsBlurRadius(b, progress);
        }
    }
}
