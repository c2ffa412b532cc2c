/*
 * Shows and edits one settings category, chosen by an enum name stored in the fragment arguments.
 * The page inflates that category's content layout into a shared frame, then wires its sliders,
 * switches, clickable cards, bottom sheets and color pickers. Every edit copies the
 * activity-scoped view model's current draft into a builder, changes one field and hands the
 * rebuilt state to updateDraft. The view model's listener, registered only between onStart and
 * onStop, then calls renderState, which pushes values back into the widgets and enables or
 * disables cards from the master module flag and parent toggles. The isBinding flag keeps switch
 * and slider-release callbacks from writing back while renderState runs, and a back callback
 * shrinks and rounds the page during a predictive back gesture.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.BackEventCompat;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import dev.valrelia.pixeltaskbarenabler.MainActivity;
import dev.valrelia.pixeltaskbarenabler.R;
import dev.valrelia.pixeltaskbarenabler.utils.DefaultSettings;
import dev.valrelia.pixeltaskbarenabler.utils.ThemeColorRoles;

import java.util.function.Consumer;

/**
 * Fragment that displays and edits the settings for a single category.
 * Settings are read from and written to the activity-scoped SettingsViewModel.
 */
public class CategorySettingsFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the category's enum name and onCreate reads it
     * back.
     */
    private static final String ARG_CATEGORY = "category";

    /**
     * Resolved in onCreate and used by onViewCreated, renderState and updateColorPreviews to pick
     * the content layout, the setup method and the render branch; TASKBAR when no argument was
     * stored.
     */
    private SettingsCategory category;
    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onStart, where
     * addListener first uses it; scoped to the activity so every category page reads and writes
     * the same draft.
     */
    private SettingsViewModel viewModel;
    // Suppresses switch callbacks while the views are being updated from state
    private boolean isBinding = false;

    /**
     * Re-renders the whole page from the new state on every view model notification, ignoring the
     * pending, undo and redo flags; does nothing once the fragment's view is gone.
     */
    private final SettingsViewModel.Listener settingsListener = (state, hasPending, canUndo, canRedo) -> {
        View v = getView();
        if (v != null) renderState(v, state);
    };

    /**
     * Writes one integer setting into a builder, letting setupSlider share its touch-release logic
     * across all sliders.
     */
    @FunctionalInterface
    public interface SliderUpdater { void apply(@NonNull SettingsState.Builder builder, int value); }

    /**
     * Writes one boolean setting into a builder, letting setupSwitch and onSwitchChanged share
     * their logic across all switches.
     */
    @FunctionalInterface
    public interface SwitchUpdater { void apply(@NonNull SettingsState.Builder builder, boolean checked); }

    /**
     * Public no-argument constructor so the framework can recreate the fragment; the category
     * travels in the arguments bundle instead of a constructor parameter.
     */
    public CategorySettingsFragment() {
        super();
    }

    /**
     * Stores the category as its name() string; onCreate turns it back with valueOf, which throws
     * IllegalArgumentException for a name the enum does not define.
     */
    @NonNull
    public static CategorySettingsFragment newInstance(@NonNull SettingsCategory category) {
        CategorySettingsFragment fragment = new CategorySettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key both yield null here, which the next line maps to the
        // TASKBAR default.
        String name = getArguments() != null ? getArguments().getString(ARG_CATEGORY) : null;
        category = name != null ? SettingsCategory.valueOf(name) : SettingsCategory.TASKBAR;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_category_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        MainActivity activity = (MainActivity) requireActivity();

        // Passing the activity as owner returns the same SettingsViewModel instance to every
        // fragment of that activity, so all pages edit one shared draft.
        viewModel = new ViewModelProvider(activity).get(SettingsViewModel.class);

        CollapsingToolbarLayout collapsingLayout = view.findViewById(R.id.category_collapsing_toolbar);
        if (collapsingLayout != null) {
            collapsingLayout.setTitle(getString(category.titleRes));

            Context ctx = requireContext();
            // getFont can return null, in which case both title typefaces keep the layout's
            // default.
            Typeface display = ResourcesCompat.getFont(ctx, R.font.bebas_neue_regular);
            if (display != null) {
                collapsingLayout.setCollapsedTitleTypeface(display);
                collapsingLayout.setExpandedTitleTypeface(display);
            }
        }

        MaterialToolbar toolbar = view.findViewById(R.id.category_toolbar);
        if (toolbar != null) {
            // Routing the navigation icon through the dispatcher makes it take the same path as a
            // system back, including the callback from setupPredictiveBack.
            toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        }

        FrameLayout container = view.findViewById(R.id.category_content_container);
        if (container != null) {
            LayoutInflater inflater = getLayoutInflater();
            // attachToRoot is true, so the category's controls become children of the frame; this
            // must run before the setup methods below, which look those controls up by id from the
            // root view.
            inflater.inflate(category.contentLayoutRes, container, true);
        }

        MaterialButton btnQuickEnable = view.findViewById(R.id.btn_enable_module_quick);
        if (btnQuickEnable != null) {
            // The quick-enable button sets the draft's taskbar mode to the string "1" via
            // onTaskbarModeClicked.
            btnQuickEnable.setOnClickListener(v -> onTaskbarModeClicked(v));
        }

        // Wires listeners only for the four listed categories; renderState uses the same four
        // branches.
        switch (category) {
            case TASKBAR: setupTaskbarControls(view); break;
            case RECENTS: setupRecentsControls(view); break;
            case BUBBLES: setupBubblesControls(view); break;
            case BUBBLE_LAUNCHER: setupBubbleLauncherControls(view); break;
        }

        NestedScrollView scrollView = view.findViewById(R.id.category_scroll_view);
        UiHelpers.attachScrollEdgeHaptics(scrollView);
        UiHelpers.applyBottomNavBarInsets(scrollView);

        // Asks the framework to dispatch insets again so the inset handling just attached to the
        // scroll view applies at once.
        view.requestApplyInsets();

        // Initial render from the current draft; the listener is added only in onStart and fires
        // on the next change, so without this the widgets would start at their layout defaults.
        renderState(view, viewModel.getDraft());

        setupPredictiveBack(view);
    }

    private void onBackClicked(View v) {
        // Vibrates and then dispatches back; while the callback from setupPredictiveBack is
        // enabled it handles this first, resetting the page and passing the back on.
        UiHelpers.vibrate(v, MainActivity.VibrateType.VIRTUAL_KEY);
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    private void onTaskbarModeClicked(View v) {
        UiHelpers.vibrate(v, MainActivity.VibrateType.VIRTUAL_KEY);
        // Copies the draft, overrides only the taskbar mode and pushes the result; all other
        // fields keep their draft values.
        viewModel.updateDraft(viewModel.getDraft().toBuilder().taskBarMode("1").build());
    }

    private void setupPredictiveBack(@NonNull View root) {
        // 28 dp converted to pixels, the corner radius reached at full gesture progress; at
        // density 2.75 it is 77 px.
        float radiusPx = 28f * getResources().getDisplayMetrics().density;

        // Corner radius of the page outline, animated while a back gesture is in progress
        final float[] cornerRadius = {0f};

        // The provider reads cornerRadius each time invalidateOutline is called; the radius sits
        // in a one-element array because the anonymous classes can only capture effectively final
        // locals but must change it.
        root.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius[0]);
            }
        });

        // Created enabled, so it intercepts every back, button or gesture, until
        // handleOnBackPressed disables it.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackStarted(@NonNull BackEventCompat backEvent) {
                // Clipping is turned on only when a gesture starts, so the rounded outline affects
                // drawing only from then on.
                root.setClipToOutline(true);
            }

            @Override
            public void handleOnBackProgressed(@NonNull BackEventCompat backEvent) {
                float progress = backEvent.getProgress();
                // Scale falls linearly from 1 to 0.9 as progress goes from 0 to 1; at progress 0.5
                // the page is at 0.95 with a 14 dp corner radius.
                float scale = 1f - 0.1f * progress;
                root.setScaleX(scale);
                root.setScaleY(scale);
                cornerRadius[0] = radiusPx * progress;
                // Needed so the outline provider re-runs and picks up the new radius.
                root.invalidateOutline();
            }

            @Override
            public void handleOnBackPressed() {
                // Restores full size first so the page does not stay shrunk if it remains visible
                // after the back is handled.
                resetPage();
                // Disabling before re-dispatch stops this callback from receiving its own dispatch
                // again, which would loop; the back then reaches the next enabled callback or the
                // activity's default handling.
                setEnabled(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }

            @Override
            public void handleOnBackCancelled() {
                // A cancelled gesture only restores size and radius; clipToOutline stays on, but a
                // zero radius clips to the plain rectangle.
                resetPage();
            }

            private void resetPage() {
                root.setScaleX(1f);
                root.setScaleY(1f);
                cornerRadius[0] = 0f;
                root.invalidateOutline();
            }
        };

        // Bound to the view lifecycle owner, so the dispatcher removes the callback when this view
        // is destroyed and a recreated view adds a fresh one.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }

    private void updateColorPreviews(@NonNull View view, @NonNull SettingsState state) {
        // Dark mode is read from the night-mode bits of the current configuration and passed to
        // the role resolver.
        boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;

        switch (category) {
            case BUBBLES:
                // Passes the stored role name, the night-mode flag and the stored ARGB together,
                // so ThemeColorRoles yields the color the swatch shows.
                UiHelpers.updateColorSwatchPreview(view, R.id.bubble_backdrop_custom_color_value, R.id.bubble_backdrop_custom_color_swatch,
                        ThemeColorRoles.resolveArgb(requireContext(), state.customBackdropColorRole, isDarkMode, state.customBackdropColor));
                break;
            case BUBBLE_LAUNCHER:
                // Bubble launcher has two swatches, background and text, each resolved from its
                // own role and stored color.
                UiHelpers.updateColorSwatchPreview(view, R.id.all_apps_custom_color_value, R.id.all_apps_custom_color_swatch,
                        ThemeColorRoles.resolveArgb(requireContext(), state.customAllAppsColorRole, isDarkMode, state.customAllAppsColor));
                UiHelpers.updateColorSwatchPreview(view, R.id.all_apps_custom_text_color_value, R.id.all_apps_custom_text_color_swatch,
                        ThemeColorRoles.resolveArgb(requireContext(), state.customAllAppsTextColorRole, isDarkMode, state.customAllAppsTextColor));
                break;
            // Taskbar and recents pages have no color swatches.
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null && viewModel != null) {
            // Refreshes swatches on every resume so role-based colors are resolved again against
            // the current night mode, even when no draft change triggered a render.
            if (category == SettingsCategory.BUBBLES || category == SettingsCategory.BUBBLE_LAUNCHER) {
                updateColorPreviews(view, viewModel.getDraft());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so draft changes re-render this page only while it
        // is started.
        viewModel.addListener(settingsListener);
    }

    @Override
    public void onStop() {
        viewModel.removeListener(settingsListener);
        super.onStop();
    }

    private void renderState(@NonNull View view, @NonNull SettingsState state) {
        // Set for the whole render so onSwitchChanged and the slider touch-release handler return
        // early instead of turning programmatic widget changes into new draft updates.
        isBinding = true;

        // When the master flag is off, the banner shows and every card below is disabled, whatever
        // its own toggle says.
        boolean master = state.isModuleEnabled();
        View banner = view.findViewById(R.id.card_module_disabled_banner);

        if (banner != null) {
            banner.setVisibility(master ? View.GONE : View.VISIBLE);
        }

        switch (category) {
            case TASKBAR:
                TextView tvAllAppsPosition = view.findViewById(R.id.tv_taskbar_all_apps_position_desc);
                if (tvAllAppsPosition != null) {
                    tvAllAppsPosition.setText(state.taskbarAllAppsLeft ? R.string.icon_position_left : R.string.icon_position_right);
                }
                // setSliderState moves the slider and refreshes its label from the value the
                // slider ends up holding.
                setSliderState(view, R.id.taskbar_icon_count_slider, R.id.taskbar_icon_count_label, R.string.taskbar_icon_count_label_format, state.taskbarIconCount);
                setSliderState(view, R.id.taskbar_scale_slider, R.id.taskbar_scale_label, R.string.taskbar_scale_label_format, state.taskbarScale);

                UiHelpers.setClickableCardEnabled(view, R.id.card_taskbar_all_apps_left, master);
                UiHelpers.setSliderCardEnabled(view, R.id.card_taskbar_icon_count, R.id.taskbar_icon_count_slider, master);
                UiHelpers.setSliderCardEnabled(view, R.id.card_taskbar_scale, R.id.taskbar_scale_slider, master);
                break;

            case RECENTS:
                setSwitchState(view, R.id.mobile_recents_switch, state.mobileRecents);
                setSliderState(view, R.id.mobile_header_scale_slider, R.id.mobile_header_scale_label, R.string.mobile_header_scale_label_format, state.mobileHeaderScale);
                setSliderState(view, R.id.grid_header_scale_slider, R.id.grid_header_scale_label, R.string.grid_header_scale_label_format, state.gridHeaderScale);

                UiHelpers.setSwitchCardEnabled(view, R.id.card_mobile_recents, R.id.mobile_recents_switch, master);
                // Exactly one of the two header-scale cards is enabled while master is on, chosen
                // by mobileRecents; e.g. mobileRecents true enables mobile and disables grid.
                UiHelpers.setSliderCardEnabled(view, R.id.card_mobile_header_scale, R.id.mobile_header_scale_slider, master && state.mobileRecents);
                UiHelpers.setSliderCardEnabled(view, R.id.card_grid_header_scale, R.id.grid_header_scale_slider, master && !state.mobileRecents);
                break;

            case BUBBLES:
                setSwitchState(view, R.id.reverse_bubble_switch, state.reverseBubble);
                TextView tvDismissPosition = view.findViewById(R.id.tv_dismiss_position_desc);
                if (tvDismissPosition != null) {
                    tvDismissPosition.setText(UiHelpers.getDismissPositionLabel(requireContext(), state.dismissPosition));
                }
                setSliderState(view, R.id.bubble_backdrop_opacity_slider, R.id.bubble_backdrop_opacity_label, R.string.bubble_backdrop_opacity_label_format, state.backdropOpacity);
                setSwitchState(view, R.id.bubble_backdrop_blur_switch, state.backdropBlur);
                setSliderState(view, R.id.bubble_backdrop_blur_radius_slider, R.id.bubble_backdrop_blur_radius_label, R.string.bubble_backdrop_blur_radius_label_format, state.backdropBlurRadius);
                setSwitchState(view, R.id.bubble_backdrop_custom_color_switch, state.customBackdropColorEnabled);
                updateColorPreviews(view, state);

                UiHelpers.setSwitchCardEnabled(view, R.id.card_reverse_bubble, R.id.reverse_bubble_switch, master);
                // The dismiss position card needs both the master flag and reverseBubble.
                UiHelpers.setClickableCardEnabled(view, R.id.card_dismiss_position, master && state.reverseBubble);
                UiHelpers.setSliderCardEnabled(view, R.id.card_bubble_backdrop_opacity, R.id.bubble_backdrop_opacity_slider, master);
                UiHelpers.setSwitchCardEnabled(view, R.id.card_bubble_backdrop_blur, R.id.bubble_backdrop_blur_switch, master);
                // Blur radius is editable only while backdrop blur is on.
                UiHelpers.setSliderCardEnabled(view, R.id.card_bubble_backdrop_blur_radius, R.id.bubble_backdrop_blur_radius_slider, master && state.backdropBlur);
                UiHelpers.setSwitchCardEnabled(view, R.id.card_bubble_backdrop_custom_color_enabled, R.id.bubble_backdrop_custom_color_switch, master);
                // The color card is editable only while its custom color switch is on.
                UiHelpers.setClickableCardEnabled(view, R.id.card_bubble_backdrop_custom_color, master && state.customBackdropColorEnabled);
                break;

            case BUBBLE_LAUNCHER:
                setSwitchState(view, R.id.overflow_all_apps_switch, state.overflowAllApps);
                TextView tvBubbleOverflowPosition = view.findViewById(R.id.tv_bubble_overflow_position_desc);
                if (tvBubbleOverflowPosition != null) {
                    tvBubbleOverflowPosition.setText(state.bubbleOverflowLeft ? R.string.icon_position_left : R.string.icon_position_right);
                }
                setSliderState(view, R.id.all_apps_blur_radius_slider, R.id.all_apps_blur_radius_label, R.string.all_apps_blur_radius_label_format, state.allAppsBlurRadius);
                setSwitchState(view, R.id.all_apps_custom_color_switch, state.customAllAppsColorEnabled);
                setSwitchState(view, R.id.all_apps_custom_text_color_switch, state.customAllAppsTextColorEnabled);
                updateColorPreviews(view, state);

                // Every card below the overflow switch, apart from the position card, depends on
                // both master and overflowAllApps; the color cards add their own enable switch on
                // top.
                boolean overflow = master && state.overflowAllApps;
                UiHelpers.setSwitchCardEnabled(view, R.id.card_overflow_all_apps, R.id.overflow_all_apps_switch, master);
                UiHelpers.setClickableCardEnabled(view, R.id.card_bubble_overflow_left, master);
                UiHelpers.setSliderCardEnabled(view, R.id.card_all_apps_blur_radius, R.id.all_apps_blur_radius_slider, overflow);
                UiHelpers.setSwitchCardEnabled(view, R.id.card_all_apps_custom_color_enabled, R.id.all_apps_custom_color_switch, overflow);
                UiHelpers.setClickableCardEnabled(view, R.id.card_all_apps_custom_color, overflow && state.customAllAppsColorEnabled);
                UiHelpers.setSwitchCardEnabled(view, R.id.card_all_apps_custom_text_color_enabled, R.id.all_apps_custom_text_color_switch, overflow);
                UiHelpers.setClickableCardEnabled(view, R.id.card_all_apps_custom_text_color, overflow && state.customAllAppsTextColorEnabled);
                break;
        }

        isBinding = false;
    }

    private void setSliderState(@NonNull View view, int sliderId, int labelId, int labelFormatRes, int value) {
        Slider slider = view.findViewById(sliderId);
        if (slider != null) {
            // Value setting goes through UiHelpers.setSliderValueSafe rather than Slider.setValue
            // directly.
            UiHelpers.setSliderValueSafe(slider, value);
        }
        TextView label = view.findViewById(labelId);
        if (label != null && slider != null) {
            // The label is formatted from the slider's resulting value, not the raw argument, so
            // text and thumb agree whatever the helper set; float to int truncates, e.g. 3.0
            // becomes 3.
            label.setText(getString(labelFormatRes, (int) slider.getValue()));
        }
    }

    private void setSwitchState(@NonNull View view, int switchId, boolean checked) {
        MaterialSwitch switchView = view.findViewById(switchId);
        // Skips setChecked when the switch already matches, so no change listener fires for an
        // unchanged value.
        if (switchView != null && switchView.isChecked() != checked) {
            switchView.setChecked(checked);
        }
    }

    /**
     * Taskbar page: the all-apps position card opens a left or right bottom sheet, and two sliders
     * write the icon count and scale.
     */
    private void setupTaskbarControls(@NonNull View view) {
        View cardTaskbarAllAppsLeft = view.findViewById(R.id.card_taskbar_all_apps_left);
        if (cardTaskbarAllAppsLeft != null) {
            cardTaskbarAllAppsLeft.setOnClickListener(v -> onTaskbarAllAppsLeftClicked(v));
        }

        setupSlider(view, R.id.taskbar_icon_count_slider, R.id.taskbar_icon_count_label, R.string.taskbar_icon_count_label_format,
                (b, v) -> CategorySettingsFragment.applyTaskbarIconCount(b, v));

        setupSlider(view, R.id.taskbar_scale_slider, R.id.taskbar_scale_label, R.string.taskbar_scale_label_format,
                (b, v) -> CategorySettingsFragment.applyTaskbarScale(b, v));
    }

    /**
     * Recents page: one switch and two header-scale sliders, whose enabled states renderState ties
     * to that switch.
     */
    private void setupRecentsControls(@NonNull View view) {
        setupSwitch(view, R.id.card_mobile_recents, R.id.mobile_recents_switch,
                (b, c) -> CategorySettingsFragment.applyMobileRecents(b, c));

        setupSlider(view, R.id.mobile_header_scale_slider, R.id.mobile_header_scale_label, R.string.mobile_header_scale_label_format,
                (b, v) -> CategorySettingsFragment.applyMobileHeaderScale(b, v));

        setupSlider(view, R.id.grid_header_scale_slider, R.id.grid_header_scale_label, R.string.grid_header_scale_label_format,
                (b, v) -> CategorySettingsFragment.applyGridHeaderScale(b, v));
    }

    /**
     * Bubbles page: switches, sliders, the dismiss position sheet and the backdrop color picker.
     */
    private void setupBubblesControls(@NonNull View view) {
        setupSwitch(view, R.id.card_reverse_bubble, R.id.reverse_bubble_switch,
                (b, c) -> CategorySettingsFragment.applyReverseBubble(b, c));

        View cardDismissPosition = view.findViewById(R.id.card_dismiss_position);
        if (cardDismissPosition != null) {
            cardDismissPosition.setOnClickListener(v -> onDismissPositionClicked(v));
        }

        setupSlider(view, R.id.bubble_backdrop_opacity_slider, R.id.bubble_backdrop_opacity_label, R.string.bubble_backdrop_opacity_label_format,
                (b, v) -> CategorySettingsFragment.applyBackdropOpacity(b, v));

        setupSwitch(view, R.id.card_bubble_backdrop_blur, R.id.bubble_backdrop_blur_switch,
                (b, c) -> CategorySettingsFragment.applyBackdropBlur(b, c));

        setupSlider(view, R.id.bubble_backdrop_blur_radius_slider, R.id.bubble_backdrop_blur_radius_label, R.string.bubble_backdrop_blur_radius_label_format,
                (b, v) -> CategorySettingsFragment.applyBackdropBlurRadius(b, v));

        setupSwitch(view, R.id.card_bubble_backdrop_custom_color_enabled, R.id.bubble_backdrop_custom_color_switch,
                (b, c) -> CategorySettingsFragment.applyCustomBackdropColorEnabled(b, c));

        View cardColor = view.findViewById(R.id.card_bubble_backdrop_custom_color);
        if (cardColor != null) {
            cardColor.setOnClickListener(v -> onBackdropColorClicked(v));
        }
    }

    /**
     * Bubble launcher page: overflow switch, position sheet, blur slider and two color switch and
     * picker pairs.
     */
    private void setupBubbleLauncherControls(@NonNull View view) {
        setupSwitch(view, R.id.card_overflow_all_apps, R.id.overflow_all_apps_switch,
                (b, c) -> CategorySettingsFragment.applyOverflowAllApps(b, c));

        View cardOverflowLeft = view.findViewById(R.id.card_bubble_overflow_left);
        if (cardOverflowLeft != null) {
            cardOverflowLeft.setOnClickListener(v -> onOverflowPositionClicked(v));
        }

        setupSlider(view, R.id.all_apps_blur_radius_slider, R.id.all_apps_blur_radius_label, R.string.all_apps_blur_radius_label_format,
                (b, v) -> CategorySettingsFragment.applyAllAppsBlurRadius(b, v));

        setupSwitch(view, R.id.card_all_apps_custom_color_enabled, R.id.all_apps_custom_color_switch,
                (b, c) -> CategorySettingsFragment.applyCustomAllAppsColorEnabled(b, c));

        View cardAllAppsColor = view.findViewById(R.id.card_all_apps_custom_color);
        if (cardAllAppsColor != null) {
            cardAllAppsColor.setOnClickListener(v -> onAllAppsColorClicked(v));
        }

        setupSwitch(view, R.id.card_all_apps_custom_text_color_enabled, R.id.all_apps_custom_text_color_switch,
                (b, c) -> CategorySettingsFragment.applyCustomAllAppsTextColorEnabled(b, c));

        View cardAllAppsTextColor = view.findViewById(R.id.card_all_apps_custom_text_color);
        if (cardAllAppsTextColor != null) {
            cardAllAppsTextColor.setOnClickListener(v -> onAllAppsTextColorClicked(v));
        }
    }

    /**
     * Commits a slider's value to the draft only when the finger lifts; during a drag only the
     * label and haptics update, so one drag yields at most one draft update.
     */
    private void setupSlider(@NonNull View root, int sliderId, int labelId, int labelFormatRes, @NonNull SliderUpdater updater) {
        Slider slider = root.findViewById(sliderId);
        TextView label = root.findViewById(labelId);
        // A layout without this slider or label gets no listeners at all.
        if (slider == null || label == null) return;

        UiHelpers.setupSliderTouchInterception(slider);

        // Holds the draft captured at touch start for the touch-release handler; a one-element
        // array so the anonymous listener can write it.
        final SettingsState[] stateHolder = new SettingsState[1];

        slider.addOnChangeListener((changedSlider, value, fromUser) -> onSliderChanged(label, labelFormatRes, changedSlider, value, fromUser));

        slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
                // Snapshots the draft when the drag begins; the release handler builds on this
                // snapshot rather than on the draft at release time.
                stateHolder[0] = viewModel.getDraft();
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                if (isBinding) return;
                SettingsState baseState = stateHolder[0];
                // Returns when no start was recorded, e.g. a stop without a start; clearing the
                // slot afterwards means a second stop cannot apply the value again.
                if (baseState == null) return;
                stateHolder[0] = null;

                // Float to int truncates, e.g. 7.0 becomes 7.
                int newVal = (int) slider.getValue();
                SettingsState.Builder builder = baseState.toBuilder();
                updater.apply(builder, newVal);
                viewModel.updateDraft(builder.build());
            }
        });
    }

    private void onSliderChanged(TextView label, int labelFormatRes, Slider slider, float value, boolean fromUser) {
        // Runs on every value change, including programmatic ones from setSliderState, so the
        // label always tracks the thumb; the haptic tick below happens only for user drags.
        label.setText(getString(labelFormatRes, (int) value));
        if (!fromUser) return;
        UiHelpers.vibrate(slider, MainActivity.VibrateType.CLOCK_TICK);
    }

    /**
     * Each static apply method sets exactly one builder field and is passed as a SliderUpdater or
     * SwitchUpdater lambda.
     */
    static void applyTaskbarIconCount(SettingsState.Builder builder, int value) {
        builder.taskbarIconCount(value);
    }

    static void applyTaskbarScale(SettingsState.Builder builder, int value) {
        builder.taskbarScale(value);
    }

    static void applyMobileRecents(SettingsState.Builder builder, boolean checked) {
        builder.mobileRecents(checked);
    }

    static void applyMobileHeaderScale(SettingsState.Builder builder, int value) {
        builder.mobileHeaderScale(value);
    }

    static void applyGridHeaderScale(SettingsState.Builder builder, int value) {
        builder.gridHeaderScale(value);
    }

    static void applyReverseBubble(SettingsState.Builder builder, boolean checked) {
        builder.reverseBubble(checked);
    }

    static void applyBackdropOpacity(SettingsState.Builder builder, int value) {
        builder.backdropOpacity(value);
    }

    static void applyBackdropBlur(SettingsState.Builder builder, boolean checked) {
        builder.backdropBlur(checked);
    }

    static void applyBackdropBlurRadius(SettingsState.Builder builder, int value) {
        builder.backdropBlurRadius(value);
    }

    static void applyCustomBackdropColorEnabled(SettingsState.Builder builder, boolean checked) {
        builder.customBackdropColorEnabled(checked);
    }

    static void applyOverflowAllApps(SettingsState.Builder builder, boolean checked) {
        builder.overflowAllApps(checked);
    }

    static void applyAllAppsBlurRadius(SettingsState.Builder builder, int value) {
        builder.allAppsBlurRadius(value);
    }

    static void applyCustomAllAppsColorEnabled(SettingsState.Builder builder, boolean checked) {
        builder.customAllAppsColorEnabled(checked);
    }

    static void applyCustomAllAppsTextColorEnabled(SettingsState.Builder builder, boolean checked) {
        builder.customAllAppsTextColorEnabled(checked);
    }

    /**
     * Card tap handling is delegated to UiHelpers.bindSwitchCardTap before the switch's own
     * listener is attached.
     */
    private void setupSwitch(@NonNull View root, int cardId, int switchId, @NonNull SwitchUpdater updater) {
        UiHelpers.bindSwitchCardTap(root, cardId, switchId);

        MaterialSwitch switchView = root.findViewById(switchId);
        // Without the switch there is nothing to listen to, so no change listener is added.
        if (switchView == null) return;

        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(updater, buttonView, isChecked));
    }

    private void onSwitchChanged(SwitchUpdater updater, CompoundButton compoundButton, boolean checked) {
        // Returns during renderState so programmatic setChecked calls do not create a draft update
        // or a haptic tick.
        if (isBinding) return;

        UiHelpers.vibrate(compoundButton, MainActivity.VibrateType.CLOCK_TICK);

        // Reads the draft at the moment of the change, so edits made since the page rendered are
        // kept.
        SettingsState.Builder builder = viewModel.getDraft().toBuilder();
        updater.apply(builder, checked);
        viewModel.updateDraft(builder.build());
    }

    private void onTaskbarAllAppsLeftClicked(View card) {
        // Disabled cards ignore taps; renderState sets their enabled state from the master flag.
        if (!card.isEnabled()) return;
        UiHelpers.vibrate(card, MainActivity.VibrateType.VIRTUAL_KEY);
        // Passes the current value so the sheet preselects it and can skip writing when the user
        // picks the same side.
        showIconPositionBottomSheet(R.string.taskbar_all_apps_left, viewModel.getDraft().taskbarAllAppsLeft, this::applyTaskbarAllAppsLeft);
    }

    private void applyTaskbarAllAppsLeft(boolean left) {
        viewModel.updateDraft(viewModel.getDraft().toBuilder().taskbarAllAppsLeft(left).build());
    }

    private void onOverflowPositionClicked(View card) {
        if (!card.isEnabled()) return;
        UiHelpers.vibrate(card, MainActivity.VibrateType.VIRTUAL_KEY);
        showIconPositionBottomSheet(R.string.bubble_overflow_left, viewModel.getDraft().bubbleOverflowLeft, this::applyBubbleOverflowLeft);
    }

    private void applyBubbleOverflowLeft(boolean left) {
        viewModel.updateDraft(viewModel.getDraft().toBuilder().bubbleOverflowLeft(left).build());
    }

    private void onDismissPositionClicked(View card) {
        if (!card.isEnabled()) return;
        UiHelpers.vibrate(card, MainActivity.VibrateType.VIRTUAL_KEY);
        showDismissPositionBottomSheet();
    }

    private void showDismissPositionBottomSheet() {
        // Inflated with no parent because the dialog supplies the container through
        // setContentView.
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_dismiss_position, null);
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(sheetView);

        String current = viewModel.getDraft().dismissPosition;
        RadioGroup radioGroup = sheetView.findViewById(R.id.radio_group_dismiss_position);
        if (radioGroup != null) {
            // Maps the stored string to a radio button; null or any string not listed selects the
            // center option.
            if ("TOP_MIDDLE".equals(current)) {
                radioGroup.check(R.id.radio_dismiss_top);
            } else if ("LEFT_MIDDLE".equals(current)) {
                radioGroup.check(R.id.radio_dismiss_left);
            } else if ("RIGHT_MIDDLE".equals(current)) {
                radioGroup.check(R.id.radio_dismiss_right);
            } else if ("BOTTOM_MIDDLE".equals(current)) {
                radioGroup.check(R.id.radio_dismiss_bottom);
            } else {
                radioGroup.check(R.id.radio_dismiss_center);
            }

            // Attached after check() so the preselection does not count as a user choice.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    onDismissPositionSelected(dialog, group, checkedId);
                }
            });
        }

        dialog.show();
    }

    private void onDismissPositionSelected(BottomSheetDialog dialog, RadioGroup group, int checkedId) {
        String value;
        // Maps the checked radio back to its string; the center option, and any other id, writes
        // the default from DefaultSettings rather than a literal.
        if (checkedId == R.id.radio_dismiss_top) {
            value = "TOP_MIDDLE";
        } else if (checkedId == R.id.radio_dismiss_left) {
            value = "LEFT_MIDDLE";
        } else if (checkedId == R.id.radio_dismiss_right) {
            value = "RIGHT_MIDDLE";
        } else if (checkedId == R.id.radio_dismiss_bottom) {
            value = "BOTTOM_MIDDLE";
        } else {
            value = DefaultSettings.getString("dismiss_position");
        }

        SettingsState draft = viewModel.getDraft();
        // Writes only when the value differs, so re-selecting the current option leaves the draft
        // untouched; the sheet is dismissed either way.
        if (!value.equals(draft.dismissPosition)) {
            viewModel.updateDraft(draft.toBuilder().dismissPosition(value).build());
        }
        dialog.dismiss();
    }

    private void showIconPositionBottomSheet(int titleRes, boolean isLeft, @NonNull Consumer<Boolean> onPositionSelected) {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_icon_position, null);
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(sheetView);

        TextView title = sheetView.findViewById(R.id.icon_position_title);
        if (title != null) {
            title.setText(titleRes);
        }

        RadioGroup radioGroup = sheetView.findViewById(R.id.radio_group_icon_position);
        if (radioGroup != null) {
            // The initial check runs before the listener is attached so it does not trigger
            // onIconPositionSelected.
            radioGroup.check(isLeft ? R.id.radio_position_left : R.id.radio_position_right);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    onIconPositionSelected(isLeft, onPositionSelected, dialog, group, checkedId);
                }
            });
        }

        dialog.show();
    }

    private static void onIconPositionSelected(boolean isLeft, Consumer<Boolean> onPositionSelected, BottomSheetDialog dialog, RadioGroup group, int checkedId) {
        // Any checked id other than the left button counts as right.
        boolean newIsLeft = checkedId == R.id.radio_position_left;
        // The callback runs only on an actual change; picking the side already stored just closes
        // the sheet.
        if (newIsLeft != isLeft) {
            onPositionSelected.accept(newIsLeft);
        }
        dialog.dismiss();
    }

    private void onAllAppsColorClicked(View card) {
        if (!card.isEnabled()) return;
        UiHelpers.vibrate(card, MainActivity.VibrateType.VIRTUAL_KEY);
        MainActivity activity = (MainActivity) requireActivity();
        SettingsState draft = viewModel.getDraft();

        // Fallback color passed to the picker, resolved from the two system color resources and
        // the given number.
        int fallbackColor = UiHelpers.resolveThemeDefaultColor(activity,
                android.R.color.system_accent1_800,
                android.R.color.system_primary_dark,
                166);

        // Opens the picker with the stored color and role, the fallback and the default role name
        // "PRIMARY_SURFACE"; the callback receives the chosen ARGB and role.
        ColorPickerDialog.show(activity, activity.getAppPrefs(),
                getString(R.string.all_apps_custom_color_picker_title),
                draft.customAllAppsColor, draft.customAllAppsColorRole, fallbackColor,
                "PRIMARY_SURFACE",
                (argb, role) -> {
                    // A null role is stored as an empty string, so the equals check below works
                    // and the state never holds a null role.
                    if (role == null) role = "";
                    // Re-reads the draft when the picker returns, because other edits may have
                    // happened while it was open.
                    SettingsState d = viewModel.getDraft();
                    // Returns early when both color and role match, so confirming an unchanged
                    // pick pushes no new draft.
                    if (argb == d.customAllAppsColor && role.equals(d.customAllAppsColorRole)) return;
                    viewModel.updateDraft(d.toBuilder()
                            .customAllAppsColor(argb)
                            .customAllAppsColorRole(role)
                            .build());
                });
    }

    private void onAllAppsTextColorClicked(View card) {
        if (!card.isEnabled()) return;
        UiHelpers.vibrate(card, MainActivity.VibrateType.VIRTUAL_KEY);
        MainActivity activity = (MainActivity) requireActivity();
        SettingsState draft = viewModel.getDraft();

        // Same pattern as the background color, with its own system color pair and the
        // "ON_SURFACE" default role.
        int fallbackColor = UiHelpers.resolveThemeDefaultColor(activity,
                android.R.color.system_on_surface_dark,
                android.R.color.system_on_surface_light,
                255);

        ColorPickerDialog.show(activity, activity.getAppPrefs(),
                getString(R.string.all_apps_custom_text_color_picker_title),
                draft.customAllAppsTextColor, draft.customAllAppsTextColorRole, fallbackColor,
                "ON_SURFACE",
                (argb, role) -> {
                    // A null role is normalised to an empty string, as in the background color
                    // callback.
                    if (role == null) role = "";
                    SettingsState d = viewModel.getDraft();
                    if (argb == d.customAllAppsTextColor && role.equals(d.customAllAppsTextColorRole)) return;
                    viewModel.updateDraft(d.toBuilder()
                            .customAllAppsTextColor(argb)
                            .customAllAppsTextColorRole(role)
                            .build());
                });
    }

    private void onBackdropColorClicked(View card) {
        if (!card.isEnabled()) return;
        UiHelpers.vibrate(card, MainActivity.VibrateType.VIRTUAL_KEY);
        MainActivity activity = (MainActivity) requireActivity();
        SettingsState draft = viewModel.getDraft();

        // Backdrop color fallback from its own pair of system accent resources; the default role
        // passed below is "BACKDROP_ACCENT".
        int fallbackColor = UiHelpers.resolveThemeDefaultColor(activity,
                android.R.color.system_accent1_200,
                android.R.color.system_accent1_800,
                255);

        ColorPickerDialog.show(activity, activity.getAppPrefs(),
                getString(R.string.bubble_backdrop_custom_color_picker_title),
                draft.customBackdropColor, draft.customBackdropColorRole, fallbackColor,
                "BACKDROP_ACCENT",
                (argb, role) -> {
                    if (role == null) role = "";
                    SettingsState d = viewModel.getDraft();
                    // A draft is pushed only when color or role actually changed; both fields are
                    // written together so they stay in step.
                    if (argb == d.customBackdropColor && role.equals(d.customBackdropColorRole)) return;
                    viewModel.updateDraft(d.toBuilder()
                            .customBackdropColor(argb)
                            .customBackdropColorRole(role)
                            .build());
                });
    }

    // ── Static bridges invoked by the listener classes ──────────────────────

    public static void onSwitchChanged(CategorySettingsFragment fragment, SwitchUpdater updater, CompoundButton button, boolean checked) {
        // Forwards to the private instance method of the same name on the given fragment,
        // including its isBinding check.
        fragment.onSwitchChanged(updater, button, checked);
    }

    public static void applyBubbleOverflowLeft(CategorySettingsFragment fragment, Boolean left) {
        // Forwards to the fragment's private applyBubbleOverflowLeft, which writes the new side
        // into the draft.
        fragment.applyBubbleOverflowLeft(left);
    }

    public static void applyTaskbarAllAppsLeft(CategorySettingsFragment fragment, Boolean left) {
        // Forwards to the fragment's private applyTaskbarAllAppsLeft, which writes the new side
        // into the draft.
        fragment.applyTaskbarAllAppsLeft(left);
    }
}
