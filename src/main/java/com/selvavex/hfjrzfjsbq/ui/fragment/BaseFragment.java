package com.selvavex.hfjrzfjsbq.ui.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selvavex.hfjrzfjsbq.view.dialog.LoadingDialog;

/**
 * Base of the pages that inflate their own view in onCreateView (not leon.base.BaseFragment). The
 * context is the host activity, set in onAttach, so it also serves where a FragmentActivity is
 * needed.
 */
public class BaseFragment extends Fragment {
    protected FragmentActivity context;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    /**
     * True while the fragment is added to a live activity, so that its context can be used.
     */
    public boolean checkIfFragmentAttached() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        if (context == null || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = new LoadingDialog(context, cancelable);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
