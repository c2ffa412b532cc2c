/*
 * Drives MainActivity's header menu, bottom sheets and dialogs under Robolectric and checks what
 * each one shows or saves. Each test starts from an activity built in setUp. The helpers click a
 * view, drain the main looper so the dialog exists, and return the newest dialog's decor view for
 * lookups. Update checks reach a local server only in the about test. The root shell is swapped
 * for a copied script through a system property that is cleared afterwards.
 */
package dev.valrelia.pixeltaskbarenabler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.sun.net.httpserver.HttpServer;

import dev.valrelia.pixeltaskbarenabler.ui.SettingsState;
import dev.valrelia.pixeltaskbarenabler.utils.UpdateManager;

import github.GitHubStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SheetsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void setUp() {
    System.setProperty(UpdateManager.API_BASE_PROPERTY, "http://127.0.0.1:9"); // nothing listens: fails fast
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  /**
   * Runs the tasks queued on the main looper, so work posted by a click, such as showing a sheet,
   * is done before the test looks for it.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Assumes the click opens a dialog: getLatestDialog would otherwise return an older dialog, or
   * null, and the lookups that follow would act on the wrong window.
   */
  private View click(View root, int id) {
    root.findViewById(id).performClick();
    idle();
    return ShadowDialog.getLatestDialog().getWindow().getDecorView();
  }

  /** Opens the header menu's {@code item} and returns the confirm sheet. */
  private View confirmSheet(int item) {
    // The header menu is a popup window, not a dialog, so the item is found in the application's
    // latest popup window; click() then returns the confirm sheet that the item opens.
    activity.findViewById(R.id.btnHeaderMenu).performClick();
    return click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
  }

  /**
   * Sets the word field directly; the positive button's enabled state is checked after each call.
   */
  private static void type(View sheet, String word) {
    ((TextView) sheet.findViewById(R.id.confirm_word_input)).setText(word);
  }

  @Test
  public void resetNeedsTheWordThenSavesAndShowsTheDefaults() {
    // commit() writes synchronously, so the second activity built on the next line already reads
    // taskBarMode "1" and scale 55 when it starts.
    activity.getSettingsPrefs().edit().putString("taskBarMode", "1").putInt("taskbar_scale", 55).commit();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // a start that reads them
    MaterialSwitch master = activity.findViewById(R.id.taskbar_switch);
    TextView subtitle = activity.findViewById(R.id.tv_category_taskbar_subtitle);
    SettingsState defaults = SettingsState.defaults();
    // The saved mode turns the master switch on, and the subtitle combines the default icon count
    // with the saved scale of 55.
    assertTrue(master.isChecked());
    assertEquals(activity.getString(R.string.category_taskbar_subtitle, defaults.taskbarIconCount, 55), subtitle.getText().toString());
    View sheet = confirmSheet(R.id.menu_item_reset_settings);
    View positive = sheet.findViewById(R.id.btn_confirm_positive);
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.confirm_word_container).getVisibility());
    // The button stays disabled until the exact word is typed: "RESTART", the word for the other
    // action, is rejected, and only "RESET" enables it.
    assertFalse(positive.isEnabled());
    type(sheet, "RESTART");
    assertFalse(positive.isEnabled());
    type(sheet, "RESET");
    positive.performClick();
    idle();
    // The -1 fallback would show if the key were removed rather than reset; the switch and
    // subtitle must show the defaults without the activity being rebuilt.
    assertEquals(defaults.taskbarScale, activity.getSettingsPrefs().getInt("taskbar_scale", -1));
    assertEquals(defaults.isModuleEnabled(), master.isChecked());
    assertEquals(activity.getString(R.string.category_taskbar_subtitle, defaults.taskbarIconCount, defaults.taskbarScale),
        subtitle.getText().toString());
  }

  @Test
  public void restartRunsTheCommandThroughTheRootShell() throws Exception {
    // The script is named su and marked executable, and MainActivity is pointed at it through
    // ROOT_SHELL_PROPERTY; the test expects it to write what it receives to su.log beside it.
    File shell = tmp.newFile("su");
    Files.copy(Paths.get("stubs/root-shell"), shell.toPath(), StandardCopyOption.REPLACE_EXISTING);
    assertTrue(shell.setExecutable(true));
    System.setProperty(MainActivity.ROOT_SHELL_PROPERTY, shell.getPath());
    try {
      View sheet = confirmSheet(R.id.menu_item_restart_services);
      type(sheet, "RESTART");
      sheet.findViewById(R.id.btn_confirm_positive).performClick();
      File log = new File(shell.getPath() + ".log");
      // Polls until the script has written anything; the expected content is exactly one command
      // line with its trailing newline.
      MainActivityTest.await(() -> log.length() > 0);
      assertEquals("killall com.android.systemui\n", new String(Files.readAllBytes(log.toPath())));
    } finally {
      // Cleared in finally so that tests run later in the same JVM see no override, even when an
      // assertion has failed.
      System.clearProperty(MainActivity.ROOT_SHELL_PROPERTY);
    }
  }

  @Test
  public void aboutOpensLinksChangelogAndLatestRelease() throws Exception {
    // The about sheet builds one child row for each entry in about_features.
    View about = click(activity.getWindow().getDecorView(), R.id.btnShowAbout);
    assertEquals(activity.getResources().getStringArray(R.array.about_features).length,
        ((ViewGroup) about.findViewById(R.id.features_list_container)).getChildCount());
    // Each pair is a button id and the string resource holding the URL its click opens.
    // getNextStartedActivity consumes the intent, so each iteration checks only the intent its own
    // click started.
    int[][] links = {{R.id.btnPrimaryWeb, R.string.url_website}, {R.id.btnCreditXposed, R.string.url_credit_xposed},
        {R.id.btnCreditVector, R.string.url_credit_vector}, {R.id.btnCreditPixelXpert, R.string.url_credit_pixelxpert}};
    for (int[] link : links) {
      about.findViewById(link[0]).performClick();
      assertEquals(Uri.parse(activity.getString(link[1])), shadowOf(activity).getNextStartedActivity().getData());
    }
    // The changelog sheet has one row for each changelog entry, in order, so row 0's feature_text
    // holds entry 0.
    ViewGroup changes = click(about, R.id.btnShowChangelog).findViewById(R.id.changelog_container);
    String[] changelog = activity.getResources().getStringArray(R.array.changelog);
    assertEquals(changelog.length, changes.getChildCount());
    assertEquals(changelog[0], ((TextView) changes.getChildAt(0).findViewById(R.id.feature_text)).getText().toString());

    // Port 0 lets the system pick a free port. The API base is then pointed at that port, so the
    // update check reaches this server, and the test waits until a dialog with a version field
    // appears.
    HttpServer server = GitHubStandIn.start(0, Paths.get("stubs/github/repo.txt"));
    try {
      System.setProperty(UpdateManager.API_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
      about.findViewById(R.id.btnCheckUpdates).performClick();
      MainActivityTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.whats_new_sheet_version) != null);
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void instructionsListTheSetupSteps() {
    ViewGroup steps = click(activity.getWindow().getDecorView(), R.id.btnShowInstructions)
        .findViewById(R.id.instructions_list_container);
    // One child row for each entry in instructions_steps.
    assertEquals(activity.getResources().getStringArray(R.array.instructions_steps).length, steps.getChildCount());
  }

  @Test
  public void logsShowTheModuleLinesAndClear() {
    // Lines are inserted through the provider's logs URI, and the sheet shows them in insertion
    // order joined by a newline.
    for (String line : new String[] {"first", "second"}) {
      ContentValues values = new ContentValues();
      values.put("line", line);
      activity.getContentResolver().insert(Uri.parse("content://" + SettingsProvider.AUTHORITY + "/logs"), values);
    }
    View sheet = click(activity.getWindow().getDecorView(), R.id.btnShowLogs);
    TextView text = sheet.findViewById(R.id.log_text_view);
    assertEquals("first\nsecond", text.getText().toString());
    // Clearing replaces the shown text with logs_empty and also empties the stored logs, which
    // then read back as "".
    sheet.findViewById(R.id.btnClearLogs).performClick();
    assertEquals(activity.getString(R.string.logs_empty), text.getText().toString());
    assertEquals("", SettingsProvider.readLogs(activity));
  }

  @Test
  public void iconChoiceSwitchesTheAliasAndTheHeaderIcon() {
    // The default radio button starts checked. Tapping the themed row enables the IconThemed
    // alias, disables IconDefault, sets the current index to 1 and reloads the header image from
    // the themed launcher mipmap.
    View dialog = click(activity.getWindow().getDecorView(), R.id.btnChangeIcon);
    assertTrue(((RadioButton) dialog.findViewById(R.id.radio_icon_default)).isChecked());
    dialog.findViewById(R.id.row_themed).performClick();
    idle();
    PackageManager pm = activity.getPackageManager();
    String pkg = activity.getPackageName();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".IconThemed")));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".IconDefault")));
    assertEquals(1, activity.getCurrentIconIndex());
    ImageView header = controller.get().findViewById(R.id.header_app_icon);
    assertEquals(R.mipmap.ic_launcher_themed, shadowOf(header.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void spanishLanguageShowsSpanishText() {
    // The Spanish row sets AppCompat's application locales to exactly "es". The test feeds that
    // tag to the qualifiers and recreates the activity, then reads the first child of
    // btnChangeIcon, which must now say "Ajustes".
    click(activity.getWindow().getDecorView(), R.id.btnChangeIcon).findViewById(R.id.row_lang_es).performClick();
    String locales = AppCompatDelegate.getApplicationLocales().toLanguageTags();
    assertEquals("es", locales);
    RuntimeEnvironment.setQualifiers(locales); // the system's part: the app's locale in its configuration
    controller.recreate();
    TextView settings = (TextView) ((ViewGroup) controller.get().findViewById(R.id.btnChangeIcon)).getChildAt(0);
    assertEquals("Ajustes", settings.getText().toString());
  }
}
