package com.garrivia.chickenfree.Blogs.stories;

import L1.j_2;

import b2.i_2;

public class SharedRequestManager {
    private static SharedRequestManager instance = null;
    public i_2 manager;
    private SharedRequestManager() {

        manager = new i_2();

        manager.h(j_2.e);
    }

    /**
     * Synchronized so that threads calling it at the same moment cannot each build a separate
     * manager.
     */
    public static synchronized SharedRequestManager getInstance() {
        if (instance == null) {
            instance = new SharedRequestManager();
        }
        return instance;
    }
}
