/*
 * Tests the module as the Xposed framework runs it in SystemUI through XposedHost. Each test saves
 * settings with save(...) and calls startSystemUi again whenever a setting must be read at start.
 * Some settings, such as opacity, blur and overflow side, take effect at the next scrim or
 * addBubble without a restart. Device blur is forced through fields of CrossWindowBlurListeners
 * and switched off after every test.
 */
package dev.valrelia.pixeltaskbarenabler.xposed;

import static dev.valrelia.pixeltaskbarenabler.xposed.XposedHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.CrossWindowBlurListeners;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.wm.shell.bubbles.Bubble;
import com.android.wm.shell.bubbles.BubbleController;
import com.android.wm.shell.bubbles.BubbleStackView;

import de.robv.android.xposed.XposedHelpers;

import dev.valrelia.pixeltaskbarenabler.SettingsProvider;
import dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods.AllAppsOverflowMod;
import dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods.BubbleStyleMod;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The module as the Xposed framework runs it in SystemUI, on the settings the app saved. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
  /**
   * SystemUI classes come from the test's own class loader; the missing-class test wraps it to
   * hide one class.
   */
  private static final ClassLoader SYSTEMUI = ModuleTest.class.getClassLoader();

  /**
   * Turns the forced device blur off so that one test's state does not carry into the next.
   */
  @After public void deviceBlurOff() {
    deviceBlur(false);
  }

  /**
   * Forces the platform's cross-window blur state by writing both private fields of the singleton.
   */
  private static void deviceBlur(boolean on) {
    ReflectionHelpers.setField(CrossWindowBlurListeners.getInstance(), "mInternalListenerAttached", true);
    ReflectionHelpers.setField(CrossWindowBlurListeners.getInstance(), "mCrossWindowBlurEnabled", on);
  }

  /**
   * Expects a ColorDrawable background; any other background throws ClassCastException and fails
   * the test.
   */
  private static int color(View view) {
    return ((ColorDrawable) view.getBackground()).getColor();
  }

  /** The backdrop overlay the style mod puts under the scrim, after the scrim shows. */
  private static View showScrim(BubbleStackView stack) {
    // Pre-draw listeners are where the overlay's alpha follows the scrim, as the opacity test
    // shows by changing the scrim's alpha and dispatching pre-draw.
    XposedHelpers.callMethod(stack, "showScrim", true);
    stack.getViewTreeObserver().dispatchOnPreDraw();
    return stack.getChildAt(stack.indexOfChild(stack.mScrim) - 1);
  }

  @Test public void entryAppliesTheModsTheSettingsTurnOn() throws Throwable {
    startSystemUi(SYSTEMUI);
    BubbleStackView stack = bubbles().mStackView;
    XposedHelpers.callMethod(stack, "showScrim", true);
    // With nothing saved yet, the scrim keeps SystemUI's black.
    assertEquals(Color.BLACK, color(stack.mScrim));

    save("taskBarMode", "1", "bubble_backdrop_custom_color_enabled", true, "bubble_backdrop_custom_color", 0xFF112233);
    startSystemUi(SYSTEMUI);
    BubbleController controller = bubbles();
    showScrim(controller.mStackView);
    // After the restart the saved custom colour replaces black. overflow_all_apps was not saved,
    // so showing the overflow adds no view tagged pte_all_apps_grid.
    assertEquals(0xFF112233, color(controller.mStackView.mScrim));
    XposedHelpers.callMethod(controller.mBubbleData.mOverflow.expandedView.mOverflowView, "show");
    assertNull(controller.mBubbleData.mOverflow.expandedView.findViewWithTag("pte_all_apps_grid"));
  }

  @Test public void bubbleStyleFollowsTheSavedSettings() throws Throwable {
    save("taskBarMode", "1", "bubble_backdrop_custom_color_enabled", true, "bubble_backdrop_custom_color", 0xFF1E5AA8,
        "bubble_backdrop_opacity", 60, "bubble_overflow_left", true);
    startSystemUi(SYSTEMUI);
    BubbleController controller = bubbles();
    BubbleStackView stack = controller.mStackView;
    // These settings give the overflow's expanded view the mod's ShadowDrawable, stop the stack
    // clipping its children, and set bubble spacing to SystemUI's 8 plus 14. The scrim and the
    // overlay both take the saved colour, with the overlay at alpha 0.412 for opacity 60.
    assertTrue(controller.mBubbleData.mOverflow.expandedView.getBackground() instanceof BubbleStyleMod.ShadowDrawable);
    assertFalse(stack.getClipChildren());
    assertEquals(8 + 14, stack.mPositioner.mSpacingBetweenBubbles);
    View overlay = showScrim(stack);
    assertEquals(0xFF1E5AA8, color(stack.mScrim));
    assertEquals(0xFF1E5AA8, color(overlay));
    assertEquals(0.412f, overlay.getAlpha(), 0.001f);

    // Saving opacity 20 takes effect at the next showScrim without a restart: the scrim's alpha
    // byte becomes 0x9F while the RGB stays 1E5AA8.
    save("bubble_backdrop_opacity", 20);
    showScrim(stack);
    assertEquals(0x9F1E5AA8, color(stack.mScrim));

    // With blur saved and device blur on, the scrim turns transparent and the overlay carries the
    // colour itself, at alpha byte 0x33 and view alpha 1.
    save("bubble_backdrop_blur", true);
    deviceBlur(true);
    showScrim(stack);
    assertEquals(Color.TRANSPARENT, color(stack.mScrim));
    assertEquals(0x331E5AA8, color(overlay));
    assertEquals(1f, overlay.getAlpha(), 0f);

    // With the overflow on the left, the button sits at index 0 and the new bubble at index 1 gets
    // IconShadowDrawable. After the setting is saved off, the next addBubble moves the button to
    // index 1.
    XposedHelpers.callMethod(stack, "addBubble", new Bubble(new Intent().setPackage("a.b"), Process.myUserHandle(), 1));
    assertEquals(0, stack.mBubbleContainer.indexOfChild(stack.mBubbleOverflow.getIconView()));
    assertTrue(stack.mBubbleContainer.getChildAt(1).getBackground() instanceof BubbleStyleMod.IconShadowDrawable);
    save("bubble_overflow_left", false);
    XposedHelpers.callMethod(stack, "addBubble", new Bubble(new Intent().setPackage("c.d"), Process.myUserHandle(), 2));
    assertEquals(1, stack.mBubbleContainer.indexOfChild(stack.mBubbleOverflow.getIconView()));
  }

  @Test public void allAppsOverflowListsFiltersAndLaunchesApps() throws Throwable {
    // The three installed apps plus the app itself fill the grid under one "[All apps]" header,
    // each label followed by ", " as entries prints them.
    installLauncherApp("com.example.camera", "Camera", Color.GRAY);
    installLauncherApp("com.example.calendar", "Calendar", Color.BLUE);
    installLauncherApp("com.example.maps", "Maps", Color.GREEN);
    save("taskBarMode", "1", "overflow_all_apps", true, "bubble_overflow_left", true);
    startSystemUi(SYSTEMUI);
    BubbleController controller = bubbles();
    BubbleStackView stack = controller.mStackView;
    assertTrue(stack.mBubbleOverflow.overflowBtn.mBubbleIcon.getDrawable() instanceof BitmapDrawable);
    GridView grid = showOverflow(controller);
    assertEquals("[All apps] Calendar, Camera, Maps, Pixel Taskbar Enabler, ", entries(grid));

    // " CA" matches regardless of case and of the leading space, keeping only Calendar and Camera.
    searchField(grid).setText(" CA");
    assertEquals("Calendar, Camera, ", entries(grid));

    // With reverse bubbles off and the keyboard up, the tap on position 1 (Camera) selects nothing
    // at once. After 300 ms of looper time Camera's bubble is selected, and the overflow button
    // stays at index 0.
    stack.mPositioner.setImeVisible(true);
    grid.performItemClick(null, 1, 1);
    assertNull(controller.mBubbleData.mSelectedBubble);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals("com.example.camera/.MainActivity", controller.mBubbleData.mSelectedBubble.mAppIntent.getComponent().flattenToShortString());
    assertEquals(0, stack.mBubbleContainer.indexOfChild(stack.mBubbleOverflow.getIconView()));

    // One active and one overflow bubble are added straight to the data. The grid then lists them
    // under "[Recent bubbles]" as Camera, Maps, Calendar, and the remaining app under "[Other
    // apps]".
    controller.mBubbleData.mBubbles.add(new Bubble(new Intent().setPackage("com.example.calendar"), Process.myUserHandle(), 1));
    controller.mBubbleData.mOverflowBubbles.add(new Bubble(new Intent().setPackage("com.example.maps"), Process.myUserHandle(), 2));
    searchField(grid).setText("");
    showOverflow(controller);
    assertEquals("[Recent bubbles] Camera, Maps, Calendar, [Other apps] Pixel Taskbar Enabler, ", entries(grid));

    // After a restart with enable_reverse_bubble, the same tap opens Camera at once and counts the
    // keyboard as closed.
    save("enable_reverse_bubble", true);
    startSystemUi(SYSTEMUI);
    controller = bubbles();
    grid = showOverflow(controller);
    searchField(grid).setText(" CA");
    controller.mStackView.mPositioner.setImeVisible(true);
    grid.performItemClick(null, 1, 1);
    assertEquals("com.example.camera", controller.mBubbleData.mSelectedBubble.mPackageName);
    assertFalse(controller.mStackView.mPositioner.mImeVisible);
  }

  @Test public void modLogLinesReachTheAppsLogs() throws Throwable {
    // With only taskBarMode saved, BubbleStyleMod's success line is the whole log the app reads.
    // clearLogs empties it.
    save("taskBarMode", "1");
    startSystemUi(SYSTEMUI);
    assertEquals("BubbleStyleMod successfully applied.\n", SettingsProvider.readLogs(app()));
    SettingsProvider.clearLogs(app());
    assertEquals("", SettingsProvider.readLogs(app()));
  }

  @Test public void missingSystemUiClassHooksNothing() throws Throwable {
    save("taskBarMode", "1", "bubble_backdrop_custom_color_enabled", true, "bubble_backdrop_custom_color", 0xFF112233);
    // Throws for any class name ending in .BubbleStackView. The style mod then hooks nothing: the
    // scrim stays black despite the saved colour, and the log starts with the not-found line.
    startSystemUi(new ClassLoader(SYSTEMUI) {
      @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.endsWith(".BubbleStackView")) throw new ClassNotFoundException(name);
        return super.loadClass(name, resolve);
      }
    });
    BubbleStackView stack = bubbles().mStackView;
    XposedHelpers.callMethod(stack, "showScrim", true);
    assertEquals(Color.BLACK, color(stack.mScrim));
    assertTrue(SettingsProvider.readLogs(app()).startsWith("BubbleStyleMod: com.android.wm.shell.bubbles.BubbleStackView not found\n"));
  }

  @Test public void overlayMakesUpTheOpacityTheScrimLacks() throws Throwable {
    save("taskBarMode", "1", "bubble_backdrop_opacity", 60);
    startSystemUi(SYSTEMUI);
    BubbleStackView stack = bubbles().mStackView;
    View overlay = showScrim(stack);
    // Pairs of scrim alpha and expected overlay alpha at opacity 60: 0.16 gives 0.1667, and full
    // or zero scrim alpha give no overlay. Each pair sets the scrim alpha and dispatches pre-draw,
    // where the overlay is recomputed.
    float[][] scrimToOverlay = {{0.16f, 0.1667f}, {1f, 0f}, {0f, 0f}};
    for (float[] c : scrimToOverlay) {
      stack.mScrim.setAlpha(c[0]);
      stack.getViewTreeObserver().dispatchOnPreDraw();
      assertEquals(c[1], overlay.getAlpha(), 0.001f);
    }
    // At opacity 20 the overlay stays fully transparent.
    save("bubble_backdrop_opacity", 20);
    showScrim(stack);
    assertEquals(0f, overlay.getAlpha(), 0f);
  }

  @Test public void colourRolesFollowTheSystemPaletteAndKeepTheSavedAlpha() throws Throwable {
    save("taskBarMode", "1", "overflow_all_apps", true, "all_apps_custom_color_enabled", true, "all_apps_custom_color", 0x80123456,
        "all_apps_custom_text_color_enabled", true, "all_apps_custom_text_color", 0x80123456,
        "all_apps_custom_text_color_role", "ON_SURFACE");
    startSystemUi(SYSTEMUI);
    // With no role saved, the panel colour keeps its saved ARGB. The text colour with role
    // ON_SURFACE takes the RGB of the system on-surface colour for the current mode and keeps the
    // saved alpha byte 0x80.
    assertEquals(0x80123456, AllAppsOverflowMod.resolvePanelColor(app()));
    int light = app().getColor(android.R.color.system_on_surface_light);
    assertEquals(0x80000000 | (light & 0xFFFFFF), AllAppsOverflowMod.resolveTextColor(app()));
    BubbleController controller = bubbles();
    EditText search = searchField(showOverflow(controller));
    assertEquals(0x80000000 | (light & 0xFFFFFF), search.getCurrentTextColor());

    // After the switch to night mode, both the resolved value and the search field already on
    // screen move to the dark palette's RGB, still at alpha 0x80. Checking that dark differs from
    // light keeps the test from passing on identical colours.
    nightMode(controller);
    int dark = app().getColor(android.R.color.system_on_surface_dark);
    assertTrue(dark != light);
    assertEquals(0x80000000 | (dark & 0xFFFFFF), AllAppsOverflowMod.resolveTextColor(app()));
    assertEquals(0x80000000 | (dark & 0xFFFFFF), search.getCurrentTextColor());
  }
}
