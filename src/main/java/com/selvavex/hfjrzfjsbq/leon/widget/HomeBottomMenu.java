/*
 * Bottom navigation bar that inflates its own layout and turns taps into events: the home area,
 * the mine area and the note icon post a HomeBottomMenuEvent carrying 0, 1 or 2 to the default
 * EventBus. Tapping does not change the bar's own look. Whoever receives the event must call
 * menuChange to highlight a tab, which first resets both tabs to normal and then highlights the
 * chosen one.
 */
package com.selvavex.hfjrzfjsbq.leon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.event.HomeBottomMenuEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeBottomMenu extends FrameLayout implements View.OnClickListener {
    /**
     * Inflating with this as the parent attaches the layout and returns this same FrameLayout, so
     * lookups on view search the inflated children.
     */
    private View view;

    private LinearLayout home_layout;
    private ImageView home_iv;
    private TextView home_tv;
    private ImageView home_note_iv;
    private ImageView mine_iv;
    private TextView mine_tv;
    private LinearLayout mine_layout;

    public HomeBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initViews, because its findViewById calls would otherwise
        // return null.
        view = LayoutInflater.from(context).inflate(R.layout.widget_home_bottom_menu, this);
        initViews();
    }

    private void initViews() {
        home_iv   = view.findViewById(R.id.home_iv);
        home_tv   = view.findViewById(R.id.home_tv);
        mine_iv   = view.findViewById(R.id.mine_iv);
        mine_tv   = view.findViewById(R.id.mine_tv);

        home_layout = view.findViewById(R.id.home_layout);
        home_layout.setOnClickListener(this);

        home_note_iv = view.findViewById(R.id.home_note_iv);
        home_note_iv.setOnClickListener(this);

        mine_layout = view.findViewById(R.id.mine_layout);
        mine_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout:
                EventBus.getDefault().post(new HomeBottomMenuEvent(0));
                break;
            case R.id.mine_layout:
                EventBus.getDefault().post(new HomeBottomMenuEvent(1));
                break;
            case R.id.home_note_iv:
                EventBus.getDefault().post(new HomeBottomMenuEvent(2));
                break;
        }
    }

    public void menuChange(int menu) {
        // Both tabs are reset first so the earlier highlight is cleared. For example,
        // menuChange(1) leaves home normal and gives mine the mine_selected icon and color_f59503
        // text.
        home_iv.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.home_normal));
        home_tv.setTextColor(getContext().getResources().getColor(R.color.color_919191));
        mine_iv.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.mine_normal));
        mine_tv.setTextColor(getContext().getResources().getColor(R.color.color_919191));
        // Any value other than 0 or 1, including the 2 posted for the note icon, leaves both tabs
        // in the normal state.
        switch (menu) {
            case 0:
                home_iv.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.home_selected));
                home_tv.setTextColor(getContext().getResources().getColor(R.color.color_f59503));
                break;
            case 1:
                mine_iv.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.mine_selected));
                mine_tv.setTextColor(getContext().getResources().getColor(R.color.color_f59503));
                break;
        }
    }
}
