/*
 * Shows a developer-options screen that reads and writes shared preferences and lists recently
 * stored push messages. onCreate registers a back-press callback that forwards to
 * MainActivity.handleBackPress. onCreateView takes BaseValues from the hosting MainActivity, or
 * builds one, and wires the click handlers: a stored boolean flag toggle, a two-letter
 * country-code dialog, an image disk-cache clear and the push-message list. showPushMessagesDialog
 * reads push messages through baseValues and lists them with the inner CategoryAdapter, whose rows
 * close the dialog and pass the row's dbname to MainActivity.handleDeepLink. baseValues must be
 * set by onCreateView before the push dialog is opened.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.ArrayList;

public class DeveloperFragment extends Fragment {

    /**
     * App-private preferences file named after the package; assigned in onCreateView and read
     * later by the click listeners, which assume it is already set.
     */
    SharedPreferences prefs;

    int counter = 0;
    /**
     * Supplies db_sqlite_operations_clearables for reading push messages; set in onCreateView,
     * with a fallback instance when the host does not provide one.
     */
    BaseValues baseValues;

    /**
     * Builds a cancelable, untitled dialog listing stored push messages, one row per message, and
     * gives the adapter the dialog so a tapped row can close it; any failure is printed and no
     * dialog appears.
     */
    public void showPushMessagesDialog()
    {
        try{
            ArrayList<Category> categories = new ArrayList<Category>();
            ArrayList<Category>  categories_unfiltered = baseValues.db_sqlite_operations_clearables.readAllPushMessages();
            try{
                // A null or empty result is replaced by a one-element list holding a placeholder
                // entry, so the adapter always gets a non-null list with size of at least 1.
                if(categories_unfiltered==null||categories_unfiltered.size()==0)
                {
                    Category category101 = new Category(); category101.setName("Dummy - No push recieved yet.");
                    category101.setDbname("http://link-host.example/openurl/http://festivals-host.example/loopy/festivals.php?backstack=true&enableappcache=true&hidetoolbar=true&festival=New%20Year&superCat=Courses");
                    categories_unfiltered = new ArrayList<Category>();
                    categories_unfiltered.add(category101);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // requestWindowFeature has to run before setContentView, because Android rejects
            // window feature requests once content has been set.
            final Dialog dialog = new Dialog(getActivity());
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(com.garrivia.dietrecipes.R.layout.converter_chooser_list);


            TextView catHeading = null;
            try{
                catHeading = (TextView) dialog.findViewById(com.garrivia.dietrecipes.R.id.catHeading);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            ListView listView_ingredients = (ListView) dialog.findViewById(com.garrivia.dietrecipes.R.id.listView_ingredients);

            // The count passed is the list's current size, so getCount matches the list. The
            // textViewResourceId of 1 is never used for inflation, because getView inflates its
            // own row layout.
            CategoryAdapter temp_intel_Adapter_rooms = new CategoryAdapter(getContext(), 1, categories_unfiltered, categories_unfiltered.size(), dialog);
            listView_ingredients.setAdapter(temp_intel_Adapter_rooms);
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The callback is registered with this fragment as its lifecycle owner, so it only receives
     * back presses while the fragment is started and is removed when the fragment is destroyed. If
     * the host is not a MainActivity, the cast fails inside the handler and is printed, and the
     * back press is consumed with no effect.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            try{

                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.garrivia.dietrecipes.R.layout.fragment_dev_options, container, false);

        // A host that is not a MainActivity throws ClassCastException here, and the catch builds a
        // fresh BaseValues with both extra arguments null, as the null branch does.
        try {

            baseValues = ((MainActivity) (getActivity())).baseValues;
            if(baseValues==null)
                baseValues = new BaseValues(getActivity(), null, null);
        }
        catch (Exception e)
        {
            baseValues = new BaseValues(getActivity(), null,null);
        }

        try{
            // Logs the screen open with the static possibleEmail and user_email values embedded in
            // the event text.
            BaseValues.logAnalytics("Settings","Developer Options loaded","email- "+BaseValues.possibleEmail+" loginemail- "+BaseValues.user_email,true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        final TextView testServerON = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.testserver_on);
        TextView _ID_value = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id._IDValue);

        View testserver = rootView.findViewById(com.garrivia.dietrecipes.R.id.testserver);
        // The label is only set to "ON" when the stored flag is true; otherwise it keeps whatever
        // text the layout declares. The default is false when the key is absent.
        if (prefs.getBoolean("testServer", false)) {
            testServerON.setText("ON");
        }

        testserver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads the stored value again instead of keeping a local copy, so the
                // label and the stored "testServer" flag flip together: false becomes true and
                // shows "ON", true becomes false and shows "OFF". apply() writes asynchronously.
                if (prefs.getBoolean("testServer", false)) {
                    prefs.edit().putBoolean("testServer", false).apply();
                    testServerON.setText("OFF");
                } else {
                    prefs.edit().putBoolean("testServer", true).apply();
                    testServerON.setText("ON");
                }
            }
        });



        final TextView simCountryText = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.changeSimCountryValue);
        View simCountry = rootView.findViewById(com.garrivia.dietrecipes.R.id.changeSimCountry);
        simCountryText.setText(BaseValues.simcountry);
        simCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog reusing the personal-ingredient layout as a single text field for
                // a country code; tapping the card view submits it.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setCancelable(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(com.garrivia.dietrecipes.R.layout.personal_ingredient_dialog);
                final EditText editText_import = (EditText) dialog.findViewById(com.garrivia.dietrecipes.R.id.editText_import);
                editText_import.setHint("Enter country code");


                CardView card_view = (CardView) dialog.findViewById(com.garrivia.dietrecipes.R.id.card_view);

                card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try{
                            // Only input exactly two characters long is accepted, for example
                            // "us"; "usa" or an empty field changes nothing and leaves the dialog
                            // open.
                            if(editText_import.getText()!=null&&!editText_import.getText().toString().isEmpty()&&editText_import.getText().toString().length()==2)
                            {
                                // When the fragment is detached, the preference update is skipped
                                // but the dialog is still cancelled below.
                                if(getActivity()!=null)
                                {
                                    // The code is stored and then read back into the static
                                    // BaseValues.simcountry; because it was just written, the "en"
                                    // default only applies if the write is not visible to the
                                    // read.
                                    prefs.edit().putString("simcountry101",editText_import.getText().toString()).apply();
                                    BaseValues.simcountry =  prefs.getString("simcountry101", "en");
                                    simCountryText.setText(BaseValues.simcountry);
                                    ((MainActivity)getActivity()).showSnackbar("Sim country changed",false,null,"","");
                                    // Removes the "newGridMainData" and "NewGridSeed" entries, so
                                    // no value stored before the country change remains under
                                    // those keys.
                                    prefs.edit().remove("newGridMainData").apply();
                                    prefs.edit().remove("NewGridSeed").apply();
                                }
                                dialog.cancel();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show();
            }
        });


        /**
         * Set cookBk Id
         */
        try{
            // Shows the static BaseValues.cookBkId in the ID field; a failure is printed and the
            // field keeps its layout text.
            _ID_value.setText(BaseValues.cookBkId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



        final TextView delete_recipe_toggle = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.delete_recipe_t);
        final View delete_recipe_toggle_on = rootView.findViewById(com.garrivia.dietrecipes.R.id.delete_recipe_toggle_on);


        final TextView clearCacheButton = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.Clearcache);

        clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clears only the disk cache of the Universal Image Loader singleton; its
                    // memory cache is left as is.
                    ImageLoader.getInstance().clearDiskCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        try{
            TextView pushmessagesview = (TextView) rootView.findViewById(com.garrivia.dietrecipes.R.id.recentPushes);
            pushmessagesview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        showPushMessagesDialog();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        return rootView;
    }

    @Override
    public void onResume() {
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);


            getActivity().setTitle("Developer options");

            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * List adapter for the push-message dialog; it keeps the list, a fixed row count and the
     * dialog to close when a row is tapped.
     */
    public class CategoryAdapter extends ArrayAdapter<Category> {
        final int count; ArrayList<Category> categories;
        Dialog dialog;
        public CategoryAdapter(Context context, int textViewResourceId, ArrayList<Category> Categories, int count, Dialog dialog) {
            super(context, textViewResourceId, Categories);
            this.count = count;
            this.categories = Categories;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // Returns the count given at construction, not the list's live size; the two only
            // match while the list is left unchanged after the adapter is built.
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View v = new View(getContext());
            // convertView is never reused, so every call inflates a new row with no parent.
            v = inflater.inflate(com.garrivia.dietrecipes.R.layout.converter_text_layout, null);

            try {
                final Category category = categories.get(position);
                TextView textPOP = (TextView) v.findViewById(com.garrivia.dietrecipes.R.id.ingretextPOP);
                try{
                    View imagePlus = v.findViewById(com.garrivia.dietrecipes.R.id.imagePlus);
                    imagePlus.setVisibility(View.INVISIBLE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                textPOP.setText(category.getName());

                // Even positions (0, 2, 4, ...) get the light grey background and odd ones keep
                // the layout's background, which gives alternating stripes.
                if(position%2==0)
                    v.setBackgroundColor(Color.parseColor("#f7f7f7"));

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Cancel and navigation are in separate try blocks, so handleDeepLink
                            // still runs with the row's dbname and this fragment's NavController
                            // even if cancelling throws.
                            dialog.cancel();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try{
                            ((MainActivity) getActivity()).handleDeepLink(categories.get(position).getDbname(), "", false, NavHostFragment.findNavController(DeveloperFragment.this));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;


        }


    }
}
