/*
 * View binding for the activity_test_frag layout that exposes its RelativeLayout root twice,
 * through getRoot and through the public mainLayout field; inflate builds the tree and bind wraps
 * it.
 */
package com.garvatia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvatia.R;

public final class ActivityTestFragBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainLayout;

  private ActivityTestFragBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test_frag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestFragBinding bind(@NonNull View rootView) {
    // Needed because no child lookup happens here; without it a null view would pass both casts
    // and yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // mainLayout is the root view itself rather than a child found by ID, so mainLayout and
    // getRoot() refer to the same object.
    RelativeLayout mainLayout = (RelativeLayout) rootView;

    return new ActivityTestFragBinding((RelativeLayout) rootView, mainLayout);
  }
}
