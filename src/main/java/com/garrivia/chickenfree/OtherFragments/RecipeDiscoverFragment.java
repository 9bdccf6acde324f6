/*
 * Builds an ingredient search from up to three words typed one at a time, then hands the search to
 * a new MainActivity as a deep-link URL. Pressing Enter in a non-empty field locks its text into a
 * pulsing chip and reveals the next field, and the first confirmation also slides in the search
 * button. Each chip's close icon resets that stage and every later one. The search button joins
 * the non-empty fields with commas, URL-encodes them and starts MainActivity with the resulting
 * URL. Back presses are forwarded to MainActivity.handleBackPress.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import java.net.URLEncoder;

public class RecipeDiscoverFragment extends Fragment {
    public RecipeDiscoverFragment() {
        // Required empty public constructor
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered with this fragment as lifecycle owner, so it intercepts back presses only
            // while the fragment is started; a host that is not MainActivity makes the cast throw,
            // which is caught and printed.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_recipe_discover, container, false);
        return mView;
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        // Passes true as the first flag on every resume; an exception from a non-MainActivity host
        // is caught, so super.onResume still runs.
        try {
            ((MainActivity)getActivity()).updateScrollHint(true,false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All lookups are final so the anonymous listeners below can capture them; edittext_a to
        // edittext_c serve as the chips that display each confirmed word.
        final Button searchButton = (Button) view.findViewById(R.id.buttonSearch);
        final EditText editTextOne = (EditText) view.findViewById(R.id.edittext_one);
        final EditText editTextTwo = (EditText) view.findViewById(R.id.edittext_two);
        final EditText editTextThree = (EditText) view.findViewById(R.id.edittext_three);
        final ImageView closeOne = (ImageView) view.findViewById(R.id.closeone);
        final ImageView closeTwo = (ImageView) view.findViewById(R.id.closeTwo);
        final ImageView closeThree = (ImageView) view.findViewById(R.id.closeThree);
        final EditText textViewone = (EditText) view.findViewById(R.id.edittext_a);
        final EditText textViewtwo = (EditText) view.findViewById(R.id.edittext_b);
        final EditText textViewthree = (EditText) view.findViewById(R.id.edittext_c);
        final LinearLayout editTextOneLayout = (LinearLayout) view.findViewById(R.id.editLayout_one);
        final LinearLayout editTextTwoLayout = (LinearLayout) view.findViewById(R.id.editLayout_two);
        final LinearLayout editTextThreeLayout = (LinearLayout) view.findViewById(R.id.editLayout_three);
        final RelativeLayout textViewoneLayout = (RelativeLayout) view.findViewById(R.id.textView_layoutOne);
        final RelativeLayout textViewtwoLayout = (RelativeLayout) view.findViewById(R.id.textView_layouttwo);
        final RelativeLayout textViewthreeLayout = (RelativeLayout) view.findViewById(R.id.textView_layoutthree);

       View.OnKeyListener mLIOne;
        // Step one: Enter on a field holding more than whitespace confirms it and returns true to
        // consume the key. Enter on a blank field returns false so the event passes on, and other
        // keys and key-up events fall through to the final false.
        editTextOne.setOnKeyListener(mLIOne= new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (!editTextOne.getText().toString().trim().isEmpty()) {
                            editTextTwoLayout.setVisibility(View.VISIBLE);
                            editTextOne.setVisibility(View.GONE);
                            textViewoneLayout.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textViewoneLayout);

                            // Only this first step reveals the search button, so a search becomes
                            // possible as soon as one word is confirmed.
                            searchButton.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(700)
                                    .playOn(searchButton);
                            // The chip gets the untrimmed text, while the search later trims it;
                            // e.g. "  rice " shows with its spaces but is searched as "rice".
                            textViewone.setText(editTextOne.getText().toString());
                            // Focus moves to the second field so typing can continue without a
                            // tap.
                            editTextTwo.setVisibility(View.VISIBLE);
                            editTextTwo.requestFocus();

                            return true;
                        } else {
                            return false;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        // Step two mirrors step one, revealing the third field's layout instead of the search
        // button.
        editTextTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (!editTextTwo.getText().toString().trim().isEmpty()) {
                            editTextThreeLayout.setVisibility(View.VISIBLE);
                            editTextTwo.setVisibility(View.GONE);
                            textViewtwoLayout.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textViewtwoLayout);

                            textViewtwo.setText(editTextTwo.getText().toString());
                            editTextThree.setVisibility(View.VISIBLE);
                            editTextThree.requestFocus();
                            return true;
                        } else {
                            return false;
                        }
                    } else return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Final step: no further field opens, so the third word is the last one the screen
        // accepts.
        editTextThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (!editTextThree.getText().toString().trim().isEmpty()) {
                            editTextThree.setVisibility(View.GONE);
                             textViewthreeLayout.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textViewthreeLayout);
                            textViewthree.setText(editTextThree.getText().toString());
                            return true;
                        }
                        else return false;
                    } else return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        View.OnClickListener mCloseButtonOneClickListener;
        // Resets all three stages: hides every chip and the later field layouts, clears the three
        // inputs and the first chip, refocuses field one and hides the search button again.
        closeOne.setOnClickListener(mCloseButtonOneClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    textViewoneLayout.setVisibility(View.GONE);
                    textViewtwoLayout.setVisibility(View.GONE);
                    textViewthreeLayout.setVisibility(View.GONE);
                    editTextOneLayout.setVisibility(View.VISIBLE);
                    editTextTwoLayout.setVisibility(View.GONE);
                    editTextThreeLayout.setVisibility(View.GONE);
                    editTextOne.setVisibility(View.VISIBLE);
                    // Clearing fields two and three matters because the search reads the input
                    // fields, not the chips, and would otherwise still include their words.
                    editTextOne.getText().clear();
                    textViewone.getText().clear();
                    editTextTwo.getText().clear();
                    editTextThree.getText().clear();
                    editTextOne.requestFocus();
                    searchButton.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Resets stages two and three only; the first word and the search button stay as they are.
        closeTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    textViewtwoLayout.setVisibility(View.GONE);
                    textViewthreeLayout.setVisibility(View.GONE);
                    editTextTwoLayout.setVisibility(View.VISIBLE);
                    editTextThreeLayout.setVisibility(View.GONE);
                    editTextTwo.setVisibility(View.VISIBLE);
                    textViewtwo.getText().clear();
                    editTextTwo.getText().clear();
                    editTextThree.getText().clear();
                    editTextTwo.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Reopens only the third field, clearing its chip and its input.
        closeThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    textViewthreeLayout.setVisibility(View.GONE);
                    editTextThreeLayout.setVisibility(View.VISIBLE);
                    editTextThree.setVisibility(View.VISIBLE);
                    textViewthree.getText().clear();
                    editTextThree.getText().clear();
                    editTextThree.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });




        // Builds the term from the input fields, not the chips: e.g. "rice", "egg" and "leek" give
        // "rice,egg,leek", which URLEncoder turns into "rice%2Cegg%2Cleek".
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String searchterm = "";
                    if (!editTextOne.getText().toString().isEmpty()) {
                        searchterm = searchterm + editTextOne.getText().toString().trim();
                    }
                    // Fields two and three are each appended with a leading comma, and only when
                    // they hold more than whitespace.
                    if (!editTextTwo.getText().toString().trim().isEmpty()) {
                        searchterm = searchterm + "," + editTextTwo.getText().toString().trim();
                    }
                    if (!editTextThree.getText().toString().trim().isEmpty()) {
                        searchterm = searchterm + "," + editTextThree.getText().toString().trim();
                    }
                    // The encoded term follows a fixed query prefix, so commas and spaces in it
                    // reach the page escaped, with a space becoming "+".
                    String suburl = "http://deeplink.example/openurl2/file:///android_asset/play/searchStandalone.html?ingredients&q=" + URLEncoder.encode(searchterm, "UTF-8");
                    try {
                        // Extra parameters come from the host MainActivity's BaseValues; if that
                        // lookup fails, the URL is sent without them.
                        BaseValues baseValues = ((MainActivity) getActivity()).baseValues;
                        suburl = suburl+baseValues.append_UrlParameters();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   // Starts a new MainActivity instead of navigating inside this one, passing the
                   // URL under "deeplinkURL" and setting the "secondmainactivity" flag to true.
                   Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("deeplinkURL", suburl);
                    intent.putExtra("secondmainactivity",true);
                    startActivity(intent);
                    Log.d("gaewwewe", searchterm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
