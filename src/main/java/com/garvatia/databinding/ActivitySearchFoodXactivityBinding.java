/*
 * View binding for the activity_search_food_xactivity layout: it holds the RelativeLayout root
 * plus twenty-five typed references to child views found by ID. Either inflate overload creates
 * the view tree and passes it to bind, which looks each child up once, in a fixed order, and
 * constructs the binding only when all of them are present. Callers then reach the views through
 * the public final fields without searching the tree again.
 */
package com.garvatia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.garvatia.R;
import com.github.ybq.android.spinkit.SpinKitView;

public final class ActivitySearchFoodXactivityBinding {
  /**
   * Held privately and exposed only through getRoot, which returns it typed as RelativeLayout
   * rather than as a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout clickClearText;

  @NonNull
  public final RelativeLayout clickSearch;

  @NonNull
  public final RelativeLayout clickVoiceSearch;

  @NonNull
  public final EditText editTextTextPersonName;

  @NonNull
  public final AutoCompleteTextView etSearchView;

  @NonNull
  public final LinearLayout heroesLayout;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imgVoice;

  @NonNull
  public final LinearLayout layoutCuisines;

  @NonNull
  public final LinearLayout layoutFeatured;

  @NonNull
  public final LinearLayout layoutForU;

  @NonNull
  public final LinearLayout layoutSpecials;

  @NonNull
  public final LinearLayout linex1;

  @NonNull
  public final LinearLayout linex2;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Only the reference is held; no adapter or layout manager is set anywhere in this class, so the
   * owner must attach them before this list can show items.
   */
  @NonNull
  public final RecyclerView rcViewFeatured;

  @NonNull
  public final RecyclerView rcViewHeroes;

  @NonNull
  public final LinearLayout rcViewHold;

  @NonNull
  public final RecyclerView rcViewMeal;

  @NonNull
  public final RecyclerView rcViewSpecials;

  @NonNull
  public final RecyclerView rcViewTags;

  @NonNull
  public final LinearLayout searchic;

  /**
   * Looked up under R.id.spin_kit, so the field name differs from the layout ID; searching the
   * layout for spinKit will not find it.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView textView5;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor itself does no null checks.
   */
  private ActivitySearchFoodXactivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout clickClearText, @NonNull RelativeLayout clickSearch,
      @NonNull RelativeLayout clickVoiceSearch, @NonNull EditText editTextTextPersonName,
      @NonNull AutoCompleteTextView etSearchView, @NonNull LinearLayout heroesLayout,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imgVoice,
      @NonNull LinearLayout layoutCuisines, @NonNull LinearLayout layoutFeatured,
      @NonNull LinearLayout layoutForU, @NonNull LinearLayout layoutSpecials,
      @NonNull LinearLayout linex1, @NonNull LinearLayout linex2,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rcViewFeatured,
      @NonNull RecyclerView rcViewHeroes, @NonNull LinearLayout rcViewHold,
      @NonNull RecyclerView rcViewMeal, @NonNull RecyclerView rcViewSpecials,
      @NonNull RecyclerView rcViewTags, @NonNull LinearLayout searchic, @NonNull SpinKitView spinKit,
      @NonNull TextView textView5) {
    this.rootView = rootView;
    this.clickClearText = clickClearText;
    this.clickSearch = clickSearch;
    this.clickVoiceSearch = clickVoiceSearch;
    this.editTextTextPersonName = editTextTextPersonName;
    this.etSearchView = etSearchView;
    this.heroesLayout = heroesLayout;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imgVoice = imgVoice;
    this.layoutCuisines = layoutCuisines;
    this.layoutFeatured = layoutFeatured;
    this.layoutForU = layoutForU;
    this.layoutSpecials = layoutSpecials;
    this.linex1 = linex1;
    this.linex2 = linex2;
    this.nestedScrollView = nestedScrollView;
    this.rcViewFeatured = rcViewFeatured;
    this.rcViewHeroes = rcViewHeroes;
    this.rcViewHold = rcViewHold;
    this.rcViewMeal = rcViewMeal;
    this.rcViewSpecials = rcViewSpecials;
    this.rcViewTags = rcViewTags;
    this.searchic = searchic;
    this.spinKit = spinKit;
    this.textView5 = textView5;
  }

  /**
   * Returns the same view that was passed to bind, now typed as RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into LayoutParams; use the
   * three-argument overload when the container is known.
   */
  @NonNull
  public static ActivitySearchFoodXactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchFoodXactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the new root rather than parent,
    // and bind runs on it. Attaching is done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search_food_xactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every required child is found with ViewBindings.findChildViewById, which searches the
   * descendants of rootView but not rootView itself, and returns null when rootView is not a
   * ViewGroup.
   */
  @NonNull
  public static ActivitySearchFoodXactivityBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's ID.
    int id;
    // Lookups follow field order, so only the first absent ID is reported: if both clickSearch and
    // textView5 are missing, the exception names clickSearch and the later lookups never run.
    missingId: {
      id = R.id.clickClearText;
      // The generic result is cast to the declared type on assignment, so a view of the wrong
      // class under this ID throws ClassCastException instead of breaking out of the block.
      RelativeLayout clickClearText = ViewBindings.findChildViewById(rootView, id);
      if (clickClearText == null) {
        break missingId;
      }

      id = R.id.clickSearch;
      RelativeLayout clickSearch = ViewBindings.findChildViewById(rootView, id);
      if (clickSearch == null) {
        break missingId;
      }

      id = R.id.clickVoiceSearch;
      RelativeLayout clickVoiceSearch = ViewBindings.findChildViewById(rootView, id);
      if (clickVoiceSearch == null) {
        break missingId;
      }

      id = R.id.editTextTextPersonName;
      EditText editTextTextPersonName = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextPersonName == null) {
        break missingId;
      }

      id = R.id.etSearchView;
      AutoCompleteTextView etSearchView = ViewBindings.findChildViewById(rootView, id);
      if (etSearchView == null) {
        break missingId;
      }

      id = R.id.heroesLayout;
      LinearLayout heroesLayout = ViewBindings.findChildViewById(rootView, id);
      if (heroesLayout == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imgVoice;
      ImageView imgVoice = ViewBindings.findChildViewById(rootView, id);
      if (imgVoice == null) {
        break missingId;
      }

      id = R.id.layoutCuisines;
      LinearLayout layoutCuisines = ViewBindings.findChildViewById(rootView, id);
      if (layoutCuisines == null) {
        break missingId;
      }

      id = R.id.layoutFeatured;
      LinearLayout layoutFeatured = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeatured == null) {
        break missingId;
      }

      id = R.id.layoutForU;
      LinearLayout layoutForU = ViewBindings.findChildViewById(rootView, id);
      if (layoutForU == null) {
        break missingId;
      }

      id = R.id.layoutSpecials;
      LinearLayout layoutSpecials = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpecials == null) {
        break missingId;
      }

      id = R.id.linex1;
      LinearLayout linex1 = ViewBindings.findChildViewById(rootView, id);
      if (linex1 == null) {
        break missingId;
      }

      id = R.id.linex2;
      LinearLayout linex2 = ViewBindings.findChildViewById(rootView, id);
      if (linex2 == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rcViewFeatured;
      RecyclerView rcViewFeatured = ViewBindings.findChildViewById(rootView, id);
      if (rcViewFeatured == null) {
        break missingId;
      }

      id = R.id.rcViewHeroes;
      RecyclerView rcViewHeroes = ViewBindings.findChildViewById(rootView, id);
      if (rcViewHeroes == null) {
        break missingId;
      }

      id = R.id.rcViewHold;
      LinearLayout rcViewHold = ViewBindings.findChildViewById(rootView, id);
      if (rcViewHold == null) {
        break missingId;
      }

      id = R.id.rcViewMeal;
      RecyclerView rcViewMeal = ViewBindings.findChildViewById(rootView, id);
      if (rcViewMeal == null) {
        break missingId;
      }

      id = R.id.rcViewSpecials;
      RecyclerView rcViewSpecials = ViewBindings.findChildViewById(rootView, id);
      if (rcViewSpecials == null) {
        break missingId;
      }

      id = R.id.rcViewTags;
      RecyclerView rcViewTags = ViewBindings.findChildViewById(rootView, id);
      if (rcViewTags == null) {
        break missingId;
      }

      id = R.id.searchic;
      LinearLayout searchic = ViewBindings.findChildViewById(rootView, id);
      if (searchic == null) {
        break missingId;
      }

      // An error raised at this step names spin_kit, not spinKit.
      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeeded. rootView is cast here for the first
      // time, so a root that is not a RelativeLayout passes every lookup and then throws
      // ClassCastException.
      return new ActivitySearchFoodXactivityBinding((RelativeLayout) rootView, clickClearText,
          clickSearch, clickVoiceSearch, editTextTextPersonName, etSearchView, heroesLayout,
          imageView2, imageView3, imgVoice, layoutCuisines, layoutFeatured, layoutForU,
          layoutSpecials, linex1, linex2, nestedScrollView, rcViewFeatured, rcViewHeroes,
          rcViewHold, rcViewMeal, rcViewSpecials, rcViewTags, searchic, spinKit, textView5);
    }
    // Runs only after a break; id still holds the R.id value that returned null, and
    // getResourceName turns it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, so a missing view surfaces as an NPE carrying
    // the full resource name, for example one ending in id/clickSearch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
