/*
 * Reads the payment outcome from the starting intent and shows a success or failure headline above
 * the passed message; the back icon and the finish text both just close the screen.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;

/**
 * Tells the outcome of a payment. Extras: "isSuccess" and "message".
 */
public class ShowPayResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pay_result);

        // A missing "isSuccess" extra reads as false, so a start without it shows the failure
        // headline.
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        ((TextView) findViewById(R.id.result_tv)).setText(isSuccess ? "支付成功" : "支付失败");
        ((TextView) findViewById(R.id.message_tv)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.finish_tv).setOnClickListener(v -> finish());
    }
}
