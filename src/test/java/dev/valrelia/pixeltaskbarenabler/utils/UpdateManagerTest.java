package dev.valrelia.pixeltaskbarenabler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.sun.net.httpserver.HttpServer;

import dev.valrelia.pixeltaskbarenabler.R;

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

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
  private HttpServer server;
  private AppCompatActivity activity;
  private final List<Object> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server = GitHubStandIn.start(0, Paths.get("stubs/github/repo.txt"));
    System.setProperty(UpdateManager.API_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
    controller.get().setTheme(R.style.Theme_PixelTaskbarEnabler);
    activity = controller.setup().get();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  private Object latest() throws InterruptedException {
    UpdateManager.fetchLatest(new UpdateManager.LatestCallback() {
      @Override public void onLatest(UpdateManager.Release release) { results.add(release); }
      @Override public void onError(Exception e) { results.add(e); }
    });
    await(() -> !results.isEmpty());
    return results.remove(0);
  }

  private static List<String> texts(ViewGroup commits, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < commits.getChildCount(); i++) {
      TextView text = commits.getChildAt(i).findViewById(id);
      if (text != null) texts.add(text.getText().toString());
    }
    return texts;
  }

  private String summary(int commits, int people) {
    return activity.getString(R.string.whats_new_month_summary,
        activity.getResources().getQuantityString(R.plurals.whats_new_commits, commits, commits),
        activity.getResources().getQuantityString(R.plurals.whats_new_people, people, people));
  }

  @Test
  public void whatsNewSheetShowsReleaseAndPagesCommitsOnScroll() throws Exception {
    UpdateManager.Release release = (UpdateManager.Release) latest();
    boolean[] updated = new boolean[1];
    WhatsNewSheet.show(activity, release, () -> updated[0] = true);
    View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.whats_new_sheet_commits).getRootView();
    ViewGroup commits = sheet.findViewById(R.id.whats_new_sheet_commits);
    await(() -> texts(commits, R.id.commit_title).size() == 20);

    assertEquals(activity.getString(R.string.whats_new_version, "1.1.0"),
        ((TextView) sheet.findViewById(R.id.whats_new_sheet_version)).getText().toString());
    ViewGroup notes = sheet.findViewById(R.id.whats_new_sheet_list);
    assertEquals(3, notes.getChildCount());
    assertEquals("Spanish translation",
        ((TextView) notes.getChildAt(2).findViewById(R.id.feature_text)).getText().toString());
    // March, February and January 2025; the second page adds to January and opens December.
    assertEquals(List.of(summary(7, 3), summary(6, 2), summary(7, 3)), texts(commits, R.id.month_summary));

    View scroll = commits;
    while (!(scroll instanceof NestedScrollView)) scroll = (View) scroll.getParent();
    scroll.scrollTo(0, 100000);
    await(() -> texts(commits, R.id.commit_title).size() == 25);
    assertEquals(List.of(summary(7, 3), summary(6, 2), summary(8, 3), summary(4, 1)),
        texts(commits, R.id.month_summary));

    sheet.findViewById(R.id.whats_new_sheet_update).performClick();
    assertTrue(updated[0]);
  }

  @Test
  public void updateDownloadReachesInstaller() throws Exception {
    UpdateManager.Release release = (UpdateManager.Release) latest();
    PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
    List<Integer> progress = new ArrayList<>();
    installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
      @Override public void onCreated(int id) {}
      @Override public void onBadgingChanged(int id) {}
      @Override public void onActiveChanged(int id, boolean active) {}
      @Override public void onProgressChanged(int id, float p) {}
      @Override public void onFinished(int id, boolean success) { results.add(success); }
    }, new Handler(Looper.getMainLooper()));

    UpdateManager.install(activity, release, new UpdateManager.InstallCallback() {
      @Override public void onProgress(int percent) { progress.add(percent); }
      @Override public void onError(Exception e) { results.add(e); }
    });
    await(() -> !results.isEmpty());
    assertEquals(List.of(true), results);
    assertEquals(100, (int) progress.get(progress.size() - 1));
    assertTrue(progress.size() > 2);
  }

  @Test
  public void whatsNewTakesTheDeviceLanguagePart() {
    String notes = "• New\r\n• Fast\r\n---\r\n• Nuevo\r\n• Rápido\r\n";
    assertEquals("• New\n• Fast", UpdateManager.whatsNew(notes, false));
    assertEquals("• Nuevo\n• Rápido", UpdateManager.whatsNew(notes, true));
    assertEquals("• Only", UpdateManager.whatsNew("• Only\n", true));
  }

  @Test
  public void releaseIsNewerByVersionNumbers() {
    assertTrue(new UpdateManager.Release("1.1.0", "", "", null).isNewerThanInstalled());
    assertTrue(new UpdateManager.Release("v1.0.1", "", "", null).isNewerThanInstalled());
    assertFalse(new UpdateManager.Release("1.0.0", "", "", null).isNewerThanInstalled());
    assertFalse(new UpdateManager.Release("0.10", "", "", null).isNewerThanInstalled());
  }

  @Test
  public void commitPagesEndAndParsePullRequestsAndMissingAuthors() throws Exception {
    List<UpdateManager.Commit> page1 = new ArrayList<>(), page2 = new ArrayList<>();
    boolean[] more = new boolean[2];
    for (int page = 1; page <= 2; page++) {
      int p = page;
      UpdateManager.fetchCommits(page, new UpdateManager.CommitsCallback() {
        @Override public void onCommits(List<UpdateManager.Commit> commits, boolean hasMore) {
          (p == 1 ? page1 : page2).addAll(commits);
          more[p - 1] = hasMore;
          results.add(p);
        }
        @Override public void onError(Exception e) { results.add(e); }
      });
    }
    await(() -> results.size() == 2);
    assertEquals(20, page1.size());
    assertTrue(more[0]);
    assertEquals(5, page2.size());
    assertFalse(more[1]);
    UpdateManager.Commit pr = page1.get(1);
    assertEquals("Update Spanish strings", pr.title);
    assertEquals(41, pr.pullRequest);
    UpdateManager.Commit merge = page1.get(4);
    assertEquals("", merge.authorLogin);
    assertNull(merge.avatarUrl);
    assertEquals(0, merge.pullRequest);

    server.stop(0);
    results.clear();
    assertTrue(latest() instanceof Exception);
  }
}
