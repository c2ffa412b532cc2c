/*
 * Wraps the inflated content_category_taskbar layout, whose root must be a LinearLayout, and
 * exposes eight views found under it as non-null public fields. Inflation through either overload
 * ends in bind, which also accepts an already inflated view. Bind looks up every view by id in a
 * fixed order and constructs the instance only if all eight are found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class ContentCategoryTaskbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardTaskbarAllAppsLeft;

  @NonNull
  public final MaterialCardView cardTaskbarIconCount;

  @NonNull
  public final MaterialCardView cardTaskbarScale;

  @NonNull
  public final TextView taskbarIconCountLabel;

  @NonNull
  public final Slider taskbarIconCountSlider;

  @NonNull
  public final TextView taskbarScaleLabel;

  @NonNull
  public final Slider taskbarScaleSlider;

  @NonNull
  public final TextView tvTaskbarAllAppsPositionDesc;

  /**
   * Reached only from bind, after every lookup is non-null. Three cards, three TextViews and two
   * Sliders share types, so bind must pass its values in exactly this order.
   */
  private ContentCategoryTaskbarBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardTaskbarAllAppsLeft,
      @NonNull MaterialCardView cardTaskbarIconCount, @NonNull MaterialCardView cardTaskbarScale,
      @NonNull TextView taskbarIconCountLabel, @NonNull Slider taskbarIconCountSlider,
      @NonNull TextView taskbarScaleLabel, @NonNull Slider taskbarScaleSlider,
      @NonNull TextView tvTaskbarAllAppsPositionDesc) {
    this.rootView = rootView;
    this.cardTaskbarAllAppsLeft = cardTaskbarAllAppsLeft;
    this.cardTaskbarIconCount = cardTaskbarIconCount;
    this.cardTaskbarScale = cardTaskbarScale;
    this.taskbarIconCountLabel = taskbarIconCountLabel;
    this.taskbarIconCountSlider = taskbarIconCountSlider;
    this.taskbarScaleLabel = taskbarScaleLabel;
    this.taskbarScaleSlider = taskbarScaleSlider;
    this.tvTaskbarAllAppsPositionDesc = tvTaskbarAllAppsPositionDesc;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCategoryTaskbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have nothing to resolve against and the root is
    // not attached; the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCategoryTaskbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the returned view is the layout root that bind casts, not
    // parent.
    View root = inflater.inflate(R.layout.content_category_taskbar, parent, false);
    // Manual attach step. Parent must be non-null when this flag is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCategoryTaskbarBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out to the throw with id left at the failing view, so the message
    // names only the first missing view in this order.
    missingId: {
      id = R.id.card_taskbar_all_apps_left;
      MaterialCardView cardTaskbarAllAppsLeft = ViewBindings.findChildViewById(id, rootView);
      if (cardTaskbarAllAppsLeft == null) {
        break missingId;
      }

      id = R.id.card_taskbar_icon_count;
      MaterialCardView cardTaskbarIconCount = ViewBindings.findChildViewById(id, rootView);
      if (cardTaskbarIconCount == null) {
        break missingId;
      }

      id = R.id.card_taskbar_scale;
      MaterialCardView cardTaskbarScale = ViewBindings.findChildViewById(id, rootView);
      if (cardTaskbarScale == null) {
        break missingId;
      }

      id = R.id.taskbar_icon_count_label;
      TextView taskbarIconCountLabel = ViewBindings.findChildViewById(id, rootView);
      if (taskbarIconCountLabel == null) {
        break missingId;
      }

      id = R.id.taskbar_icon_count_slider;
      Slider taskbarIconCountSlider = ViewBindings.findChildViewById(id, rootView);
      if (taskbarIconCountSlider == null) {
        break missingId;
      }

      id = R.id.taskbar_scale_label;
      TextView taskbarScaleLabel = ViewBindings.findChildViewById(id, rootView);
      if (taskbarScaleLabel == null) {
        break missingId;
      }

      id = R.id.taskbar_scale_slider;
      Slider taskbarScaleSlider = ViewBindings.findChildViewById(id, rootView);
      if (taskbarScaleSlider == null) {
        break missingId;
      }

      id = R.id.tv_taskbar_all_apps_position_desc;
      TextView tvTaskbarAllAppsPositionDesc = ViewBindings.findChildViewById(id, rootView);
      if (tvTaskbarAllAppsPositionDesc == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout and throws ClassCastException
      // otherwise. It is reached only after all eight lookups succeed.
      return new ContentCategoryTaskbarBinding((LinearLayout) rootView, cardTaskbarAllAppsLeft,
          cardTaskbarIconCount, cardTaskbarScale, taskbarIconCountLabel, taskbarIconCountSlider,
          taskbarScaleLabel, taskbarScaleSlider, tvTaskbarAllAppsPositionDesc);
    }
    // Example: if taskbar_scale_slider is absent, the six earlier lookups succeed, id is
    // R.id.taskbar_scale_slider, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
