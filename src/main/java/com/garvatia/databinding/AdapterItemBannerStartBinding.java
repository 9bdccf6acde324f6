/*
 * View binding for the adapter_item_banner_start layout: the RelativeLayout root plus an
 * ImageView, two TextViews and a RelativeLayout child, each looked up by ID. bind resolves them
 * once, so later access through the public fields needs no further tree search; both inflate
 * overloads feed new trees into bind.
 */
package com.garvatia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garvatia.R;

public final class AdapterItemBannerStartBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvExploreNow;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final RelativeLayout tvLExploreNow;

  private AdapterItemBannerStartBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView tvExploreNow, @NonNull TextView tvHeading,
      @NonNull RelativeLayout tvLExploreNow) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tvExploreNow = tvExploreNow;
    this.tvHeading = tvHeading;
    this.tvLExploreNow = tvLExploreNow;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemBannerStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemBannerStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told never to attach so that it returns the new root; when attachToParent is true
    // the root is added to parent afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.adapter_item_banner_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemBannerStartBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's ID.
    int id;
    // If tvHeading is absent, imageView and tvExploreNow are found first, the block breaks with id
    // set to R.id.tvHeading, and tvLExploreNow is never looked up.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvExploreNow;
      TextView tvExploreNow = ViewBindings.findChildViewById(rootView, id);
      if (tvExploreNow == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvLExploreNow;
      RelativeLayout tvLExploreNow = ViewBindings.findChildViewById(rootView, id);
      if (tvLExploreNow == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup; the constructor stores references rather
      // than copies, so the fields reflect later changes made to those views.
      return new AdapterItemBannerStartBinding((RelativeLayout) rootView, imageView, tvExploreNow,
          tvHeading, tvLExploreNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
