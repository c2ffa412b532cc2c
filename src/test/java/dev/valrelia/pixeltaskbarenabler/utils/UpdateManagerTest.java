/*
 * Runs UpdateManager against the HTTP server that GitHubStandIn.start serves from
 * stubs/github/repo.txt on a free port, and checks its pure helpers. Before each test the API base
 * property points at that server, and the server is stopped afterwards. Asynchronous fetches
 * report to results, which the tests poll with MainActivityTest.await.
 */
package dev.valrelia.pixeltaskbarenabler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import dev.valrelia.pixeltaskbarenabler.MainActivityTest;

import github.GitHubStandIn;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
  private HttpServer server;
  /**
   * Collects releases, commits and exceptions from the callbacks in the order they arrive.
   */
  private final List<Object> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server = GitHubStandIn.start(0, Paths.get("stubs/github/repo.txt"));
    System.setProperty(UpdateManager.API_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  /**
   * Starts one fetch, waits for its first result and removes and returns it: either a Release or
   * the Exception given to onError.
   */
  private Object latest() throws InterruptedException {
    UpdateManager.fetchLatest(new UpdateManager.LatestCallback() {
      @Override public void onLatest(UpdateManager.Release release) { results.add(release); }
      @Override public void onError(Exception e) { results.add(e); }
    });
    MainActivityTest.await(() -> !results.isEmpty());
    return results.remove(0);
  }

  @Test
  public void whatsNewTakesTheDeviceLanguagePart() {
    // The notes use CRLF endings, with a "---" line splitting two language parts. false takes the
    // first part and true the second, each with \n endings and no trailing newline. Without a
    // separator, true still returns the only part.
    String notes = "• New\r\n• Fast\r\n---\r\n• Nuevo\r\n• Rápido\r\n";
    assertEquals("• New\n• Fast", UpdateManager.whatsNew(notes, false));
    assertEquals("• Nuevo\n• Rápido", UpdateManager.whatsNew(notes, true));
    assertEquals("• Only", UpdateManager.whatsNew("• Only\n", true));
  }

  @Test
  public void releaseIsNewerByVersionNumbers() {
    // A leading "v" is accepted. 1.1.0 and v1.0.1 count as newer than the installed version, while
    // 1.0.0 and 0.10 do not.
    assertTrue(new UpdateManager.Release("1.1.0", "", "", null).isNewerThanInstalled());
    assertTrue(new UpdateManager.Release("v1.0.1", "", "", null).isNewerThanInstalled());
    assertFalse(new UpdateManager.Release("1.0.0", "", "", null).isNewerThanInstalled());
    assertFalse(new UpdateManager.Release("0.10", "", "", null).isNewerThanInstalled());
  }

  @Test
  public void commitsParsePullRequestsAndMissingAuthorsThenFailWithoutTheServer() throws Exception {
    // Page 1 is requested, and the stub's order decides which entries are checked. Entry 1 is a
    // commit with pull request 41. Entry 4 has no author, which gives an empty login, a null
    // avatar and pull request 0.
    UpdateManager.fetchCommits(1, new UpdateManager.CommitsCallback() {
      @Override public void onCommits(List<UpdateManager.Commit> commits, boolean hasMore) { results.addAll(commits); }
      @Override public void onError(Exception e) { results.add(e); }
    });
    MainActivityTest.await(() -> !results.isEmpty());
    UpdateManager.Commit pr = (UpdateManager.Commit) results.get(1);
    assertEquals("Update Spanish strings", pr.title);
    assertEquals(41, pr.pullRequest);
    UpdateManager.Commit merge = (UpdateManager.Commit) results.get(4);
    assertEquals("", merge.authorLogin);
    assertNull(merge.avatarUrl);
    assertEquals(0, merge.pullRequest);

    // With the server stopped the same base URL refuses connections, so fetchLatest must report
    // through onError, and latest() returns that exception.
    server.stop(0);
    results.clear();
    assertTrue(latest() instanceof Exception);
  }
}
