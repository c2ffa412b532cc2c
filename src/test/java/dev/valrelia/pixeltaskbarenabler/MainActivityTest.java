/*
 * Drives MainActivity under Robolectric against a local HTTP server started from
 * stubs/github/repo.txt, whose base URL goes into UpdateManager.API_BASE_PROPERTY before each
 * activity is built. Each test clicks, drags or checks views and then checks three things: the
 * draft SettingsState in the activity's SettingsViewModel, the saved preferences, or the texts on
 * screen. The helpers idle the main looper around every lookup and click, so posted work has run
 * before an assertion. await also sleeps between rounds so background fetches can finish. Sheets
 * are read from the latest dialog while it shows.
 */
package dev.valrelia.pixeltaskbarenabler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.BackEventCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.sun.net.httpserver.HttpServer;

import dev.valrelia.pixeltaskbarenabler.ui.SettingsState;
import dev.valrelia.pixeltaskbarenabler.ui.SettingsViewModel;
import dev.valrelia.pixeltaskbarenabler.utils.UpdateManager;

import github.GitHubStandIn;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's features, used the way a user uses them: through MainActivity and its views. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private HttpServer server;
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  /**
   * The server and the property come first, because start() builds the activity straight away.
   */
  @Before public void setUp() throws Exception {
    server = GitHubStandIn.start(0, Paths.get("stubs/github/repo.txt"));
    System.setProperty(UpdateManager.API_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    start();
  }

  @After public void tearDown() {
    server.stop(0);
  }

  /**
   * setup() takes the activity through to resumed. This is called again mid-test to stand for a
   * fresh launch.
   */
  private void start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  /** Runs the main thread until {@code done}, for at most five seconds, and asserts it. */
  public static void await(BooleanSupplier done) throws InterruptedException {
    // At most 500 rounds of 10 ms each, about five seconds, and the loop ends early once done
    // holds.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Checked once more, so a condition still false after the last round fails the test.
    assertTrue(done.getAsBoolean());
  }

  private <T extends View> T view(int id) {
    // Idling first lets work posted by the previous step run before the lookup.
    shadowOf(Looper.getMainLooper()).idle();
    return activity.findViewById(id);
  }

  private void click(int id) {
    view(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String text(int id) {
    return ((TextView) view(id)).getText().toString();
  }

  private SettingsState draft() {
    // Built with the same activity as owner, so every call returns the same SettingsViewModel
    // instance while that activity lives.
    return new ViewModelProvider(activity).get(SettingsViewModel.class).getDraft();
  }

  private static View sheet() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Null once the latest dialog has been dismissed. Callers rely on some dialog having been
    // created.
    return dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
  }

  /** Drags a slider's thumb to {@code fraction} of its track, as a finger would. */
  private static void drag(Slider slider, float fraction) {
    float y = slider.getHeight() / 2f;
    // Padding is left out of the track. E.g. width 500 and padding 50 on each side at fraction 0.8
    // give x = 50 + 0.8 × 400 = 370.
    float x = slider.getPaddingLeft() + fraction * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
    long t = SystemClock.uptimeMillis();
    // Down, move and up land on the same point 0, 50 and 100 ms apart, so the slider sees a whole
    // gesture.
    slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
    slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test public void homeShowsCardsSubtitlesIconAndWhatsNew() throws Exception {
    // Expected texts come from the same string resources and arguments, so they hold in any
    // locale.
    assertEquals(activity.getString(R.string.category_taskbar_subtitle, 6, 100), text(R.id.tv_category_taskbar_subtitle));
    assertEquals(activity.getString(R.string.category_recents_subtitle_grid, 100), text(R.id.tv_category_recents_subtitle));
    assertEquals(activity.getString(R.string.category_bubble_launcher_subtitle_off), text(R.id.tv_category_bubble_launcher_subtitle));
    assertEquals(R.mipmap.ic_launcher, shadowOf(((android.widget.ImageView) view(R.id.header_app_icon)).getDrawable()).getCreatedFromResId());
    // The card becomes visible asynchronously, so it is polled rather than asserted at once.
    await(() -> view(R.id.card_whats_new).getVisibility() == View.VISIBLE);
    assertEquals(activity.getString(R.string.whats_new_update_available), text(R.id.whats_new_subtitle));
  }

  @Test public void masterSwitchFromHomeAndQuickEnable() {
    MaterialSwitch master = view(R.id.taskbar_switch);
    click(R.id.card_enable_module);
    assertTrue(master.isChecked());
    assertTrue(draft().isModuleEnabled());
    // Set directly on the switch, without a click, to show that the draft follows the switch's
    // checked state.
    master.setChecked(false);
    assertFalse(draft().isModuleEnabled());

    click(R.id.card_category_bubbles);
    // While the module is off, the banner shows and the page's cards are disabled. The quick
    // button below must undo both.
    assertEquals(View.VISIBLE, view(R.id.card_module_disabled_banner).getVisibility());
    assertFalse(view(R.id.card_bubble_backdrop_opacity).isEnabled());
    click(R.id.btn_enable_module_quick);
    assertTrue(draft().isModuleEnabled());
    assertEquals(View.GONE, view(R.id.card_module_disabled_banner).getVisibility());
    assertTrue(view(R.id.card_bubble_backdrop_opacity).isEnabled());
  }

  @Test public void eachCategoryOpensAndGoesBack() {
    // Parallel arrays: content[i] is a card found only on the page that cards[i] opens.
    int[] cards = {R.id.card_category_taskbar, R.id.card_category_recents, R.id.card_category_bubbles, R.id.card_category_bubble_launcher};
    int[] content = {R.id.card_taskbar_scale, R.id.card_mobile_recents, R.id.card_reverse_bubble, R.id.card_overflow_all_apps};
    for (int i = 0; i < cards.length; i++) {
      click(cards[i]);
      assertTrue(view(content[i]) != null);
      View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
      // A back gesture at progress 0.5 is expected to scale the page to 0.95, and cancelling it
      // must restore 1.
      activity.getOnBackPressedDispatcher().dispatchOnBackStarted(new BackEventCompat(0, 0, 0, BackEventCompat.EDGE_LEFT));
      activity.getOnBackPressedDispatcher().dispatchOnBackProgressed(new BackEventCompat(0, 0, 0.5f, BackEventCompat.EDGE_LEFT));
      assertEquals(0.95f, page.getScaleX(), 0.001f);
      activity.getOnBackPressedDispatcher().dispatchOnBackCancelled();
      assertEquals(1f, page.getScaleX(), 0f);
      // Even pages leave through the toolbar's first shown ImageButton, odd pages through the back
      // dispatcher, so both ways out are covered.
      if (i % 2 == 0) {
        List<android.widget.ImageButton> nav = new ArrayList<>();
        collect(view(R.id.category_toolbar), android.widget.ImageButton.class, nav);
        nav.get(0).performClick();
      } else {
        activity.getOnBackPressedDispatcher().onBackPressed();
      }
      // Back home: a home card is found again and the page's card is gone.
      assertTrue(view(R.id.card_category_taskbar) != null);
      assertTrue(view(content[i]) == null);
    }
  }

  @Test public void switchesAndSlidersEditTheDraftAndCardsFollowTheirToggles() {
    click(R.id.card_enable_module);
    click(R.id.card_category_bubbles);
    // These stay disabled until their toggles below are turned on.
    assertFalse(view(R.id.card_dismiss_position).isEnabled());
    assertFalse(view(R.id.bubble_backdrop_blur_radius_slider).isEnabled());
    click(R.id.card_reverse_bubble);
    click(R.id.card_bubble_backdrop_blur);
    assertTrue(draft().reverseBubble);
    assertTrue(draft().backdropBlur);
    assertTrue(view(R.id.card_dismiss_position).isEnabled());
    assertTrue(view(R.id.bubble_backdrop_blur_radius_slider).isEnabled());

    Slider opacity = view(R.id.bubble_backdrop_opacity_slider);
    drag(opacity, 0.8f);
    // The exact value depends on the slider's range and step, so it is read back and only bounded.
    int value = (int) opacity.getValue();
    assertTrue(value > 70);
    assertEquals(value, draft().backdropOpacity);
    assertEquals(activity.getString(R.string.bubble_backdrop_opacity_label_format, value), text(R.id.bubble_backdrop_opacity_label));
  }

  @Test public void positionAndDismissSheets() {
    click(R.id.card_enable_module);
    click(R.id.card_category_taskbar);
    click(R.id.card_taskbar_all_apps_left);
    ((RadioGroup) sheet().findViewById(R.id.radio_group_icon_position)).check(R.id.radio_position_left);
    assertTrue(draft().taskbarAllAppsLeft);
    assertEquals(activity.getString(R.string.icon_position_left), text(R.id.tv_taskbar_all_apps_position_desc));
    assertTrue(sheet() == null);

    // Returns to the home screen, where the bubbles category card is.
    activity.getOnBackPressedDispatcher().onBackPressed();
    click(R.id.card_category_bubbles);
    // Reverse bubble is turned on first, because the dismiss position card stays disabled without
    // it.
    click(R.id.card_reverse_bubble);
    click(R.id.card_dismiss_position);
    ((RadioGroup) sheet().findViewById(R.id.radio_group_dismiss_position)).check(R.id.radio_dismiss_top);
    assertEquals("TOP_MIDDLE", draft().dismissPosition);
    assertEquals(activity.getString(R.string.dismiss_pos_top), text(R.id.tv_dismiss_position_desc));
  }

  @Test public void colourPickerAppliesAColourAndKeepsASavedSwatch() {
    click(R.id.card_enable_module);
    click(R.id.card_category_bubbles);
    click(R.id.card_bubble_backdrop_custom_color_enabled);
    click(R.id.card_bubble_backdrop_custom_color);
    View picker = sheet();
    List<EditText> inputs = new ArrayList<>();
    collect(picker, EditText.class, inputs);
    // Inputs in tree order: 16, 32 and 48 are hex 10, 20 and 30, which make 0x102030 as red, green
    // and blue.
    inputs.get(0).setText("16");
    inputs.get(1).setText("32");
    inputs.get(2).setText("48");
    clickText(picker, "+");
    clickText(picker, activity.getString(R.string.bubble_backdrop_custom_color_apply));
    // The mask drops the alpha byte, so only the RGB part is compared.
    assertEquals(0x102030, draft().customBackdropColor & 0xFFFFFF);
    assertEquals("#102030", text(R.id.bubble_backdrop_custom_color_value).toUpperCase());
    // Every saved app preference is searched, without regard to case, for the colour's hex digits.
    assertTrue(activity.getAppPrefs().getAll().toString().toLowerCase().contains("102030"));
  }

  private static <T> void collect(View root, Class<T> type, List<T> out) {
    // Depth-first tree order fixes the indices the tests use. A hidden group's children are never
    // shown, so they are not added.
    if (type.isInstance(root) && root.isShown()) out.add(type.cast(root));
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, out);
    }
  }

  private static void clickText(View root, String text) {
    List<TextView> texts = new ArrayList<>();
    collect(root, TextView.class, texts);
    for (TextView t : texts) {
      // The first shown match in tree order is clicked, ignoring case. If none matches, the test
      // fails below.
      if (t.getText().toString().equalsIgnoreCase(text)) {
        t.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no view shows " + text);
  }

  @Test public void undoRedoAndPendingChanges() {
    // At the start there is no pending change and nothing to undo.
    assertEquals(View.GONE, view(R.id.btnApplyChanges).getVisibility());
    assertFalse(view(R.id.btnUndo).isEnabled());
    click(R.id.card_enable_module);
    assertEquals(View.VISIBLE, view(R.id.btnApplyChanges).getVisibility());
    // Undo is expected to switch the module back off and hide Apply again.
    click(R.id.btnUndo);
    assertFalse(draft().isModuleEnabled());
    assertFalse(((MaterialSwitch) view(R.id.taskbar_switch)).isChecked());
    assertTrue(view(R.id.btnRedo).isEnabled());
    assertEquals(View.GONE, view(R.id.btnApplyChanges).getVisibility());
    click(R.id.btnRedo);
    assertTrue(((MaterialSwitch) view(R.id.taskbar_switch)).isChecked());
    // Redo is disabled after the only undone step has been redone.
    assertFalse(view(R.id.btnRedo).isEnabled());
  }

  @Test public void applySavesWhatTheModuleReadsAndAFreshStartKeepsIt() {
    click(R.id.card_enable_module);
    click(R.id.card_category_recents);
    click(R.id.card_mobile_recents);
    click(R.id.btnApplyChanges);
    // The saved preferences under SettingsProvider.PREFS_NAME are expected to hold the applied
    // values.
    SharedPreferences prefs = activity.getSharedPreferences(SettingsProvider.PREFS_NAME, 0);
    assertEquals("1", prefs.getString("taskBarMode", null));
    assertTrue(prefs.getBoolean("mobile_recents", false));
    assertEquals(View.GONE, view(R.id.btnApplyChanges).getVisibility());

    // The activity is destroyed and a new one is built, so the switch and subtitle below can only
    // come from saved settings.
    controller.pause().stop().destroy();
    start();
    assertTrue(((MaterialSwitch) view(R.id.taskbar_switch)).isChecked());
    assertEquals(activity.getString(R.string.category_recents_subtitle_mobile, 100), text(R.id.tv_category_recents_subtitle));
  }

  private static List<String> texts(ViewGroup commits, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < commits.getChildCount(); i++) {
      // Only direct children of commits are searched. A child without this id is skipped, so
      // titles and month summaries are told apart by id.
      TextView text = commits.getChildAt(i).findViewById(id);
      if (text != null) texts.add(text.getText().toString());
    }
    return texts;
  }

  /**
   * The expected month summary combines the commit and people plurals, so counts like 1 and 7 get
   * their proper forms.
   */
  private String summary(int commits, int people) {
    return activity.getString(R.string.whats_new_month_summary,
        activity.getResources().getQuantityString(R.plurals.whats_new_commits, commits, commits),
        activity.getResources().getQuantityString(R.plurals.whats_new_people, people, people));
  }

  @Test public void whatsNewCardOpensTheSheetThatPagesCommitsAndStartsTheUpdate() throws Exception {
    await(() -> view(R.id.card_whats_new).getVisibility() == View.VISIBLE);
    PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
    List<Boolean> finished = new ArrayList<>();
    // Records the success flag of each finished install session.
    installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
      @Override public void onCreated(int id) {}
      @Override public void onBadgingChanged(int id) {}
      @Override public void onActiveChanged(int id, boolean active) {}
      @Override public void onProgressChanged(int id, float p) {}
      @Override public void onFinished(int id, boolean success) { finished.add(success); }
    }, new Handler(Looper.getMainLooper()));

    click(R.id.card_whats_new);
    View sheet = sheet();
    assertEquals(activity.getString(R.string.whats_new_version, "1.1.0"),
        ((TextView) sheet.findViewById(R.id.whats_new_sheet_version)).getText().toString());
    ViewGroup notes = sheet.findViewById(R.id.whats_new_sheet_list);
    assertEquals("Spanish translation", ((TextView) notes.getChildAt(2).findViewById(R.id.feature_text)).getText().toString());
    ViewGroup commits = sheet.findViewById(R.id.whats_new_sheet_commits);
    // The first page is complete once 20 commit titles show.
    await(() -> texts(commits, R.id.commit_title).size() == 20);
    // March, February and January 2025; the second page adds to January and opens December.
    assertEquals(List.of(summary(7, 3), summary(6, 2), summary(7, 3)), texts(commits, R.id.month_summary));
    View scroll = commits;
    while (!(scroll instanceof NestedScrollView)) scroll = (View) scroll.getParent();
    // Scrolls far past the end to reach the bottom, after which 25 titles are awaited: 5 more than
    // before.
    scroll.scrollTo(0, 100000);
    await(() -> texts(commits, R.id.commit_title).size() == 25);
    // 7 + 6 + 7 = 20 grows to 7 + 6 + 8 + 4 = 25: one more commit in January and four in December.
    assertEquals(List.of(summary(7, 3), summary(6, 2), summary(8, 3), summary(4, 1)), texts(commits, R.id.month_summary));

    sheet.findViewById(R.id.whats_new_sheet_update).performClick();
    await(() -> !finished.isEmpty());
    // Exactly one install session finished, and it succeeded.
    assertEquals(List.of(true), finished);
  }
}
