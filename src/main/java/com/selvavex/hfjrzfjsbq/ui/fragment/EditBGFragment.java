/*
 * Shows one kind of note background in a four-column grid and reports the chosen image id to a
 * listener. The kind comes from the fragment's arguments, and getData turns the matching BgUtil
 * list into Skin items, marking which ones need VIP for users who aren't VIP. A click on a locked
 * item, when rewarded ads are enabled, opens an unlock dialog that plays a rewarded ad and unlocks
 * that item. Any other click goes straight to the listener.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.Class.Adapter.EditBgAdapter;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.bean.Skin;
import com.selvavex.hfjrzfjsbq.leon.ad.IncentiveAdEditBgUtils;
import com.selvavex.hfjrzfjsbq.leon.listener.OnIncentiveAdEditBgListener;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.listener.OnEditBgAdapterListener;
import com.selvavex.hfjrzfjsbq.utils.BgUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.UnblockFunctionOneDialog;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class EditBGFragment extends BaseFragment implements OnEditBgAdapterListener
{
    private EditBgAdapter adapter;
    /**
     * Items shown by the adapter. getData rebuilds them, and after an unlock they are handed to
     * the adapter again.
     */
    private List<Skin> skinList = new ArrayList<>();

    private ByRecyclerView brc;

    // 0样式、1彩色、2动漫 3清新 4节日 5表格
    private int kind;

    private OnBgSelectedListener mOnBgSelectedListener;

    private boolean isVip;

    /**
     * Position of the last clicked item, -1 until the first click. The ad close callback unlocks
     * this position.
     */
    private int need_vip_position = -1;


    public EditBGFragment() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_bg, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // getArguments must be non-null here, so the fragment has to be created with a bundle; a
        // missing "kind" reads as 0.
        kind = getArguments().getInt("kind");

        isVip = getArguments().getBoolean("isVip",false);

        // The list is built before the adapter is created and then set on it.
        getData();

        brc = view.findViewById(R.id.brc_bg);
        adapter = new EditBgAdapter(getContext());
        brc.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        brc.setAdapter(adapter);

        adapter.setList(skinList);
        adapter.setOnEditBgAdapterListener(this);
    }

    @Override
    public void onEditBgItemClick(int position) {
        Log.d("edit_bg", "onEditBgItemClick " + position);
        need_vip_position = position;
        // A VIP user, or a non-VIP user when rewarded ads are off, gets the background at once
        // even if it is marked locked. Only a locked item with ads on opens the dialog.
        if (!SPUtils.getInstance(getContext()).getVip()) {
            if (skinList.get(position).isNeed_vip() && BaseApplication.application.getShowJiLiAd()) {
                showUnBlockFunctionDialog();
            } else {
                // Without a listener, the click does nothing beyond storing the position.
                if (mOnBgSelectedListener != null) {
                    mOnBgSelectedListener.OnBgSelected(skinList.get(position).getImg_id());
                }
            }
        } else {
            if (mOnBgSelectedListener != null) {
                mOnBgSelectedListener.OnBgSelected(skinList.get(position).getImg_id());
            }
        }
    }

    private void showUnBlockFunctionDialog(){
        UnblockFunctionOneDialog unblockFunctionOneDialog = new UnblockFunctionOneDialog(context, new UnblockFunctionOneDialog.onReadAdListener() {
            @Override
            public void onReadAd() {
                // After the ad closes with a valid reward, this page's last clicked item is
                // unlocked. The unlock lives only in skinList, so a later getData locks it again.
                IncentiveAdEditBgUtils.getInstance().setOnIncentiveAdEditBgListener(new OnIncentiveAdEditBgListener() {
                    @Override
                    public void onIncentiveAdEditBgClose(boolean isRewardValid) {
                        // An invalid reward, or no stored position, leaves the list unchanged.
                        if(isRewardValid && need_vip_position > -1){
                            skinList.get(need_vip_position).setNeed_vip(false);
                            adapter.setList(skinList);
                        }
                    }
                });
                // Runs after the close listener above has been set, so the reward result is routed
                // back to this page. The ad id comes from stored preferences.
                IncentiveAdEditBgUtils.getInstance().incentiveAd(getActivity(),SPUtils.getInstance(getContext()).getJiLiAdId());
            }
        });
        unblockFunctionOneDialog.show();
    }

    private void getData()
    {
        // Cleared first so each call rebuilds the list. A kind outside 0 to 5 leaves it empty.
        skinList.clear();

        // For non-VIP users, kind 0 leaves indices 0 to 4 free (i > 4 locks from the sixth item
        // on), kind 1 leaves indices 0 to 3 free, and kinds 2 to 5 lock every item. VIP users get
        // every item unlocked. With ten backgrounds in kind 0, a non-VIP user sees five free and
        // five locked.
        if(kind == 0){
            List<Integer> karyotypeList = BgUtil.getAllBG();
            // A null list from BgUtil adds nothing for that kind.
            if(karyotypeList != null){
                for(int i = 0; i < karyotypeList.size(); i ++){
                    if (SPUtils.getInstance(getContext()).getVip()) {
                        skinList.add(new Skin(karyotypeList.get(i), false));
                    } else {
                        skinList.add(new Skin(karyotypeList.get(i), i > 4));
                    }
                }
            }

        }else if(kind == 1){
            List<Integer> colorfulBG = BgUtil.getColorfulBG();
            if(colorfulBG != null){
                for(int i = 0; i < colorfulBG.size(); i ++){
                    if (SPUtils.getInstance(getContext()).getVip()) {
                        skinList.add(new Skin(colorfulBG.get(i), false));
                    } else {
                        skinList.add(new Skin(colorfulBG.get(i), i > 3));
                    }
                }
            }
        }else if(kind == 2){
            List<Integer> cartoonBG = BgUtil.getCartoonBG();
            if(cartoonBG != null){
                for(int i = 0; i < cartoonBG.size(); i ++){
                    if (SPUtils.getInstance(getContext()).getVip()) {
                        skinList.add(new Skin(cartoonBG.get(i), false));
                    } else {
                        skinList.add(new Skin(cartoonBG.get(i), true));
                    }
                }
            }

        }else if(kind == 3){
            List<Integer> freshBG = BgUtil.getFreshBG();
            if(freshBG != null){
                for(int i = 0; i < freshBG.size(); i ++){
                    if (SPUtils.getInstance(getContext()).getVip()) {
                        skinList.add(new Skin(freshBG.get(i), false));
                    } else {
                        skinList.add(new Skin(freshBG.get(i), true));
                    }
                }
            }
        }else if(kind == 4){
            List<Integer> festivalBG = BgUtil.getFestivalBG();
            if(festivalBG != null){
                for(int i = 0; i < festivalBG.size(); i ++){
                    if (SPUtils.getInstance(getContext()).getVip()) {
                        skinList.add(new Skin(festivalBG.get(i), false));
                    } else {
                        skinList.add(new Skin(festivalBG.get(i), true));
                    }
                }
            }
        }else if(kind == 5){
            List<Integer> gridBG = BgUtil.getGridBG();
            if(gridBG != null){
                for(int i = 0; i < gridBG.size(); i ++){
                    if (SPUtils.getInstance(getContext()).getVip()) {
                        skinList.add(new Skin(gridBG.get(i), false));
                    } else {
                        skinList.add(new Skin(gridBG.get(i), true));
                    }
                }
            }
        }

    }

    /**
     * 背景选择回调
     */
    public interface OnBgSelectedListener
    {
        void OnBgSelected(Integer src);
    }

    /**
     * Must be set for a click on an unlocked item to have any effect.
     */
    public void setOnBgSelectedListener(OnBgSelectedListener onBgSelectedListener) {
        mOnBgSelectedListener = onBgSelectedListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
