/*
 * Gives typed access to the views of the slide_home_activity_home layout. Both inflate overloads
 * inflate the layout and pass the root to bind. bind looks up six child views by id, then either
 * returns a binding that holds them all or throws with the name of the first view it could not
 * find.
 */
package com.garvatia.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.garvatia.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class SlideHomeActivityHomeBinding {
  /**
   * Returned by getRoot. bind casts whatever view it receives to RelativeLayout, so binding a view
   * whose root is another type fails with ClassCastException.
   */
  private final RelativeLayout rootView;

  public final FloatingActionButton fabAddNews;

  public final RelativeLayout layoutTop;

  public final FrameLayout mainLayout;

  public final ViewPager pager;

  public final CircleImageView profileIcon;

  public final ImageView rewardIcon;

  private SlideHomeActivityHomeBinding(RelativeLayout rootView,
      FloatingActionButton fabAddNews, RelativeLayout layoutTop,
      FrameLayout mainLayout, ViewPager pager,
      CircleImageView profileIcon, ImageView rewardIcon) {
    this.rootView = rootView;
    this.fabAddNews = fabAddNews;
    this.layoutTop = layoutTop;
    this.mainLayout = mainLayout;
    this.pager = pager;
    this.profileIcon = profileIcon;
    this.rewardIcon = rewardIcon;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SlideHomeActivityHomeBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  public static SlideHomeActivityHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here. Passing parent still lets it build matching
    // layout params. addView then attaches only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.slide_home_activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SlideHomeActivityHomeBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that view's id. The
    // throw below therefore reports the first missing view in lookup order.
    missingId: {
      id = R.id.fabAddNews;
      FloatingActionButton fabAddNews = ViewBindings.findChildViewById(rootView, id);
      if (fabAddNews == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.profile_icon;
      CircleImageView profileIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileIcon == null) {
        break missingId;
      }

      id = R.id.reward_icon;
      ImageView rewardIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardIcon == null) {
        break missingId;
      }

      return new SlideHomeActivityHomeBinding((RelativeLayout) rootView, fabAddNews, layoutTop,
          mainLayout, pager, profileIcon, rewardIcon);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
