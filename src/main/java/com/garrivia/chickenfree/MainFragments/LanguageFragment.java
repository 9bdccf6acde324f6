package com.garrivia.chickenfree.MainFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garrivia.dietrecipes.R;

/**
 * The language choice (first run through the changelanguage deep link, later from settings). A tap
 * stores the code under "lang" (the locale SplashScreen and the settings screen apply) and
 * "languageset" (the language the web pages and analytics send), then restarts the app from its
 * launcher so every screen comes up in that language.
 */
public class LanguageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_language, container, false);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.language_names)));
        list.setOnItemClickListener((parent, view, position, id) -> choose(codes[position]));
        return list;
    }

    void choose(String code) {
        Context context = requireContext();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("lang", code).putString("languageset", code).apply();
        Intent restart = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restart);
        requireActivity().finish();
    }
}
