/*
 * Binds the eleven child views of the confirm-action bottom sheet to typed fields, including the
 * two buttons, the icon and its card, the message, title and scroll view, and the typed-word
 * group. The inflate overloads inflate the layout, attach it to a parent if asked, and pass the
 * root to bind. bind checks each id in a fixed order and either returns a complete binding or
 * throws with the first missing id. Every field is final and is set once, so after the binding is
 * built a caller cannot swap any view for another.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class BottomSheetConfirmActionBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as LinearLayout, which matches the cast bind
   * applies to the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConfirmCancel;

  @NonNull
  public final MaterialButton btnConfirmPositive;

  @NonNull
  public final ImageView confirmIcon;

  @NonNull
  public final MaterialCardView confirmIconContainer;

  @NonNull
  public final TextView confirmMessage;

  @NonNull
  public final NestedScrollView confirmScrollView;

  @NonNull
  public final TextView confirmTitle;

  @NonNull
  public final LinearLayout confirmWordContainer;

  /**
   * The editable field and its TextInputLayout are held as two separate fields, so callers can set
   * text on one and hints or errors on the other without a cast.
   */
  @NonNull
  public final TextInputEditText confirmWordInput;

  @NonNull
  public final TextInputLayout confirmWordInputLayout;

  @NonNull
  public final TextView confirmWordPrompt;

  /**
   * Private, so the only instances are those bind builds after every lookup has returned non-null,
   * which makes the NonNull markings on the fields hold.
   */
  private BottomSheetConfirmActionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirmCancel, @NonNull MaterialButton btnConfirmPositive,
      @NonNull ImageView confirmIcon, @NonNull MaterialCardView confirmIconContainer,
      @NonNull TextView confirmMessage, @NonNull NestedScrollView confirmScrollView,
      @NonNull TextView confirmTitle, @NonNull LinearLayout confirmWordContainer,
      @NonNull TextInputEditText confirmWordInput,
      @NonNull TextInputLayout confirmWordInputLayout, @NonNull TextView confirmWordPrompt) {
    this.rootView = rootView;
    this.btnConfirmCancel = btnConfirmCancel;
    this.btnConfirmPositive = btnConfirmPositive;
    this.confirmIcon = confirmIcon;
    this.confirmIconContainer = confirmIconContainer;
    this.confirmMessage = confirmMessage;
    this.confirmScrollView = confirmScrollView;
    this.confirmTitle = confirmTitle;
    this.confirmWordContainer = confirmWordContainer;
    this.confirmWordInput = confirmWordInput;
    this.confirmWordInputLayout = confirmWordInputLayout;
    this.confirmWordPrompt = confirmWordPrompt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetConfirmActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from the inflater and is not attached
    // anywhere; the caller has to add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetConfirmActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, whose third argument is always false. The
    // parent only shapes layout params, and the explicit addView does the attaching. A true flag
    // with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_confirm_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetConfirmActionBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Ids are checked in the order of the field names, so when several are missing the error
      // names whichever comes first here, for example btn_confirm_cancel before confirm_title.
      id = R.id.btn_confirm_cancel;
      MaterialButton btnConfirmCancel = ViewBindings.findChildViewById(id, rootView);
      if (btnConfirmCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm_positive;
      MaterialButton btnConfirmPositive = ViewBindings.findChildViewById(id, rootView);
      if (btnConfirmPositive == null) {
        break missingId;
      }

      id = R.id.confirm_icon;
      ImageView confirmIcon = ViewBindings.findChildViewById(id, rootView);
      if (confirmIcon == null) {
        break missingId;
      }

      id = R.id.confirm_icon_container;
      MaterialCardView confirmIconContainer = ViewBindings.findChildViewById(id, rootView);
      if (confirmIconContainer == null) {
        break missingId;
      }

      id = R.id.confirm_message;
      TextView confirmMessage = ViewBindings.findChildViewById(id, rootView);
      if (confirmMessage == null) {
        break missingId;
      }

      id = R.id.confirm_scroll_view;
      NestedScrollView confirmScrollView = ViewBindings.findChildViewById(id, rootView);
      if (confirmScrollView == null) {
        break missingId;
      }

      id = R.id.confirm_title;
      TextView confirmTitle = ViewBindings.findChildViewById(id, rootView);
      if (confirmTitle == null) {
        break missingId;
      }

      id = R.id.confirm_word_container;
      LinearLayout confirmWordContainer = ViewBindings.findChildViewById(id, rootView);
      if (confirmWordContainer == null) {
        break missingId;
      }

      id = R.id.confirm_word_input;
      // The type check requires a TextInputEditText, not just any EditText; a plain EditText under
      // this id would throw ClassCastException rather than reach the null check.
      TextInputEditText confirmWordInput = ViewBindings.findChildViewById(id, rootView);
      if (confirmWordInput == null) {
        break missingId;
      }

      // This id is required as well as confirm_word_input. A layout that has the TextInputEditText
      // but lacks this TextInputLayout id still fails, and the error names
      // confirm_word_input_layout.
      id = R.id.confirm_word_input_layout;
      TextInputLayout confirmWordInputLayout = ViewBindings.findChildViewById(id, rootView);
      if (confirmWordInputLayout == null) {
        break missingId;
      }

      id = R.id.confirm_word_prompt;
      TextView confirmWordPrompt = ViewBindings.findChildViewById(id, rootView);
      if (confirmWordPrompt == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException here, after
      // all eleven lookups have succeeded.
      return new BottomSheetConfirmActionBinding((LinearLayout) rootView, btnConfirmCancel,
          btnConfirmPositive, confirmIcon, confirmIconContainer, confirmMessage,
          confirmScrollView, confirmTitle, confirmWordContainer, confirmWordInput,
          confirmWordInputLayout, confirmWordPrompt);
    }
    // The message uses the full resource name in package:type/entry form, for example ending in
    // id/confirm_word_prompt when only the last lookup failed. The exception type is
    // NullPointerException, not a resource or state error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
