/*
 * View binding for the activity_notification_manager layout, exposing only its ConstraintLayout
 * root and no child views. Both inflate overloads build the view tree and hand it to bind, which
 * wraps the root without any lookups.
 */
package com.garvatia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvatia.R;

public final class ActivityNotificationManagerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityNotificationManagerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so a given parent only supplies the root's LayoutParams;
    // the root is added by hand below when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_notification_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationManagerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityNotificationManagerBinding((ConstraintLayout) rootView);
  }
}
