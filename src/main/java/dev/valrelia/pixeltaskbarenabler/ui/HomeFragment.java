package dev.valrelia.pixeltaskbarenabler.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.materialswitch.MaterialSwitch;

import dev.valrelia.pixeltaskbarenabler.MainActivity;
import dev.valrelia.pixeltaskbarenabler.R;
import dev.valrelia.pixeltaskbarenabler.utils.AvatarLoader;
import dev.valrelia.pixeltaskbarenabler.utils.UpdateManager;
import dev.valrelia.pixeltaskbarenabler.utils.WhatsNewSheet;

import unnamed.MenuClickDispatcher;
import unnamed.ThemeAttrs;
import unnamed.ThemeColors;

/**
 * Root navigation screen of the settings.
 * Presents category cards that let the user navigate
 * into the sub-screens (Taskbar, Recents, Bubbles, Bubble Launcher).
 */
public class HomeFragment extends Fragment {

    /**
     * Activity-scoped settings ViewModel.
     */
    private SettingsViewModel viewModel;

    /**
     * Guard flag to suppress the [MaterialSwitch] listener while
     * the view is being updated programmatically.
     */
    private boolean isBinding = false;

    /**
     * Master enable switch, kept in sync by [#renderState].
     */
    private MaterialSwitch taskbarSwitch;

    /** Subtitle [TextView] for the Taskbar card. */
    private TextView taskbarSubtitle;

    /** Subtitle [TextView] for the Recents card. */
    private TextView recentsSubtitle;

    /** Subtitle [TextView] for the Bubble Launcher card. */
    private TextView bubbleLauncherSubtitle;

    /** [SettingsViewModel.Listener] that re-renders the UI on state changes while the view exists. */
    private final SettingsViewModel.Listener settingsListener =
            (state, hasPending, canUndo, canRedo) -> {
                // The view may already be gone when a state change arrives, so rendering is
                // skipped rather than touching views that no longer exist.
                if (getView() != null) {
                    renderState(state);
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * viewModel is assigned in onViewCreated, which runs before onStart, so it is set by the time
     * the listener is attached here.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Attach listener when the fragment becomes visible to the user
        viewModel.addListener(settingsListener);
    }

    /**
     * Removing the listener before super.onStop keeps renders from reaching a stopped fragment; it
     * is paired with the add in onStart.
     */
    @Override
    public void onStop() {
        // Cleanly detach when the fragment is hidden
        viewModel.removeListener(settingsListener);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) requireActivity();
        // The ViewModel is looked up from the activity, so every fragment of that activity shares
        // one settings state.
        viewModel = new ViewModelProvider(activity).get(SettingsViewModel.class);

        // ── Collapsing AppBar / always-on large header ────────────────────
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        LinearLayout headerTitleLayout = view.findViewById(R.id.header_title);

        // Both views are optional in the layout; without either one the header simply stays
        // unscaled.
        if (appBarLayout != null && headerTitleLayout != null) {
            appBarLayout.addOnOffsetChangedListener((appBar, offset) -> animateHeaderOnScroll(headerTitleLayout, appBar, offset));
        }

        // ── Theme-aware header icon ───────────────────────────────────────
        updateHeaderIcon(view, activity.getCurrentIconIndex());

        // ── Header menu overflow ──────────────────────────────────────────
        View btnMenu = view.findViewById(R.id.btnHeaderMenu);
        if (btnMenu != null) {
            MenuClickDispatcher menuClickListener = new MenuClickDispatcher(0);
            menuClickListener.activity = activity;
            btnMenu.setOnClickListener(menuClickListener);
        }

        // ── Enable module card (non-navigating toggle) ────────────────────
        taskbarSwitch = view.findViewById(R.id.taskbar_switch);
        taskbarSubtitle = view.findViewById(R.id.tv_category_taskbar_subtitle);
        recentsSubtitle = view.findViewById(R.id.tv_category_recents_subtitle);
        bubbleLauncherSubtitle = view.findViewById(R.id.tv_category_bubble_launcher_subtitle);

        UiHelpers.bindSwitchCardTap(view, R.id.card_enable_module, R.id.taskbar_switch);

        // The listener writes only to the draft, never to the view; renderState later syncs the
        // switch back from the resulting state.
        if (taskbarSwitch != null) {
            taskbarSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Programmatic setChecked calls inside renderState also fire this listener; the
                // guard keeps them from writing the draft again and looping.
                if (isBinding)
                    return;
                UiHelpers.vibrate(buttonView, MainActivity.VibrateType.CLOCK_TICK);
                // The mode is stored as the string "1" for checked and "0" for unchecked.
                viewModel.updateDraft(
                        viewModel.getDraft().toBuilder().taskBarMode(isChecked ? "1" : "0").build());
            });
        }

        // ── Category navigation cards ─────────────────────────────────────
        wireCategoryCard(view, R.id.card_category_taskbar, SettingsCategory.TASKBAR);
        wireCategoryCard(view, R.id.card_category_recents, SettingsCategory.RECENTS);
        wireCategoryCard(view, R.id.card_category_bubbles, SettingsCategory.BUBBLES);
        wireCategoryCard(view, R.id.card_category_bubble_launcher, SettingsCategory.BUBBLE_LAUNCHER);

        // ── Scroll-edge haptics ───────────────────────────────────────────
        NestedScrollView scrollView = view.findViewById(R.id.home_scroll_view);
        UiHelpers.attachScrollEdgeHaptics(scrollView);

        // ── Bottom padding for the navigation bar ─────────────────────────
        UiHelpers.applyBottomNavBarInsets(scrollView);

        // Asks for insets again so the bottom padding set just above is applied to the current
        // layout.
        view.requestApplyInsets();

        // ── What's New card ───────────────────────────────────────────────
        UpdateManager.Release cachedRelease = viewModel.getCachedWhatsNewRelease();
        // The release is shown only if one was already cached; otherwise the card keeps its layout
        // visibility until bindWhatsNew is called later.
        if (cachedRelease != null) {
            bindWhatsNew(cachedRelease);
        }

        // ── Initial render ────────────────────────────────────────────────
        renderState(viewModel.getDraft());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        View view = getView();
        if (view != null) {
            NestedScrollView scrollView = view.findViewById(R.id.home_scroll_view);
            AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
            if (scrollView != null && appBarLayout != null) {
                // Posted so the check runs after layout, when the restored scroll position is
                // present in getScrollY.
                scrollView.post(() -> collapseAppBarIfScrolled(scrollView, appBarLayout));
            }
        }
    }

    // ── Rendering ─────────────────────────────────────────────────────────

    /**
     * Applies the current [SettingsState] to all interactive elements.
     *
     * @param state [SettingsState] to render
     */
    private void renderState(@NonNull SettingsState state) {
        // isBinding stays true only around setChecked, the one call here that triggers the switch
        // listener.
        isBinding = true;
        // setChecked is called only when the value differs, to avoid a redundant change callback.
        if (taskbarSwitch != null && taskbarSwitch.isChecked() != state.isModuleEnabled()) {
            taskbarSwitch.setChecked(state.isModuleEnabled());
        }
        isBinding = false;

        if (taskbarSubtitle != null) {
            taskbarSubtitle.setText(
                    getString(R.string.category_taskbar_subtitle,
                            state.taskbarIconCount,
                            state.taskbarScale));
        }

        // Only one header scale is shown: the mobile value when mobileRecents is on, otherwise the
        // grid value.
        if (recentsSubtitle != null) {
            recentsSubtitle.setText(
                    state.mobileRecents
                            ? getString(R.string.category_recents_subtitle_mobile,
                                    state.mobileHeaderScale)
                            : getString(R.string.category_recents_subtitle_grid,
                                    state.gridHeaderScale));
        }

        if (bubbleLauncherSubtitle != null) {
            bubbleLauncherSubtitle.setText(
                    state.overflowAllApps
                            ? getString(R.string.category_bubble_launcher_subtitle_on,
                                    state.allAppsBlurRadius)
                            : getString(R.string.category_bubble_launcher_subtitle_off));
        }
    }

    /**
     * Swaps the logo drawable in the home header to match the active app icon.
     */
    private void updateHeaderIcon(@NonNull View view, int iconIndex) {
        ImageView headerIcon = view.findViewById(R.id.header_app_icon);
        if (headerIcon == null)
            return;
        // Index 1 selects the themed icon and 2 the monochrome one; any other value, including 0,
        // falls back to the default launcher icon.
        switch (iconIndex) {
            case 1 -> headerIcon.setImageResource(R.mipmap.ic_launcher_themed);
            case 2 -> headerIcon.setImageResource(R.mipmap.ic_launcher_mono);
            default -> headerIcon.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * Wires a click listener on a category card to navigate to the given [category].
     *
     * @param root     root [View] of the inflated layout
     * @param cardId   resource ID of the card view
     * @param category [SettingsCategory] to open on tap
     */
    private void wireCategoryCard(@NonNull View root, int cardId, @NonNull SettingsCategory category) {
        View card = root.findViewById(cardId);
        // A card missing from the layout is skipped without error.
        if (card == null)
            return;
        card.setOnClickListener(v -> onCategoryCardClick(this, category, v));
    }

    /**
     * Opens the given [category] by forwarding the request to [MainActivity].
     */
    private void openCategoryFromCard(SettingsCategory category, View v) {
        UiHelpers.vibrate(v, MainActivity.VibrateType.VIRTUAL_KEY);
        ((MainActivity) requireActivity()).openCategory(category);
    }

    // ── What's New ────────────────────────────────────────────────────────

    /**
     * Populates the What's New card from a cached release.
     * Safe to call before the view is created (no-ops if view not yet available).
     *
     * @param release the release to display
     */
    public void bindWhatsNew(@NonNull UpdateManager.Release release) {
        View view = getView();
        // Both checks are needed: the view can be null before creation or after destruction, and
        // requireActivity below throws when the fragment is detached.
        if (view == null || !isAdded())
            return;
        MainActivity activity = (MainActivity) requireActivity();
        // An update is offered only when the release is newer and has a download URL; a newer
        // release without an APK is shown as plain notes.
        boolean hasUpdate = release.isNewerThanInstalled() && release.apkUrl != null;

        TextView versionText = view.findViewById(R.id.whats_new_version);
        TextView subtitleText = view.findViewById(R.id.whats_new_subtitle);
        ImageView avatar = view.findViewById(R.id.whats_new_avatar);
        View header = view.findViewById(R.id.whats_new_header);
        View card = view.findViewById(R.id.card_whats_new);
        // The avatar is not checked here, so a missing avatar view is still passed to the loader.
        if (versionText == null || subtitleText == null || card == null || header == null)
            return;

        versionText.setText(getString(R.string.whats_new_version, release.versionName));
        subtitleText.setText(hasUpdate
                ? getString(R.string.whats_new_update_available)
                : getString(R.string.whats_new_card_subtitle, "sample-dev"));
        subtitleText.setTextColor(hasUpdate
                ? ThemeColors.getColor(subtitleText.getContext(),
                        ThemeAttrs.resolveResourceId(2130968876, subtitleText))
                : ThemeColors.getColor(subtitleText.getContext(),
                        ThemeAttrs.resolveResourceId(2130968869, subtitleText)));

        AvatarLoader.load(activity, "https://avatars.example/u/1000?s=64&v=4", avatar);

        card.setOnClickListener(v -> onWhatsNewClick(activity, release, v));
        // The header and card are made visible only after all their content and the click handler
        // are set.
        header.setVisibility(View.VISIBLE);
        card.setVisibility(View.VISIBLE);
    }

    /**
     * Displays the {@link WhatsNewSheet} BottomSheet when the What's New card is tapped.
     */
    private static void handleWhatsNewClick(MainActivity activity, UpdateManager.Release release, View v) {
        UiHelpers.vibrate(v, MainActivity.VibrateType.VIRTUAL_KEY);
        WhatsNewSheet.show(activity, release, () -> startUpdateFromWhatsNew(activity, release));
    }

    // ── Static bridges invoked by the listener lambdas ──────────────────────

    public static void onSettingsStateChanged(HomeFragment fragment, SettingsState state, boolean hasPending, boolean canUndo,
            boolean canRedo) {
        fragment.applySettingsState(state, hasPending, canUndo, canRedo);
    }

    public static void onWhatsNewClick(MainActivity activity, UpdateManager.Release release, View v) {
        handleWhatsNewClick(activity, release, v);
    }

    public static void onCategoryCardClick(HomeFragment fragment, SettingsCategory category, View v) {
        fragment.openCategoryFromCard(category, v);
    }

    /**
     * Called on every app bar offset change while the listener from onViewCreated is attached.
     */
    public static void animateHeaderOnScroll(LinearLayout headerTitle, AppBarLayout appBarLayout, int verticalOffset) {
        scaleHeaderTitle(headerTitle, appBarLayout, verticalOffset);
    }

    public static void onTaskbarSwitchChanged(HomeFragment fragment, CompoundButton buttonView,
            boolean isChecked) {
        fragment.updateTaskbarMode(buttonView, isChecked);
    }

    public static void startUpdateFromWhatsNew(MainActivity activity, UpdateManager.Release release) {
        launchUpdate(activity, release);
    }

    public static void collapseAppBarIfScrolled(NestedScrollView scrollView, AppBarLayout appBarLayout) {
        collapseIfScrolled(scrollView, appBarLayout);
    }

    // ── Handlers ──────────────────────────────────────────────────────────

    /** Applies the current [SettingsState] to live views and subtitles. */
    private void applySettingsState(SettingsState state, boolean hasPending, boolean canUndo,
            boolean canRedo) {
        if (getView() != null) {
            renderState(state);
        }
    }

    /**
     * Starts the update for the given release through [MainActivity].
     */
    private static void launchUpdate(MainActivity activity, UpdateManager.Release release) {
        activity.startUpdate(release);
    }

    /**
     * Scales the header elements for the collapsing effect.
     * Formula: scale = 1.0 - (0.3 * (|offset| / range))
     * Leads to 0.7x scale at full collapse.
     */
    private static void scaleHeaderTitle(LinearLayout headerTitle, AppBarLayout appBarLayout, int verticalOffset) {
        // A range of zero would make the division below divide by zero, so scaling is skipped
        // until the bar can collapse.
        final int range = appBarLayout.getTotalScrollRange();
        if (range <= 0)
            return;

        // The offset is zero when expanded and negative as the bar collapses. Example: offset -150
        // with range 300 gives 0.5, so scale is 0.85.
        final float percentage = Math.abs((float) verticalOffset / (float) range);
        final float scale = 1.0f - (0.3f * percentage);

        headerTitle.setScaleX(scale);
        headerTitle.setScaleY(scale);

        // Vertical tuck by half the offset
        headerTitle.setTranslationY(verticalOffset >> 1);

        // Pivot for left-alignment
        headerTitle.setPivotX(0.0f);
        headerTitle.setPivotY(headerTitle.getHeight() / 2.0f);
    }

    /** Commits the taskbar feature-flag change from the toggle switch. */
    private void updateTaskbarMode(CompoundButton buttonView, boolean isChecked) {
        // The same guard as the inline switch listener, so renders do not write the draft back.
        if (isBinding)
            return;
        UiHelpers.vibrate(buttonView, MainActivity.VibrateType.CLOCK_TICK);
        viewModel.updateDraft(
                viewModel.getDraft().toBuilder().taskBarMode(isChecked ? "1" : "0").build());
    }

    /**
     * Collapses the app bar without animation when the content is already scrolled.
     */
    private static void collapseIfScrolled(NestedScrollView scrollView, AppBarLayout appBarLayout) {
        // At scroll position 0 the app bar keeps whatever state it had.
        if (scrollView.getScrollY() > 0) {
            appBarLayout.setExpanded(false, false);
        }
    }
}
