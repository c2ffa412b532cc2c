/*
 * Wires the bottom bar, the floating toggle column and the header menu to a SettingsViewModel that
 * holds the settings draft. The listener registered from onStart to onStop enables undo and redo
 * and shows apply only while changes are pending; applyChanges and resetSettings write a
 * SettingsState to the settings preferences with saveSettings, the store SettingsProvider serves
 * to other processes. Sheets and dialogs are inflated fresh from view bindings each time they
 * open. Release checks and downloads go through UpdateManager callbacks, and the SystemUI restart
 * runs a root shell on its own thread.
 */
package dev.valrelia.pixeltaskbarenabler;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import dev.valrelia.pixeltaskbarenabler.databinding.ActivityMainBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.BottomSheetAboutBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.BottomSheetChangelogBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.BottomSheetConfirmActionBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.BottomSheetInstructionsBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.BottomSheetLogsBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.DialogSettingsBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.ItemFeatureBinding;
import dev.valrelia.pixeltaskbarenabler.databinding.PopupHomeActionsMenuBinding;
import dev.valrelia.pixeltaskbarenabler.ui.CategorySettingsFragment;
import dev.valrelia.pixeltaskbarenabler.ui.HomeFragment;
import dev.valrelia.pixeltaskbarenabler.ui.SettingsCategory;
import dev.valrelia.pixeltaskbarenabler.ui.SettingsState;
import dev.valrelia.pixeltaskbarenabler.ui.SettingsViewModel;
import dev.valrelia.pixeltaskbarenabler.utils.UpdateManager;
import dev.valrelia.pixeltaskbarenabler.utils.WhatsNewSheet;

import java.io.IOException;
import java.util.Arrays;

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

    /** The app's own preferences (chosen icon, saved colour swatches). */
    public static final String APP_PREFS = "app";
    /**
     * Holds 0, 1 or 2 as setIcon stores it; absent reads as 0.
     */
    public static final String KEY_ICON_INDEX = "icon_index";
    /** System property with the path of the root shell ({@code su} on a device). */
    public static final String ROOT_SHELL_PROPERTY = "root.shell";
    /** Restarts SystemUI, where both mods live. */
    public static final String RESTART_COMMAND = "killall com.android.systemui";
    /** Launcher activity-aliases of the default, themed and mono icons, by icon index. */
    private static final String[] ICON_ALIASES = {".IconDefault", ".IconThemed", ".IconMono"};
    /** Locales of the system, English and Spanish rows; empty follows the system. */
    private static final String[] LANGUAGES = {"", "en", "es"};

    /**
     * Set in onCreate; the settings listener reads it, which is safe because the listener is only
     * registered from onStart.
     */
    private ActivityMainBinding binding;
    /**
     * Obtained through ViewModelProvider, so the same instance and its draft survive the recreate
     * that setIcon and a locale change trigger.
     */
    private SettingsViewModel viewModel;

    /**
     * Kept in a field so onStop removes the very instance onStart added.
     */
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
        // Hands the view model the preferences saveSettings writes.
        viewModel.initIfNeeded(getSettingsPrefs());

        // Only on first creation; after a recreate the fragment manager restores the shown page
        // and back stack itself, and replacing here would drop an open category page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment())
                    .commit();
        }

        binding.btnUndo.setOnClickListener(v -> viewModel.undo());
        binding.btnRedo.setOnClickListener(v -> viewModel.redo());
        binding.btnApplyChanges.setOnClickListener(v -> applyChanges());
        // INVISIBLE rather than GONE keeps the column's layout space, so its measured position
        // stays the same while hidden.
        binding.fabMainToggle.setOnClickListener(v -> binding.fabContainer.setVisibility(
                binding.fabContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
        binding.btnChangeIcon.setOnClickListener(v -> showSettingsDialog());
        binding.btnShowInstructions.setOnClickListener(v -> showInstructions());
        binding.btnShowLogs.setOnClickListener(v -> showLogs());
        binding.btnShowAbout.setOnClickListener(v -> showAbout());

        // The four fields take the same values positionFab takes, in its order; post runs the
        // runnable on a later main-thread turn rather than during onCreate.
        ActionRunnable placeFab = new ActionRunnable(0);
        placeFab.primary = this;
        placeFab.secondary = binding.bottomNavPill;
        placeFab.tertiary = binding.fabContainer;
        placeFab.quaternary = binding.fabMainToggle;
        binding.getRoot().post(placeFab);

        // The release is cached in the view model so a home page created later can show it; it is
        // bound now only when the home page is the one on screen, since a category page may be
        // showing when the answer arrives.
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
        // Updates reach the bar only while the activity is started.
        viewModel.addListener(settingsListener);
    }

    @Override
    protected void onStop() {
        // Removed before super.onStop so no update touches the views of a stopped activity.
        viewModel.removeListener(settingsListener);
        super.onStop();
    }

    /** Shows the page of {@code category} above the home screen; back returns to home. */
    public void openCategory(@NonNull SettingsCategory category) {
        // The back stack entry is named after the category; pressing back pops it and restores the
        // home page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CategorySettingsFragment.newInstance(category))
                .addToBackStack(category.name())
                .commit();
    }

    /** 0 for the default launcher icon, 1 for the themed one, 2 for the monochrome one. */
    public int getCurrentIconIndex() {
        return getAppPrefs().getInt(KEY_ICON_INDEX, 0);
    }

    public SharedPreferences getAppPrefs() {
        return getSharedPreferences(APP_PREFS, MODE_PRIVATE);
    }

    public SharedPreferences getSettingsPrefs() {
        return getSharedPreferences(SettingsProvider.PREFS_NAME, MODE_PRIVATE);
    }

    /** Downloads the release's APK, showing progress, and hands it to the package installer. */
    public void startUpdate(@NonNull UpdateManager.Release release) {
        // Starts at 0 percent and stays up until the download ends or fails.
        Snackbar bar = Snackbar.make(binding.getRoot(), getString(R.string.update_downloading, 0),
                Snackbar.LENGTH_INDEFINITE);
        bar.show();
        UpdateManager.install(this, release, new UpdateManager.InstallCallback() {
            @Override
            public void onProgress(int percent) {
                bar.setText(getString(R.string.update_downloading, percent));
                // At 100 percent the bar is dismissed.
                if (percent == 100) {
                    bar.dismiss();
                }
            }

            @Override
            public void onError(Exception e) {
                // String.valueOf turns a null message into the text "null"; the same bar switches
                // to a long duration so it hides by itself.
                bar.setText(getString(R.string.update_failed, String.valueOf(e.getMessage())));
                bar.setDuration(Snackbar.LENGTH_LONG);
                bar.show();
            }
        });
    }

    /** Centres the toggle FAB on the pill's row and stacks the undo/redo/apply column above it. */
    public static void positionFab(MainActivity activity, View pill, View fabContainer, FloatingActionButton fab) {
        // Window coordinates include any translation already applied, so each shift is added to
        // the current translation. Example: pill top 2000 and height 100 give centre 2050; fab top
        // 1980 and height 56 give centre 2008, so shift = 42. At density 2.75 the gap is 22 px; a
        // column at top 1500 and height 400 gets 1980 + 42 - 22 - 1900 = 100, leaving its bottom
        // 22 px above the fab's new top. A second call with nothing moved computes 0 for both.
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
        // The popup closes before the confirm sheet opens, so the sheet isn't left under it.
        menu.menuItemResetSettings.setOnClickListener(v -> {
            popup.dismiss();
            showConfirm(R.string.reset_settings, R.string.reset_settings_message,
                    android.R.drawable.ic_menu_revert, R.string.reset_word, this::resetSettings);
        });
        menu.menuItemRestartServices.setOnClickListener(v -> {
            popup.dismiss();
            showConfirm(R.string.restart_services, R.string.restart_services_message,
                    android.R.drawable.ic_menu_rotate, R.string.restart_word, this::restartServices);
        });
        popup.showAsDropDown(anchor);
    }

    /** A sheet that runs {@code action} once the user has typed the word it asks for. */
    private void showConfirm(int title, int message, int icon, int word, Runnable action) {
        BottomSheetConfirmActionBinding sheet = BottomSheetConfirmActionBinding.inflate(getLayoutInflater());
        // Resolved from resources, so the word to type follows the app's current language.
        String expected = getString(word);
        sheet.confirmTitle.setText(title);
        sheet.confirmMessage.setText(message);
        sheet.confirmIcon.setImageResource(icon);
        sheet.confirmWordContainer.setVisibility(View.VISIBLE);
        sheet.confirmWordPrompt.setText(getString(R.string.confirm_word_prompt, expected));
        // Off until the input matches; the input is trimmed but compared case-sensitively, so
        // surrounding spaces are ignored while a change of case keeps the button off.
        sheet.btnConfirmPositive.setEnabled(false);
        sheet.confirmWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                sheet.btnConfirmPositive.setEnabled(expected.equals(s.toString().trim()));
            }
        });
        // Shown before the buttons get their listeners, which need the dialog to dismiss it.
        BottomSheetDialog dialog = showSheet(sheet.getRoot());
        sheet.btnConfirmCancel.setOnClickListener(v -> dialog.dismiss());
        // The sheet closes before the action runs.
        sheet.btnConfirmPositive.setOnClickListener(v -> {
            dialog.dismiss();
            action.run();
        });
    }

    /** Puts the default settings in the draft and saves them where the module reads them. */
    private void resetSettings() {
        SettingsState defaults = SettingsState.defaults();
        // The draft takes the defaults and they are saved at once, so a reset needs no apply.
        viewModel.resetToDefaults(defaults);
        saveSettings(getSettingsPrefs(), defaults);
    }

    /** Restarts SystemUI through the root shell, off the main thread; says so if that fails. */
    private void restartServices() {
        // The property, when set, replaces "su" as the shell.
        String shell = System.getProperty(ROOT_SHELL_PROPERTY, "su");
        // waitFor blocks until the command ends, so it runs on its own thread; the failure message
        // goes back to the UI thread.
        new Thread(() -> {
            if (runAsRoot(shell, RESTART_COMMAND) != 0) {
                runOnUiThread(() -> Snackbar.make(binding.getRoot(), R.string.restart_failed,
                        Snackbar.LENGTH_LONG).show());
            }
        }).start();
    }

    /** Runs {@code command} as {@code <shell> -c <command>}; its exit code, -1 if it could not run. */
    private static int runAsRoot(String shell, String command) {
        try {
            // Errors merge into output, which is discarded, so no unread pipe can stall waitFor;
            // an interrupt or a shell that won't start gives -1.
            return new ProcessBuilder(shell, "-c", command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    /** The About sheet: features, project and credit links, update check and changelog. */
    private void showAbout() {
        BottomSheetAboutBinding sheet = BottomSheetAboutBinding.inflate(getLayoutInflater());
        fillList(sheet.featuresListContainer, R.array.about_features);
        sheet.btnPrimaryWeb.setOnClickListener(v -> openUrl(R.string.url_website));
        sheet.btnCreditXposed.setOnClickListener(v -> openUrl(R.string.url_credit_xposed));
        sheet.btnCreditVector.setOnClickListener(v -> openUrl(R.string.url_credit_vector));
        sheet.btnCreditPixelXpert.setOnClickListener(v -> openUrl(R.string.url_credit_pixelxpert));
        // Each tap starts a new fetch; a result opens the What's New sheet, whose action starts
        // the download.
        sheet.btnCheckUpdates.setOnClickListener(v -> UpdateManager.fetchLatest(new UpdateManager.LatestCallback() {
            @Override
            public void onLatest(UpdateManager.Release release) {
                WhatsNewSheet.show(MainActivity.this, release, () -> startUpdate(release));
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(MainActivity.this, R.string.update_check_failed, Toast.LENGTH_LONG).show();
            }
        }));
        // The changelog opens as a second sheet over the About sheet.
        sheet.btnShowChangelog.setOnClickListener(v -> {
            BottomSheetChangelogBinding changelog = BottomSheetChangelogBinding.inflate(getLayoutInflater());
            fillList(changelog.changelogContainer, R.array.changelog);
            showSheet(changelog.getRoot());
        });
        showSheet(sheet.getRoot());
    }

    /** The setup steps. */
    private void showInstructions() {
        BottomSheetInstructionsBinding sheet = BottomSheetInstructionsBinding.inflate(getLayoutInflater());
        fillList(sheet.instructionsListContainer, R.array.instructions_steps);
        showSheet(sheet.getRoot());
    }

    /** The module's log lines, newest last, and a button that clears them. */
    private void showLogs() {
        BottomSheetLogsBinding sheet = BottomSheetLogsBinding.inflate(getLayoutInflater());
        // Trimmed so a file holding only blank lines shows the empty message.
        String lines = SettingsProvider.readLogs(this).trim();
        sheet.logTextView.setText(lines.isEmpty() ? getString(R.string.logs_empty) : lines);
        sheet.btnClearLogs.setOnClickListener(v -> {
            SettingsProvider.clearLogs(this);
            sheet.logTextView.setText(R.string.logs_empty);
        });
        showSheet(sheet.getRoot());
        // Posted so the scroll happens after the new text has been laid out.
        sheet.logScrollView.post(() -> sheet.logScrollView.fullScroll(View.FOCUS_DOWN));
    }

    /** The settings dialog: launcher icon and app language; tapping a row checks its radio button. */
    private void showSettingsDialog() {
        DialogSettingsBinding settings = DialogSettingsBinding.inflate(getLayoutInflater());
        Dialog dialog = new MaterialAlertDialogBuilder(this).setView(settings.getRoot()).create();
        // Indices 0 to 2 are the icon rows and 3 to 5 the language rows, matching ICON_ALIASES and
        // LANGUAGES.
        View[] rows = {settings.rowDefault, settings.rowThemed, settings.rowMono,
                settings.rowLangSystem, settings.rowLangEn, settings.rowLangEs};
        RadioButton[] radios = {settings.radioIconDefault, settings.radioIconThemed, settings.radioIconMono,
                settings.radioLangSystem, settings.radioLangEn, settings.radioLangEs};
        // Position of the current locale tags in LANGUAGES: no locale set gives "" and index 0,
        // "es" gives 2 and checks the radio at 5, and any other tag gives -1, so no language radio
        // is checked.
        int language = Arrays.asList(LANGUAGES).indexOf(AppCompatDelegate.getApplicationLocales().toLanguageTags());
        for (int i = 0; i < rows.length; i++) {
            int row = i;
            // Radios ignore taps, so only the row's listener changes them.
            radios[i].setClickable(false);
            radios[i].setChecked(i < 3 ? i == getCurrentIconIndex() : i - 3 == language);
            rows[i].setOnClickListener(v -> {
                // Row 4 clears and sets radios 3 to 5; row 1 works on 0 to 2, so each group keeps
                // one checked.
                for (int j = row < 3 ? 0 : 3; j < (row < 3 ? 3 : 6); j++) {
                    radios[j].setChecked(j == row);
                }
                // Dismissed first, since both branches can rebuild the activity.
                dialog.dismiss();
                if (row < 3) {
                    setIcon(row);
                } else {
                    // Row 3 passes "" and so follows the system; AppCompatDelegate recreates the
                    // activities to apply the locale.
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(LANGUAGES[row - 3]));
                }
            });
        }
        dialog.show();
    }

    /** Enables the launcher alias of icon {@code index}, disables the others, and shows it in the header. */
    private void setIcon(int index) {
        // Enables only the alias at index and disables the others; DONT_KILL_APP keeps the process
        // running.
        for (int i = 0; i < ICON_ALIASES.length; i++) {
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getPackageName(), getPackageName() + ICON_ALIASES[i]),
                    i == index ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        getAppPrefs().edit().putInt(KEY_ICON_INDEX, index).apply();
        // The new index is stored before recreate, so the rebuilt activity reads it.
        recreate();
    }

    private BottomSheetDialog showSheet(View content) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }

    /** Adds an {@code item_feature} row to {@code list} for each string of {@code arrayRes}. */
    private void fillList(LinearLayout list, int arrayRes) {
        for (String line : getResources().getStringArray(arrayRes)) {
            // Attached to list as it is inflated, one row for each string, in array order.
            ItemFeatureBinding.inflate(getLayoutInflater(), list, true).featureText.setText(line);
        }
    }

    private void openUrl(int urlRes) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))));
    }

    private void applyChanges() {
        SettingsState draft = viewModel.getDraft();
        // Saved first, then the draft is marked as the saved state.
        saveSettings(getSettingsPrefs(), draft);
        viewModel.markSaved(draft);
    }

    /** Writes {@code state} under the keys {@link SettingsState#readFromPrefs} reads. */
    public static void saveSettings(SharedPreferences prefs, SettingsState state) {
        // Keys and value types must match SettingsState.readFromPrefs and what SettingsProvider
        // serves by key, with booleans sent as 1 or 0; apply writes in the background.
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
