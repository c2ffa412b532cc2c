/*
 * Replaces the contents of the SystemUI bubble overflow panel with a searchable grid of launcher
 * apps. Hooks on the overflow container hide its recycler and empty state, and on first show
 * insert a vertical group after the recycler: a spinner-over-grid holder above a pill search
 * field. Apps load on a worker thread, then an AppsAdapter is built on the UI thread, filled with
 * recent bubble packages read from the bubble data, and wired to open tapped or best-matching apps
 * as bubbles, with startActivity as the fallback. Theme hooks re-run refreshTheme, which repaints
 * the panel with a cross-window blur drawable or an opaque color. Shared state lives in view tags
 * keyed by the constants below and in two lazily cached typefaces.
 */
package dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.fonts.FontStyle;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import dev.valrelia.pixeltaskbarenabler.utils.DefaultSettings;
import dev.valrelia.pixeltaskbarenabler.utils.ThemeColorRoles;
import dev.valrelia.pixeltaskbarenabler.xposed.XPrefs;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.reflection.HookHelper;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.reflection.ReflectedClass;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.toolkit.Logger;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AllAppsOverflowMod {

  /**
   * View tag key marking that watchBlur already registered its listeners on a container, so
   * repeated applyPanelBackground calls never stack attach or blur-state listeners.
   */
  private static final int BLUR_LISTENER_TAG = 2136866821;
  /**
   * Fallback blur radius, used only when the preferences are unavailable; a radius read from the
   * preferences is clamped to 0..60 dp instead.
   */
  private static final int BLUR_RADIUS_DP = 50;
  /**
   * Tag key holding the blur drawable created from the container's view root; syncBlur only
   * touches the background while it is still this same drawable.
   */
  private static final int BLUR_TAG = 2136866819;
  private static final int BLUR_TINT_ALPHA = 166;
  private static final int CELL_RIPPLE_RADIUS_DP = 16;
  private static final String CONTAINER_CLASS = "com.android.wm.shell.bubbles.BubbleOverflowContainerView";
  /**
   * String tag on the injected LinearLayout. Every hook finds the grid group through
   * findViewWithTag, and a null result means the panel has not been built yet, so those hooks
   * return early.
   */
  private static final String GROUP_TAG = "pte_all_apps_grid";
  /**
   * Used in two ways: as the spinner's tag object, found by findViewWithTag through Integer
   * equality, and as a key on the grid marking that the loader thread was started.
   */
  private static final int LOADER_TAG = 2136866824;
  /**
   * Tag key under which refreshTheme stores the resolved panel color; applyPanelBackground prefers
   * that stored Integer over resolving the color again.
   */
  private static final int PANEL_COLOR_TAG = 2136866820;
  /**
   * Far larger than any field height, so the GradientDrawable corners round fully into a pill
   * whatever the field's measured height.
   */
  private static final float SEARCH_FIELD_RADIUS = 1000.0f;
  private static final String TAG = "PTE-AllApps";

  /**
   * Resolved once on first use and then kept for the whole process; later font changes do not
   * reach them.
   */
  private static Typeface sBodyTypeface;
  private static Typeface sBoldTypeface;

  /**
   * One launcher activity. The label drives sorting and case-insensitive search, and the launch
   * intent's package drives recent matching and de-duplication.
   */
  public static final class AppEntry {
    public String label;
    public Drawable icon;
    public Intent launchIntent;
  }

  /**
   * Section title item in the adapter list; any Header instance maps to TYPE_HEADER.
   */
  public static final class Header {
    public final String text;

    public Header(String t) {
      text = t;
    }
  }

  /**
   * Draws a centered 128 by 2 dp rounded bar; its minimum height of 8 + 8 + 2 dp matches the empty
   * divider fillers in the same row, so the row keeps one height.
   */
  public static final class DividerCell extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineWidth;
    private final int mLineHeight;

    public DividerCell(Context c) {
      super(c);
      mLineWidth = dp(c, 128);
      mLineHeight = dp(c, 2);
      setMinimumHeight(dp(c, 8) * 2 + dp(c, 2));
    }

    @Override public void onDraw(Canvas canvas) {
      mPaint.setColor(onSurfaceVariant(getContext()));
      // The cell is one column of the grid, so the center is taken from the grid's width minus the
      // cell's own left offset; with a 400 px grid and the cell at left 0, cx is 200 and the bar
      // spans into neighbouring filler cells, which the grid allows because it does not clip
      // children.
      View parent = (getParent() instanceof View) ? (View) getParent() : this;
      float cx = (parent.getWidth() / 2f) - getLeft();
      // Centers the bar vertically inside the cell's height.
      float top = (getHeight() - mLineHeight) / 2f;
      canvas.drawRoundRect(cx - mLineWidth / 2f, top, cx + mLineWidth / 2f, top + mLineHeight,
          mLineHeight / 2f, mLineHeight / 2f, mPaint);
    }
  }

  /**
   * Draws a section title; headers always land in column 0 because the adapter pads every row
   * before adding one.
   */
  public static final class HeaderCell extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public HeaderCell(Context c) {
      super(c);
      mPaint.setTextSize(
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, c.getResources()
              .getDisplayMetrics()));
      mPaint.setTypeface(boldTypeface(c));
      setMinimumHeight(dp(c, 36));
    }

    /**
     * A null text throws here; invalidates only when the text really changes.
     */
    public final void setText(String text) {
      if (!text.equals(mText)) {
        mText = text;
        invalidate();
      }
    }

    @Override public void onDraw(Canvas canvas) {
      mPaint.setColor(onSurfaceVariant(getContext()));
      View parent = (getParent() instanceof View) ? (View) getParent() : this;
      // Text starts 12 dp inside the grid's left padding; subtracting getLeft converts that grid
      // position into this cell's own coordinates.
      float start = parent.getPaddingLeft() + dp(getContext(), 12) - getLeft();
      Paint.FontMetrics fm = mPaint.getFontMetrics();
      // Centers the glyphs on the cell's midline using ascent plus descent, then shifts them 4 dp
      // down toward the following row.
      float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f + dp(getContext(), 4);
      canvas.drawText(mText, start, y, mPaint);
    }
  }

  /**
   * Draws a fixed vector path defined in a 24 by 24 unit viewport, scaled to the drawable's
   * bounds; its fill color comes from the tint's default color.
   */
  public static final class SearchIconDrawable extends Drawable {
    private static final String PATH_DATA =
        "M15.5 14h-.79l-.28-.27c1.2-1.4 1.82-3.31 1.48-5.34-.47-2.78-2.79-5-5.59-5.34-4.23-.52-7.79 3.04-7.27 7.27.34 2.8 2.56 5.12 5.34 5.59 2.03.34 3.94-.28 5.34-1.48l.27.28v.79l4.25 4.25c.41.41 1.08.41 1.49 0 .41-.41.41-1.08 0-1.49L15.5 14zm-6 0C7.01 14 5 11.99 5 9.5S7.01 5 9.5 5 14 7.01 14 9.5 11.99 14 9.5 14z";
    private static final float VIEWPORT = 24f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath;
    private final int mSize;

    private SearchIconDrawable(Path path, int size) {
      mPath = path;
      mSize = size;
      mPaint.setStyle(Paint.Style.FILL);
      mPaint.setColor(Color.BLACK);
    }

    /**
     * Parses the path data through reflection on PathParser. Returns null both when parsing yields
     * nothing and when the call fails, so showAllApps falls back to the platform search icon.
     */
    public static Drawable create(Context c) {
      try {
        Path path = (Path) XposedHelpers.callStaticMethod(Class.forName("android.util.PathParser"),
            "createPathFromPathData", PATH_DATA);
        if (path == null) return null;
        // Intrinsic size is 24 dp, one dp per viewport unit.
        return new SearchIconDrawable(path, dp(c, (int) VIEWPORT));
      } catch (Throwable t) {
        logE("AllAppsOverflowMod: failed to build the search icon", t);
        return null;
      }
    }

    @Override public void draw(Canvas canvas) {
      Rect b = getBounds();
      int save = canvas.save();
      canvas.translate(b.left, b.top);
      // Maps the 24-unit viewport onto the bounds; 48 px bounds give a scale of 2 on each axis.
      canvas.scale(b.width() / VIEWPORT, b.height() / VIEWPORT);
      canvas.drawPath(mPath, mPaint);
      canvas.restoreToCount(save);
    }

    @Override public int getIntrinsicWidth() {
      return mSize;
    }

    @Override public int getIntrinsicHeight() {
      return mSize;
    }

    @Override public void setAlpha(int a) {
      mPaint.setAlpha(a);
      invalidateSelf();
    }

    @Override public void setColorFilter(ColorFilter cf) {
      mPaint.setColorFilter(cf);
      invalidateSelf();
    }

    @Override public int getOpacity() {return PixelFormat.TRANSLUCENT;}

    /**
     * Only the tint list's default color is used, so pressed or focused colors are ignored; a null
     * tint leaves the current color in place.
     */
    @Override public void setTintList(ColorStateList tint) {
      if (tint != null) {
        mPaint.setColor(tint.getDefaultColor());
        invalidateSelf();
      }
    }
  }

  /**
   * Flattens the sections into mItems, where each section and header starts at column 0 because
   * rows are completed with filler sentinels first. Six view types keep convertView recycling
   * within one kind of cell, and only real app cells are enabled for clicks.
   */
  public static final class AppsAdapter extends BaseAdapter {

    private static final int TYPE_APP = 0;

    private static final int TYPE_DIVIDER = 1;

    private static final int TYPE_EMPTY_DIVIDER = 2;

    private static final int TYPE_EMPTY_APP = 3;

    private static final int TYPE_HEADER = 4;

    private static final int TYPE_EMPTY_HEADER = 5;

    /**
     * Sentinels are compared by identity in getItemViewType, so each must be a distinct object and
     * never an AppEntry or Header.
     */
    private static final Object EMPTY_HEADER = new Object();

    private static final Object DIVIDER = new Object();

    private static final Object EMPTY_DIVIDER = new Object();

    private static final Object EMPTY_APP = new Object();

    /**
     * First search result from the last rebuild; null when not searching or when nothing matched.
     */
    private AppEntry mBestMatch;

    private int mOnSurfaceColor;

    private int mRippleColorInt;

    private ColorStateList mRippleColorList;

    /**
     * Holds the same AppEntry instances found in mAllEntries, in recency order, capped at two rows
     * by setRecentEntries.
     */
    private final List<AppEntry> mRecentEntries = new ArrayList<>();

    private final List<Object> mItems = new ArrayList<>();

    /**
     * Four columns until setRecentEntries passes the grid's real count; row splitting and padRow
     * both depend on it.
     */
    private int mColumns = 4;

    /**
     * Always stored trimmed and lowercased by setQuery, so an empty string means no search.
     */
    private String mQuery = "";

    private final Context mContext;

    private final List<AppEntry> mAllEntries;

    /**
     * The list is kept as given and its elements are read as AppEntry. Ripple colors are resolved
     * before rebuild because rebuild notifies the grid, which may bind cells right away.
     */
    public AppsAdapter(Context context, List apps) {

      mContext = context;

      mAllEntries = apps;

      updateRippleColor();

      rebuild();
    }

    /**
     * Entries built by loadApps always carry a package, so this is the key for recent matching and
     * duplicate checks.
     */
    private static String packageOf(AppEntry e) {

      return e.launchIntent.getPackage();
    }

    /**
     * Appends fillers until the list size is a multiple of the column count; with 4 columns and 6
     * items it adds 2, and at size 0 it adds nothing.
     */
    private void padRow(Object filler) {

      while (mItems.size() % mColumns != 0) {

        mItems.add(filler);
      }
    }

    /**
     * Rebuilds the item list in one of three modes: search results, a single all-apps section, or
     * recents, divider and other apps. Each mode clears mBestMatch first.
     */
    private void rebuild() {

      mItems.clear();

      // Packages of the recent entries, used to keep apps that are already shown as recents out of
      // the later sections.
      Set<String> recentPackages = new HashSet<>();

      for (AppEntry a : mRecentEntries) {

        recentPackages.add(packageOf(a));
      }

      mBestMatch = null;

      if (!mQuery.isEmpty()) {
        // While searching, we show just the results.
        List<AppEntry> matchesApps = new ArrayList<>();

        for (AppEntry a : mRecentEntries) {

          // Case-insensitive substring match of the label against the lowercased query; recent
          // entries are checked first, so they rank ahead of other matches.
          if (a.label.toLowerCase().contains(mQuery)) matchesApps.add(a);
        }

        for (AppEntry a : mAllEntries) {
          // Avoid adding duplicated apps.

          if (recentPackages.contains(packageOf(a))) continue;

          if (a.label.toLowerCase().contains(mQuery)) matchesApps.add(a);
        }

        if (!matchesApps.isEmpty()) mBestMatch = matchesApps.get(0);

        // Ceiling division: 9 matches in 4 columns give 3 rows.
        int rows = (matchesApps.size() + mColumns - 1) / mColumns;

        // Rows are added last first, so the first results end up next to the search field.
        for (int row = rows - 1; row >= 0; row--) {

          int rowEnd = Math.min(matchesApps.size(), (row + 1) * mColumns);

          for (int index = row * mColumns; index < rowEnd; index++) {

            mItems.add(matchesApps.get(index));
          }

          padRow(EMPTY_APP);
        }
      } else if (mRecentEntries.isEmpty()) {

        // No recent bubbles yet: a single header followed by all apps.
        mItems.add(new Header(isSpanish() ? "Todas las apps" : "All apps"));

        // With 4 columns this adds three empty header cells, so the first app starts a new row.
        padRow(EMPTY_HEADER);

        // The last row is left unpadded because nothing follows it.
        mItems.addAll(mAllEntries);
      } else {
        // Default view: recent bubbles first, then divider, then all remaining apps.

        mItems.add(new Header(isSpanish() ? "Burbujas recientes" : "Recent bubbles"));

        padRow(EMPTY_HEADER);

        mItems.addAll(mRecentEntries);

        // Completes the recent rows so the divider starts in column 0.
        padRow(EMPTY_APP);

        mItems.add(DIVIDER);

        padRow(EMPTY_DIVIDER);

        mItems.add(new Header(isSpanish() ? "Otras apps" : "Other apps"));

        padRow(EMPTY_HEADER);

        // Skips every app already listed in the recent section.
        for (AppEntry a : mAllEntries) {

          if (!recentPackages.contains(packageOf(a))) mItems.add(a);
        }
      }

      // Notifies the grid so it re-binds with the new positions and view types.
      notifyDataSetChanged();
    }

    /**
     * Prefers the first search match; otherwise returns the first app in the list, which is the
     * first recent entry when there are recents. Returns null when the list holds no apps.
     */
    public final AppEntry getBestMatch() {
      if (mBestMatch != null) return mBestMatch;

      for (Object o : mItems) if (o instanceof AppEntry) return (AppEntry) o;

      return null;
    }

    /**
     * Returning false makes the grid consult isEnabled per position, so headers, dividers and
     * fillers can't be clicked or selected.
     */
    @Override public boolean areAllItemsEnabled() {return false;}

    /**
     * raw must not be null; the text watcher passes an empty string instead.
     */
    public final void setQuery(String raw) {

      mQuery = raw.trim().toLowerCase();

      rebuild();
    }

    /**
     * Null for headers, dividers and fillers, which the click handler ignores.
     */
    public final AppEntry getEntryAt(int pos) {

      Object o = mItems.get(pos);

      return o instanceof AppEntry ? (AppEntry) o : null;
    }

    /**
     * Ripple color is the current text color's RGB at alpha 0x1F, about 12 percent; 0xFF1C1B1F
     * becomes 0x1F1C1B1F. An unchanged color keeps the existing ColorStateList.
     */
    public final void updateRippleColor() {

      mOnSurfaceColor = resolveTextColor(mContext);

      int newColor = (mOnSurfaceColor & 0x00FFFFFF) | 0x1F000000;

      if (mRippleColorList != null && mRippleColorInt == newColor) return;

      mRippleColorInt = newColor;

      mRippleColorList = ColorStateList.valueOf(newColor);
    }

    /**
     * packages come in recency order. Each package maps to the first app entry with that package;
     * packages with no launcher entry are skipped. The early return skips rebuilding when the
     * column count and the list, compared by entry identity, are unchanged.
     */
    public final void setRecentEntries(List packages, int columns) {

      // Clamps a non-positive column count to 1, so padRow's modulo and the row arithmetic never
      // divide by zero.
      int cols = Math.max(1, columns);

      List<AppEntry> built = new ArrayList<>();

      for (String pkg : (List<String>) packages) {
        // At most two rows of recent apps.

        if (built.size() >= cols * 2) break;

        for (AppEntry entry : mAllEntries) {

          if (!pkg.equals(packageOf(entry))) continue;

          built.add(entry);

          break;
        }
      }

      if (cols == mColumns && built.equals(mRecentEntries)) return;

      mColumns = cols;

      mRecentEntries.clear();

      mRecentEntries.addAll(built);

      rebuild();
    }

    @Override public int getCount() {
      return mItems.size();
    }

    @Override public Object getItem(int position) {
      return mItems.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Sentinels are matched by identity and headers by type; anything else is treated as an app
     * entry.
     */
    @Override public int getItemViewType(int position) {
      Object item = mItems.get(position);

      if (item == DIVIDER) return TYPE_DIVIDER;

      if (item == EMPTY_DIVIDER) return TYPE_EMPTY_DIVIDER;

      if (item == EMPTY_APP) return TYPE_EMPTY_APP;

      if (item instanceof Header) return TYPE_HEADER;

      if (item == EMPTY_HEADER) return TYPE_EMPTY_HEADER;

      return TYPE_APP;
    }

    /**
     * Must equal the number of TYPE_ constants, 0 to 5, for the grid's per-type recycling to work.
     */
    @Override public int getViewTypeCount() {return 6;}

    @Override public boolean isEnabled(int position) {

      return getItemViewType(position) == TYPE_APP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      int type = getItemViewType(position);

      // Divider cells hold no per-position data, and recycled views of this type are always
      // DividerCells, so one is reused as is.
      if (type == TYPE_DIVIDER) {
        if (convertView != null) return convertView;

        return new DividerCell(mContext);
      }

      if (type == TYPE_HEADER) {
        HeaderCell cell =
            (convertView instanceof HeaderCell) ? (HeaderCell) convertView : new HeaderCell(
                mContext);

        cell.setText(((Header) mItems.get(position)).text);

        return cell;
      }

      // Filler cells carry no data, so any recycled one is returned unchanged.
      if (type == TYPE_EMPTY_HEADER) {
        if (convertView != null) return convertView;

        View filler = new View(mContext);

        // The same height as a header cell.
        filler.setMinimumHeight(dp(mContext, 36));

        return filler;
      }

      if (type == TYPE_EMPTY_DIVIDER) {
        if (convertView != null) return convertView;

        View filler = new View(mContext);

        // The same height as a divider cell.
        filler.setMinimumHeight(dp(mContext, 8) * 2 + dp(mContext, 2));

        return filler;
      }

      // Real apps and empty app fillers share the same icon-over-label layout, so both types can
      // read the AppViewHolder from the tag.
      LinearLayout root;

      AppViewHolder holder;

      if (convertView == null) {
        root = new LinearLayout(mContext);

        root.setOrientation(LinearLayout.VERTICAL);

        root.setGravity(Gravity.CENTER_HORIZONTAL);

        // The ripple is built with the current color list; later theme changes update it through
        // the holder check below instead of rebuilding the cell.
        root.setBackground(rippleBackground(mContext, mRippleColorList));

        int pad = dp(mContext, 8);

        int padV = dp(mContext, 10);

        root.setPadding(pad, padV, pad, padV);

        ImageView icon = new ImageView(mContext);

        int iconSize = dp(mContext, 48);

        root.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView label = new TextView(mContext);

        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        label.setTypeface(bodyTypeface(mContext));

        label.setGravity(Gravity.CENTER);

        label.setMaxLines(1);

        label.setEllipsize(TextUtils.TruncateAt.END);

        label.setTextColor(mOnSurfaceColor);

        LinearLayout.LayoutParams labelLp =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        labelLp.topMargin = dp(mContext, 4);

        root.addView(label, labelLp);

        holder = new AppViewHolder();

        holder.icon = icon;

        holder.label = label;

        // The holder records the colors the cell was built with, so a recycled cell is recolored
        // only after a theme change.
        holder.onSurfaceColor = mOnSurfaceColor;

        holder.rippleColor = mRippleColorInt;

        root.setTag(holder);
      } else {
        root = (LinearLayout) convertView;

        holder = (AppViewHolder) root.getTag();
      }

      // Fillers are made INVISIBLE rather than GONE, and the label holds a single space, so they
      // keep the same height as app cells in their row.
      if (type == TYPE_EMPTY_APP) {
        // Invisible filler cell that completes a row.
        holder.icon.setImageDrawable(null);
        holder.label.setText(" ");

        if (root.getVisibility() != View.INVISIBLE) root.setVisibility(View.INVISIBLE);

        return root;
      }

      if (root.getVisibility() != View.VISIBLE) root.setVisibility(View.VISIBLE);

      // Theme changed since this cell was built or last bound: apply the new text color.
      if (holder.onSurfaceColor != mOnSurfaceColor) {
        holder.label.setTextColor(mOnSurfaceColor);

        holder.onSurfaceColor = mOnSurfaceColor;
      }

      // Theme changed: recolor the existing ripple instead of creating a new background.
      if (holder.rippleColor != mRippleColorInt) {
        if (root.getBackground() instanceof RippleDrawable)
          ((RippleDrawable) root.getBackground()).setColor(mRippleColorList);

        holder.rippleColor = mRippleColorInt;
      }

      AppEntry info = (AppEntry) mItems.get(position);

      holder.icon.setImageDrawable(info.icon);

      holder.label.setText(info.label);

      return root;
    }

    /**
     * Stored as the cell's tag when the cell is first built and read back when the cell is
     * recycled.
     */
    public static final class AppViewHolder {
      public ImageView icon;
      public TextView label;
      public int onSurfaceColor;
      public int rippleColor;
    }
  }

  /**
   * Registers all hooks. The controller and expanded-view hooks go through ReflectedClass; the
   * three overflow container hooks are added directly and are skipped entirely when the container
   * class can't be found.
   */
  public void applyHooks() {

    ReflectedClass controller =
        ReflectedClass.ofIfPossible("com.android.wm.shell.bubbles.BubbleController");

    // We refresh the panel colors if the theme changes on the go.
    controller.after("onConfigurationChanged").run(
        (HookHelper.RunParam param) -> refreshFromController(param.thisObject));

    controller.after("onThemeChanged").run(
        (HookHelper.RunParam param) -> refreshFromController(param.thisObject));

    // After the expanded view re-applies its theme attributes, keepPanelBackground puts the grid
    // panel's background back for the overflow view.
    ReflectedClass.ofIfPossible("com.android.wm.shell.bubbles.BubbleExpandedView")

        .after("applyThemeAttrs")

        .run((HookHelper.RunParam param) -> keepPanelBackground(param));

    ReflectedClass overflowContainer = ReflectedClass.ofIfPossible(CONTAINER_CLASS);

    if (overflowContainer.getClazz() == null) {

      logE("AllAppsOverflowMod: " + CONTAINER_CLASS + " not found", null);

      return;
    }

    try {
      XposedHelpers.findAndHookMethod(overflowContainer.getClazz(), "show",
          new XC_MethodHook() {
            // Setting a result before the original show runs stops the original method, so the
            // panel is not rebuilt or refreshed while the user is typing.
            @Override public void beforeHookedMethod(MethodHookParam param) {
              // Skip the container's own show while the search field has focus.
              View container = (View) param.thisObject;

              View groupView = container.findViewWithTag(GROUP_TAG);

              if (groupView instanceof ViewGroup) {

                EditText field = searchOf((ViewGroup) groupView);

                if (field != null && field.hasFocus()) param.setResult(null);
              }
            }

            // Runs after the original show, building the grid on first use or refreshing it
            // afterwards.
            @Override public void afterHookedMethod(MethodHookParam param) {
              try {

                showAllApps((LinearLayout) param.thisObject);
              } catch (Throwable t) {

                logE("AllAppsOverflowMod: failed to show all apps", t);
              }
            }
          });
      // Re-applies the grid's colors each time the container updates its theme.
      XposedHelpers.findAndHookMethod(overflowContainer.getClazz(), "updateTheme",
          new XC_MethodHook() {
            @Override public void afterHookedMethod(MethodHookParam param) {
              try {

                refreshTheme((View) param.thisObject);
              } catch (Throwable t) {

                logE("AllAppsOverflowMod: failed to refresh the theme", t);
              }
            }
          });

      // Keep the original content hidden under the grid and refresh the recent bubbles
      // while the search field is not focused.
      XposedHelpers.findAndHookMethod(overflowContainer.getClazz(), "updateEmptyStateVisibility",
          new XC_MethodHook() {
            @Override public void afterHookedMethod(MethodHookParam param) {
              try {

                View container = (View) param.thisObject;

                // Nothing to hide or refresh until showAllApps has inserted the grid group.
                if (container.findViewWithTag(GROUP_TAG) == null) return;

                // The original list and empty state are hidden again after each call, so they
                // never show alongside the grid.
                hideOriginalContent(container);

                // The recent refresh is posted to run after the current call and is skipped while
                // the search field has focus.
                container.post(() -> {
                  try {

                    View groupView = container.findViewWithTag(GROUP_TAG);

                    if (groupView instanceof ViewGroup) {

                      EditText field = searchOf((ViewGroup) groupView);

                      if (field != null && !field.hasFocus()) {

                        refreshRecents(container);
                      }
                    }
                  } catch (Throwable t) {

                    logE("AllAppsOverflowMod: failed to refresh the recent bubbles", t);
                  }
                });
              } catch (Throwable t) {

                logE("AllAppsOverflowMod: failed to update the empty state", t);
              }
            }
          });
      log("AllAppsOverflowMod successfully applied.");
    } catch (Throwable t) {

      logE("Error hooking BubbleOverflowContainerView", t);
    }
  }

  /**
   * Acts only on the overflow's expanded view, and only when the grid group exists inside its
   * overflow view.
   */
  private static void keepPanelBackground(HookHelper.RunParam param) {
    try {
      if (!XposedHelpers.getBooleanField(param.thisObject, "mIsOverflow")) return;

      Object overflowView = XposedHelpers.getObjectField(param.thisObject, "mOverflowView");

      if (!(overflowView instanceof View)) return;

      if (((View) overflowView).findViewWithTag(GROUP_TAG) == null) return;

      applyPanelBackground((View) overflowView);
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to keep the panel background", t);
    }
  }

  /**
   * Walks mBubbleData, then mOverflow, then expandedView, then mOverflowView; any missing link
   * leaves nothing to refresh. The theme is applied at once and again 300 ms later.
   */
  private static void refreshFromController(Object controller) {
    try {

      Object overflow = XposedHelpers.getObjectField(
          XposedHelpers.getObjectField(controller, "mBubbleData"), "mOverflow");

      Object expanded = overflow == null ? null : XposedHelpers.getObjectField(overflow, "expandedView");

      Object overflowView = expanded != null ? XposedHelpers.getObjectField(expanded, "mOverflowView") : null;

      if (overflowView instanceof View) {

        View view = (View) overflowView;

        refreshTheme(view);

        view.postDelayed(() -> refreshTheme(view), 300L);
      }
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to refresh the theme from the controller", t);
    }
  }

  /**
   * Chooses between a blur drawable from the view root and an opaque color, then matches the
   * expanded view container's background to the choice. Any failure falls back to the opaque panel
   * color.
   */
  public static void applyPanelBackground(View container) {
    try {

      Context context = container.getContext();

      Drawable blur;

      Object storedColor = container.getTag(PANEL_COLOR_TAG);

      int color =
          storedColor instanceof Integer ? (Integer) storedColor : resolvePanelColor(context);

      // Forces full alpha: 0xA6112233 becomes 0xFF112233.
      int solid = 0xFF000000 | (color & 0x00FFFFFF);

      View expanded = expandedViewOf(container);

      // The blur uses the expanded view's corner radius; without an expanded view the corners stay
      // square.
      float radius = expanded != null ? XposedHelpers.getFloatField(expanded, "mCornerRadius") : 0f;

      boolean blurApplied = false;

      // Read through reflection; a null view root, as when detached, leads to the opaque color
      // path.
      Object viewRoot = XposedHelpers.callMethod(container, "getViewRootImpl");

      if (viewRoot != null && isBlurEnabled(context)) {

        Object storedBlur = container.getTag(BLUR_TAG);

        // A new blur drawable is needed whenever the view root changes.
        if (!(storedBlur instanceof Drawable) || container.getTag(2136867075) != viewRoot) {

          storedBlur = XposedHelpers.callMethod(viewRoot, "createBackgroundBlurDrawable");

          container.setTag(BLUR_TAG, storedBlur);

          container.setTag(2136867075, viewRoot);
        }

        blur = (Drawable) storedBlur;

        // The radius from the preferences in dp, converted to pixels.
        XposedHelpers.callMethod(blur, "setBlurRadius", dp(context, allAppsBlurRadiusDp()));

        XposedHelpers.callMethod(blur, "setCornerRadius", radius);

        // The still translucent panel color tints the blur, so the content behind shows through
        // it.
        XposedHelpers.callMethod(blur, "setColor", color);

        if (container.getBackground() != blur) container.setBackground(blur);

        blurApplied = true;
      } else {
        // No cross-window blur: fall back to the opaque panel color.

        blur = null;
      }

      if (blur == null) {

        container.setBackgroundColor(solid);
      }

      if (expanded != null) {

        // Read through reflection and matched to the panel: cleared under blur, opaque otherwise.
        View ev = (View) XposedHelpers.getObjectField(expanded, "mExpandedViewContainer");

        if (ev != null) {

          if (blurApplied) ev.setBackground(null);    // the panel blur already covers the area
          else ev.setBackgroundColor(solid);
        }

        expanded.invalidate();
      }

      // Guarded by its own tag, so this registers listeners only once per container.
      watchBlur(container);
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to apply the panel background", t);

      // Last resort: the opaque panel color; a second failure is ignored.
      try {

        container.setBackgroundColor(resolveOpaquePanelColor(container.getContext()));
      } catch (Throwable ignored) {

      }
    }
  }

  // Keeps the blur drawable in step with the attach state and the system blur setting.

  private static void watchBlur(View container) {
    // Only the first call registers anything; later calls return here.
    if (container.getTag(BLUR_LISTENER_TAG) != null) return;

    container.setTag(BLUR_LISTENER_TAG, Boolean.TRUE);

    // Each attach registers the pre-draw sync on the observer that is current at that moment.
    container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override public void onViewAttachedToWindow(View v) {
        addBlurSync(v);
      }

      @Override public void onViewDetachedFromWindow(View v) {

      }
    });

    // Covers a container that is already attached when the watch starts.
    if (container.isAttachedToWindow()) addBlurSync(container);

    try {

      WindowManager wm = container.getContext().getSystemService(WindowManager.class);

      if (wm == null) return;

      // Blur setting changes are delivered on the UI thread through container.post and re-run
      // applyPanelBackground, which switches between blur and opaque color.
      wm.addCrossWindowBlurEnabledListener(container::post,
          enabled -> applyPanelBackground(container));
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to watch the cross-window blur state", t);
    }
  }

  private static void addBlurSync(View container) {
    // Tag holding the pre-draw listener, so it is only created once per view.
    Object sync = container.getTag(2136867077);

    ViewTreeObserver.OnPreDrawListener listener;

    if (sync instanceof ViewTreeObserver.OnPreDrawListener) {

      listener = (ViewTreeObserver.OnPreDrawListener) sync;
    } else {
      listener = () -> {

        syncBlur(container);
        return true;
      };

      container.setTag(2136867077, listener);
    }

    ViewTreeObserver vto = container.getViewTreeObserver();

    // Removing first means repeated attaches never register the same listener twice.
    vto.removeOnPreDrawListener(listener);

    vto.addOnPreDrawListener(listener);
  }

  /**
   * Runs on each pre-draw, fading and clipping the blur drawable to match the panel. Exits early
   * once the background is no longer the stored blur, and swallows all errors because it runs on
   * every frame.
   */
  private static void syncBlur(View container) {
    try {

      Object storedBlur = container.getTag(BLUR_TAG);

      if (!(storedBlur instanceof Drawable) || container.getBackground() != storedBlur) return;

      Drawable drawable = (Drawable) storedBlur;

      // Fade the blur with the combined alpha and visibility of the view and its parents.
      float alpha = container.isAttachedToWindow() ? 1f : 0f;

      View expanded = expandedViewOf(container);

      for (View view = container; view != null; view =
          view.getParent() instanceof View ? (View) view.getParent() : null) {

        alpha *= view.getAlpha();

        if (view.getVisibility() != View.VISIBLE) alpha = 0f;
      }

      // Clamped to 0..1 and scaled: 0.5 becomes 127.5, which rounds to 128.
      int blurAlpha = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);

      if (drawable.getAlpha() != blurAlpha) drawable.setAlpha(blurAlpha);

      int y = 0;

      int bottom = container.getHeight();

      // Follow the expanded view's clipping.
      if (expanded != null) {

        // The top clip is shifted into the container's coordinates and kept at 0 or more; the
        // bottom clip is taken off the height.
        int top = XposedHelpers.getIntField(expanded, "mTopClip") - container.getTop();

        y = Math.max(0, top);

        bottom -= XposedHelpers.getIntField(expanded, "mBottomClip");
      }

      Rect bounds = drawable.getBounds();

      // Bounds are only set for a non-empty range and only when they changed.
      if (bottom > y && (bounds.top != y || bounds.bottom != bottom || bounds.right !=
          container.getWidth())) {

        drawable.setBounds(0, y, container.getWidth(), bottom);
      }
    } catch (Throwable ignored) {

    }
  }

  /**
   * Uses the default locale's language code; every other language falls back to English strings.
   */
  private static boolean isSpanish() {

    return Locale.getDefault().getLanguage().equals("es");
  }

  private static String searchHint(Context context) {

    return isSpanish() ? "Buscar apps" : "Search apps";
  }

  /**
   * Searches direct children only; the field is added straight to the group.
   */
  private static EditText searchOf(ViewGroup container) {

    for (int i = 0; i < container.getChildCount(); i++) {

      if (container.getChildAt(i) instanceof EditText) {

        return (EditText) container.getChildAt(i);
      }
    }

    return null;
  }

  /**
   * Depth-first search, needed because the grid sits inside a FrameLayout in the group.
   */
  private static GridView gridOf(ViewGroup container) {

    for (int i = 0; i < container.getChildCount(); i++) {
      View child = container.getChildAt(i);

      if (child instanceof GridView) return (GridView) child;

      if (child instanceof ViewGroup) {
        GridView found = gridOf((ViewGroup) child);

        if (found != null) return found;
      }
    }

    return null;
  }

  /**
   * Matched by class name suffix because the expanded view class is only known as a SystemUI type;
   * returns null when no ancestor matches.
   */
  private static View expandedViewOf(View view) {

    View current = view;

    while (current != null) {

      if (current.getClass().getName().endsWith(".BubbleExpandedView")) return current;

      current = (current.getParent() instanceof View) ? (View) current.getParent() : null;
    }

    return null;
  }

  /**
   * Builds the group once per container and inserts it after mRecyclerView in the recycler's
   * parent. Every call then resizes the columns, hides the original content and re-themes, and
   * then either refreshes recents or starts the single loader thread.
   */
  private void showAllApps(LinearLayout container) {

    View recycler = (View) XposedHelpers.getObjectField(container, "mRecyclerView");

    // Without the recycler or a ViewGroup parent there is nowhere to insert the grid.
    if (recycler == null || !(recycler.getParent() instanceof ViewGroup)) return;

    ViewGroup parent = (ViewGroup) recycler.getParent();

    Context context = container.getContext();

    // A group found here is reused, so listeners and the adapter are never attached twice.
    LinearLayout group = (LinearLayout) container.findViewWithTag(GROUP_TAG);

    if (group == null) {

      group = new LinearLayout(context);

      group.setTag(GROUP_TAG);

      group.setOrientation(LinearLayout.VERTICAL);

      int gridGap = dp(context, 8);

      EditText search = new EditText(context);

      search.setSingleLine(true);

      search.setHint(searchHint(context));

      search.setImeOptions(
          EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

      search.setInputType(InputType.TYPE_CLASS_TEXT);

      search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

      search.setTypeface(bodyTypeface(context));

      int textColor = resolveTextColor(context);

      search.setTextColor(textColor);

      search.setHintTextColor(onSurfaceVariant(context));

      // Two layers: an opaque base, filled in later with the panel tone,
      // and a translucent tint over it.

      GradientDrawable bg = new GradientDrawable();

      bg.setShape(GradientDrawable.RECTANGLE);

      int contentInset = BubbleInsets.contentInset(context);

      // Only add the part of the content inset that the parent's padding does not cover.

      int boxMargin = Math.max(0, contentInset - parent.getPaddingLeft());

      bg.setCornerRadius(SEARCH_FIELD_RADIUS);

      // Transparent for now; updateSearchBackground later fills this base layer with an opaque
      // color.
      bg.setColor(Color.TRANSPARENT);

      GradientDrawable tint = new GradientDrawable();

      tint.setShape(GradientDrawable.RECTANGLE);

      tint.setCornerRadius(SEARCH_FIELD_RADIUS);

      // A translucent lift of the text color over the base panel tone.

      tint.setColor((textColor & 0x00FFFFFF) | 0x24000000);

      search.setBackground(new LayerDrawable(new Drawable[] { bg, tint }));

      // Lifts the field above the grid where the two overlap; with no outline provider, no
      // elevation shadow is drawn.
      search.setTranslationZ(1f);

      search.setOutlineProvider(null);

      search.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));

      Drawable icon = SearchIconDrawable.create(context);

      if (icon == null) {

        icon = context.getDrawable(android.R.drawable.ic_menu_search);

        // Mutated so the tint applied later doesn't change the shared platform drawable.
        if (icon != null) icon = icon.mutate();
      }

      if (icon != null) {

        search.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        search.setCompoundDrawablePadding(dp(context, 12));
      }

      search.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {

              ((EditText) v).setCursorVisible(false);
            }

            @Override public void onViewDetachedFromWindow(View v) {

            }
          });

      LinearLayout.LayoutParams searchLp =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      // Initial margins only; placeGridUnderSearch rewrites them after each layout.
      searchLp.setMargins(boxMargin, 0, boxMargin, contentInset);

      GridView grid = new GridView(context);

      grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

      grid.setVerticalScrollBarEnabled(false);

      grid.setClipToPadding(false);

      // A transparent selector leaves the press feedback to each cell's ripple.
      grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

      grid.setDrawSelectorOnTop(false);

      grid.setClipChildren(false);

      // Padding on all sides; the bottom padding is later increased by the field's overlap.
      grid.setPadding(gridGap, gridGap, gridGap, gridGap);

      FrameLayout contentHolder = new FrameLayout(context);

      contentHolder.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      // Stays centered over the grid until the loader finishes.
      ProgressBar spinner = new ProgressBar(context);

      spinner.setTag(LOADER_TAG);

      spinner.setIndeterminateTintList(ColorStateList.valueOf(resolveTextColor(context)));

      FrameLayout.LayoutParams spinnerLp =
          new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      spinnerLp.gravity = Gravity.CENTER;

      contentHolder.addView(spinner, spinnerLp);

      // Weight 1 with zero height lets the grid area take all space left above the field, which is
      // added last so it sits at the bottom.
      group.addView(contentHolder,
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

      group.addView(search, searchLp);

      // Recomputes the overlap and colors after each layout of the field.
      search.addOnLayoutChangeListener(
          (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
              placeGridUnderSearch(grid, gridGap, v, left, top, right, bottom, oldLeft, oldTop,
                  oldRight, oldBottom));

      int index = parent.indexOfChild(recycler) + 1;

      // Inserted right after the recycler, which is hidden, so the group takes its place.
      parent.addView(group, index, layoutParamsFor(parent));
    }

    EditText search = searchOf(group);

    GridView grid = gridOf(group);

    int columnWidth = dp(context, 88);

    // Falls back to the screen width before the container has been measured.
    int panelWidth = container.getWidth() > 0 ? container.getWidth() : context.getResources().getDisplayMetrics().widthPixels;

    // At least three columns: a 1080 px panel with an 88 dp column of 242 px gives 4.
    grid.setNumColumns(Math.max(3, panelWidth / columnWidth));

    hideOriginalContent(container);

    refreshTheme(container);

    group.setVisibility(View.VISIBLE);

    // Read here on the UI thread and handed to the loader for the click handlers.
    Object expandedMgr = XposedHelpers.getObjectField(container, "mExpandedViewManager");

    View progress = group.findViewWithTag(LOADER_TAG);

    // An adapter on the grid means the apps were already loaded. Only the first show starts the
    // loader thread (marked on the grid), and the spinner stays up until it finishes.
    if (grid.getAdapter() != null) {

      if (progress != null) progress.setVisibility(View.GONE);

      refreshRecents(container);

      return;
    }

    // A loader is already running for this grid; its result will set up the adapter.
    if (grid.getTag(LOADER_TAG) != null) return;

    grid.setTag(LOADER_TAG, Boolean.TRUE);

    if (progress != null) {

      progress.setVisibility(View.VISIBLE);

      if (progress instanceof ProgressBar)

        ((ProgressBar) progress).setIndeterminateTintList(ColorStateList.valueOf(resolveTextColor(context)));
    }

    // The application context is passed to the worker when one exists.
    Context bgContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

    // Load the apps off the main thread.
    new Thread(() -> loadAppsInBackground(bgContext, container, progress, grid, expandedMgr, search),
        "PTE-AllApps-Loader").start();
  }

  /**
   * Runs on the worker thread; only the PackageManager query and icon drawing happen here, and the
   * results are posted back to the container's UI thread.
   */
  private void loadAppsInBackground(Context context, LinearLayout container, View progress,
      GridView grid, Object expandedMgr, EditText search) {
    List<AppEntry> entries = loadApps(context);

    container.post(() -> wireSearchListeners(progress, grid, entries, container, context,
        expandedMgr, search));
  }

  /**
   * Runs on the UI thread after loading. It creates the adapter and connects the click, text and
   * search action listeners. Only one loader runs for a grid, so these listeners are added
   * once.
   */
  private void wireSearchListeners(View progress, GridView grid, List entries,
      LinearLayout container, Context context, Object expandedMgr, EditText search) {
    if (progress != null) progress.setVisibility(View.GONE);

    AppsAdapter adapter = new AppsAdapter(grid.getContext(), entries);

    grid.setAdapter(adapter);

    refreshRecents(container);

    grid.setOnItemClickListener((parent, v, position, id) ->
        launchClickedApp(adapter, grid, context, expandedMgr, parent, v, position, id));

    search.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Passes an empty string when the text is null, since setQuery doesn't accept null.
        adapter.setQuery(s == null ? "" : s.toString());

        // Forces visible cells to re-bind after the item list changed.
        grid.invalidateViews();
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });

    search.setOnEditorActionListener((v, actionId, event) ->
        launchBestMatch(adapter, grid, context, expandedMgr, v, actionId, event));
  }

  /**
   * Reads mRecyclerView and mEmptyState through reflection and sets each non-null one to GONE.
   */
  private static void hideOriginalContent(Object view) {

    View list = (View) XposedHelpers.getObjectField(view, "mRecyclerView");

    View empty = (View) XposedHelpers.getObjectField(view, "mEmptyState");

    if (list != null) list.setVisibility(View.GONE);

    if (empty != null) empty.setVisibility(View.GONE);
  }

  /**
   * Colors the field to match the panel: the overlay becomes an opaque 16 percent blend of text
   * over the panel, the hint and icon use the dimmed variant, and fields are written only when
   * changed.
   */
  private static void applySearchColors(EditText search) {
    try {

      Context context = search.getContext();

      int fill = resolveOpaquePanelColor(context);

      int text = resolveTextColor(context);

      int hint = onSurfaceVariant(context);

      // Text is made opaque before blending: black panel and white text give 0.16 times 255, about
      // 41, so 0xFF292929.
      int searchTint = blendColor(fill, (text & 0x00FFFFFF) | 0xFF000000, 0.16f);

      if (search.getBackground() instanceof LayerDrawable) {
        LayerDrawable layered = (LayerDrawable) search.getBackground();

        // Layer 1 is the tint GradientDrawable created in showAllApps.
        GradientDrawable overlay = (GradientDrawable) layered.getDrawable(1);

        if (overlay.getColor() == null || overlay.getColor().getDefaultColor() != searchTint)

          overlay.setColor(searchTint);
      }

      if (search.getCurrentTextColor() != text) search.setTextColor(text);

      if (search.getCurrentHintTextColor() != hint) search.setHintTextColor(hint);

      // The relative start slot is checked first, then the left slot where showAllApps put the
      // icon.
      Drawable glyph = search.getCompoundDrawablesRelative()[0];

      if (glyph == null) glyph = search.getCompoundDrawables()[0];

      if (glyph != null) glyph.setTint(hint);
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to apply the search field colors", t);
    }
  }

  /**
   * Reads the recent bubble packages and the grid's current column count and hands both to the
   * adapter; does nothing until the adapter exists.
   */
  private static void refreshRecents(Object container) {
    try {

      View groupView = ((View) container).findViewWithTag(GROUP_TAG);

      if (!(groupView instanceof ViewGroup)) return;

      GridView grid = gridOf((ViewGroup) groupView);

      if (grid == null) return;

      if (!(grid.getAdapter() instanceof AppsAdapter)) return;

      Object mgr = XposedHelpers.getObjectField(container, "mExpandedViewManager");

      ((AppsAdapter) grid.getAdapter()).setRecentEntries(recentBubblePackages(mgr),
          grid.getNumColumns());
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to refresh the recent section", t);
    }
  }

  private static ColorStateList rippleColor(Context ctx) {

    int alpha = Color.argb(0x1F, 0, 0, 0);

    return ColorStateList.valueOf((resolveTextColor(ctx) & 0x00FFFFFF) | alpha);
  }

  /**
   * The ripple has no content layer; a white rounded mask inset by 2 dp confines it to a 16 dp
   * rounded card inside the cell.
   */
  private static Drawable rippleBackground(Context ctx, ColorStateList color) {

    GradientDrawable mask = new GradientDrawable();

    mask.setShape(GradientDrawable.RECTANGLE);

    mask.setColor(Color.WHITE);

    mask.setCornerRadius(dp(ctx, CELL_RIPPLE_RADIUS_DP));

    int padding = dp(ctx, 2);

    return new RippleDrawable(color, null, new InsetDrawable(mask, padding));
  }

  /**
   * Tries the framework's bold headline family and known font names, then a bold weight of the
   * body font, then plain bold sans-serif.
   */
  private static Typeface boldTypeface(Context ctx) {
    if (sBoldTypeface == null) {

      Typeface headline =
          resolveSystemTypeface(ctx, "config_headlineFontFamilyBold", "google-sans-text-bold",
              "google-sans-bold");

      // Weight 700 applied to the body typeface, not italic.
      if (headline == null) headline =
          Typeface.create(bodyTypeface(ctx), FontStyle.FONT_WEIGHT_BOLD, false);

      sBoldTypeface = headline != null ? headline : Typeface.create("sans-serif", Typeface.BOLD);
    }

    return sBoldTypeface;
  }

  private static Typeface bodyTypeface(Context ctx) {
    if (sBodyTypeface == null) {

      Typeface body =
          resolveSystemTypeface(ctx, "config_bodyFontFamily", "google-sans-text", "google-sans");

      sBodyTypeface = body != null ? body : Typeface.create("sans-serif", Typeface.NORMAL);
    }

    return sBodyTypeface;
  }

  /**
   * Reads a family name from the framework string resource, then tries the given names in order. A
   * typeface equal to Typeface.DEFAULT is treated as not found. Returns null when nothing matched.
   */
  private static Typeface resolveSystemTypeface(Context ctx, String resName, String... families) {
    try {

      int id = ctx.getResources().getIdentifier(resName, "string", "android");

      if (id != 0) {
        String family = ctx.getString(id);

        if (family != null && !family.trim().isEmpty()) {
          Typeface tf = Typeface.create(family.trim(), Typeface.NORMAL);

          if (tf != null && !tf.equals(Typeface.DEFAULT)) return tf;
        }
      }
    } catch (Throwable ignored) {

    }

    for (String family : families) {
      try {

        Typeface tf = Typeface.create(family, Typeface.NORMAL);

        if (tf != null && !tf.equals(Typeface.DEFAULT)) return tf;
      } catch (Throwable ignored) {

      }
    }

    return null;
  }

  /**
   * Resolves the text color in three stages: the custom color and role from the preferences, then
   * a contrast pick against a custom panel, then the system on-surface color for the current night
   * mode.
   */
  public static int resolveTextColor(Context context) {
    try {

      // Throwing here jumps to the fallbacks whenever the preferences are missing or the custom
      // text color is off; any failure while reading the preferences lands there too.
      if (XPrefs.Xprefs == null || !XPrefs.Xprefs.getBoolean("all_apps_custom_text_color_enabled", DefaultSettings.getBoolean("all_apps_custom_text_color_enabled")))
        throw new Throwable();

      int color = XPrefs.Xprefs.getInt("all_apps_custom_text_color", DefaultSettings.getInt("all_apps_custom_text_color"));

      String role = XPrefs.Xprefs.getString("all_apps_custom_text_color_role", DefaultSettings.getString("all_apps_custom_text_color_role"));

      return ThemeColorRoles.resolveArgb(context, role, isNightMode(), color);
    } catch (Throwable ignored) {

    }
    // With a custom panel we pick the on-surface with more contrast.

    if (isCustomPanelColorEnabled()) {

      int panel = resolveOpaquePanelColor(context);

      // Panels at luminance 0.45 or more get the light-theme on-surface color, which is dark; a
      // white panel at 1.0 gets the light variant.
      return Color.luminance(panel) >= 0.45f ? context.getColor(android.R.color.system_on_surface_light) : context.getColor(android.R.color.system_on_surface_dark);
    }

    return isNightMode() ? context.getColor(android.R.color.system_on_surface_dark) : context.getColor(android.R.color.system_on_surface_light);
  }

  /**
   * Walks up from the view to the first fully opaque ColorDrawable background, or resolves the
   * opaque panel color when none is found.
   */
  private static int panelColor(View container) {

    View v = container;

    while (v != null) {

      if (v.getBackground() instanceof ColorDrawable) {

        int color = ((ColorDrawable) v.getBackground()).getColor();

        if (color >>> 24 == 0xFF) return color;
      }

      v = v.getParent() instanceof View ? (View) v.getParent() : null;
    }

    return resolveOpaquePanelColor(container.getContext());
  }

  /**
   * False when the configured radius is 0, when there is no window manager, or when cross-window
   * blur is off.
   */
  private static boolean isBlurEnabled(Context ctx) {
    if (allAppsBlurRadiusDp() <= 0) return false;

    try {

      WindowManager wm = ctx.getSystemService(WindowManager.class);

      if (wm == null) return false;

      return wm.isCrossWindowBlurEnabled();
    } catch (Throwable t) {

      return false;
    }
  }

  private static int allAppsBlurRadiusDp() {
    try {

      // The preference is clamped to 0..60 dp; the constant applies only when preferences are
      // missing or fail.
      if (XPrefs.Xprefs != null) return Math.max(0, Math.min(60, XPrefs.Xprefs.getInt("all_apps_blur_radius", DefaultSettings.getInt("all_apps_blur_radius"))));
    } catch (Throwable ignored) {

    }

    return BLUR_RADIUS_DP;
  }

  private static boolean isCustomPanelColorEnabled() {
    try {

      return XPrefs.Xprefs != null && XPrefs.Xprefs.getBoolean("all_apps_custom_color_enabled", DefaultSettings.getBoolean("all_apps_custom_color_enabled"));
    } catch (Throwable ignored) {

      return false;
    }
  }

  private static int onSurfaceVariant(Context ctx) {

    // 72 percent of the text alpha: 255 becomes 184.
    return multiplyAlpha(resolveTextColor(ctx), 0.72f);
  }

  private static int multiplyAlpha(int color, float alpha) {

    // Scales the alpha byte and keeps RGB: alpha 200 times 0.5 rounds to 100.
    int a = Math.round((color >>> 24) * alpha);

    return (Math.max(0, Math.min(255, a)) << 24) | (color & 0x00FFFFFF);
  }

  /**
   * Mixes each channel linearly by ratio; alpha is dropped and the result is always opaque.
   */
  private static int blendColor(int background, int foreground, float ratio) {

    float inverseRatio = 1f - ratio;

    int red = Math.round(Color.red(foreground) * ratio +

        Color.red(background) * inverseRatio);

    int green = Math.round(Color.green(foreground) * ratio +

        Color.green(background) * inverseRatio);

    int blue = Math.round(Color.blue(foreground) * ratio +

        Color.blue(background) * inverseRatio);

    return Color.rgb(red, green, blue);
  }

  public static int resolveOpaquePanelColor(Context context) {

    // Same panel color with its alpha forced to 0xFF.
    return 0xFF000000 | (resolvePanelColor(context) & 0x00FFFFFF);
  }

  private static int compareAppLabels(Collator collator, AppEntry a, AppEntry b) {

    return collator.compare(a.label, b.label);
  }

  private static void launchClickedApp(AppsAdapter adapter, GridView grid, Context context,
      Object expandedMgr, AdapterView<?> parent, View view, int position, long id) {

    // Non-app positions are ignored.
    AppEntry entry = adapter.getEntryAt(position);

    if (entry == null) return;

    launchAsBubble(grid, context, expandedMgr, entry.launchIntent);
  }

  /**
   * Returns false, leaving default editor handling in place, when no app is available or the
   * action isn't IME_ACTION_SEARCH.
   */
  private static boolean launchBestMatch(AppsAdapter adapter, GridView grid, Context context,
      Object expandedMgr, TextView view, int actionId, KeyEvent event) {

    AppEntry best = adapter.getBestMatch();

    if (best == null) return false;

    if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;

    launchAsBubble(grid, context, expandedMgr, best.launchIntent);

    return true;
  }

  /**
   * Pulls the field up by half its height so it overlaps the grid's bottom edge, pads the grid by
   * the same amount, and keeps the side margins at the uncovered part of the content inset.
   */
  private static void placeGridUnderSearch(GridView grid, int pad, View search, int left, int top,
      int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    try {

      // Half of the search field overlaps the bottom of the grid.

      int hang = (bottom - top) / 2;

      Context context = search.getContext();

      int margin = BubbleInsets.contentInset(context);

      // Part of the inset is already covered by the container's padding.

      int side = Math.max(0, margin - containerPadding(search));

      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) search.getLayoutParams();

      // Layout params are set only when they differ, because setLayoutParams triggers another
      // layout and this listener would otherwise loop.
      if (lp.topMargin != -hang || lp.bottomMargin != margin || lp.leftMargin != side || lp.rightMargin !=
          side) {

        lp.topMargin = -hang;

        lp.bottomMargin = margin;

        lp.leftMargin = side;

        lp.rightMargin = side;

        // Extra bottom padding so the last row clears the overlapping field.

        grid.setPadding(pad, pad, pad, pad + hang);

        search.setLayoutParams(lp);
      }

      updateSearchBackground(search);
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to place the grid under the search field", t);
    }
  }

  /**
   * Uses the group's left offset when it is positive, else the left padding of the group's parent,
   * else 0.
   */
  private static int containerPadding(View search) {

    if (!(search.getParent() instanceof View)) return 0;

    View parent = (View) search.getParent();

    if (parent.getLeft() > 0) return parent.getLeft();

    return parent.getParent() instanceof View ? ((View) parent.getParent()).getPaddingLeft() : 0;
  }

  /**
   * Keeps the base layer opaque under the overlay and restores the pill radius on both layers.
   */
  private static void updateSearchBackground(View search) {
    if (search instanceof EditText) applySearchColors((EditText) search);

    if (!(search.getBackground() instanceof LayerDrawable)) return;

    LayerDrawable layered = (LayerDrawable) search.getBackground();

    GradientDrawable base = (GradientDrawable) layered.getDrawable(0);

    GradientDrawable tint = (GradientDrawable) layered.getDrawable(1);

    // The base layer is the opaque form of the tint layer's color,

    // or the panel color when the tint has none.

    int baseArgb;

    // The overlay color made opaque; with no overlay color, the nearest opaque panel color is
    // used.
    if (tint.getColor() != null) baseArgb = tint.getColor().getDefaultColor() | 0xFF000000;

    else baseArgb = panelColor(search);

    if (base.getColor() == null || base.getColor().getDefaultColor() != baseArgb)

      base.setColor(baseArgb);

    if (base.getCornerRadius() != SEARCH_FIELD_RADIUS) {

      base.setCornerRadius(SEARCH_FIELD_RADIUS);

      tint.setCornerRadius(SEARCH_FIELD_RADIUS);
    }
  }

  private static int dp(Context ctx, int value) {

    // Rounded to whole pixels: 48 dp at density 2.75 is 132 px.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,

        ctx.getResources().getDisplayMetrics()));
  }

  private static float panelCornerRadius(View view) {

    // The expanded view's corner radius, or the dialog corner radius as a fallback.

    View v = view;

    while (v != null) {

      if (v.getClass().getName().endsWith(".BubbleExpandedView")) {
        try {

          return XposedHelpers.getFloatField(v, "mCornerRadius");
        } catch (Throwable ignored) {

          break;
        }
      }

      v = v.getParent() instanceof View ? (View) v.getParent() : null;
    }

    TypedArray a = view.getContext().obtainStyledAttributes(new int[] { android.R.attr.dialogCornerRadius });

    float radius = a.getDimension(0, 0f);

    a.recycle();

    return radius;
  }

  /**
   * Opens the app as a bubble, first closing the keyboard if it is up. While the keyboard closes,
   * it either tells the reverse layout mod to ignore it or polls until the keyboard is gone.
   */
  private static void launchAsBubble(View view, Context context, Object expandedMgr,
      Intent launch) {

    Object controller;

    try {

      // Read through reflection; on failure the keyboard state can't be checked.
      controller = XposedHelpers.getObjectField(expandedMgr, "$controller");
    } catch (Throwable t) {
      // Without the controller the keyboard state is unknown, so open right away.

      openBubble(view, context, expandedMgr, launch);

      return;
    }

    if (!isImeVisible(controller)) {

      openBubble(view, context, expandedMgr, launch);

      return;
    }

    try {

      XposedHelpers.callMethod(controller, "hideCurrentInputMethod");
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to hide the keyboard", t);
    }

    // With the reverse layout mod enabled, it is told to ignore the closing keyboard and the
    // bubble opens at once.
    if (ReverseBubbleLayoutMod.enabled) {

      ReverseBubbleLayoutMod.ignoreClosingIme();

      log("AllAppsOverflowMod: opening bubble ignoring the closing keyboard");

      openBubble(view, context, expandedMgr, launch);

      return;
    }

    // Polls every 25 ms for at most 700 ms, about 28 checks, then opens the bubble anyway.
    long deadline = SystemClock.uptimeMillis() + 700L;

    // Wait for the keyboard to close, up to the deadline, before opening the bubble.
    Runnable poll = new Runnable() {
      @Override public void run() {

        if (!isImeVisible(controller) || SystemClock.uptimeMillis() >= deadline) {

          openBubble(view, context, expandedMgr, launch);

          return;
        }

        view.postDelayed(this, 25L);
      }
    };

    view.post(poll);
  }

  /**
   * Reads mStackView, mPositioner and mImeVisible in turn; any missing link or failure counts as
   * not visible.
   */
  private static boolean isImeVisible(Object controller) {
    try {

      Object stack = XposedHelpers.getObjectField(controller, "mStackView");

      Object positioner = stack == null ? null : XposedHelpers.getObjectField(stack, "mPositioner");

      return positioner != null && XposedHelpers.getBooleanField(positioner, "mImeVisible");
    } catch (Throwable ignored) {

      return false;
    }
  }

  /**
   * Finds getOrCreateBubble(Intent, UserHandle) and expandStackAndSelectAppBubble by name and
   * parameter shape, creates a bubble for the current user and expands to it; any failure starts
   * the activity normally.
   */
  private static void openBubble(View view, Context context, Object expandedMgr, Intent launch) {
    try {

      Object controller = XposedHelpers.getObjectField(expandedMgr, "$controller");

      Object data = XposedHelpers.getObjectField(controller, "mBubbleData");

      Method create = null;

      for (Method method : data.getClass().getDeclaredMethods()) {

        Class<?>[] paramTypes = method.getParameterTypes();

        if (method.getName().equals("getOrCreateBubble") && paramTypes.length == 2 && paramTypes[0] ==
            Intent.class && paramTypes[1] == UserHandle.class) {

          create = method;

          break;
        }
      }

      Method expand = null;

      for (Method method : controller.getClass().getDeclaredMethods()) {

        if (method.getName().equals("expandStackAndSelectAppBubble") && method.getParameterTypes().length >=
            1) {

          expand = method;

          break;
        }
      }

      if (create == null || expand == null) throw new NoSuchMethodException(

          "getOrCreateBubble/expandStackAndSelectAppBubble");

      create.setAccessible(true);

      expand.setAccessible(true);

      // A copy, so the entry's stored intent keeps its original form; the package is taken from
      // the component when missing.
      Intent intent = new Intent(launch);

      if (intent.getPackage() == null && intent.getComponent() != null) intent.setPackage(

          intent.getComponent().getPackageName());

      log("AllAppsOverflowMod: opening bubble for " + intent);

      Object bubble = create.invoke(data, intent, android.os.Process.myUserHandle());

      // Only the first argument is set; any further parameters are passed as null.
      Object[] args = new Object[expand.getParameterTypes().length];

      args[0] = bubble;

      expand.invoke(controller, args);

      // Refresh the bubble layout several times while the stack expands.

      for (long delay : new long[] { 60L, 200L, 450L, 900L, 1600L }) {

        view.postDelayed(() -> ReverseBubbleLayoutMod.refreshLayout(controller), delay);
      }
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: bubble launch failed, starting normally", t);

      try {

        // The intent built by loadApps already carries FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(launch);
      } catch (Throwable startError) {

        logE("AllAppsOverflowMod: normal launch failed", startError);
      }
    }
  }

  /**
   * In a LinearLayout the group gets zero height with weight 1, so it fills the space the hidden
   * recycler leaves.
   */
  private static ViewGroup.LayoutParams layoutParamsFor(ViewGroup parent) {

    if (parent instanceof LinearLayout) return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);

    if (parent instanceof FrameLayout) return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  private static void log(String msg) {

    Log.i(TAG, msg);

    Logger.log(msg);
  }

  private static void logE(String msg, Throwable t) {

    Log.e(TAG, msg, t);

    Logger.log(msg, t);
  }

  /**
   * Collects active bubbles then overflow bubbles, orders them by last activity, newest first,
   * drops bubbles owned by another user and keeps each package once, in that order. Any failure
   * returns what was collected so far.
   */
  private static List<String> recentBubblePackages(Object expandedMgr) {

    List<String> packages = new ArrayList<>();

    try {
      Object data = XposedHelpers.getObjectField(XposedHelpers.getObjectField(expandedMgr, "$controller"),

          "mBubbleData");

      List<Object> ordered = new ArrayList<>();

      Object live = XposedHelpers.getObjectField(data, "mBubbles");

      if (live instanceof List) ordered.addAll((List<?>) live);

      Object overflow = XposedHelpers.callMethod(data, "getOverflowBubbles");

      if (overflow instanceof List) ordered.addAll((List<?>) overflow);

      List<long[]> byRecency = new ArrayList<>();

      for (int i = 0; i < ordered.size(); i++) {
        long lastActive;
        try {
          lastActive =

              (Long) XposedHelpers.callMethod(ordered.get(i), "getLastActivity");
        } catch (Throwable ignored) {
          // A bubble whose activity time can't be read sorts last.
          lastActive = 0L;
        }

        // Pairs each time with its list index so the sort needs no bubble comparisons.
        byRecency.add(new long[] { lastActive, i });
      }

      // Most recently active first.
      Collections.sort(byRecency, (first, second) -> Long.compare(second[0], first[0]));

      for (long[] item : byRecency) {
        Object bubble = ordered.get((int) item[1]);

        Object user = XposedHelpers.getObjectField(bubble, "mUser");

        if (user != null && !android.os.Process.myUserHandle().equals(user)) continue;

        Object pkg = XposedHelpers.getObjectField(bubble, "mPackageName");

        if (pkg instanceof String && !packages.contains(pkg)) packages.add((String) pkg);
      }
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to read the recent bubbles", t);
    }

    return packages;
  }

  /**
   * Runs on the loader thread. Queries launcher activities, builds an explicit new-task intent and
   * a 48 dp rasterised icon for each, skips any activity that fails, then sorts by label with the
   * default locale's Collator.
   */
  private static List<AppEntry> loadApps(Context context) {
    PackageManager pm = context.getPackageManager();

    List<ResolveInfo> infos = pm.queryIntentActivities(

        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);

    List<AppEntry> entries = new ArrayList<>(infos.size());

    int iconPx = dp(context, 48);

    for (ResolveInfo info : infos) {
      try {
        // Targets the exact activity and package; FLAG_ACTIVITY_NEW_TASK allows starting it from a
        // non-activity context.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(info.activityInfo.packageName, info.activityInfo.name).setPackage(info.activityInfo.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Drawable icon = renderIcon(context, info.loadIcon(pm), iconPx);

        String label = String.valueOf(info.loadLabel(pm));

        AppEntry entry = new AppEntry();

        entry.label = label;

        entry.icon = icon;

        entry.launchIntent = launch;

        entries.add(entry);
      } catch (Throwable t) {

        logE("AllAppsOverflowMod: skipping " + info.activityInfo, t);
      }
    }

    Collator collator = Collator.getInstance();

    Collections.sort(entries, new Comparator<AppEntry>() {
      @Override public int compare(AppEntry a, AppEntry b) {

        return compareAppLabels(collator, a, b);
      }
    });

    return entries;
  }

  // Draws the icon once into a bitmap of the given size.
  private static Drawable renderIcon(Context context, Drawable drawable, int size) {

    if (drawable == null) return null;

    try {

      Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);

      drawable.setBounds(0, 0, size, size);

      drawable.draw(canvas);

      return new BitmapDrawable(context.getResources(), bitmap);
    } catch (Throwable t) {

      return drawable;
    }
  }

  /**
   * Re-themes a built panel: re-applies the expanded view's theme attributes, stores and applies
   * the panel color, recolors the field and spinner, then refreshes the adapter's ripple and text
   * colors. Does nothing until the group, field and grid exist.
   */
  public static void refreshTheme(View view) {
    try {

      View groupView = view.findViewWithTag(GROUP_TAG);

      if (!(groupView instanceof ViewGroup)) return;

      ViewGroup group = (ViewGroup) groupView;

      EditText search = searchOf(group);

      GridView grid = gridOf(group);

      if (search == null || grid == null) return;

      View expandedView = expandedViewOf(view);

      int color = resolvePanelColor(view.getContext());

      if (expandedView != null) {
        try {

          // Let the expanded view re-resolve its theme attributes.

          XposedHelpers.callMethod(expandedView, "applyThemeAttrs");
        } catch (Throwable t) {

          logE("AllAppsOverflowMod: failed to refresh expandedView theme attrs", t);
        }
      }

      // Stored before applyPanelBackground so that call uses this fresh color.
      view.setTag(PANEL_COLOR_TAG, color);

      applyPanelBackground(view);

      updateSearchBackground(search);

      View spinner = group.findViewWithTag(LOADER_TAG);

      if (spinner instanceof ProgressBar) ((ProgressBar) spinner).setIndeterminateTintList(ColorStateList.valueOf(resolveTextColor(view.getContext())));

      if (grid.getAdapter() instanceof AppsAdapter) {
        AppsAdapter adapter = (AppsAdapter) grid.getAdapter();

        adapter.updateRippleColor();

        // Re-binds all cells so holders pick up the new colors.
        adapter.notifyDataSetChanged();
      }

      grid.invalidateViews();
    } catch (Throwable t) {

      logE("AllAppsOverflowMod: failed to refresh the theme", t);
    }
  }

  public static boolean isNightMode() {

    // Reads the system-wide configuration, not the given context's, so the context's own night
    // mode is ignored.
    return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==

        Configuration.UI_MODE_NIGHT_YES;
  }

  /**
   * The custom color and role from the preferences when enabled; otherwise a system tone for the
   * current night mode at alpha 0xA6.
   */
  public static int resolvePanelColor(Context context) {
    try {

      if (isCustomPanelColorEnabled()) {

        int color = XPrefs.Xprefs.getInt("all_apps_custom_color", DefaultSettings.getInt("all_apps_custom_color"));

        String role = XPrefs.Xprefs.getString("all_apps_custom_color_role", DefaultSettings.getString("all_apps_custom_color_role"));

        return ThemeColorRoles.resolveArgb(context, role, isNightMode(), color);
      }
    } catch (Throwable ignored) {

    }
    // The system tone with an alpha of 166.

    return isNightMode() ? (context.getColor(

        android.R.color.system_accent1_800) & 0x00FFFFFF) | 0xA6000000 : (context.getColor(

            android.R.color.system_primary_dark) & 0x00FFFFFF) | 0xA6000000;
  }

  private static Context currentModeContext(Context base) {
    Configuration target = new Configuration(base.getResources().getConfiguration());

    // The system's night mode wins over the context's own.

    int systemMode = Resources.getSystem().getConfiguration().uiMode &

        Configuration.UI_MODE_NIGHT_MASK;

    if ((target.uiMode & Configuration.UI_MODE_NIGHT_MASK) == systemMode) return base;

    target.uiMode = (target.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | systemMode;

    return base.createConfigurationContext(target);
  }
}
