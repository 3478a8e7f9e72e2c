package com.selvavex.hfjrzfjsbq.Class.Adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * The pages of a ViewPager2, one per added fragment, in the order they were added (the editor's six
 * background kinds).
 */
public class MyPageAdapter extends HomepageVPAdapter {

    public MyPageAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity, new ArrayList<>());
    }
}
