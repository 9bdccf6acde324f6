/*
 * View binding for the activity_splash layout that resolves a CardView and a TextView under the
 * RelativeLayout root. bind checks both IDs before constructing anything, so a returned binding
 * has both references set.
 */
package com.garvatia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.garvatia.R;

public final class ActivitySplashBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView launchSearch;

  @NonNull
  public final TextView textView3;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull CardView launchSearch,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.launchSearch = launchSearch;
    this.textView3 = textView3;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the binding wraps the new root; attachToParent true then adds
    // it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's ID.
    int id;
    // launchSearch is checked before textView3, so when both are absent the message names
    // launchSearch.
    missingId: {
      id = R.id.launchSearch;
      CardView launchSearch = ViewBindings.findChildViewById(rootView, id);
      if (launchSearch == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after both lookups
      // have succeeded.
      return new ActivitySplashBinding((RelativeLayout) rootView, launchSearch, textView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
