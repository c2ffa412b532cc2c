/*
 * Turns the dialog_settings layout into an object whose public final fields point at its required
 * child views, so callers get typed references without looking up IDs again. Both inflate
 * overloads end in bind, which finds every required ID under the root and only then calls the
 * private constructor, so a returned instance never holds a null view. The root must be a
 * ConstraintLayout because bind casts it, and getRoot hands that root to whatever shows the
 * dialog.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.divider.MaterialDivider;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class DialogSettingsBinding {

  /**
   * Kept private and reached only through getRoot; its type matches the cast in bind, so the
   * settings layout's root element must stay a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider bottomDivider;

  /**
   * The three icon radio buttons and the three language radio buttons are separate fields; this
   * class does not group them or keep only one of each set checked, so any such rule lives in the
   * code that uses the binding.
   */
  @NonNull
  public final RadioButton radioIconDefault;

  @NonNull
  public final RadioButton radioIconMono;

  @NonNull
  public final RadioButton radioIconThemed;

  @NonNull
  public final RadioButton radioLangEn;

  @NonNull
  public final RadioButton radioLangEs;

  @NonNull
  public final RadioButton radioLangSystem;

  /**
   * Row containers are looked up separately from the radio buttons they sit beside, so a layout
   * change must keep both the row ID and the button ID or bind fails.
   */
  @NonNull
  public final LinearLayout rowDefault;

  @NonNull
  public final LinearLayout rowLangEn;

  @NonNull
  public final LinearLayout rowLangEs;

  @NonNull
  public final LinearLayout rowLangSystem;

  @NonNull
  public final LinearLayout rowMono;

  @NonNull
  public final LinearLayout rowThemed;

  @NonNull
  public final NestedScrollView settingsScrollView;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final MaterialDivider titleDivider;

  /**
   * Private so that bind is the only caller, and bind calls it only after every lookup returned a
   * view, which is why each field can be marked NonNull.
   */
  private DialogSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialDivider bottomDivider, @NonNull RadioButton radioIconDefault,
      @NonNull RadioButton radioIconMono, @NonNull RadioButton radioIconThemed,
      @NonNull RadioButton radioLangEn, @NonNull RadioButton radioLangEs,
      @NonNull RadioButton radioLangSystem, @NonNull LinearLayout rowDefault,
      @NonNull LinearLayout rowLangEn, @NonNull LinearLayout rowLangEs,
      @NonNull LinearLayout rowLangSystem, @NonNull LinearLayout rowMono,
      @NonNull LinearLayout rowThemed, @NonNull NestedScrollView settingsScrollView,
      @NonNull TextView settingsTitle, @NonNull MaterialDivider titleDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.radioIconDefault = radioIconDefault;
    this.radioIconMono = radioIconMono;
    this.radioIconThemed = radioIconThemed;
    this.radioLangEn = radioLangEn;
    this.radioLangEs = radioLangEs;
    this.radioLangSystem = radioLangSystem;
    this.rowDefault = rowDefault;
    this.rowLangEn = rowLangEn;
    this.rowLangEs = rowLangEs;
    this.rowLangSystem = rowLangSystem;
    this.rowMono = rowMono;
    this.rowThemed = rowThemed;
    this.settingsScrollView = settingsScrollView;
    this.settingsTitle = settingsTitle;
    this.titleDivider = titleDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout parameters from, so the root keeps
    // only what the layout file gives it until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater with attach set to false so it can supply layout
    // parameters, while the actual attaching is left to the next step.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    // A true flag needs a non-null parent, since a null parent makes addView throw
    // NullPointerException; attaching also happens before bind, so a missing view still throws
    // after the root has been added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before searching, so when a lookup returns null the break
    // leaves id naming exactly that view and skips all later lookups.
    missingId: {
      id = R.id.bottom_divider;
      MaterialDivider bottomDivider = ViewBindings.findChildViewById(id, rootView);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.radio_icon_default;
      RadioButton radioIconDefault = ViewBindings.findChildViewById(id, rootView);
      if (radioIconDefault == null) {
        break missingId;
      }

      id = R.id.radio_icon_mono;
      RadioButton radioIconMono = ViewBindings.findChildViewById(id, rootView);
      if (radioIconMono == null) {
        break missingId;
      }

      id = R.id.radio_icon_themed;
      RadioButton radioIconThemed = ViewBindings.findChildViewById(id, rootView);
      if (radioIconThemed == null) {
        break missingId;
      }

      id = R.id.radio_lang_en;
      RadioButton radioLangEn = ViewBindings.findChildViewById(id, rootView);
      if (radioLangEn == null) {
        break missingId;
      }

      id = R.id.radio_lang_es;
      RadioButton radioLangEs = ViewBindings.findChildViewById(id, rootView);
      if (radioLangEs == null) {
        break missingId;
      }

      id = R.id.radio_lang_system;
      RadioButton radioLangSystem = ViewBindings.findChildViewById(id, rootView);
      if (radioLangSystem == null) {
        break missingId;
      }

      id = R.id.row_default;
      LinearLayout rowDefault = ViewBindings.findChildViewById(id, rootView);
      if (rowDefault == null) {
        break missingId;
      }

      id = R.id.row_lang_en;
      LinearLayout rowLangEn = ViewBindings.findChildViewById(id, rootView);
      if (rowLangEn == null) {
        break missingId;
      }

      id = R.id.row_lang_es;
      LinearLayout rowLangEs = ViewBindings.findChildViewById(id, rootView);
      if (rowLangEs == null) {
        break missingId;
      }

      id = R.id.row_lang_system;
      LinearLayout rowLangSystem = ViewBindings.findChildViewById(id, rootView);
      if (rowLangSystem == null) {
        break missingId;
      }

      id = R.id.row_mono;
      LinearLayout rowMono = ViewBindings.findChildViewById(id, rootView);
      if (rowMono == null) {
        break missingId;
      }

      id = R.id.row_themed;
      LinearLayout rowThemed = ViewBindings.findChildViewById(id, rootView);
      if (rowThemed == null) {
        break missingId;
      }

      id = R.id.settings_scroll_view;
      NestedScrollView settingsScrollView = ViewBindings.findChildViewById(id, rootView);
      if (settingsScrollView == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(id, rootView);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.title_divider;
      MaterialDivider titleDivider = ViewBindings.findChildViewById(id, rootView);
      if (titleDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root of another type, for example a
      // view from a different layout that happens to contain these IDs.
      return new DialogSettingsBinding((ConstraintLayout) rootView, bottomDivider,
          radioIconDefault, radioIconMono, radioIconThemed, radioLangEn, radioLangEs,
          radioLangSystem, rowDefault, rowLangEn, rowLangEs, rowLangSystem, rowMono, rowThemed,
          settingsScrollView, settingsTitle, titleDivider);
    }
    // Worked case: if radio_icon_mono is absent, the first three lookups succeed, the fourth
    // breaks out with id still set to R.id.radio_icon_mono, and the message ends with that ID's
    // full resource name, of the form package:id/radio_icon_mono.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
