/*
 * Binds the fragment_home layout to an object whose public final fields point at the home screen's
 * required views: the app bar and header, a set of cards with their subtitle text views, a switch,
 * and the views inside the card with the whats_new IDs. Both inflate overloads end in bind, which
 * checks every ID in a fixed order below the root and throws NullPointerException naming the first
 * one not found. Only after every lookup succeeds does it call the private constructor, so a
 * returned instance has every field set and its root is the CoordinatorLayout returned by getRoot.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class FragmentHomeBinding {

  /**
   * Private and reached only through getRoot; bind casts the root to this type, so the layout's
   * root element must remain a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The header menu button's ID is btnHeaderMenu rather than the snake_case form the other IDs
   * use, and bind looks it up by that exact name.
   */
  @NonNull
  public final MaterialButton btnHeaderMenu;

  /**
   * The category cards each have a matching subtitle text view further down; bind checks cards and
   * subtitles separately, so renaming either side in the layout breaks binding.
   */
  @NonNull
  public final MaterialCardView cardCategoryBubbleLauncher;

  @NonNull
  public final MaterialCardView cardCategoryBubbles;

  @NonNull
  public final MaterialCardView cardCategoryRecents;

  @NonNull
  public final MaterialCardView cardCategoryTaskbar;

  /**
   * A required view like the others, so bind fails if the layout drops this card even when other
   * code only hides it.
   */
  @NonNull
  public final MaterialCardView cardEnableModule;

  @NonNull
  public final MaterialCardView cardWhatsNew;

  @NonNull
  public final ImageView headerAppIcon;

  @NonNull
  public final LinearLayout headerTitle;

  @NonNull
  public final NestedScrollView homeScrollView;

  /**
   * The only switch in this binding; this class sets no listener or checked state on it, so its
   * state comes from the layout until other code changes it.
   */
  @NonNull
  public final MaterialSwitch taskbarSwitch;

  @NonNull
  public final TextView tvCategoryBubbleLauncherSubtitle;

  @NonNull
  public final TextView tvCategoryBubblesSubtitle;

  @NonNull
  public final TextView tvCategoryRecentsSubtitle;

  @NonNull
  public final TextView tvCategoryTaskbarSubtitle;

  /**
   * The four whats_new views are separate fields rather than reached through cardWhatsNew, so code
   * can update each one without searching inside the card.
   */
  @NonNull
  public final ImageView whatsNewAvatar;

  @NonNull
  public final TextView whatsNewHeader;

  @NonNull
  public final TextView whatsNewSubtitle;

  @NonNull
  public final TextView whatsNewVersion;

  /**
   * Private so that bind is its only caller, which guarantees every NonNull field was found before
   * the instance exists.
   */
  private FragmentHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnHeaderMenu,
      @NonNull MaterialCardView cardCategoryBubbleLauncher,
      @NonNull MaterialCardView cardCategoryBubbles,
      @NonNull MaterialCardView cardCategoryRecents, @NonNull MaterialCardView cardCategoryTaskbar,
      @NonNull MaterialCardView cardEnableModule, @NonNull MaterialCardView cardWhatsNew,
      @NonNull ImageView headerAppIcon, @NonNull LinearLayout headerTitle,
      @NonNull NestedScrollView homeScrollView, @NonNull MaterialSwitch taskbarSwitch,
      @NonNull TextView tvCategoryBubbleLauncherSubtitle,
      @NonNull TextView tvCategoryBubblesSubtitle,
      @NonNull TextView tvCategoryRecentsSubtitle, @NonNull TextView tvCategoryTaskbarSubtitle,
      @NonNull ImageView whatsNewAvatar, @NonNull TextView whatsNewHeader,
      @NonNull TextView whatsNewSubtitle, @NonNull TextView whatsNewVersion) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnHeaderMenu = btnHeaderMenu;
    this.cardCategoryBubbleLauncher = cardCategoryBubbleLauncher;
    this.cardCategoryBubbles = cardCategoryBubbles;
    this.cardCategoryRecents = cardCategoryRecents;
    this.cardCategoryTaskbar = cardCategoryTaskbar;
    this.cardEnableModule = cardEnableModule;
    this.cardWhatsNew = cardWhatsNew;
    this.headerAppIcon = headerAppIcon;
    this.headerTitle = headerTitle;
    this.homeScrollView = homeScrollView;
    this.taskbarSwitch = taskbarSwitch;
    this.tvCategoryBubbleLauncherSubtitle = tvCategoryBubbleLauncherSubtitle;
    this.tvCategoryBubblesSubtitle = tvCategoryBubblesSubtitle;
    this.tvCategoryRecentsSubtitle = tvCategoryRecentsSubtitle;
    this.tvCategoryTaskbarSubtitle = tvCategoryTaskbarSubtitle;
    this.whatsNewAvatar = whatsNewAvatar;
    this.whatsNewHeader = whatsNewHeader;
    this.whatsNewSubtitle = whatsNewSubtitle;
    this.whatsNewVersion = whatsNewVersion;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent and no attaching, so the caller attaches the root
    // itself, for example by returning it from a fragment's view creation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here because attach is false;
    // attaching happens explicitly on the next lines.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // A true flag with a null parent throws NullPointerException at addView, and because attaching
    // comes before bind, a missing view throws after the root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Every step stores its ID in id before the search, so breaking out of this block leaves id
    // pointing at the first missing view and skips the rest.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(id, rootView);
      if (appBarLayout == null) {
        break missingId;
      }

      // The lookup order follows the field order, so when several views are missing the exception
      // names only the earliest of them in this sequence.
      id = R.id.btnHeaderMenu;
      MaterialButton btnHeaderMenu = ViewBindings.findChildViewById(id, rootView);
      if (btnHeaderMenu == null) {
        break missingId;
      }

      id = R.id.card_category_bubble_launcher;
      MaterialCardView cardCategoryBubbleLauncher = ViewBindings.findChildViewById(id, rootView);
      if (cardCategoryBubbleLauncher == null) {
        break missingId;
      }

      id = R.id.card_category_bubbles;
      MaterialCardView cardCategoryBubbles = ViewBindings.findChildViewById(id, rootView);
      if (cardCategoryBubbles == null) {
        break missingId;
      }

      id = R.id.card_category_recents;
      MaterialCardView cardCategoryRecents = ViewBindings.findChildViewById(id, rootView);
      if (cardCategoryRecents == null) {
        break missingId;
      }

      id = R.id.card_category_taskbar;
      MaterialCardView cardCategoryTaskbar = ViewBindings.findChildViewById(id, rootView);
      if (cardCategoryTaskbar == null) {
        break missingId;
      }

      id = R.id.card_enable_module;
      MaterialCardView cardEnableModule = ViewBindings.findChildViewById(id, rootView);
      if (cardEnableModule == null) {
        break missingId;
      }

      id = R.id.card_whats_new;
      MaterialCardView cardWhatsNew = ViewBindings.findChildViewById(id, rootView);
      if (cardWhatsNew == null) {
        break missingId;
      }

      id = R.id.header_app_icon;
      ImageView headerAppIcon = ViewBindings.findChildViewById(id, rootView);
      if (headerAppIcon == null) {
        break missingId;
      }

      id = R.id.header_title;
      LinearLayout headerTitle = ViewBindings.findChildViewById(id, rootView);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.home_scroll_view;
      NestedScrollView homeScrollView = ViewBindings.findChildViewById(id, rootView);
      if (homeScrollView == null) {
        break missingId;
      }

      id = R.id.taskbar_switch;
      MaterialSwitch taskbarSwitch = ViewBindings.findChildViewById(id, rootView);
      if (taskbarSwitch == null) {
        break missingId;
      }

      // The four subtitle text views are looked up after the switch and before the whats_new
      // views; as with every step, a null result here ends the search at once.
      id = R.id.tv_category_bubble_launcher_subtitle;
      TextView tvCategoryBubbleLauncherSubtitle = ViewBindings.findChildViewById(id, rootView);
      if (tvCategoryBubbleLauncherSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_category_bubbles_subtitle;
      TextView tvCategoryBubblesSubtitle = ViewBindings.findChildViewById(id, rootView);
      if (tvCategoryBubblesSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_category_recents_subtitle;
      TextView tvCategoryRecentsSubtitle = ViewBindings.findChildViewById(id, rootView);
      if (tvCategoryRecentsSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_category_taskbar_subtitle;
      TextView tvCategoryTaskbarSubtitle = ViewBindings.findChildViewById(id, rootView);
      if (tvCategoryTaskbarSubtitle == null) {
        break missingId;
      }

      id = R.id.whats_new_avatar;
      ImageView whatsNewAvatar = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewAvatar == null) {
        break missingId;
      }

      id = R.id.whats_new_header;
      TextView whatsNewHeader = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewHeader == null) {
        break missingId;
      }

      id = R.id.whats_new_subtitle;
      TextView whatsNewSubtitle = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSubtitle == null) {
        break missingId;
      }

      id = R.id.whats_new_version;
      TextView whatsNewVersion = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewVersion == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a CoordinatorLayout, after every child
      // lookup has already succeeded.
      return new FragmentHomeBinding((CoordinatorLayout) rootView, appBarLayout, btnHeaderMenu,
          cardCategoryBubbleLauncher, cardCategoryBubbles, cardCategoryRecents, cardCategoryTaskbar,
          cardEnableModule, cardWhatsNew, headerAppIcon, headerTitle, homeScrollView, taskbarSwitch,
          tvCategoryBubbleLauncherSubtitle, tvCategoryBubblesSubtitle, tvCategoryRecentsSubtitle,
          tvCategoryTaskbarSubtitle, whatsNewAvatar, whatsNewHeader, whatsNewSubtitle,
          whatsNewVersion);
    }
    // Worked case: if only whats_new_version is missing, nineteen lookups succeed, the twentieth
    // breaks out with id set to R.id.whats_new_version, and the message ends with that ID's full
    // resource name, of the form package:id/whats_new_version.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown here for a missing view, so a caller that catches only
    // ClassCastException will not catch this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
