/*
 * Base fragment. onCreateView inflates the layout from getViewId, binds ButterKnife views, and
 * runs initDialogs and then initViews. initData is held back until the fragment is first reported
 * visible through setUserVisibleHint, and it runs only that once. The root view and the unbinder
 * are kept in fields and released in onDestroy.
 */
package com.selvavex.hfjrzfjsbq.leon.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class BaseFragment extends Fragment
{
    /**
     * Stays true until the first visible hint, so initData runs at most once per fragment
     * instance.
     */
    private boolean isFirst = true;
    private View view;
    private Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
         view = inflater.inflate(getViewId(), null);
        // The unbinder is kept so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        initDialogs();
        initViews();
        return view;
    }
    /**
     * Returns the root view from onCreateView, or null before it runs and after onDestroy.
     */
    protected View getFragmentView(){
        return  view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint counts; hiding the fragment and showing it again never repeats
        // initData.
        if (isVisibleToUser) {
            if(isFirst) {
                isFirst=false;
                initData();
            }
        }
    }

    protected int getViewId() {
        return 0;
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initDialogs() {
    }

    protected void startActivity(Class cls) {
        Intent intent = new Intent(getContext(), cls);
        // The intent is launched through the host context with the new-task flag set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    protected void startActivityIntent(Intent intent) {
        // The flag overwrites any flags already on the caller's intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    protected void startActivityForResult(Class cls, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        // No new-task flag here: a start in a new task answers its caller at once with a cancelled
        // result. Started from the activity, so the result arrives in the activity's
        // onActivityResult, not the fragment's.
        getActivity().startActivityForResult(intent,requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreateView ran, since only that method sets unbinder.
        unbinder.unbind();
        view=null;
    }
}
