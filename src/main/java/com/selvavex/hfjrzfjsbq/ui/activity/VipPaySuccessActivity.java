/*
 * Confirms a VIP purchase by showing the membership end time stored in SPUtils. The back icon and
 * the back-home button both just finish the screen.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

public class VipPaySuccessActivity extends com.selvavex.hfjrzfjsbq.leon.base.BaseActivity implements View.OnClickListener {
    private ImageView back_iv;
    private TextView back_home_tv;
    private TextView vip_end_time_tv;
    @Override
    protected int getViewId() {
        return R.layout.activity_vip_pay_success;
    }

    @Override
    protected void initViews() {
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        back_home_tv = findViewById(R.id.back_home_tv);
        back_home_tv.setOnClickListener(this);
        vip_end_time_tv = findViewById(R.id.vip_end_time_tv);
        // The text is read once when the screen opens and is not updated afterward.
        vip_end_time_tv.setText(SPUtils.getInstance(this).getVipEndTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
            // Both views share one branch, so "back home" also only finishes this screen.
            case R.id.back_home_tv:
                finish();
                break;
        }
    }
}
