/*
 * Runs under Robolectric with native graphics on a fixed 411×891 dp xhdpi screen, so the window
 * that is drawn has a real size. settle runs after the start and after every click, so main-thread
 * work and fetches catch up before the next step. top picks the window that the click lookups, the
 * text dump and the image all use, and collectTexts walks it depth first.
 */
package dev.valrelia.pixeltaskbarenabler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import dev.valrelia.pixeltaskbarenabler.utils.UpdateManager;

import github.GitHubStandIn;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (not a test: it asserts nothing). Serves the GitHub stand-in on this machine,
 * starts MainActivity, clicks the views whose id names {@code -Dclick=a,b,...} gives, in order,
 * prints the visible texts of the top window and saves it as target/app-window.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {
  @Test public void start() throws Exception {
    // Port 0 lets the system choose a free port, so the real port is read back from the server's
    // address.
    HttpServer server = GitHubStandIn.start(0, Paths.get("stubs/github/repo.txt"));
    // Set before the activity is built, so it is already in place during setup().
    System.setProperty(UpdateManager.API_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    settle();
    // With no click property the split gives one blank name, which the next line skips.
    for (String name : System.getProperty("click", "").split(",")) {
      if (name.isBlank()) continue;
      int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
      // A showing dialog is searched first, then the activity's own views.
      View target = top(activity).findViewById(id);
      if (target == null) target = activity.findViewById(id);
      System.out.println("click " + name + (target == null ? ": not on screen" : ""));
      if (target != null) target.performClick();
      settle();
    }
    View top = top(activity);
    List<String> texts = new ArrayList<>();
    collectTexts(top, texts);
    System.out.println("Visible texts:\n  " + String.join("\n  ", texts));

    View window = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    window.draw(canvas);
    // The activity window is drawn first and a showing dialog is drawn over it on the same canvas,
    // so the dialog appears on top at the activity's size.
    if (top != window) top.draw(canvas);
    // FileOutputStream fails if the target directory does not exist.
    try (FileOutputStream out = new FileOutputStream("target/app-window.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved target/app-window.png");
    server.stop(0);
  }

  /** Lets the main thread and the background fetches run for a moment. */
  private static void settle() throws InterruptedException {
    // 60 rounds of a 10 ms sleep take at least 0.6 s, and each round runs everything posted to the
    // main looper so far.
    for (int i = 0; i < 60; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The window on top: a showing dialog or sheet, else the activity's. */
  private static View top(MainActivity activity) {
    // The latest dialog stays recorded after it is dismissed, so it counts only while isShowing is
    // true.
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
  }

  private static void collectTexts(View view, List<String> out) {
    // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
    // whole and never adds texts.
    if (!view.isShown()) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
    }
  }
}
