/*
 * Drives a Robolectric application through the steps SystemUI takes under Xposed, so tests can
 * check the module's effect on the bubble views. save writes preferences first, startSystemUi then
 * loads the entry class named in the xposed_init asset, hands it SystemUI's package name and class
 * loader, and runs the application's onCreate. startSystemUi has to come before bubbles(), so the
 * controller and views that bubbles() builds are made after the entry has registered its hooks.
 * showOverflow, nightMode, searchField and entries all work on the controller or grid returned by
 * the earlier steps.
 */
package dev.valrelia.pixeltaskbarenabler.xposed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;

import com.android.wm.shell.bubbles.BubbleController;
import com.android.wm.shell.bubbles.BubbleOverflowContainerView;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import dev.valrelia.pixeltaskbarenabler.SettingsProvider;
import dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods.AllAppsOverflowMod;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Plays the Xposed framework's part in SystemUI, for the module's tests and its start. */
final class XposedHost {
  private XposedHost() {}

  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Saves settings as the app does: key, value, key, value... */
  static void save(Object... keysAndValues) {
    // Mode 0 is MODE_PRIVATE, and the file name is the one SettingsProvider reads.
    SharedPreferences.Editor editor = app().getSharedPreferences(SettingsProvider.PREFS_NAME, 0).edit();
    // Arguments come in pairs, so an odd count fails at keysAndValues[i + 1].
    for (int i = 0; i < keysAndValues.length; i += 2) {
      String key = (String) keysAndValues[i];
      Object value = keysAndValues[i + 1];
      // Any value that is not a Boolean or Integer is cast to String, so a Long, for example,
      // throws ClassCastException.
      if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
      else if (value instanceof Integer) editor.putInt(key, (Integer) value);
      else editor.putString(key, (String) value);
    }
    // commit writes synchronously, so the values are in place before startSystemUi runs.
    editor.commit();
  }

  /** SystemUI starts: the entry named in xposed_init is called, then SystemUI's app is created. */
  static void startSystemUi(ClassLoader systemUiClassLoader) throws Throwable {
    // hookMethod only appends, so clearing first keeps a second start from running every callback
    // twice.
    XposedBridge.unhookAll();
    String entry;
    try (InputStream in = app().getAssets().open("xposed_init")) {
      // trim drops the asset's trailing newline so Class.forName gets a bare class name.
      entry = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
    }
    XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
    lp.packageName = "com.android.systemui";
    lp.classLoader = systemUiClassLoader;
    ((IXposedHookLoadPackage) Class.forName(entry).getDeclaredConstructor().newInstance()).handleLoadPackage(lp);
    // This runs after handleLoadPackage, so hooks on application start are already registered.
    XposedHelpers.callMethod(new Instrumentation(), "callApplicationOnCreate", app());
  }

  /** SystemUI's bubbles, their stack shown in a window. */
  static BubbleController bubbles() {
    BubbleController controller = new BubbleController(app());
    // Attaching the stack to a window lets it lay out and run the runnables it posts.
    app().getSystemService(WindowManager.class).addView(controller.mStackView, new WindowManager.LayoutParams(
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT));
    idle();
    return controller;
  }

  /** An app with a launcher activity, its icon a disc of the colour. */
  static void installLauncherApp(String packageName, String label, int iconColor) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = packageName;
    info.activityInfo.name = packageName + ".MainActivity";
    info.activityInfo.applicationInfo = new ApplicationInfo();
    info.activityInfo.applicationInfo.packageName = packageName;
    info.nonLocalizedLabel = label;
    // Registering for MAIN plus LAUNCHER makes launcher-activity queries return this app.
    ShadowPackageManager pm = shadowOf(app().getPackageManager());
    pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    GradientDrawable icon = new GradientDrawable();
    icon.setShape(GradientDrawable.OVAL);
    icon.setColor(iconColor);
    // Without a size, a GradientDrawable reports -1 as its intrinsic width and height.
    icon.setSize(48, 48);
    pm.setUnbadgedApplicationIcon(packageName, icon);
  }

  /** Taps the overflow button and waits for the all-apps grid to load. */
  static GridView showOverflow(BubbleController controller) throws InterruptedException {
    // The panel is taken before the click because the tagged grid is looked up inside it.
    BubbleOverflowContainerView panel = controller.mBubbleData.mOverflow.expandedView.mOverflowView;
    controller.mBubbleData.mOverflow.overflowBtn.performClick();
    // The tagged view's first child is the content, and the content's first child is the grid.
    ViewGroup content = (ViewGroup) ((ViewGroup) panel.findViewWithTag("pte_all_apps_grid")).getChildAt(0);
    GridView grid = (GridView) content.getChildAt(0);
    // Polls at most 500 times 10 ms, about 5 s, idling each time so a result posted to the main
    // looper can set the adapter. After that the grid is returned even if it still has no adapter.
    for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
      Thread.sleep(10);
      idle();
    }
    return grid;
  }

  /** Night mode comes on: SystemUI's shell hands the bubbles the new configuration, then the theme change. */
  static void nightMode(BubbleController controller) {
    RuntimeEnvironment.setQualifiers("+night");
    // The new configuration is delivered before the theme change, the order named in the method's
    // comment.
    XposedHelpers.callMethod(controller, "onConfigurationChanged", app().getResources().getConfiguration());
    XposedHelpers.callMethod(controller, "onThemeChanged");
    idle();
  }

  static EditText searchField(GridView grid) {
    // The search field is the second child of the grid's grandparent.
    return (EditText) ((ViewGroup) grid.getParent().getParent()).getChildAt(1);
  }

  /** The grid's headers and app labels, in order. */
  static String entries(GridView grid) {
    StringBuilder text = new StringBuilder();
    // A header H and app A give "[H] A, ".
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      Object item = grid.getAdapter().getItem(i);
      if (item instanceof AllAppsOverflowMod.AppEntry) text.append(((AllAppsOverflowMod.AppEntry) item).label).append(", ");
      else if (item instanceof AllAppsOverflowMod.Header) text.append("[").append(((AllAppsOverflowMod.Header) item).text).append("] ");
    }
    return text.toString();
  }

  static void idle() {
    // Runs the tasks already due on the main looper, not those posted for later.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
