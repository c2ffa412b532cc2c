/*
 * Runs the module in a simulated SystemUI and prints what it did, without asserting anything, so
 * only an exception stops it. It saves settings, installs nine launcher apps and starts SystemUI
 * through XposedHost. It then drives the bubble stack: the scrim, an added bubble, the icon ring,
 * the all-apps overflow grid with search, a launch with the keyboard up, and night mode. Finally
 * it draws the expanded view into a PNG and prints the module's log lines.
 */
package dev.valrelia.pixeltaskbarenabler.xposed;

import static dev.valrelia.pixeltaskbarenabler.xposed.XposedHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.GridView;

import com.android.wm.shell.bubbles.BadgedImageView;
import com.android.wm.shell.bubbles.Bubble;
import com.android.wm.shell.bubbles.BubbleController;
import com.android.wm.shell.bubbles.BubbleExpandedView;
import com.android.wm.shell.bubbles.BubbleStackView;

import de.robv.android.xposed.XposedHelpers;

import dev.valrelia.pixeltaskbarenabler.SettingsProvider;
import dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods.AllAppsOverflowMod;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The module's start (not a test: it asserts nothing). Plays the Xposed framework in SystemUI on
 * settings saved as the app saves them, prints what the mods did and saves
 * target/module-overflow-panel.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class ModuleStart {
  @Test public void start() throws Throwable {
    // save takes alternating keys and values: the all-apps overflow, the overflow button on the
    // left, 60% backdrop opacity with a custom colour, and reverse bubbles.
    save("taskBarMode", "1", "overflow_all_apps", true, "bubble_overflow_left", true, "bubble_backdrop_opacity", 60,
        "bubble_backdrop_custom_color_enabled", true, "bubble_backdrop_custom_color", 0xFF1E5AA8, "enable_reverse_bubble", true);
    String[] apps = {"Calculator", "Calendar", "Camera", "Clock", "Contacts", "Files", "Maps", "Messages", "Photos"};
    int[] colors = {0xFF34A853, 0xFF4285F4, 0xFF9E9E9E, 0xFF3F51B5, 0xFF1E88E5, 0xFF00897B, 0xFF0F9D58, 0xFF1A73E8, 0xFFEA4335};
    // Apps are installed before SystemUI starts. Each package name is the lowercased label under
    // com.example, which is how com.example.maps is found later.
    for (int i = 0; i < apps.length; i++) installLauncherApp("com.example." + apps[i].toLowerCase(), apps[i], colors[i]);
    startSystemUi(ModuleStart.class.getClassLoader());
    BubbleController controller = bubbles();
    BubbleStackView stack = controller.mStackView;

    XposedHelpers.callMethod(stack, "showScrim", true);
    idle();
    // The overlay is read as the child directly below the scrim in the stack.
    View overlay = stack.getChildAt(stack.indexOfChild(stack.mScrim) - 1);
    System.out.printf("Scrim (saved: colour #1E5AA8, opacity 60%%): #%08X at alpha %.2f, overlay #%08X at alpha %.3f%n",
        ((ColorDrawable) stack.mScrim.getBackground()).getColor(), stack.mScrim.getAlpha(),
        ((ColorDrawable) overlay.getBackground()).getColor(), overlay.getAlpha());

    BubbleExpandedView expanded = controller.mBubbleData.mOverflow.expandedView;
    System.out.println("Expanded view: background " + expanded.getBackground().getClass().getSimpleName()
        + ", the stack clips its children: " + stack.getClipChildren());

    // The Maps bubble goes into the data list first and then into the stack view through
    // addBubble. The printed index shows where the overflow button lands with the left setting on.
    Bubble maps = new Bubble(new Intent().setPackage("com.example.maps"), Process.myUserHandle(), 1L);
    controller.mBubbleData.mBubbles.add(maps);
    XposedHelpers.callMethod(stack, "addBubble", maps);
    System.out.println("Bubble row (overflow left saved): overflow button at index "
        + stack.mBubbleContainer.indexOfChild(stack.mBubbleOverflow.getIconView()) + " of " + stack.mBubbleContainer.getChildCount());
    System.out.println("Bubble spacing: " + stack.mPositioner.mSpacingBetweenBubbles + " px (SystemUI's 8 dp and 14 dp more)");

    // Child 1 is the bubble icon, because the overflow button takes index 0 with the left setting.
    // The icon is given a solid colour so the ring its background draws can be sampled.
    BadgedImageView icon = (BadgedImageView) stack.mBubbleContainer.getChildAt(1);
    icon.mBubbleIcon.setImageDrawable(new ColorDrawable(0xFF0F9D58));
    idle();
    // A 20 px margin on each side captures a ring drawn outside the icon's bounds. The sample
    // point lies above the centre by 0.46 of the size plus 2.5 dp. For example, a size of 100 at
    // density 1 gives Math.round(48.5) = 49, so the pixel read is (70, 21).
    int margin = 20, size = icon.getWidth();
    Bitmap ring = Bitmap.createBitmap(size + 2 * margin, size + 2 * margin, Bitmap.Config.ARGB_8888);
    Canvas ringCanvas = new Canvas(ring);
    ringCanvas.translate(margin, margin);
    icon.getBackground().draw(ringCanvas);
    System.out.printf("Icon ring of a #0F9D58 bubble: #%08X; overflow icon now a %s%n",
        ring.getPixel(margin + size / 2, margin + size / 2 - Math.round(size * 0.46f + 2.5f * icon.getResources().getDisplayMetrics().density)),
        stack.mBubbleOverflow.overflowBtn.mBubbleIcon.getDrawable().getClass().getSimpleName());

    GridView grid = showOverflow(controller);
    System.out.println("All-apps grid: " + entries(grid));
    searchField(grid).setText("ca");
    System.out.println("Search \"ca\": " + entries(grid));
    AllAppsOverflowMod.AppsAdapter adapter = (AllAppsOverflowMod.AppsAdapter) grid.getAdapter();
    // Steps through the adapter positions until the Camera entry, skipping positions with no
    // entry.
    int camera = 0;
    while (adapter.getEntryAt(camera) == null || !adapter.getEntryAt(camera).label.equals("Camera")) camera++;
    // The keyboard is marked visible before the tap. The printed line tells apart a launch that
    // waits for the keyboard to close from one that opens at once, which depends on
    // enable_reverse_bubble, saved true here.
    stack.mPositioner.setImeVisible(true);
    grid.performItemClick(null, camera, camera);
    Bubble opened = controller.mBubbleData.mSelectedBubble;
    System.out.println("Tapped Camera with the keyboard up (reverse layout saved on): "
        + (opened == null ? "waiting for the keyboard to close" : "opened at once, keyboard counted closed " + !stack.mPositioner.mImeVisible));
    // 700 ms of main-looper time lets a delayed launch run before the selected bubble is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    System.out.println("Bubble opened for " + controller.mBubbleData.mSelectedBubble.mAppIntent + "; overflow button at index "
        + stack.mBubbleContainer.indexOfChild(stack.mBubbleOverflow.getIconView()) + " of " + stack.mBubbleContainer.getChildCount());
    // Clearing the search and showing the overflow again prints the grid as it looks after a
    // launch.
    searchField(grid).setText("");
    showOverflow(controller);
    System.out.println("All-apps grid shown again: " + entries(grid));

    View content = expanded.mOverflowView;
    System.out.printf("Panel before night mode: background #%08X, search text #%08X%n",
        ((ColorDrawable) content.getBackground()).getColor(), searchField(grid).getCurrentTextColor());
    // Background and search text colours are printed before and after the night-mode switch,
    // showing whether they follow the mode.
    nightMode(controller);
    System.out.printf("Panel after night mode: background #%08X, search text #%08X%n",
        ((ColorDrawable) content.getBackground()).getColor(), searchField(grid).getCurrentTextColor());

    // NATIVE graphics mode makes Robolectric draw real pixels, and the qualifiers give a fixed
    // 400x720 dp screen. Together they make both the ring sample and the PNG meaningful.
    Bitmap bitmap = Bitmap.createBitmap(expanded.getWidth(), expanded.getHeight(), Bitmap.Config.ARGB_8888);
    expanded.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/module-overflow-panel.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved target/module-overflow-panel.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    System.out.print("Module log lines in the app:\n" + SettingsProvider.readLogs(app()));
  }
}
