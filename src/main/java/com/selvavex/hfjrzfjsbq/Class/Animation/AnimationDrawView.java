/*
 * Switches between four brush buttons (0 watercolor pen, 1 marker, 2 pencil, 3 eraser) by sliding
 * the selected one up and the others down, and sets the matching line type on the DrawView. The
 * save_states array records UP or DOWN for each button and is updated together with every
 * animation. A tap reaches onClick, which calls change to lower the raised button and raise the
 * tapped one. The marker and pencil only switch while isVip is true, and noVipToVip unlocks them
 * later.
 */
package com.selvavex.hfjrzfjsbq.Class.Animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.redhoodhan.draw.DrawView;
import com.redhoodhan.draw.draw_option.data.LineType;
import com.selvavex.hfjrzfjsbq.R;

public class AnimationDrawView implements View.OnClickListener{
    private View[] views;
    private int[] viewID;
    private DrawView drawView;
    private boolean isVip;      //是否购买vip，购买了才会显示特殊画笔
    public static int UP =0;                //选中状态，已经向上移动至可视状态
    public static int DOWN=1;               //未被选中状态
    /**
     * The caller's array is stored, not copied, so the caller sees every UP or DOWN written here.
     */
    private int[] save_states;
    public static int MARKER=1;     //当前命令，绘制
    public static int WATERCOLORPEN=0;  //当前命令，水彩笔
    public static int PENCIL =2;        //当前命令，铅笔
    public static int ERASER=3;         //当前命令，橡皮擦

    public interface OnPaintSelectListener{
        void onPaintSelect(int paint);
    }
    private OnPaintSelectListener onPaintSelectListener;


    /**
     * views, viewID and save_states need at least four entries in the same order, because initView
     * and change index them directly.
     */
    public AnimationDrawView(View[] views, int[] viewID, DrawView drawView, boolean isVip, int[] save_states) {
        this.views = views;
        this.viewID = viewID;
        this.drawView = drawView;
        this.isVip = isVip;
        this.save_states = save_states;
        initView();
    }

    //初始化界面
    private void initView(){
        //增加视图监听
        for (View view : views) {
            view.setOnClickListener(this);
        }
        //隐藏橡皮擦
        translateDown(views[3]);
        //增加购买判断，非vip换成vip图标，vip则下沉两项特殊画笔
        if (!isVip){
            ((ImageView)views[1]).setImageResource(R.mipmap.draw_view_marker_vip);
            ((ImageView)views[2]).setImageResource(R.mipmap.draw_view_pencil_vip);
        }else{
            // VIP users start with the marker and pencil lowered as well, which leaves only the
            // watercolor pen raised. For others, those two buttons are not moved and keep their
            // VIP icons.
            translateDown(views[1]);
            translateDown(views[2]);
        }
    }

    //下沉
    private void translateDown(final View view){
        // The 80 pixel target is absolute, so calling this on a view that is already lowered
        // leaves it where it is.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,"translationY", 80);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    //上浮
    private void translateUp(View view){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,"translationY", 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    //本函数仅适用于4个画笔的切换，只下沉找到的第一个已选中画笔
    private void change(int position){
        //将其他画笔置为未被选中的并下沉
        for (int i = 0; i < 4 ; i++) {
            // The break lowers at most one other button, which assumes only one entry is UP at a
            // time. For example, states {UP,DOWN,DOWN,DOWN} with position 3 become
            // {DOWN,DOWN,DOWN,UP}.
            if (i!=position && save_states[i]==UP){
                save_states[i]=DOWN;
                translateDown(views[i]);
                break;
            }
        }
        //重置当前画笔为上浮
        if (save_states[position]==DOWN){
            save_states[position]=UP;
            translateUp(views[position]);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == viewID[0]){
            //水彩笔为普通笔
            if (save_states[0]==DOWN) {
                change(0);
                drawView.setLineType(LineType.SOLID);
                if (onPaintSelectListener!=null){
                    onPaintSelectListener.onPaintSelect(WATERCOLORPEN);
                }
            }
        }else if (id == viewID[1]){
            //判断是否是vip
            if (isVip){
                if (save_states[1]==DOWN){
                    change(1);
                    drawView.setLineType(LineType.CHISEL);
                }
            }
            // The listener gets MARKER on every tap, even for non-VIP users or when the marker is
            // already selected; only the line type change requires VIP.
            if (onPaintSelectListener != null){
                onPaintSelectListener.onPaintSelect(MARKER);
            }

        }else if (id == viewID[2]){
            //判断是否是vip
            if (isVip){
                if (save_states[2]==DOWN){
                    change(2);
                    drawView.setLineType(LineType.DASH);
                }
            }
            // As with the marker, PENCIL is reported on every tap, whatever the VIP or selection
            // state.
            if (onPaintSelectListener != null){
                onPaintSelectListener.onPaintSelect(PENCIL);
            }
        }else if (id == viewID[3]){
            if (save_states[3]==DOWN){
                change(3);
                drawView.setLineType(LineType.ERASER);
                if (onPaintSelectListener != null){
                    onPaintSelectListener.onPaintSelect(ERASER);
                }
            }
        }
    }

    /**
     * Replaces the VIP icons, lowers the marker and pencil, then raises position via change, so
     * position must be 0 to 3.
     */
    public void noVipToVip(int position){
        isVip = true;
        //更换两项特殊画笔图标并下沉
        ((ImageView)views[1]).setImageResource(R.mipmap.draw_view_marker_selected);
        translateDown(views[1]);
        ((ImageView)views[2]).setImageResource(R.mipmap.draw_view_pencil_selected);
        translateDown(views[2]);
        //修改选中画笔
        change(position);
    }

    public void setOnPaintSelectListener(OnPaintSelectListener onPaintSelectListener) {
        this.onPaintSelectListener = onPaintSelectListener;
    }
}
