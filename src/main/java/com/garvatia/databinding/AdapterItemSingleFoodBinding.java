/*
 * Inflates adapter_item_single_food, or wraps an inflated one, and finds its thumbnail, card and
 * two text views. bind looks them up in field order and throws naming the first absent id, so
 * every field of a returned binding is set. The inflate overloads inflate detached, add the root
 * themselves when asked, and then call bind.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.garvatia.R;

/**
 * Typed references to the LinearLayout root of adapter_item_single_food and its
 * required children, each non-null once bind returns.
 */
public final class AdapterItemSingleFoodBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageThumb;

  @NonNull
  public final CardView mainLayoutCard;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvTitleName;

  private AdapterItemSingleFoodBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageThumb, @NonNull CardView mainLayoutCard, @NonNull TextView tvFoodName, @NonNull TextView tvTitleName) {
    this.rootView = rootView;
    this.imageThumb = imageThumb;
    this.mainLayoutCard = mainLayoutCard;
    this.tvFoodName = tvFoodName;
    this.tvTitleName = tvTitleName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemSingleFoodBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout parameters are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemSingleFoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the returned root is the layout's own LinearLayout, which is
    // then added when attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_item_single_food, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemSingleFoodBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's id. Only when all four are
    // found does the method return from inside this block.
    missingId: {
      id = R.id.imageThumb;
      ImageView imageThumb = ViewBindings.findChildViewById(rootView, id);
      if (imageThumb == null) {
        break missingId;
      }

      // The card is looked up anywhere below the root, not only among its direct children.
      id = R.id.mainLayoutCard;
      CardView mainLayoutCard = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutCard == null) {
        break missingId;
      }

      id = R.id.tvFoodName;
      TextView tvFoodName = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodName == null) {
        break missingId;
      }

      id = R.id.tvTitleName;
      TextView tvTitleName = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new AdapterItemSingleFoodBinding((LinearLayout) rootView, imageThumb, mainLayoutCard, tvFoodName, tvTitleName);
    }
    // The full resource name, package and type included, identifies which id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
