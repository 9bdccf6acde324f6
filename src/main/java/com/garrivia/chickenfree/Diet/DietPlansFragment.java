/*
 * Builds the diet plan screen. It reads the stored diet array from shared preferences and lays out
 * two parallel lists of row types and diet indexes. It then hands them, with the diets, to
 * DietPlanAdapter inside a plain vertical RecyclerView.
 */
package com.garrivia.chickenfree.Diet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.dietplan.DietPlanAdapter;
import dietmodel.DietItem;

/**
 * Hosts the diet plan list (DietPlanAdapter) over the diets the onboarding fetch stored in
 * dietListJson: today's plan on top once one is started (dietPlanData), a dated heading, then
 * one card per diet.
 */
public class DietPlansFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE);
        ArrayList<DietItem> diets = null;
        try {
            // A missing key gives "", which Gson turns into null. Malformed JSON throws and is
            // caught. Both cases leave diets null until the line below.
            diets = new Gson().fromJson(prefs.getString("dietListJson", ""), new TypeToken<ArrayList<DietItem>>() { }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (diets == null) diets = new ArrayList<>();
        // rowTypes and indexes always grow together, so entry k pairs a row type with its diet
        // index, or -1 for rows not tied to a diet. With a plan started and two diets the rows are
        // top(-1), heading(-1), content(0), content(1).
        ArrayList<String> rowTypes = new ArrayList<>();
        ArrayList<Integer> indexes = new ArrayList<>();
        // The top row is added only when dietPlanData holds a non-empty string.
        if (!prefs.getString("dietPlanData", "").equals("")) {
            rowTypes.add("dietTopLayout");
            indexes.add(-1);
        }
        rowTypes.add("dietHeadingLayout");
        indexes.add(-1);
        for (int i = 0; i < diets.size(); i++) {
            rowTypes.add("dietContentLayout");
            indexes.add(i);
        }
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The cast requires the hosting activity to be MainActivity.
        list.setAdapter(new DietPlanAdapter(requireContext(), diets, ((MainActivity) requireActivity()).baseValues,
                NavHostFragment.findNavController(this), rowTypes, indexes));
        return list;
    }
}
