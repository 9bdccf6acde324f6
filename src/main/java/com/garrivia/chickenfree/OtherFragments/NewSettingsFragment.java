/*
 * Builds the settings screen, reading login, premium, language and push state from the app's
 * shared preferences and a BaseValues object, then giving each card its action. onCreate hands the
 * back button to MainActivity, and onCreateView applies the saved language before inflating and
 * looks up the NavController. onViewCreated then does the rest, so rootView and navController must
 * already be set when it runs. Sign-in and sign-out go through NewLoginActivity via an
 * activity-result launcher whose callback updates the login card and the preference flags. The
 * push card flips the shared pushEnabled field, stores "push_toggle" and starts PushToggleTask to
 * report the new state over HTTP off the main thread.
 */
package com.garrivia.chickenfree.OtherFragments;

import cz.msebera.android.httpclient.client.ClientProtocolException;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.loopj.android.http.HttpGet;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.johnaicalorie.NewAssistantActivity;
import com.garrivia.chickenfree.johnaicalorie.NewLoginActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fields are shared between the lifecycle callbacks and the anonymous click listeners built in
 * onViewCreated; the listeners read them when clicked, not when created, so later changes to a
 * field are seen by every listener.
 */
public class NewSettingsFragment extends Fragment {

    /**
     * Set up in onViewCreated and launched by the delete-data, log-in and log-out actions; its
     * callback is the only place that reacts to what NewLoginActivity returns.
     */
    private ActivityResultLauncher<Intent> activityLauncher;
    Boolean pushDefault = true;
    /**
     * isPremium is worked out once per view creation from a static flag and four preference keys;
     * pushEnabled mirrors the "push_toggle" preference and is flipped by the notifications card.
     */
    boolean isPremium = false, pushEnabled = true;
    /**
     * Opened on the file named after the package, the same file onCreateView reads "lang" from, so
     * keys such as "lang", "push_toggle" and "logged_in" are shared across this screen.
     */
    SharedPreferences prefs;
    /**
     * Taken from MainActivity when it has one, otherwise built locally; supplies URL parameters,
     * analytics fields, the referral id and the refresh after login changes.
     */
    BaseValues baseValues;
    /**
     * Stored in onCreateView so onViewCreated can look up every card through it; it is the same
     * inflated view that onViewCreated receives as its parameter.
     */
    View rootView;
    /**
     * Counts taps on the version label for the developer gate and is never reset, so once six taps
     * have been made every further tap passes the count check (the sixth tap gives 6 > 5).
     */
    int devTapCount = 0;
    /**
     * Left null if the lookup in onCreateView fails; the newTransition branches then throw when
     * they navigate.
     */
    NavController navController;

    /**
     * Sends plain text through a system chooser whose title comes from this fragment's resources,
     * so the fragment must be attached even though the start call uses the given context. Null or
     * blank text returns early; for example "   " trims to empty and starts nothing.
     */
    public void shareText(Context context, String text) {
        if (text == null || text.trim().isEmpty()) {
            // Handle empty or null text to avoid unnecessary action
            return;
        }

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);

            // Wrapping the send intent in a chooser makes the user pick the target app each time
            // instead of using a saved default.
            Intent shareIntent = Intent.createChooser(sendIntent, getResources().getString(com.garrivia.dietrecipes.R.string.share_Recipe));// Optional title for the chooser
            context.startActivity(shareIntent);
        } catch (Exception e) {
            // Any failure, such as no app handling the intent or resources asked of a detached
            // fragment, is printed and the share is silently skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers a back handler created as enabled and tied to this fragment's lifecycle
        // through addCallback(this, ...), so it only takes part in back handling while the
        // fragment is started and is removed when the fragment is destroyed.
        super.onCreate(savedInstanceState);
        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                // Nested try so a failed registration is printed on its own without going through
                // the outer handler.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Applies the saved language before inflating, so strings resolved during inflation
            // use it. The default "en" skips the call and leaves the current locale; a stored "de"
            // becomes new Locale("de") and is passed to MainActivity.setAppLocale.
            SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String lang = pref.getString("lang", "en");
            Locale locale = new Locale(lang);
            if (lang.equals("en") == false)
                MainActivity.setAppLocale(getActivity(), locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(com.garrivia.dietrecipes.R.layout.new_fragment_settings, container, false);
        try {
            // Finds the controller by walking up to the enclosing NavHostFragment; when there is
            // none it throws, the error is printed and navController stays null.
            navController = NavHostFragment.findNavController(NewSettingsFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {

        // Runs on every resume, so the toolbar stays hidden and the scroll hint is set again after
        // returning from the screens opened here; each call is wrapped separately so one failure
        // does not skip the other.
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).updateScrollHint(true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

        try {
            Log.e("onResume", "settfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the push setting to a remote endpoint. onPreExecute shows a toast on the main
     * thread, doInBackground sends the GET on a worker thread, and onPostExecute does nothing. As
     * an inner class it uses the fragment's getActivity() and baseValues from the background
     * thread.
     */
    public class PushToggleTask extends AsyncTask<Void, Void, Void> {
        /**
         * Boxed value unboxed by each if; the shown callers always pass the literals true or
         * false.
         */
        final Boolean enabled;

        public PushToggleTask(Boolean enabled) {
            this.enabled = enabled;
        }

        protected void onPreExecute() {
            // The toast reflects the requested state before the network call starts and shows even
            // if the request later fails.
            try {
                if (enabled) {
                    Toast.makeText(getActivity(), getActivity().getString(com.garrivia.dietrecipes.R.string.push_toggle_on), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(com.garrivia.dietrecipes.R.string.push_toggle_off), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            DefaultHttpClient httpclient;
            try {
                // A new client is made for each run and not reused between toggles.
                httpclient = new DefaultHttpClient();
                HttpGet httpget;
                // The two branches build the same address and differ only in the "&switch=on" or
                // "&switch=off" part; the base comes from the Base64-decoded string, and the
                // output of append_UrlParameters is added last.
                if (enabled) {
                    httpget = new HttpGet(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9cHVzaF90b2dnbGVfdXJs", Base64.DEFAULT)) + "&switch=on" + baseValues.append_UrlParameters());
                } else {
                    httpget = new HttpGet(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9cHVzaF90b2dnbGVfdXJs", Base64.DEFAULT)) + "&switch=off" + baseValues.append_UrlParameters());
                }
                // The request goes through BaseValues.toTestServer with the activity, and whatever
                // it returns is executed; the response is ignored and its status is never checked.
                httpclient.execute(BaseValues.toTestServer(getActivity(), httpget));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Void result; onPostExecute receives null and does nothing with it.
            return null;
        }

        protected void onPostExecute(Void v) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All setup that needs the inflated view happens here, in order: baseValues, prefs,
        // premium and push state, view lookups, the login card and launcher, then each listener.
        // Later steps depend on the fields set by earlier ones.
        super.onViewCreated(view, savedInstanceState);
        try {
            try {
                // The activity's instance is preferred so that login refreshes and URL parameters
                // share its state; a null field or a failed cast both fall back to new
                // BaseValues(getActivity(), null, null).
                baseValues = ((MainActivity) getActivity()).baseValues;
                if (baseValues == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }

            try {
                // Mode 0 is MODE_PRIVATE, so this opens the same preferences file as onCreateView.
                prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Premium if the static BaseValues.premium is set or any one of four purchase keys is
            // true; for example only "sixMonthSubscribed" = true is enough. All keys default to
            // false.
            if (BaseValues.premium || prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                isPremium = true;
            } else {
                isPremium = false;
            }

            // First read of the push preference; it is read again before the label is set, after
            // other setup has run.
            pushEnabled = prefs.getBoolean("push_toggle", true);

            // Snapshot of the signed-in user used to set the login card's first state; the log-in
            // card's listener asks FirebaseAuth again on each click.
            FirebaseUser firebaseUser = FirebaseAuth.getInstance()
                    .getCurrentUser();
            CardView rl;
            // Each lookup is cast to CardView, so a layout that uses another type for one of these
            // ids throws here, and the outer catch skips the whole rest of the setup.
            rl = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.tellFriendRelative);
            View privacy = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.privacyPolicy);
            View terms = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.TermsOfUse);
            View rateapp = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.RateApp);
            View contact = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.NeedHelpRelative);
            View moreapps = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.moreappsRelative);
            View fbShare = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.fbShare);
            CardView removeUserData = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.removeUserData);
            View removeAds = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.RemoveAds);
            View removeadstext = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.removeads);
            View changePrefs = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.changePrefs);
            View changeShoppingList = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.shoppinglist);
            View favs = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.favs);
            View mealplan = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.mealplanner);
            View notifications_toggle = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.notifications);
            View changelang = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.changelanguage);
            View offlineFav = (CardView) rootView.findViewById(com.garrivia.dietrecipes.R.id.offline);
            TextView notifications_text = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.notificationsarrow);
            TextView removeadstext1 = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.RemoveAdsText);
            TextView text1 = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.text1);

            // One try covers the login card, the launcher registration and the delete-data and
            // log-in listeners, so an error in any of them skips the ones after it.
            try {
                TextView fbSharetext1 = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.fbSharetext1);
                ImageView fbShareiconimg = (ImageView) rootView.findViewById(com.garrivia.dietrecipes.R.id.fbShareiconimg1);

                try {
                    // Shows the signed-in state if either the static BaseValues.logged_in flag is
                    // set or a Firebase user exists: log-out label, exit icon and the delete-data
                    // card. Otherwise it shows the log-in label and user icon and hides
                    // delete-data.
                    if ((baseValues != null && BaseValues.logged_in) || firebaseUser != null) {
                        fbSharetext1.setText(getString(com.garrivia.dietrecipes.R.string.log_out));
                        removeUserData.setVisibility(View.VISIBLE);
                        fbShareiconimg.setImageDrawable(getResources().getDrawable(com.garrivia.dietrecipes.R.drawable.icons8exit96));
                    } else {
                        fbSharetext1.setText(getString(com.garrivia.dietrecipes.R.string.log_in));
                        removeUserData.setVisibility(View.GONE);
                        fbShareiconimg.setImageDrawable(getResources().getDrawable(com.garrivia.dietrecipes.R.drawable.icons8user96));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // For one specific package with "showCookAIPage" set, hides the list-style cards,
                // ads, share, notifications and contact, leaving delete-data near the bottom and
                // giving it its own margin.
                if (prefs.getBoolean("showCookAIPage", false) && getActivity().getPackageName().equals("com.garrivia.cookbook")) {
                    changeShoppingList.setVisibility(View.GONE);
                    favs.setVisibility(View.GONE);
                    mealplan.setVisibility(View.GONE);
                    offlineFav.setVisibility(View.GONE);
                    removeadstext.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                    notifications_toggle.setVisibility(View.GONE);
                    contact.setVisibility(View.GONE);

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) removeUserData.getLayoutParams();
                    // Converts 16 dp to pixels, rounded by adding 0.5 before truncating: at
                    // density 2.75 this gives 44.5, stored as 44; at density 1.5 it gives 24.5,
                    // stored as 24.
                    params.bottomMargin = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
                    removeUserData.setLayoutParams(params);
                }


                activityLauncher = registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                // Only RESULT_OK is handled; a cancelled login screen leaves the
                                // card and preferences unchanged. The status string comes from the
                                // "status" extra and the origin from "fromWhichPage".
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    // Get the data from the intent
                                    Intent data = result.getData();
                                    String resultData = null;
                                    if (data != null) {
                                        Bundle extrasBundle = data.getExtras();
                                        resultData = extrasBundle.getString("status");
                                    }
                                    String fromWhichPage = data.getStringExtra("fromWhichPage");
                                    Log.e("sajfkhldf", resultData);
                                    // After sign-in, the card switches to log-out, delete-data is
                                    // shown, both login flags are stored as true and
                                    // refresh_loggins reloads them into BaseValues. The flags must
                                    // be written first so the refresh sees them.
                                    if ("signInSuccess".equals(resultData)) {
                                        fbSharetext1.setText(R.string.log_out);
                                        fbShareiconimg.setImageDrawable(getResources().getDrawable(com.garrivia.dietrecipes.R.drawable.icons8exit96));
                                        removeUserData.setVisibility(View.VISIBLE);
                                        // Each flag is written with its own editor and apply();
                                        // both go to the same file opened through the package
                                        // name.
                                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("logged_in", true).apply();
                                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("google_logged_in", true).apply();
                                        baseValues.refresh_loggins();
                                    } else if ("signOutSuccess".equals(resultData)) {
                                        // After sign-out, the flags are cleared and refreshed
                                        // before the card is reset and the app restarts.
                                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("logged_in", false).apply();
                                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("google_logged_in", false).apply();
                                        baseValues.refresh_loggins();

                                        fbSharetext1.setText(R.string.log_in);
                                        fbShareiconimg.setImageDrawable(getResources().getDrawable(com.garrivia.dietrecipes.R.drawable.icons8user96));
                                        removeUserData.setVisibility(View.GONE);
                                        Log.e("fromDeleteData", "fromWhichPage: " + fromWhichPage);
                                        // NEW_TASK plus CLEAR_TASK discards the whole current
                                        // task, so MainActivity starts fresh with nothing behind
                                        // it, and the host is finished. Only a sign-out begun from
                                        // delete-data adds the "fromDeleteData" extra; null or any
                                        // other origin restarts without it.
                                        if (fromWhichPage != null && !fromWhichPage.isEmpty() && fromWhichPage.equals("fromDeleteData")) {
                                            Intent homeIntent = new Intent(requireContext(), MainActivity.class);
                                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            homeIntent.putExtra("fromDeleteData", true);
                                            startActivity(homeIntent);
                                            requireActivity().finish();
                                        } else {
                                            Intent homeIntent = new Intent(requireContext(), MainActivity.class);
                                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(homeIntent);
                                            requireActivity().finish();
                                        }
                                    }
                                }
                            }
                        });


                try {
                    // For any package in this fixed list, hides the log-in and delete-data cards;
                    // it runs after the login check, so it overrides whatever visibility that
                    // check set.
                    if (getActivity().getPackageName().equals("air.fryer.oven.recipes") || getActivity().getPackageName().equals("all.free.recipes.cook") || getActivity().getPackageName().equals("canning.preserving.recipes") || getActivity().getPackageName().equals("com.garrivia.barbecueRecipesNew") || getActivity().getPackageName().equals("com.garrivia.breakfastrecipes") || getActivity().getPackageName().equals("com.garrivia.casserolerecipes") || getActivity().getPackageName().equals("com.garrivia.dietrecipes") || getActivity().getPackageName().equals("com.garrivia.veganrecipes") || getActivity().getPackageName().equals("com.garrivia.weightlossrecipes") || getActivity().getPackageName().equals("cookbook.recipes.for.kids") || getActivity().getPackageName().equals("diet.breakfast.ketorecipes") || getActivity().getPackageName().equals("drink.cocktail.bar.recipes") || getActivity().getPackageName().equals("easy.chickenrecipes.free") || getActivity().getPackageName().equals("easy.cooking.recipes") || getActivity().getPackageName().equals("easy.recipes.beginners") || getActivity().getPackageName().equals("easy.sandwich.recipes.bread") || getActivity().getPackageName().equals("fit.recipes.healthy.food") || getActivity().getPackageName().equals("grill.sauce.recipes") || getActivity().getPackageName().equals("healthy.recipebook.lunch") || getActivity().getPackageName().equals("my.fridge.ingredient.recipe.generator") || getActivity().getPackageName().equals("recipe.keeper.book.organizer") || getActivity().getPackageName().equals("com.garrivia.brazilianrecipes") || getActivity().getPackageName().equals("recipes.chocolate.maker") || getActivity().getPackageName().equals("garrivia.cocktails.drinks") || getActivity().getPackageName().equals("seafood.recipes.tasty.shrimp") || getActivity().getPackageName().equals("slim.keto.diet.plan") || getActivity().getPackageName().equals("tasty.asian.recipes") || getActivity().getPackageName().equals("tasty.egg.recipes.offline") || getActivity().getPackageName().equals("low.budget.recipes.app") || getActivity().getPackageName().equals("oven_recipes.cook.big")) {
                        fbShare.setVisibility(View.GONE);
                        removeUserData.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // For the specific package, opens NewAssistantActivity with "deleteUserData" and
                // never goes through the launcher. For every other package, a confirmation dialog
                // launches NewLoginActivity with "signOut" and origin "fromDeleteData", which
                // makes the callback restart the app with that extra.
                removeUserData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (requireActivity().getPackageName().equals("com.garrivia.cookbook")) {
                            Intent intent = new Intent(requireContext(), NewAssistantActivity.class);
                            intent.putExtra("deleteUserData", true);
                            getActivity().startActivity(intent);
                        } else {
                            new AlertDialog.Builder(v.getContext())
                                    .setTitle("Delete All Data?")
                                    .setMessage("Are you sure you want to remove all your saved data? This action cannot be undone.")
                                    .setPositiveButton("Yes, Delete", (dialog, which) -> {
                                        Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                        intent.putExtra("dataAction", "signOut");
                                        intent.putExtra("fromWhichPage", "fromDeleteData");
                                        activityLauncher.launch(intent);
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();
                        }

                        // Runs on every click after either branch, whatever the user chooses in
                        // the dialog, writing the four stored profile strings (empty when missing)
                        // to the log.
                        Log.e("userDataIs", prefs.getString("user_name", ""));
                        Log.e("userDataIs", prefs.getString("user_email", ""));
                        Log.e("userDataIs", prefs.getString("user_pic_url", ""));
                        Log.e("userDataIs", prefs.getString("user_cover_pic", ""));

                    }
                });

                fbShare.setOnClickListener(new View.OnClickListener() {
                    // Asks FirebaseAuth again at click time rather than trusting the label, so a
                    // stale label still leads to the right action. With no user it starts sign-in;
                    // otherwise it confirms and starts sign-out. Both use origin "fromSettings",
                    // so a sign-out restarts the app without the delete-data extra.
                    public void onClick(View v) {
                        FirebaseUser currentUser = FirebaseAuth.getInstance()
                                .getCurrentUser();

                        if (currentUser == null) {
                            Intent intent = new Intent(getContext(), NewLoginActivity.class);
                            intent.putExtra("dataAction", "signIn");
                            intent.putExtra("fromWhichPage", "fromSettings");
                            activityLauncher.launch(intent);
                        } else {
                            new AlertDialog.Builder(requireContext())
                                    .setTitle(getString(com.garrivia.dietrecipes.R.string.confirm_logout))
                                    .setMessage(getString(com.garrivia.dietrecipes.R.string.are_you_sure_you_want_to_logout))
                                    .setPositiveButton(requireContext().getResources().getString(com.garrivia.dietrecipes.R.string.share_yes), (dialog, which) -> {
                                        Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                        intent.putExtra("dataAction", "signOut");
                                        intent.putExtra("fromWhichPage", "fromSettings");
                                        activityLauncher.launch(intent);
                                    })
                                    .setNegativeButton(requireContext().getResources().getString(com.garrivia.dietrecipes.R.string.share_no), null)
                                    .show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Share label made from the share string, a space and the app name.
                String fs = getString(com.garrivia.dietrecipes.R.string.Share) + " " + getString(com.garvatia.R.string.app_name);
                text1.setText(fs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Shows the installed versionName as "Version " followed by that name; if the
                // package lookup fails the label keeps its layout text and no tap handler is
                // attached.
                String versionName = "Version " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                TextView versionText = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.version);
                versionText.setText(versionName);
                versionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Developer gate: a non-empty BaseValues.user_email, more than five
                            // taps, and the email appearing inside the possible_ACE_emails string.
                            // The check is a substring match on that one resource string, not a
                            // comparison against separate entries. A null email throws on isEmpty
                            // and is caught.
                            devTapCount++;
                            if (BaseValues.user_email.isEmpty() == false) {
                                if (devTapCount > 5 && getString(com.garrivia.dietrecipes.R.string.possible_ACE_emails).contains(BaseValues.user_email)) {

                                    // The second check also needs BaseValues.logged_in and a
                                    // non-empty email read through the instance; if it fails, a
                                    // snackbar asks for a proper login, while failing the outer
                                    // check shows nothing.
                                    if (BaseValues.logged_in && getString(com.garrivia.dietrecipes.R.string.possible_ACE_emails).contains(BaseValues.user_email) && baseValues.user_email.isEmpty() == false) {
                                        // newTransition selects navigation through the graph with
                                        // fade animations; otherwise a manual transaction replaces
                                        // frame_container and is added to the back stack, so back
                                        // returns here. Every navigating card below follows the
                                        // same split.
                                        if (BaseValues.newTransition) {
                                            navController.navigate(R.id.developerFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                        } else {
                                            DeveloperFragment df = new DeveloperFragment();
                                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                            ft.replace(R.id.frame_container, df, "Developer options");
                                            ft.addToBackStack("Developer options");
                                            ft.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                        }
                                        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);

                                        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("Developer options");
                                        }
                                    } else {
                                        ((MainActivity) getActivity()).showSnackbar("Please login with proper email", false, null, "", "");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                contact.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The message/rfc822 type limits the chooser to apps that handle email;
                        // the recipient, subject and diagnostic body are added as extras.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});

                        try {
                            String appName = getString(com.garvatia.R.string.app_name);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " Feedback");

                            String osVersion = System.getProperty("os.version");
                            String androidVersion = android.os.Build.VERSION.RELEASE;
                            int sdkVersion = android.os.Build.VERSION.SDK_INT;

                            String device = android.os.Build.DEVICE;
                            String model = Build.MODEL;
                            String product = Build.PRODUCT;
                            String manufacturer = Build.MANUFACTURER;

                            String versionName = "";
                            String versionCode = "";
                            try {
                                // versionCode is the legacy int field turned into text; if the
                                // package lookup fails, both version strings stay empty and the
                                // body is still built.
                                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                versionName = pInfo.versionName;
                                versionCode = String.valueOf(pInfo.versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // The body lists app, device and push-token identifiers above a
                            // "Feedback" marker, leaving space below it for the user's message.
                            String text = "\nDo not delete the below information. \n\nApp Version: " + versionName + "\nDevID: " + BaseValues.devid +
                                    "\n_ID: " + BaseValues.cookBkId +
                                    "\nGCM_ID: " + prefs.getString("fcm_token", "") +
                                    "\nApp VersionCode: " + versionCode +
                                    "\nAndroid Version: " + androidVersion +
                                    "\nAPI Level : " + sdkVersion +
                                    "\nManufacturer : " + manufacturer +
                                    "\nDevice : " + device +
                                    "\nDevice Model : " + model +
                                    "\n\n\n Feedback :- \n\n";

                            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Building the body is in its own try, so a failure there still opens
                            // the chooser with whatever extras were already set; no email app
                            // leads to a toast instead of a crash.
                            startActivity(Intent.createChooser(emailIntent, "Email developer"));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Premium users get the upgraded label, an invisible arrow that keeps its space in
                // the layout, and a hidden ad-free card; no upgrade listener is attached for them.
                if (isPremium) {
                    removeadstext.setVisibility(View.GONE);
                    removeadstext1.setText(getString(com.garrivia.dietrecipes.R.string.new_premium_user));
                    rootView.findViewById(com.garrivia.dietrecipes.R.id.RemoveAdsarrow).setVisibility(View.INVISIBLE);
                } else {
                    removeAds.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // Two preference writes come before the onboarding launch:
                                // "premiumFromSettings" false and "PremiumBuyFrom" set to the
                                // settings tag, with the intent extra marking the card as the
                                // origin.
                                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                                prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromSettings").apply();
                                Intent i = new Intent(getActivity(), OnBoardingMainActivity.class);
                                i.putExtra("fromCardView", "fromCardView");
                                getActivity().startActivity(i);
                                Log.d("clickedcard", "ads");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The ad-free card is hidden when removeads_IAP is set, and below when the price
                // is null, empty or "0". Nothing here shows it again once any of these or the
                // premium step has hidden it, though its listener is always attached.
                if (BaseValues.removeads_IAP == true) {
                    removeadstext.setVisibility(View.GONE);
                }

                removeadstext.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            ((MainActivity) getActivity()).handleDeepLink("http://portal.example/openurl/https://premium.example/premium/go-ad-free.php" + baseValues.getUrlParameters(), "Go ad-free", false, navController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (BaseValues.priceIAP_removeads == null || BaseValues.priceIAP_removeads.isEmpty() == true || BaseValues.priceIAP_removeads.equals("0")) {
                    removeadstext.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Read again just before the label is chosen, so the label starts from the stored
            // value.
            pushEnabled = prefs.getBoolean("push_toggle", true);

            try {
                if (pushEnabled) {
                    notifications_text.setText(getString(com.garrivia.dietrecipes.R.string.new_ON));
                } else {
                    notifications_text.setText(getString(com.garrivia.dietrecipes.R.string.new_off));
                }

                // Show push as OFF when the notification permission is missing
                try {
                    // Without the notification permission, the label is forced to off and the
                    // preference is overwritten to false. This runs on every view creation, so
                    // push shows off until the permission is granted, even if the user turned it
                    // on earlier.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        notifications_text.setText(getString(com.garrivia.dietrecipes.R.string.new_off));
                        prefs.edit().putBoolean("push_toggle", false).apply();
                        pushEnabled = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toggle listener updates the label through this final reference.
            final TextView notifText = notifications_text;

            notifications_toggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Each click flips the state: field, label, background report and stored
                        // preference. On Android 13 and later, when the permission is missing,
                        // both branches reset "NotifyPermissionAsked" to false.
                        if (pushEnabled) {
                            pushEnabled = false;
                            notifText.setText(getString(com.garrivia.dietrecipes.R.string.new_off));
                            PushToggleTask as = new PushToggleTask(false);
                            as.execute();
                            prefs.edit().putBoolean("push_toggle", false).apply();
                            Map<String, String> pTO = new HashMap<>();
                            pTO.put("state", "OFF");

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                try {
                                    prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Analytics are logged with the current language and SIM country;
                                // a failure there does not stop the notifications from being
                                // cleared.
                                BaseValues.logAnalytics("SettingsFragment", "Push notifications turned OFF", "Language- " + baseValues.selected_language + " Country- " + baseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                // Turning push off also clears every notification this app has
                                // already posted.
                                notificationManager.cancelAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            pushEnabled = true;
                            notifText.setText(getString(com.garrivia.dietrecipes.R.string.new_ON));
                            PushToggleTask as = new PushToggleTask(true);
                            as.execute();
                            prefs.edit().putBoolean("push_toggle", true).apply();
                            try {
                                BaseValues.logAnalytics("SettingsFragment", "Push notifications turned back ON", "Language- " + baseValues.selected_language + " Country- " + baseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Map<String, String> pTO = new HashMap<>();
                            pTO.put("state", "ON");

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                try {
                                    prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Brings the field back in line with the preference; apply() updates the
                        // in-memory values right away, so this reads the value just written.
                        pushEnabled = prefs.getBoolean("push_toggle", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            changePrefs.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Reopens onboarding with the "changePrefs" extra.
                        Intent i = new Intent(getActivity(), OnBoardingMainActivity.class);
                        i.putExtra("changePrefs", "changePrefs");
                        getActivity().startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                TextView changelangarrow = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.changelanguagearrow);
                // Shows the stored language code in upper case, for example "de" as "DE", or "EN"
                // when nothing is stored.
                changelangarrow.setText(prefs.getString("lang", "en").toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                changelang.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The analytics event is sent before navigating, in its own try, so a
                            // logging failure never blocks the language screen.
                            BaseValues.logAnalytics("SettingsFragment", "Change language from settings", "Language- " + baseValues.selected_language + " Country- " + baseValues.simcountry, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The localized title is used as the transaction tag, the back-stack
                            // name and the action bar title.
                            String username = getString(com.garrivia.dietrecipes.R.string.language_title);
                            if (BaseValues.newTransition) {
                                navController.navigate(R.id.languageFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                Fragment Information = new LanguageFragment();
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.frame_container, Information, username);
                                ft.addToBackStack(username);
                                ft.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                            if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                ((MainActivity) getActivity()).getSupportActionBar().setTitle(username);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                privacy.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {

                            // Privacy and terms open through the same deep-link handler, adding
                            // the URL parameters and "&appname=" with the app name, with the
                            // localized string as the title.
                            String username = getString(com.garrivia.dietrecipes.R.string.privacy_policy);
                            ((MainActivity) getActivity()).handleDeepLink("http://portal.example/openurl/http://portal.example/privacy.php" + baseValues.getUrlParameters() + "&appname=" + requireActivity().getString(com.garvatia.R.string.app_name), username, false, navController);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                terms.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            String username = getString(com.garrivia.dietrecipes.R.string.termsofuse);
                            ((MainActivity) getActivity()).handleDeepLink("http://portal.example/openurl/http://portal.example/terms.php" + baseValues.getUrlParameters() + "&appname=" + requireActivity().getString(com.garvatia.R.string.app_name), username, false, navController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                favs.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (BaseValues.newTransition) {
                                // Both branches send the same arguments: a Category whose name and
                                // dbname are the collections string, and type "collections". The
                                // manual branch also uses that name as the back-stack entry.
                                Bundle bundle = new Bundle();
                                Category category = new Category();
                                category.setDbname(getString(R.string.collections));
                                category.setName(getString(R.string.collections));
                                bundle.putSerializable("category", category);
                                bundle.putString("type", "collections");
                                navController.navigate(R.id.collectionFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                try {
                                    // Animations are set before replace because a transaction
                                    // applies custom animations only to operations added after the
                                    // call.
                                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Fragment fragment = new CollectionsFragment();
                                Bundle bundle = new Bundle();
                                Category category = new Category();
                                category.setDbname(getString(R.string.collections));
                                category.setName(getString(R.string.collections));
                                bundle.putSerializable("category", category);
                                bundle.putString("type", "collections");
                                fragment.setArguments(bundle);
                                ft.replace(R.id.frame_container, fragment, getString(R.string.collections));
                                ft.addToBackStack(category.getName());
                                ft.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                changeShoppingList.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The navigation branch is outside any try, so a null navController throws
                        // out of this click; only the manual branch is guarded. Both pass an empty
                        // bundle.
                        if (BaseValues.newTransition) {
                            Bundle bundle = new Bundle();
                            navController.navigate(R.id.shoppingFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                        } else {
                            try {
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                try {
                                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Fragment fragment = new ShoppingList();
                                Bundle bundle = new Bundle();
                                fragment.setArguments(bundle);
                                // The shopping list, offline and meal-plan transactions all reuse
                                // the collections string as their fragment tag, and each uses a
                                // fixed back-stack name.
                                ft.replace(R.id.frame_container, fragment, getString(R.string.collections));
                                ft.addToBackStack("Shopping list");
                                ft.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                offlineFav.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Offline saved categories follow the same split as the other cards,
                            // with an empty argument bundle.
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                navController.navigate(R.id.offlineFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                try {
                                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Fragment fragment = new OfflineCategoriesFragment();
                                Bundle bundle = new Bundle();
                                fragment.setArguments(bundle);
                                ft.replace(R.id.frame_container, fragment, getString(R.string.collections));
                                ft.addToBackStack("Shopping list");
                                ft.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                mealplan.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Meal planner follows the same split, with an empty argument bundle
                            // and its own back-stack name.
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                navController.navigate(R.id.mealPlanFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                try {
                                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Fragment fragment = new MealPlannerFragment();
                                Bundle bundle = new Bundle();
                                fragment.setArguments(bundle);
                                ft.replace(R.id.frame_container, fragment, getString(R.string.collections));
                                ft.addToBackStack("Meal Plan");
                                ft.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                rl.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The invite text is the share string followed directly by the
                            // referral id, with no separator; two analytics events follow, each
                            // guarded so that one failing does not stop the other.
                            shareText(getActivity(), getString(com.garrivia.dietrecipes.R.string.share_url_with_invite) + baseValues.referalId);

                            try {
                                BaseValues.logAnalytics("SettingsFragment", "Share from settings", "Language- " + baseValues.selected_language + " Country- " + baseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("App shared", "App shared from settings", baseValues.appnameTitle, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                rateapp.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        try {

                            Log.d("clickedcard", "rate app");
                            Toast.makeText(getActivity(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                            // Tries the store app through the market scheme first, falling back to
                            // the web store page only when no app handles it. The flags keep the
                            // store out of this activity's history and open it as a separate
                            // document task.
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                getActivity().startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                moreapps.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        try {
                            // Opens the developer's store page with ACTION_VIEW; any failure,
                            // including no handler, is only printed, and the log line still runs.
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Log.d("clickedcard", "more apps");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // Catches anything thrown while the remaining cards are wired; listeners set
                // before the failure stay attached.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Outermost catch, so a failure during setup leaves a partly wired screen instead of
            // crashing the fragment.
            e.printStackTrace();
        }
    }

}
