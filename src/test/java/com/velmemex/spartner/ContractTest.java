/*
 * Checks that the Contract screen, opened with stored credentials, school 1 and organisation 11,
 * loads one card per contract from the test server. Each card's names, address and details
 * paragraph are compared with the expected text. The preferences are written before buildActivity
 * because the screen reads them when it starts loading.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contract for organisation 11 of school 1, which holds two contracts (one with all terms, one with only a fee). */
@RunWith(RobolectricTestRunner.class)
public class ContractTest extends ServerTestBase {

    @Test
    public void showsOneCardPerContractWithTermsInTheDetails() throws Exception {
        UserPreference pref = new UserPreference(RuntimeEnvironment.getApplication());
        // The stored value includes its "Basic " scheme prefix, the same form the sign-in step
        // stores.
        pref.setBase64("Basic cGFyZW50QG1haWwuZXhhbXBsZTpzZWNyZXQx");
        pref.setSchoolId(1);
        pref.setOrgId("11");
        Contract activity = Robolectric.buildActivity(Contract.class).setup().get();
        LinearLayout cards = activity.findViewById(R.id.linContract);
        // Cards arrive asynchronously. The test waits only for the first card and then expects
        // exactly two, so it relies on the screen adding all cards in one pass.
        waitFor(() -> cards.getChildCount() > 0);
        assertEquals(2, cards.getChildCount());

        View lease = cards.getChildAt(0);
        assertEquals("Canteen Space Lease", text(lease, R.id.txtContractName));
        assertEquals("20/08/2026 10:00", text(lease, R.id.txtContractDate));
        assertEquals("Hillview Academy", text(lease, R.id.txtOrgMainName));
        // The address lines are joined with a newline.
        assertEquals("12 Ridge Road\nAccra", text(lease, R.id.txtOrgMainAddress));
        assertEquals("Hillview Canteen Services", text(lease, R.id.txtOrgSubName));
        // The details paragraph is built from the contract's fields. Timestamps are shown as
        // dd/MM/yyyy HH:mm, start and end dates stay in year-month-day form, and the currency code
        // comes before the amount.
        assertEquals("This lease is made on 20/08/2026 10:00 between the school, represented by Grace Owusu,"
                + " and Hillview Canteen Services. The tenant takes 2 shop(s) from 2026-09-01 at a rent of GHS 1300"
                + " per term until 2027-08-31. Signed for the tenant by Abena Mensah on 21/08/2026 09:00; witnessed"
                + " by Kojo Mensah on 21/08/2026 09:15 and for the school on 20/08/2026 10:30.",
                text(lease, R.id.txtContractDetails));

        View waste = cards.getChildAt(1);
        assertEquals("Waste Collection Agreement", text(waste, R.id.txtContractName));
        // This contract has no shop count, so "---" appears where the count would go.
        assertEquals("From 2026-09-07 Hillview Canteen Services pays GHS 150 per term for waste collection"
                + " (--- shops). Agreed on 25/08/2026 11:00 by Abena Mensah and Samuel Owusu.",
                text(waste, R.id.txtContractDetails));
    }
}
