package com.garvatia.activities;

/**
 * The search module's link to its host app: the host sets myapp before starting the search
 * screens, and every tap meant for the app (search, category, carnival, fridge, freeVideoKeto)
 * is handed to it.
 */
public class MySearchLibX {
    public interface SearchHost {
        void onClick(String appname, String type, String name);
    }

    public static SearchHost myapp;
}
