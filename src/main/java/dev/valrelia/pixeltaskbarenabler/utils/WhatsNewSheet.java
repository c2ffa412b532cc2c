package dev.valrelia.pixeltaskbarenabler.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import dev.valrelia.pixeltaskbarenabler.R;

import java.time.Instant;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import unnamed.ThemeColors;

/**
 * "What's new" bottom sheet bound to a {@link UpdateManager.Release}: profile header, release
 * notes, an update button and the paginated commit history.
 */
public final class WhatsNewSheet {

    private WhatsNewSheet() {}

    private static final String REPO_URL = "https://github.com/example-dev/example-app";
    private static final String REPO_OWNER_URL = "https://github.com/example-dev";
    public static final String PROFILE_USER = "example-dev";
    /** Square profile avatar backing the tappable avatar + author rows (requested at 64px). */
    public static final String PROFILE_AVATAR_URL =
            "https://avatars.githubusercontent.com/u/0?s=64&v=4";

    /** Shows the sheet for {@code release}, wiring "Update now" to {@code onUpdate}. */
    public static void show(Activity activity, UpdateManager.Release release, Runnable onUpdate) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);

        View root = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_whats_new, null);

        // Bound the *minimum* height ahead of the first layout pass: 70% of the window height.
        final int sheetHeight = Math.round(
                activity.getWindowManager().getCurrentWindowMetrics().getBounds().height() * 0.70f);
        // Setting the minimum before the first layout pass keeps a short or still-loading sheet
        // from opening collapsed to its content.
        root.setMinimumHeight(sheetHeight);

        // Profile header: avatar + username, both tappable → GitHub profile.
        ImageView avatar = root.findViewById(R.id.whats_new_sheet_avatar);
        AvatarLoader.load(activity, profileAvatar(160), avatar);
        ((TextView) root.findViewById(R.id.whats_new_sheet_user)).setText(PROFILE_USER);
        View.OnClickListener openProfile = v -> openProfile(activity, v);
        root.findViewById(R.id.whats_new_sheet_user).setOnClickListener(openProfile);
        root.findViewById(R.id.whats_new_sheet_avatar).setOnClickListener(openProfile);

        // Version + notes render immediately from the Release we already have (no network).
        bindRelease(activity, dialog, root, release, onUpdate);

        // Refresh with the latest release; only rebinds while this dialog is still showing.
        UpdateManager.fetchLatest(new UpdateManager.LatestCallback() {
            @Override public void onLatest(UpdateManager.Release latest) {
                // A late response after the dialog has closed is ignored, so views of a dismissed
                // sheet aren't rebound.
                if (dialog.isShowing()) bindRelease(activity, dialog, root, latest, onUpdate);
            }
            // On failure the sheet keeps whatever release was bound last.
            @Override public void onError(Exception e) { /* keep the passed-in release */ }
        });

        // Commit timeline (lazy): one network page right away, then the next page is fetched as
        // you scroll toward the end.
        CircularProgressIndicator commitsProgress = root.findViewById(R.id.whats_new_sheet_spinner);
        TextView commitsStatus = root.findViewById(R.id.whats_new_sheet_status);
        LinearLayout commitsContainer = root.findViewById(R.id.whats_new_sheet_commits);
        Timeline timeline = new Timeline();
        timeline.activity = activity;
        timeline.container = commitsContainer;
        timeline.inflater = LayoutInflater.from(activity);
        timeline.zone = ZoneId.systemDefault();
        timeline.monthFormatter = DateTimeFormatter.ofPattern("LLLL", Locale.getDefault());
        timeline.dateFormatter = DateTimeFormatter.ofPattern("d MMM h:mm a", Locale.getDefault());
        timeline.currentYear = Year.now().getValue();
        timeline.linkColor = ThemeColors.resolveColor(2130968876, commitsContainer);
        timeline.authors = new HashSet<>();
        timeline.pageNumber = 1;
        timeline.loading = false;
        timeline.hasMore = true;
        loadNextPage(timeline, commitsStatus, commitsProgress);
        // The inflated root must itself be a NestedScrollView, or this cast throws.
        NestedScrollView scrollView = (NestedScrollView) root;
        scrollView.setOnScrollChangeListener(
                (NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
                    // This is the scrolled child's pixels below the visible window. For example, a
                    // 3000px child, a 1000px view and scrollY 1700 leave 300, which is under 500 and
                    // triggers a fetch.
                    int remaining = scrollView.getChildAt(0).getHeight() - (scrollView.getHeight() + scrollY);
                    // Prefetch when within half the view's height of the end.
                    if (remaining < scrollView.getHeight() / 2) loadNextPage(timeline, commitsStatus, commitsProgress);
                });

        // Apply the height we already sized the view to once the sheet is shown.
        dialog.setContentView(root);
        // The minimum height and the expanded behaviour are applied again once the bottom-sheet
        // frame exists. The frame can only be looked up after setContentView and show.
        dialog.setOnShowListener(d -> {
            FrameLayout sheetFrame = dialog.findViewById(R.id.design_bottom_sheet);
            if (sheetFrame != null) sheetFrame.setMinimumHeight(sheetHeight);
            BottomSheetBehavior<?> behavior = dialog.getBehavior();
            behavior.setFitToContents(true);
            behavior.setSkipCollapsed(false);
            behavior.setPeekHeight(sheetHeight);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
        dialog.show();
    }

    /** Binds the version header, feature bullets and the update button from {@code release}. */
    private static void bindRelease(Activity activity, BottomSheetDialog dialog, View root,
                                    UpdateManager.Release release, Runnable onUpdate) {
        // Version header and release-page button.
        ((TextView) root.findViewById(R.id.whats_new_sheet_version))
                .setText(activity.getString(R.string.whats_new_version, release.versionName));
        root.findViewById(R.id.whats_new_sheet_open)
                .setOnClickListener((View v) -> openReleasePage(activity, release, v));

        // Feature bullets, in Spanish when the device language is Spanish; the leading "• " is
        // stripped from each line.
        LinearLayout list = root.findViewById(R.id.whats_new_sheet_list);
        // Rebinding clears the old bullets first. Without this, the refreshed release would
        // duplicate the list.
        list.removeAllViews();
        boolean spanish = Locale.getDefault().getLanguage().equals("es");
        String notes = UpdateManager.whatsNew(release.notes, spanish);
        for (String line : notes.split("\n")) {
            // Blank lines are skipped, so an empty notes string yields no bullets.
            if (line.trim().isEmpty()) continue;
            View item = LayoutInflater.from(activity).inflate(R.layout.item_feature, list, false);
            TextView featureText = item.findViewById(R.id.feature_text);
            if (featureText != null) {
                featureText.setText(line.startsWith("• ") ? line.substring(2) : line);
            }
            list.addView(item);
        }

        // Show the update button only when this release is both newer AND has an attached APK.
        View updateBtn = root.findViewById(R.id.whats_new_sheet_update);
        // A newer release without an APK URL hides the button, because there is nothing to
        // download.
        if (release.isNewerThanInstalled() && release.apkUrl != null) {
            updateBtn.setVisibility(View.VISIBLE);
            updateBtn.setOnClickListener(v -> dismissAndRun(dialog, onUpdate));
        } else {
            updateBtn.setVisibility(View.GONE);
        }
    }

    private static void dismissAndRun(BottomSheetDialog dialog, Runnable onUpdate) {
        // The dialog is dismissed before the update callback runs, so the sheet is gone by the
        // time the update starts.
        dialog.dismiss();
        onUpdate.run();
    }

    /** Opens the release page, or the repository when the release has no page. */
    private static void openReleasePage(Activity activity, UpdateManager.Release release, View view) {
        // An empty htmlUrl falls back to the repository page.
        open(activity, release.htmlUrl.isEmpty() ? REPO_URL : release.htmlUrl);
    }

    private static void openProfile(Activity activity, View view) {
        open(activity, REPO_OWNER_URL);
    }

    private static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Profile avatar URL requested at the desired pixel size. */
    public static String profileAvatar(int px) {
        // This only rewrites the literal "s=64" in PROFILE_AVATAR_URL. For example, 160 gives
        // "s=160", and the other query parameters are kept.
        return PROFILE_AVATAR_URL.replace("s=64", "s=" + px);
    }

    // Commit timeline state, fed by paginated fetches as the sheet scrolls.
    public static final class Timeline {
        public Activity activity;
        public LinearLayout container;
        public LayoutInflater inflater;
        public ZoneId zone;
        public DateTimeFormatter monthFormatter;
        public DateTimeFormatter dateFormatter;
        public int currentYear;
        public int linkColor;
        public YearMonth lastMonth;
        public TextView monthSummary;
        public int monthCommitCount;
        public HashSet<String> authors;
        public View lastCommitLine;              // stem of the most recently added dot
        public CircularProgressIndicator footer; // spinner pinned at the end of the list while loading
        public int pageNumber; // next GitHub page to request (starts at 1)
        public boolean loading;
        public boolean hasMore;

        /** Appends (and grows) month headers and commit rows for a page of fetched commits. */
        public final void addCommits(List<UpdateManager.Commit> commits) {
            LinearLayout container = this.container;
            LayoutInflater inflater = this.inflater;
            HashSet<String> authors = this.authors;
            for (UpdateManager.Commit commit : commits) {
                YearMonth month = YearMonth.from(Instant.ofEpochMilli(commit.timeMillis).atZone(zone));
                // Commits are assumed to arrive newest first. A commit in the same month as the
                // previous one joins that month's header and counters, including across page
                // boundaries, since lastMonth persists in the Timeline.
                boolean sameMonth = month.equals(lastMonth);
                if (!sameMonth) {
                    lastMonth = month;
                    // A new month restarts the commit count and the author set, so the summary
                    // counts only this month.
                    monthCommitCount = 0;
                    authors.clear();
                    View monthView = inflater.inflate(R.layout.item_commit_month, container, false);
                    String name = monthFormatter.format(month.atDay(1));
                    // Add the year for months outside the current year.
                    if (month.getYear() != currentYear) name = name + " " + month.getYear();
                    ((TextView) monthView.findViewById(R.id.month_name)).setText(name);
                    monthSummary = monthView.findViewById(R.id.month_summary);
                    addBeforeFooter(this, monthView);
                }

                monthCommitCount++;
                authors.add(commit.authorLogin);
                // The summary is rewritten after every commit. It always reflects the running
                // totals, for example "3 commits, 2 people" after the third commit by two distinct
                // authors.
                monthSummary.setText(activity.getString(R.string.whats_new_month_summary,
                        activity.getResources().getQuantityString(R.plurals.whats_new_commits,
                                monthCommitCount, monthCommitCount),
                        activity.getResources().getQuantityString(R.plurals.whats_new_people,
                                authors.size(), authors.size())));

                View commitView = inflater.inflate(R.layout.item_commit, container, false);
                // Only the first commit of each month gets the filled dot. Later ones in that
                // month use the plain dot.
                bindCommit(this, commitView, commit, !sameMonth);

                // This newer dot continues the previous one, so keep that stem — only the very last
                // dot (the oldest commit, at the list's end) leaves its stem hidden.
                if (lastCommitLine != null) lastCommitLine.setVisibility(View.VISIBLE);
                lastCommitLine = commitView.findViewById(R.id.commit_line);
                lastCommitLine.setVisibility(View.GONE);
                addBeforeFooter(this, commitView);
            }
        }

        /** Shows or hides the timeline-styled spinner pinned at the end of the list. */
        public final void setLoading(boolean on) {
            Context context = activity;
            if (on) {
                if (footer == null) {
                    footer = new CircularProgressIndicator(context);
                    // 32dp spinner scaled with screen density; setIndicatorSize keeps it at least
                    // twice the track thickness.
                    float density = context.getResources().getDisplayMetrics().density;
                    int size = (int) (density * 32f);
                    footer.setIndicatorSize(size);
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    // A top margin of half the indicator size gives 16dp at any density, for
                    // example 48px on a density of 3.
                    lp.topMargin = size / 2;
                    footer.setLayoutParams(lp);
                    footer.setIndeterminate(true);
                }
                // The footer is created once and reused. It is re-added only when detached, so
                // repeated calls never attach it twice.
                if (footer.getParent() == null) container.addView(footer);
            } else if (footer != null && footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
        }
    }

    /**
     * Fetches the next commit page and appends it to the list. The loading flag keeps the scroll
     * listener from fetching twice, and pageNumber only advances in the callback.
     */
    private static void loadNextPage(Timeline timeline, TextView commitsStatus, CircularProgressIndicator progress) {
        // Prefetch calls this on every scroll event near the end. The loading flag collapses those
        // calls into one request, and hasMore stops them after the final page.
        if (timeline.loading || !timeline.hasMore) return;
        timeline.loading = true;
        // Only the very first load shows in the status slot; every later page uses the
        // timeline-styled progress indicator pinned at the end of the list.
        boolean initial = timeline.pageNumber == 1;
        // Later pages show the spinner pinned at the list's end. Page 1 uses the status slot and
        // the separate progress indicator from the layout instead.
        if (!initial) timeline.setLoading(true);
        // The page number is captured for the callback. It only advances on success, so a failed
        // page is requested again on the next scroll.
        final int requested = timeline.pageNumber;
        UpdateManager.fetchCommits(requested, new UpdateManager.CommitsCallback() {
            @Override public void onCommits(List<UpdateManager.Commit> commits, boolean more) {
                timeline.loading = false;
                timeline.setLoading(false);
                if (progress != null) progress.setVisibility(View.GONE);
                commitsStatus.setVisibility(View.GONE);
                // The page advances only here, so the scroll listener keeps hitting the loading
                // guard until this page lands.
                timeline.pageNumber = requested + 1;
                timeline.hasMore = more;
                timeline.addCommits(commits);
            }

            @Override public void onError(Exception e) {
                timeline.loading = false;
                timeline.setLoading(false);
                if (progress != null) progress.setVisibility(View.GONE);
                // A failure after the first page leaves the rows already shown and shows no
                // message. The next scroll near the end retries the same page.
                if (initial) {
                    commitsStatus.setVisibility(View.VISIBLE);
                    commitsStatus.setText(R.string.whats_new_activity_failed);
                }
            }
        });
    }

    /**
     * Inserts {@code view} into the timeline container <em>above</em> the footer spinner, so loading
     * rows accumulate before the pinned progress indicator instead of landing after it. Uses the
     * footer's index when the spinner is attached, and a plain append otherwise.
     */
    private static void addBeforeFooter(Timeline timeline, View view) {
        LinearLayout container = timeline.container;
        int index = -1;
        if (timeline.footer != null && timeline.footer.getParent() == container) {
            index = container.indexOfChild(timeline.footer);
        }
        // An index of -1 appends to the end of the container. Otherwise the view is inserted at
        // the footer's index, which places it just before the spinner.
        container.addView(view, index);
    }

    private static void bindCommit(Timeline timeline, View view, UpdateManager.Commit commit, boolean firstOfMonth) {
        ((TextView) view.findViewById(R.id.commit_title)).setText(commit.title);

        TextView hashView = view.findViewById(R.id.commit_hash);
        String sha = commit.sha;
        // The hash is shortened to at most 7 characters. A SHA shorter than 7 is shown whole
        // instead of throwing.
        int hashLength = Math.min(7, sha.length());
        hashView.setText(sha.substring(0, hashLength));
        // With an empty URL the hash is shown but isn't tappable.
        if (!commit.htmlUrl.isEmpty()) {
            hashView.setOnClickListener(v -> openCommit(timeline, commit, v));
        }

        TextView prView = view.findViewById(R.id.commit_pr);
        // Only positive numbers count as a pull request. Otherwise the view keeps the layout's
        // default visibility.
        if (commit.pullRequest > 0) {
            prView.setVisibility(View.VISIBLE);
            prView.setText("#" + commit.pullRequest);
            prView.setOnClickListener(v -> openPullRequest(timeline, commit, v));
        }

        ((ImageView) view.findViewById(R.id.commit_dot)).setImageResource(
                firstOfMonth ? R.drawable.timeline_dot_filled : R.drawable.timeline_dot);

        // Author avatar requested at 64px, falling back to the profile avatar.
        String avatar = commit.avatarUrl != null ? commit.avatarUrl : PROFILE_AVATAR_URL;
        // The size parameter is appended with "&" or "?" depending on whether the URL already has
        // a query.
        avatar += (avatar.contains("?") ? "&" : "?") + "s=64";
        AvatarLoader.load(timeline.activity, avatar, view.findViewById(R.id.commit_avatar));

        SpannableStringBuilder meta = new SpannableStringBuilder(commit.authorLogin);
        // An empty login gets no clickable span, which would otherwise open the bare site root.
        if (!commit.authorLogin.isEmpty()) {
            meta.setSpan(new ClickableSpan() {
                @Override public void onClick(View widget) {
                    open(timeline.activity, "https://github.com/" + commit.authorLogin);
                }
                @Override public void updateDrawState(TextPaint ds) {
                    ds.setColor(timeline.linkColor);
                    ds.setUnderlineText(false);
                }
            }, 0, meta.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A zero or negative time omits the date part of the meta line.
        if (commit.timeMillis > 0) {
            meta.append("  ·  ").append(timeline.dateFormatter.format(
                    Instant.ofEpochMilli(commit.timeMillis).atZone(timeline.zone)));
        }
        TextView metaView = view.findViewById(R.id.commit_meta);
        metaView.setText(meta);
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        metaView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void openCommit(Timeline timeline, UpdateManager.Commit commit, View anchor) {
        open(timeline.activity, commit.htmlUrl);
    }

    private static void openPullRequest(Timeline timeline, UpdateManager.Commit commit, View anchor) {
        open(timeline.activity, REPO_URL + "/pull/" + commit.pullRequest);
    }
}
