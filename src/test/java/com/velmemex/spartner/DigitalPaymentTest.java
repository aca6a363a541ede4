/*
 * Checks Make_Digital_Payment, which reads the bill id, two amounts and the currency from
 * UserPreference, so no server is needed. The outstanding amount is shown to two decimals after
 * the currency symbol. The voucher button opens the slideshow dialog, and the close button
 * finishes the screen.
 */
package com.velmemex.spartner;

import static com.velmemex.spartner.ServerTestBase.dialogWith;
import static com.velmemex.spartner.ServerTestBase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DigitalPaymentTest {

    private static Make_Digital_Payment open() {
        return Robolectric.buildActivity(Make_Digital_Payment.class).setup().get();
    }

    @Test
    public void showsTheOutstandingAmountAndGlIdAndOpensTheVoucherGuide() {
        // as the bill row's forward arrow stores bill 5003 before BillDetails links here
        UserPreference pref = new UserPreference(RuntimeEnvironment.getApplication());
        // The shown amount is var7 minus var2: 1750.0 - 1500.0 = 250.00.
        pref.setVar1("5003");
        pref.setVar2("1500.0");
        pref.setVar7("1750.0");
        pref.setCurrency("GH₵");
        Make_Digital_Payment a = open();
        View root = a.getWindow().getDecorView();
        assertEquals("Pay by Mobile Money", a.getSupportActionBar().getTitle());
        assertEquals("GH₵ 250.00", text(root, R.id.txtDigitalAmount));
        assertEquals("5003", text(root, R.id.txtDigitalGlId));
        // The voucher guide is the same slideshow dialog, found by its picture view, with its dial
        // button visible.
        a.findViewById(R.id.btnDigitalVoucher).performClick();
        assertTrue(dialogWith(R.id.imgVodaPics).findViewById(R.id.btnDialVoda).isShown());
        a.findViewById(R.id.btnDigitalClose).performClick();
        assertTrue(a.isFinishing());
    }
}
