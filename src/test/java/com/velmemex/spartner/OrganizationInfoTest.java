/*
 * Checks Organization_Info against the test server. The screen shows organisation details with "-"
 * for null fields and switches to an edit form whose save writes to the server and redraws the
 * details. It refuses an empty name and turns phone and email taps into call and mail intents.
 * open() signs in, stores a user name, builds the activity and waits until the main info layout is
 * shown, since the details load asynchronously.
 */
package com.velmemex.spartner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Organization_Info for the parent's organisation 11 of school 1, with its null fields. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationInfoTest extends ServerTestBase {

    private Organization_Info activity;

    private void open() throws Exception {
        // The stored user name is what the save sends as Updated_By, which is checked at the end.
        signedIn().setUserName("Abena Mensah");
        activity = Robolectric.buildActivity(Organization_Info.class).setup().get();
        waitFor(() -> view(R.id.linInfoMain).isShown());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    @Test
    public void showsDetailsThenEditsAndSavesThem() throws Exception {
        open();
        assertEquals("Hillview Canteen Services", text(R.id.txtInfoSchoolName));
        assertEquals("canteen@mail.example", text(R.id.txtInfoEmail));
        // Null fields from the server are shown as "-".
        assertEquals("-", text(R.id.txtInfoEmail2));
        assertEquals("-", text(R.id.txtInfoMainPhone2));
        assertEquals("GA-104-2233", text(R.id.txtInfoDgAddrees));

        // Edit swaps which scroll view is visible and prefills the edit fields with the current
        // values.
        view(R.id.btnOrgEdit).performClick();
        assertTrue(view(R.id.scrollEditOrg).isShown());
        assertFalse(view(R.id.scrollTextOrg).isShown());
        assertEquals("Hillview Canteen Services", text(R.id.edtOrgName));
        type(R.id.edtOrgName, "Hillview Catering");
        type(R.id.edtOrgPhone2, "0244000111");
        type(R.id.edtOrgDgAddress, "GA-200-1000");
        // Saving is asynchronous. The read-only view returns only after the server answers, so the
        // test waits for it.
        view(R.id.btnOrgEditRecords).performClick();
        waitFor(() -> view(R.id.scrollTextOrg).isShown());

        assertFalse(view(R.id.scrollEditOrg).isShown());
        assertEquals("Hillview Catering", text(R.id.txtInfoSchoolName));
        assertEquals("0244000111", text(R.id.txtInfoMainPhone2));
        assertEquals("GA-200-1000", text(R.id.txtInfoDgAddrees));
        // The server's first organisation record now holds the edited values, and its Updated_By
        // comes from preferences.
        JSONObject org = server.data().getJSONArray("organizations").getJSONObject(0);
        assertEquals("Hillview Catering", org.getString("Organization_Name"));
        assertEquals("0244000111", org.getString("Phone_Number_2"));
        assertEquals("GA-200-1000", org.getString("Digital_Address"));
        assertEquals("Abena Mensah", org.getString("Updated_By"));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        open();
        view(R.id.btnOrgEdit).performClick();
        // An empty name stops the save with a toast and keeps the edit form open.
        type(R.id.edtOrgName, "");
        view(R.id.btnOrgEditRecords).performClick();
        assertEquals("Enter your organization name.", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.scrollEditOrg).isShown());
    }

    @Test
    public void phoneAsksForCallPermissionThenCallsAndEmailOpensChooser() throws Exception {
        open();
        // Without CALL_PHONE, the tap asks for the permission. Robolectric records the request
        // both as a started activity and as the last requested permission.
        view(R.id.txtInfoMainPhone).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Once the permission is granted, the same tap starts ACTION_CALL to the main phone
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view(R.id.txtInfoMainPhone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0302123456", call.getData().toString());

        // The email tap wraps ACTION_SEND in a chooser and puts the address in EXTRA_EMAIL.
        view(R.id.txtInfoEmail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"canteen@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** Contacts granted but not calls: the phone tap still asks for the call permission. */
    @Test
    public void phoneAsksForCallPermissionWhenOnlyContactsIsGranted() throws Exception {
        // The contacts permission is granted before open() so the screen starts with it. The tap
        // must still ask for CALL_PHONE, since only that permission allows the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        open();
        view(R.id.txtInfoMainPhone).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
