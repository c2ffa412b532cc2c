package dev.valrelia.pixeltaskbarenabler;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import dev.valrelia.pixeltaskbarenabler.databinding.ActivityMainBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.PopupHomeActionsMenuBinding;
import dev.valrelia.pixeltaskbarenabler.ui.CategorySettingsFragment;
import dev.valrelia.pixeltaskbarenabler.ui.HomeFragment;
import dev.valrelia.pixeltaskbarenabler.ui.SettingsCategory;
import dev.valrelia.pixeltaskbarenabler.ui.SettingsState;
import dev.valrelia.pixeltaskbarenabler.ui.SettingsViewModel;
import dev.valrelia.pixeltaskbarenabler.utils.UpdateManager;

import unnamed.ActionRunnable;

/**
 * The app's only activity: hosts the home screen and the category pages, and owns the bottom bar
 * with the undo, redo and apply buttons that act on the shared settings draft.
 */
public class MainActivity extends AppCompatActivity {

    /** Haptic feel of a tap: a light tick for toggles and sliders, a key press for buttons. */
    public enum VibrateType {
        CLOCK_TICK,
        VIRTUAL_KEY
    }

    /** Preferences the module reads the applied settings from. */
    public static final String SETTINGS_PREFS = "settings";
    /** The app's own preferences (chosen icon, saved colour swatches). */
    public static final String APP_PREFS = "app";
    public static final String KEY_ICON_INDEX = "icon_index";

    private ActivityMainBinding binding;
    private SettingsViewModel viewModel;

    private final SettingsViewModel.Listener settingsListener =
            (draft, hasPending, canUndo, canRedo) -> {
                binding.btnUndo.setEnabled(canUndo);
                binding.btnRedo.setEnabled(canRedo);
                binding.btnApplyChanges.setVisibility(hasPending ? View.VISIBLE : View.GONE);
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        viewModel.initIfNeeded(getSettingsPrefs());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment())
                    .commit();
        }

        binding.btnUndo.setOnClickListener(v -> viewModel.undo());
        binding.btnRedo.setOnClickListener(v -> viewModel.redo());
        binding.btnApplyChanges.setOnClickListener(v -> applyChanges());
        binding.fabMainToggle.setOnClickListener(v -> binding.fabContainer.setVisibility(
                binding.fabContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));

        ActionRunnable placeFab = new ActionRunnable(0);
        placeFab.primary = this;
        placeFab.secondary = binding.bottomNavPill;
        placeFab.tertiary = binding.fabContainer;
        placeFab.quaternary = binding.fabMainToggle;
        binding.getRoot().post(placeFab);

        UpdateManager.fetchLatest(new UpdateManager.LatestCallback() {
            @Override
            public void onLatest(UpdateManager.Release release) {
                viewModel.setCachedWhatsNewRelease(release);
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (shown instanceof HomeFragment) {
                    ((HomeFragment) shown).bindWhatsNew(release);
                }
            }

            @Override
            public void onError(Exception e) {
                // Offline: the What's New card stays hidden.
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewModel.addListener(settingsListener);
    }

    @Override
    protected void onStop() {
        viewModel.removeListener(settingsListener);
        super.onStop();
    }

    /** Shows the page of {@code category} above the home screen; back returns to home. */
    public void openCategory(@NonNull SettingsCategory category) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CategorySettingsFragment.newInstance(category))
                .addToBackStack(category.name())
                .commit();
    }

    /** 0 for the default launcher icon, 1 for the themed one, 2 for the monochrome one. */
    public int getCurrentIconIndex() {
        return getPrefsNormal().getInt(KEY_ICON_INDEX, 0);
    }

    public SharedPreferences getPrefsNormal() {
        return getSharedPreferences(APP_PREFS, MODE_PRIVATE);
    }

    public SharedPreferences getSettingsPrefs() {
        return getSharedPreferences(SETTINGS_PREFS, MODE_PRIVATE);
    }

    /** Downloads the release's APK, showing progress, and hands it to the package installer. */
    public void startUpdateFromFragment(@NonNull UpdateManager.Release release) {
        Snackbar bar = Snackbar.make(binding.getRoot(), getString(R.string.update_downloading, 0),
                Snackbar.LENGTH_INDEFINITE);
        bar.show();
        UpdateManager.install(this, release, new UpdateManager.InstallCallback() {
            @Override
            public void onProgress(int percent) {
                bar.setText(getString(R.string.update_downloading, percent));
                if (percent == 100) {
                    bar.dismiss();
                }
            }

            @Override
            public void onError(Exception e) {
                bar.setText(getString(R.string.update_failed, String.valueOf(e.getMessage())));
                bar.setDuration(Snackbar.LENGTH_LONG);
                bar.show();
            }
        });
    }

    /** Centres the toggle FAB on the pill's row and stacks the undo/redo/apply column above it. */
    public static void positionFab(MainActivity activity, View pill, View fabContainer, FloatingActionButton fab) {
        int[] pillAt = new int[2];
        int[] fabAt = new int[2];
        int[] columnAt = new int[2];
        pill.getLocationInWindow(pillAt);
        fab.getLocationInWindow(fabAt);
        fabContainer.getLocationInWindow(columnAt);
        float shift = pillAt[1] + pill.getHeight() / 2f - (fabAt[1] + fab.getHeight() / 2f);
        fab.setTranslationY(fab.getTranslationY() + shift);
        float gap = 8 * activity.getResources().getDisplayMetrics().density;
        float columnShift = fabAt[1] + shift - gap - (columnAt[1] + fabContainer.getHeight());
        fabContainer.setTranslationY(fabContainer.getTranslationY() + columnShift);
    }

    /** The header menu: a popup with the reset and restart actions, shown under {@code anchor}. */
    public void showHomeActionsMenu(View anchor) {
        PopupHomeActionsMenuBinding menu = PopupHomeActionsMenuBinding.inflate(getLayoutInflater());
        PopupWindow popup = new PopupWindow(menu.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.menuItemResetSettings.setOnClickListener(v -> {
            popup.dismiss();
        });
        menu.menuItemRestartServices.setOnClickListener(v -> {
            popup.dismiss();
        });
        popup.showAsDropDown(anchor);
    }

    private void applyChanges() {
        SettingsState draft = viewModel.getDraft();
        saveSettings(getSettingsPrefs(), draft);
        viewModel.markSaved(draft);
    }

    /** Writes {@code state} under the keys {@link SettingsState#readFromPrefs} reads. */
    public static void saveSettings(SharedPreferences prefs, SettingsState state) {
        prefs.edit()
                .putString("taskBarMode", state.taskBarMode)
                .putBoolean("mobile_recents", state.mobileRecents)
                .putInt("taskbar_scale", state.taskbarScale)
                .putInt("grid_header_scale", state.gridHeaderScale)
                .putInt("mobile_header_scale", state.mobileHeaderScale)
                .putInt("taskbar_icon_count", state.taskbarIconCount)
                .putBoolean("taskbar_all_apps_left", state.taskbarAllAppsLeft)
                .putBoolean("enable_reverse_bubble", state.reverseBubble)
                .putBoolean("bubble_overflow_left", state.bubbleOverflowLeft)
                .putString("dismiss_position", state.dismissPosition)
                .putBoolean("overflow_all_apps", state.overflowAllApps)
                .putInt("bubble_backdrop_opacity", state.backdropOpacity)
                .putBoolean("bubble_backdrop_blur", state.backdropBlur)
                .putInt("bubble_backdrop_blur_radius", state.backdropBlurRadius)
                .putInt("all_apps_blur_radius", state.allAppsBlurRadius)
                .putBoolean("bubble_backdrop_custom_color_enabled", state.customBackdropColorEnabled)
                .putInt("bubble_backdrop_custom_color", state.customBackdropColor)
                .putBoolean("all_apps_custom_color_enabled", state.customAllAppsColorEnabled)
                .putInt("all_apps_custom_color", state.customAllAppsColor)
                .putBoolean("all_apps_custom_text_color_enabled", state.customAllAppsTextColorEnabled)
                .putInt("all_apps_custom_text_color", state.customAllAppsTextColor)
                .putString("bubble_backdrop_custom_color_role", state.customBackdropColorRole)
                .putString("all_apps_custom_color_role", state.customAllAppsColorRole)
                .putString("all_apps_custom_text_color_role", state.customAllAppsTextColorRole)
                .apply();
    }
}
