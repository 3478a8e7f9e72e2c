/*
 * Shows one guide image loaded with Glide from the "url" argument and makes it tappable. The
 * "is_jump" argument picks what a tap does. When true, the tap leaves the guide: a stored flag
 * chooses between the VIP screen and the main screen, and the host activity is finished either
 * way. When false, the tap only posts a GuideClickEvent on the default EventBus for whichever
 * subscriber handles it.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.event.GuideClickEvent;
import com.selvavex.hfjrzfjsbq.leon.base.BaseFragment;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.VipActivity;

import org.greenrobot.eventbus.EventBus;

public class GuideFragment extends BaseFragment {
    private ImageView guide_iv;

    public GuideFragment() {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initViews() {
        guide_iv = getFragmentView().findViewById(R.id.guide_iv);
        // Arguments must be set before the views are built; both values are read once here and
        // captured by the click listener below.
        String url = getArguments().getString("url");
        boolean is_jump = getArguments().getBoolean("is_jump");

        Glide.with(this)
                .load(url)
                .into(guide_iv);

        guide_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_jump) {
                    pageJump();
                } else {
                    EventBus.getDefault().post(new GuideClickEvent());
                }
            }
        });
    }

    private void pageJump() {
        Log.d("guide_new", "guide_vip_show " + SPUtils.getInstance(getContext()).getGuideIsShow());
        // The target depends only on getGuideVipShow; the VIP screen gets a "from_guide" extra of
        // 1. Finishing the host afterwards removes the guide from the back stack in both branches.
        if(SPUtils.getInstance(getContext()).getGuideVipShow()){
            Intent intent = new Intent(getContext(), VipActivity.class);
            intent.putExtra("from_guide", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityIntent(intent);
        } else {
            startActivity(MainActivity.class);
        }
        getActivity().finish();
    }

}
