/*
 * Builds the mobile money screen once, in onCreate. It reads stored bill values, shows the
 * remaining amount and Var1, and wires two buttons: one opens the voucher guide dialog and the
 * other closes the activity.
 */
package com.velmemex.spartner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velmemex.spartner.dialogues.MoMo_Dialogue;

import java.text.DecimalFormat;

/**
 * Shows the bill chosen in BillDetails (stored in UserPreference) and the mobile money voucher guide.
 * No payment is made in the app.
 */
public class Make_Digital_Payment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_digital_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.digitalPayAppBar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here rather than null.
        getSupportActionBar().setTitle(getString(R.string.pay_mobile_money));

        // Declared final so the guide button's anonymous listener can pass it to the dialog.
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linDigitalPay);
        TextView amount = (TextView) findViewById(R.id.txtDigitalAmount);
        TextView glId = (TextView) findViewById(R.id.txtDigitalGlId);
        Button guide = (Button) findViewById(R.id.btnDigitalVoucher);
        Button close = (Button) findViewById(R.id.btnDigitalClose);

        UserPreference userPreference = new UserPreference(this);
        // Always prints two decimals with grouping, e.g. 1234567.5 becomes 1,234,567.50; the
        // separator characters follow the default locale.
        DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");
        try {
            // The remaining amount is Var7 minus Var2, e.g. 1750 and 1500 give 250, shown as the
            // currency then 250.00. An unset Var reads as the empty string and fails to parse, so
            // the dash is shown instead.
            double remain = Double.parseDouble(userPreference.getVar7()) - Double.parseDouble(userPreference.getVar2());
            amount.setText(userPreference.getCurrency() + " " + formatter.format(remain));
        } catch (NumberFormatException e) {
            amount.setText("-");
        }
        glId.setText(userPreference.getVar1());

        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoMo_Dialogue.showVodaCashDetails(Make_Digital_Payment.this, linearLayout);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
