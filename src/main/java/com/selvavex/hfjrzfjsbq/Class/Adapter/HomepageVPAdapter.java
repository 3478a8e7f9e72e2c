package com.selvavex.hfjrzfjsbq.Class.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Keeps the caller's list itself, so changes made here or by the caller are seen by both.
 */
public class HomepageVPAdapter extends FragmentStateAdapter {
    private List<Fragment> mFragments;

    public HomepageVPAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        mFragments = fragments;
    }

    /**
     * These mutators change the list without notifying. Callers must call a notify method
     * afterwards.
     */
    public void addFragment(Fragment fragment){
        mFragments.add(fragment);
    }

    public void changeFragment(int position,Fragment fragment) {mFragments.set(position,fragment);}

    public void deleteFragment(int position){mFragments.remove(position);}

    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    /**
     * A page's id is its fragment's, not its position, so a page replaced or removed at a position
     * is not kept by the pager as the page still there.
     */
    @Override
    public long getItemId(int position) {
        return mFragments.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : mFragments) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }
}
