/*
 * Inflates adapter_item_featured, or wraps an already inflated one, and looks up its image and
 * text views by id. bind checks each required child in turn and throws on the first one absent, so
 * a binding is returned only with every field set. inflate always inflates detached and adds the
 * root to the parent itself when asked.
 */
package com.garvatia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garvatia.R;

/**
 * Typed references to the LinearLayout root of adapter_item_featured and its
 * required children, each non-null once bind returns.
 */
public final class AdapterItemFeaturedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFeaturedImage;

  @NonNull
  public final TextView tvText;

  private AdapterItemFeaturedBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFeaturedImage, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.imgFeaturedImage = imgFeaturedImage;
    this.tvText = tvText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemFeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, so the layout's own root comes back and is then
    // added. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_item_featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemFeaturedBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early leaves id holding the first missing view's id. Only a complete
    // lookup returns from inside the block.
    missingId: {
      id = R.id.imgFeaturedImage;
      ImageView imgFeaturedImage = ViewBindings.findChildViewById(rootView, id);
      if (imgFeaturedImage == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new AdapterItemFeaturedBinding((LinearLayout) rootView, imgFeaturedImage, tvText);
    }
    // The resource's full name makes the message point at the exact id that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
