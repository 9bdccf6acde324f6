/*
 * View binding for the activity_single_featured layout, holding the RelativeLayout root and five
 * children found by ID: an ImageView, a NestedScrollView, two LinearLayouts and a TextView.
 * inflate builds the tree without attaching it, and bind resolves each child and throws if any is
 * absent.
 */
package com.garvatia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.garvatia.R;

public final class ActivitySingleFeaturedBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgviewSpin;

  @NonNull
  public final NestedScrollView layoutFullList;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutRcHold;

  @NonNull
  public final TextView tvCategoryTitle;

  private ActivitySingleFeaturedBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgviewSpin, @NonNull NestedScrollView layoutFullList,
      @NonNull LinearLayout layoutLoading, @NonNull LinearLayout layoutRcHold,
      @NonNull TextView tvCategoryTitle) {
    this.rootView = rootView;
    this.imgviewSpin = imgviewSpin;
    this.layoutFullList = layoutFullList;
    this.layoutLoading = layoutLoading;
    this.layoutRcHold = layoutRcHold;
    this.tvCategoryTitle = tvCategoryTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleFeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies LayoutParams for the root here; adding it to parent is a
    // separate step, so bind always receives the new root rather than parent.
    View root = inflater.inflate(R.layout.activity_single_featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleFeaturedBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's ID.
    int id;
    // Five lookups in the order imgviewSpin, layoutFullList, layoutLoading, layoutRcHold,
    // tvCategoryTitle; a missing layoutLoading ends the method before layoutRcHold and
    // tvCategoryTitle are searched.
    missingId: {
      id = R.id.imgviewSpin;
      ImageView imgviewSpin = ViewBindings.findChildViewById(rootView, id);
      if (imgviewSpin == null) {
        break missingId;
      }

      id = R.id.layoutFullList;
      NestedScrollView layoutFullList = ViewBindings.findChildViewById(rootView, id);
      if (layoutFullList == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutRcHold;
      LinearLayout layoutRcHold = ViewBindings.findChildViewById(rootView, id);
      if (layoutRcHold == null) {
        break missingId;
      }

      id = R.id.tvCategoryTitle;
      TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      // Built only after all five references are non-null, which is what lets the fields carry
      // @NonNull; rootView is cast here, so a root of another type throws ClassCastException.
      return new ActivitySingleFeaturedBinding((RelativeLayout) rootView, imgviewSpin,
          layoutFullList, layoutLoading, layoutRcHold, tvCategoryTitle);
    }
    // id is assigned before each break, so it names the lookup that returned null when the message
    // is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
