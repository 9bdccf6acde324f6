/*
 * Inflates adapter_item_tag_blue, or wraps an inflated one, and finds its single name text view.
 * bind throws, naming the id, when that view is absent, so a returned binding always has it set.
 * inflate inflates detached and adds the root to the parent itself when asked.
 */
package com.garvatia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garvatia.R;

/**
 * Typed references to the RelativeLayout root of adapter_item_tag_blue and its
 * required children, each non-null once bind returns.
 */
public final class AdapterItemTagBlueBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvTagName;

  private AdapterItemTagBlueBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvTagName) {
    this.rootView = rootView;
    this.tvTagName = tvTagName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemTagBlueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemTagBlueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the RelativeLayout root is returned; a non-null parent is needed
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_item_tag_blue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemTagBlueBinding bind(@NonNull View rootView) {
    int id;
    // A missing tvTagName breaks out with its id kept for the exception.
    missingId: {
      id = R.id.tvTagName;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root throws
      // ClassCastException.
      return new AdapterItemTagBlueBinding((RelativeLayout) rootView, tvTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
