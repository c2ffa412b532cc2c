/*
 * Both fetches follow one path. repoUrl builds the address from the system property and REPO, and
 * get and open run the HTTP GET, failing on any status but 200. The JSON is then parsed on
 * EXECUTOR's threads, and post hands each result or error to the main looper. install streams the
 * APK into a PackageInstaller session and sends progress steps through progress. Before the
 * session is committed, listenForStatus registers a broadcast receiver that handles the outcome.
 * EXECUTOR and the API base property are the state these calls share.
 */
package dev.valrelia.pixeltaskbarenabler.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DeferredRunnable;

/**
 * Latest release and commit history of the app's repository through the GitHub REST API, and the
 * download-then-install of a release APK. Network work runs off the main thread; every result is
 * delivered on the main thread.
 */
public final class UpdateManager {

    private UpdateManager() {}

    /** System property holding the API's base address (tests and runs point it at this machine). */
    public static final String API_BASE_PROPERTY = "updates.api.base";
    /**
     * Owner and name segment placed after /repos/ in every API address.
     */
    private static final String REPO = "example-dev/example-app";
    /** The version of this build, compared against the latest release. */
    private static final String INSTALLED_VERSION = "1.0";
    /**
     * Sent as per_page; only the Link header decides whether a next page exists, not how many
     * entries came back.
     */
    private static final int COMMITS_PER_PAGE = 20;
    /**
     * Action of the install result broadcast; the PendingIntent given to the session and the
     * receiver's filter both use it, so the two must match.
     */
    private static final String ACTION_INSTALL_STATUS =
            "dev.valrelia.pixeltaskbarenabler.INSTALL_STATUS";
    /**
     * Matches a trailing pull request mark with any whitespace before it: for "Fix bar (#42)"
     * group 1 is 42 and the match starts at the space, so the title becomes "Fix bar".
     */
    private static final Pattern PULL_REQUEST = Pattern.compile("\\s*\\(#(\\d+)\\)$");

    /**
     * Cached pool: each task takes an idle thread or a new one, so a long download does not hold
     * up a fetch; threads are daemon and named update-manager.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "update-manager");
        t.setDaemon(true);
        return t;
    });

    /**
     * A release as fetchLatest builds it: versionName is the tag without a leading v, and notes is
     * the body, or "" when the body is null.
     */
    public static final class Release {
        public final String versionName;
        public final String notes;
        public final String htmlUrl;
        public final String apkUrl; // null when the release has no APK asset

        public Release(String versionName, String notes, String htmlUrl, String apkUrl) {
            this.versionName = versionName;
            this.notes = notes;
            this.htmlUrl = htmlUrl;
            this.apkUrl = apkUrl;
        }

        /**
         * True only when compareVersions finds the release strictly greater; a release tagged v1.0
         * gives false.
         */
        public boolean isNewerThanInstalled() {
            return compareVersions(versionName, INSTALLED_VERSION) > 0;
        }
    }

    /**
     * One commit of a history page; title is the first message line with any trailing pull request
     * mark removed.
     */
    public static final class Commit {
        public final String sha;
        public final String title;
        public final String htmlUrl;
        public final String authorLogin; // "" when the commit has no GitHub account
        public final String avatarUrl;   // null when the commit has no GitHub account
        /**
         * Epoch milliseconds of the commit's author date, parsed as an ISO-8601 instant.
         */
        public final long timeMillis;
        public final int pullRequest;    // 0 when the title names no pull request

        public Commit(String sha, String title, String htmlUrl, String authorLogin, String avatarUrl,
                      long timeMillis, int pullRequest) {
            this.sha = sha;
            this.title = title;
            this.htmlUrl = htmlUrl;
            this.authorLogin = authorLogin;
            this.avatarUrl = avatarUrl;
            this.timeMillis = timeMillis;
            this.pullRequest = pullRequest;
        }
    }

    /**
     * Each fetch ends in exactly one of the two methods, called on the main thread through post.
     */
    public interface LatestCallback {
        void onLatest(Release release);
        void onError(Exception e);
    }

    public interface CommitsCallback {
        void onCommits(List<Commit> commits, boolean more);
        void onError(Exception e);
    }

    /**
     * onProgress gets rising steps below 100, then 100 once the file is written; onError covers
     * both download and install failures; a successful install calls nothing here.
     */
    public interface InstallCallback {
        /** Download progress, 0 to 100. */
        void onProgress(int percent);
        void onError(Exception e);
    }

    /** Fetches the repository's latest release. */
    public static void fetchLatest(LatestCallback cb) {
        // Request, parse and asset scan all run on a pool thread; any exception, whether HTTP,
        // JSON or I/O, ends in onError.
        EXECUTOR.execute(() -> {
            try {
                JSONObject releaseJson = new JSONObject(get(repoUrl("/releases/latest"), null));
                String apkUrl = null;
                JSONArray assets = releaseJson.optJSONArray("assets");
                // A missing assets array leaves apkUrl null; with several APK assets the first in
                // the array wins.
                for (int i = 0; assets != null && i < assets.length(); i++) {
                    JSONObject asset = assets.getJSONObject(i);
                    if (apkUrl == null && asset.getString("name").endsWith(".apk")) {
                        apkUrl = asset.getString("browser_download_url");
                    }
                }
                String tag = releaseJson.getString("tag_name");
                // Tag "v1.2" becomes version "1.2"; a tag without v stays as it is.
                Release release = new Release(tag.startsWith("v") ? tag.substring(1) : tag,
                        releaseJson.isNull("body") ? "" : releaseJson.getString("body"), releaseJson.optString("html_url"), apkUrl);
                post(() -> cb.onLatest(release));
            } catch (Exception e) {
                post(() -> cb.onError(e));
            }
        });
    }

    /** Fetches one page (from 1) of the commit history, newest first. */
    public static void fetchCommits(int page, CommitsCallback cb) {
        // The page and callback ride in the task's target and state fields to a pool thread, so
        // the caller's thread does no network work.
        DeferredRunnable task = new DeferredRunnable(3);
        task.target = cb;
        task.state = page;
        EXECUTOR.execute(task);
    }

    /** The background part of {@link #fetchCommits}. */
    public static void runFetchCommits(int page, CommitsCallback cb) {
        // Both the request and the parsing of each entry throw on a missing field, and any failure
        // drops the whole page into onError.
        try {
            // One-slot array so get can hand back the Link header alongside the body.
            String[] link = new String[1];
            JSONArray array = new JSONArray(
                    get(repoUrl("/commits?per_page=" + COMMITS_PER_PAGE + "&page=" + page), link));
            List<Commit> commits = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                JSONObject commit = entry.getJSONObject("commit");
                // author is the GitHub account and may be null; the commit's own author object,
                // read below for the date, is required.
                JSONObject author = entry.optJSONObject("author");
                // Only the first line of the message is the title; a one-line message stays whole.
                String title = commit.getString("message").split("\n", 2)[0];
                int pullRequest = 0;
                Matcher m = PULL_REQUEST.matcher(title);
                // Example: "Add blur (#17)" sets pullRequest to 17 and the title to "Add blur"; a
                // title without the mark keeps pullRequest 0.
                if (m.find()) {
                    pullRequest = Integer.parseInt(m.group(1));
                    title = title.substring(0, m.start());
                }
                commits.add(new Commit(entry.getString("sha"), title, entry.optString("html_url"),
                        author != null ? author.getString("login") : "",
                        author != null ? author.optString("avatar_url", null) : null,
                        Instant.parse(commit.getJSONObject("author").getString("date")).toEpochMilli(),
                        pullRequest));
            }
            // GitHub names a following page in the Link header.
            boolean more = link[0] != null && link[0].contains("rel=\"next\"");
            post(() -> cb.onCommits(commits, more));
        } catch (Exception e) {
            post(() -> cb.onError(e));
        }
    }

    /** Main-thread delivery of a download progress step. */
    public static void deliverProgress(InstallCallback cb, int percent) {
        cb.onProgress(percent);
    }

    /**
     * The part of the release notes in the device's language: the notes hold the English part,
     * then a line "---", then the Spanish part. Notes without that line are the same in both.
     */
    public static String whatsNew(String notes, boolean spanish) {
        // CRLF notes are normalised first so the separator matches, and a limit of 2 keeps any
        // later "---" line inside the Spanish part. Example: "Fix\r\n---\r\nArreglo" gives "Fix"
        // in English and "Arreglo" in Spanish.
        String[] parts = notes.replace("\r\n", "\n").split("\n---\n", 2);
        // When there is no separator, or when the language is not Spanish, the first part is
        // returned; trim drops the blank lines around it.
        return (spanish && parts.length > 1 ? parts[1] : parts[0]).trim();
    }

    /**
     * Downloads the release APK into a package-installer session and commits it; the installer then
     * asks the user to confirm.
     */
    public static void install(Activity activity, Release release, InstallCallback cb) {
        // The application context outlives the activity; the session, PendingIntent and receiver
        // all use it.
        Context app = activity.getApplicationContext();
        EXECUTOR.execute(() -> {
            try {
                // A release without an APK asset has a null apkUrl, which fails here and reaches
                // onError.
                HttpURLConnection c = open(release.apkUrl);
                // This is -1 when the server sends no length; openWrite then takes -1 as unknown
                // size, and the percent stays 0.
                long total = c.getContentLengthLong();
                PackageInstaller installer = app.getPackageManager().getPackageInstaller();
                int sessionId = installer.createSession(
                        new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                    try (InputStream in = c.getInputStream();
                         OutputStream out = session.openWrite("base.apk", 0, total)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int last = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: a total of 20000 gives 40 after 8192 bytes and 81 after
                            // 16384. Steps equal to the last one, or reaching 100, are not sent,
                            // because 100 follows only after fsync.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != last && percent < 100) progress(cb, last = percent);
                        }
                        // Flushes the written bytes to the session before the stream closes and
                        // the session is committed.
                        session.fsync(out);
                    }
                    // Reported once the APK is fully written, even when its length was unknown.
                    progress(cb, 100);
                    // Registered before commit so the first status broadcast has a receiver
                    // waiting.
                    listenForStatus(activity, app, cb);
                    Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(app.getPackageName());
                    // sessionId as the request code keeps each session's PendingIntent apart;
                    // FLAG_MUTABLE lets the installer add the status extras, and setPackage keeps
                    // the broadcast inside this app.
                    session.commit(PendingIntent.getBroadcast(app, sessionId, status,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
                }
            } catch (Exception e) {
                post(() -> cb.onError(e));
            }
        });
    }

    /** Starts the installer's confirmation when it asks for it, and reports a failed install. */
    private static void listenForStatus(Activity activity, Context app, InstallCallback cb) {
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // A missing status extra counts as success, which ends listening without a
                // callback.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
                // The installer needs the user's consent: start its confirmation screen and stay
                // registered for the final status.
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    activity.startActivity(intent.getParcelableExtra(Intent.EXTRA_INTENT));
                    return;
                }
                // Any final status unregisters, so each receiver serves one install.
                app.unregisterReceiver(this);
                if (status != PackageInstaller.STATUS_SUCCESS) {
                    // The installer's status message becomes the error text and may be null.
                    cb.onError(new IOException(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)));
                }
            }
        }, new IntentFilter(ACTION_INSTALL_STATUS), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each step reaches the main looper in a DeferredRunnable holding the callback and the
     * percent.
     */
    private static void progress(InstallCallback cb, int percent) {
        DeferredRunnable step = new DeferredRunnable(2);
        step.target = cb;
        step.state = percent;
        post(step);
    }

    /** Compares dotted version names number by number ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        // Everything but digits and dots is stripped first, so "v2.0-beta" compares as "2.0".
        String[] partsA = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] partsB = b.replaceAll("[^0-9.]", "").split("\\.");
        // Missing parts count as 0, so "1.0" and "1" are equal; "1.10" against "1.9" is decided at
        // the second part, 10 over 9.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int cmp = Integer.compare(part(partsA, i), part(partsB, i));
            if (cmp != 0) return cmp;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        // Empty parts, as from "" or "1..2", read as 0; a part too long for int throws
        // NumberFormatException.
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }

    private static String repoUrl(String path) {
        // The default base is the public GitHub API; the property is read anew on each call, so
        // setting it redirects every later request.
        return System.getProperty(API_BASE_PROPERTY, "https://api.github.com") + "/repos/" + REPO + path;
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // 15-second limits for connecting and for each read, so a stalled server ends in an
        // IOException.
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        // Asks for GitHub's JSON media type; the same header also goes with the APK download.
        c.setRequestProperty("Accept", "application/vnd.github+json");
        // getResponseCode sends the request; any status but 200 becomes an IOException naming the
        // status and the address.
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
        }
        return c;
    }

    /** The body of a GET; the Link header goes to {@code link[0]} when asked. */
    private static String get(String url, String[] link) throws IOException {
        HttpURLConnection c = open(url);
        // Read before the body; it stays null when the server sends no Link header.
        if (link != null) link[0] = c.getHeaderField("Link");
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // The body is decoded as UTF-8.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static void post(Runnable r) {
        // The main looper's Handler runs r on the main thread.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
