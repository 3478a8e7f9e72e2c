package com.selvavex.hfjrzfjsbq.Class.Adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * The main screen's pages, in the order they are added.
 */
public class MainVPAdapter extends HomepageVPAdapter {

    public MainVPAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity, new ArrayList<>());
    }
}
