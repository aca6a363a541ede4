/*
 * Shows one organization's profile, loaded from a REST endpoint, and lets the user edit it and
 * save it back with a PUT. onCreate binds pairs of read-only TextViews and EditTexts, then
 * getSchoolInfo sends a GET keyed on the school and org ids from UserPreference. Its success
 * callback fills both sets of views and only then calls comms, which makes the phone and email
 * fields tappable. The edit button swaps the read panel for the form; the save button checks the
 * name and calls sendOrg, whose success copies the form back into the read views. Tapping a phone
 * number goes through setPhonePermissions, which dials only when CALL_PHONE is already granted.
 */
package com.velmemex.spartner;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Organization_Info extends AppCompatActivity
{
    private TextView school_Name;
    private TextView address1;
    private TextView dgAddress;
    private TextView phone2;
    private TextView orgDesc;
    private TextView phone1;
    private TextView email1;
    private TextView email2;
    private TextView student;
    private TextView studentNameDash;
    private TextView website;
    /**
     * Read-mode panel. Entering edit mode hides it and shows scrollEdit, and a successful save
     * reverses that, so after either action exactly one of the two is visible.
     */
    private ScrollView scrollText;
    private ScrollView scrollEdit;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle mToggle;
    private LinearLayout linDrawer;
    private ImageView drawerPic;
    private UserPreference userPreference;
    private ListView mDrawerList;
    private ArrayAdapter<String> mAdapter;
    private NavigationView navigationView;
    /**
     * Checked against "text" by the edit button. Nothing in this class reassigns it, so that check
     * passes on every click.
     */
    private String editType = "text";
    private String mType = "";
    private Button close;
    private ImageView image;
    /**
     * Each EditText below mirrors the TextView of the same field. getSchoolInfo fills both, and
     * sendOrg reads only the EditTexts.
     */
    private ArrayList<HashMap<String, String>> arrayStudents = new ArrayList<>();
    private LinearLayout linMain;
    private EditText edtOrgName;
    private EditText edtOrgDesc;
    private EditText edtEmail1;
    private EditText edtEmail2;
    private EditText edtPhone1;
    private EditText edtPhone2;
    private EditText edtDgAddress;
    private EditText edtAddress1;
    private EditText edtWebsite;
    private Button edit;
    private Button editOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization__info);
        toolbar = (Toolbar) findViewById(R.id.schoolInfoAppBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above, so it is non-null here.
        getSupportActionBar().setTitle(getString(R.string.schoolInfo));
        school_Name = (TextView) findViewById(R.id.txtInfoSchoolName);
        linMain = (LinearLayout) findViewById(R.id.linInfoMain);
        email1 = (TextView) findViewById(R.id.txtInfoEmail);
        email2 = (TextView) findViewById(R.id.txtInfoEmail2);
        phone1 = (TextView) findViewById(R.id.txtInfoMainPhone);
        phone2 = (TextView) findViewById(R.id.txtInfoMainPhone2);
        website = (TextView) findViewById(R.id.txtInfoWebsite);
        dgAddress = (TextView) findViewById(R.id.txtInfoDgAddrees);
        address1 = (TextView) findViewById(R.id.txtInfoAddress1);
        orgDesc = (TextView) findViewById(R.id.txtInfoOrgDesc);
        edtOrgName = (EditText) findViewById(R.id.edtOrgName);
        edtOrgDesc = (EditText) findViewById(R.id.edtOrgDesc);
        edtEmail1 = (EditText) findViewById(R.id.edtOrgEmail1);
        edtEmail2 = (EditText) findViewById(R.id.edtOrgEmail2);
        edtPhone1 = (EditText) findViewById(R.id.edtOrgPhone1);
        edtPhone2 = (EditText) findViewById(R.id.edtOrgPhone2);
        edtDgAddress = (EditText) findViewById(R.id.edtOrgDgAddress);
        edtAddress1 = (EditText) findViewById(R.id.edtOrgAddress);
        edtWebsite = (EditText) findViewById(R.id.edtOrgWebsite);
        edit = (Button) findViewById(R.id.btnOrgEdit);
        editOrg = (Button) findViewById(R.id.btnOrgEditRecords);
        scrollText = (ScrollView) findViewById(R.id.scrollTextOrg);
        scrollEdit = (ScrollView) findViewById(R.id.scrollEditOrg);
        close = (Button) findViewById(R.id.btnInfoClose);
        image = (ImageView) findViewById(R.id.imgInfoPic);
        userPreference = new UserPreference(this);
        // userPreference must exist before this call because the request URL is built from its
        // ids. The request is asynchronous, so the listeners below are attached before any data
        // arrives.
        getSchoolInfo();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // finish() removes this screen from the back stack, so Back from the performance
                // page does not come back here.
                Intent intent = new Intent(Organization_Info.this, Student_Performance_Page.class);
                startActivity(intent);
                finish();
            }
        });
        View bar = findViewById(R.id.dashBoardSearch);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitleText);
        txtTitle.setText("Organization Info");
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Entering edit mode also hides the edit button itself. Only a successful save in
                // sendOrg shows it and the read panel again.
                if (editType.equals("text"))
                {
                    edit.setVisibility(View.GONE);
                    scrollText.setVisibility(View.GONE);
                    scrollEdit.setVisibility(View.VISIBLE);
                }
            }
        });

        editOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The organization name is the only required field. Any other empty field is sent
                // to the server as an empty string.
                if (edtOrgName.getText().toString().isEmpty())
                {
                    Toast.makeText(Organization_Info.this, "Enter your organization name.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sendOrg();
                }
            }
        });
    }

    /**
     * Fetches the organization record and fills both the display views and the edit form. On
     * success with at least one record it reveals linMain and wires up comms. On any failure it
     * shows the no_school_details toast and leaves the views unfilled.
     */
    private void getSchoolInfo()
    {
        HashMap<String, String> map = new HashMap<>();
        // The school and org ids are concatenated into the query string exactly as UserPreference
        // returns them.
        map.put("url", "https://api.school-portal.example/organization?school_id=" + userPreference.getSchoolId() + "&org_id=" + userPreference.getOrgId());
        new ParseController(this, ParseController.HttpMethod.GET, map, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String message)
            {
                try
                {
                    // The body must be a JSON array. A single object or malformed text throws
                    // JSONException, which the catch below turns into a toast.
                    JSONArray profile = new JSONArray(message);
                    if (profile.length() > 0)
                    {
                        // Each element overwrites the same views, so the last element wins. For
                        // example, with two records, the second one's name is what stays on
                        // screen.
                        for (int x = 0; x < profile.length(); x++)
                        {
                            JSONObject prof = profile.getJSONObject(x);
                            HashMap<String, String> hashMap = new HashMap();
                            // getString throws if a key is missing. All reads for an element
                            // happen before any setText, so a bad element shows none of its
                            // values, while earlier elements' values stay on screen.
                            hashMap.put("schoolName", prof.getString("Organization_Name"));
                            hashMap.put("website", prof.getString("Website"));
                            hashMap.put("email1", prof.getString("Email_Address_1"));
                            hashMap.put("email2", prof.getString("Email_Address_2"));
                            hashMap.put("phone1", prof.getString("Phone_Number_1"));
                            hashMap.put("phone2", prof.getString("Phone_Number_2"));
                            // The location value is stored in the map but never read below.
                            hashMap.put("location", prof.getString("Location"));
                            hashMap.put("address1", prof.getString("Address_Line_1"));
                            hashMap.put("dgAddress", prof.getString("Digital_Address"));
                            hashMap.put("Organization_Details", prof.getString("Organization_Details"));
                            // org.json's getString turns a JSON null into the text "null", which
                            // is why each field is compared with that string. A null shows "-" in
                            // the read view, and the matching EditText is left as it was, so a
                            // later save sends whatever that field already holds.
                            if (!hashMap.get("schoolName").equals("null"))
                            {
                                school_Name.setText(hashMap.get("schoolName"));
                                edtOrgName.setText(hashMap.get("schoolName"));
                            }
                            else
                            {
                                school_Name.setText("-");
                            }
                            if (!hashMap.get("Organization_Details").equals("null"))
                            {
                                orgDesc.setText(hashMap.get("Organization_Details"));
                                edtOrgDesc.setText(hashMap.get("Organization_Details"));
                            }
                            else
                            {
                                orgDesc.setText("-");
                            }
                            if (!hashMap.get("email1").equals("null"))
                            {
                                email1.setText(hashMap.get("email1"));
                                edtEmail1.setText(hashMap.get("email1"));
                            }
                            else
                            {
                                email1.setText("-");
                            }
                            if (!hashMap.get("email2").equals("null"))
                            {
                                email2.setText(hashMap.get("email2"));
                                edtEmail2.setText(hashMap.get("email2"));
                            }
                            else
                            {
                                email2.setText("-");
                            }
                            if (!hashMap.get("phone1").equals("null"))
                            {
                                phone1.setText(hashMap.get("phone1"));
                                edtPhone1.setText(hashMap.get("phone1"));
                            }
                            else
                            {
                                phone1.setText("-");
                            }
                            if (!hashMap.get("phone2").equals("null"))
                            {
                                phone2.setText(hashMap.get("phone2"));
                                edtPhone2.setText(hashMap.get("phone2"));
                            }
                            else
                            {
                                phone2.setText("-");
                            }
                            if (!hashMap.get("dgAddress").equals("null"))
                            {
                                dgAddress.setText(hashMap.get("dgAddress"));
                                edtDgAddress.setText(hashMap.get("dgAddress"));
                            }
                            else
                            {
                                dgAddress.setText("-");
                            }
                            if (!hashMap.get("address1").equals("null"))
                            {
                                address1.setText(hashMap.get("address1"));
                                edtAddress1.setText(hashMap.get("address1"));
                            }
                            else
                            {
                                address1.setText("-");
                            }
                            if (!hashMap.get("website").equals("null"))
                            {
                                website.setText(hashMap.get("website"));
                                edtWebsite.setText(hashMap.get("website"));
                            }
                            else
                            {
                                website.setText("-");
                            }
                        }
                        // Reached only when the array has at least one element. An empty array
                        // leaves linMain as the layout sets it and installs no tap handlers.
                        linMain.setVisibility(View.VISIBLE);
                        // Tap handlers are attached only after the fields hold loaded values.
                        comms();
                    }
                }
                catch (Exception e)
                {
                    // Covers both malformed JSON and missing keys. Views filled before the
                    // exception keep their values.
                    Utils.showToast(Organization_Info.this, getString(R.string.no_school_details));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message)
            {
                // The server message is only logged; the user sees the same generic toast as in
                // the parse-failure case.
                Log.d("mess", message);
                Utils.showToast(Organization_Info.this, getString(R.string.no_school_details));
            }
        });
    }

    /**
     * Installs click handlers on the two phone and two email views. Each handler reads the view's
     * text at click time, so after a successful save it uses the updated value.
     */
    private void comms()
    {
        phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String ph = phone1.getText().toString();
                // ACTION_CALL places the call directly without a dialer confirmation, which is why
                // it is routed through the CALL_PHONE permission check instead of being started
                // here.
                Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", ph, null));
                setPhonePermissions(Organization_Info.this, call);
            }
        });
        phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String ph = phone2.getText().toString();
                Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", ph, null));
                setPhonePermissions(Organization_Info.this, call);
            }
        });
        email1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The second setType below replaces "text/plain", so the intent goes out as
                // message/rfc822, which limits the chooser to apps that handle that type.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{email1.getText().toString()});
                i.putExtra(Intent.EXTRA_SUBJECT, "Hello There");
                i.putExtra(Intent.EXTRA_TEXT, "Add Message here");
                i.setType("message/rfc822");
                try
                {
                    // When no app matches, ActivityNotFoundException is caught and shown as a
                    // toast instead of crashing the activity.
                    startActivity(Intent.createChooser(i, "Send email using..."));
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(Organization_Info.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same as the email1 handler but addressed to the second email view's text.
        email2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{email2.getText().toString()});
                i.putExtra(Intent.EXTRA_SUBJECT, "Hello There");
                i.putExtra(Intent.EXTRA_TEXT, "Add Message here");
                i.setType("message/rfc822");
                try
                {
                    startActivity(Intent.createChooser(i, "Send email using..."));
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(Organization_Info.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds the update body from the edit form plus the ids and user name in UserPreference, then
     * PUTs it. On success the read views are refreshed from the form and read mode is restored; on
     * failure, or if building the JSON throws, an alert is shown and the form stays open.
     */
    private void sendOrg()
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("Organization_Identifier", userPreference.getOrgId());
            object.put("Organization_Name", edtOrgName.getText().toString());
            object.put("Organization_Details", edtOrgDesc.getText().toString());
            object.put("Email_Address_1", edtEmail1.getText().toString());
            object.put("Email_Address_2", edtEmail2.getText().toString());
            object.put("Phone_Number_1", edtPhone1.getText().toString());
            object.put("Phone_Number_2", edtPhone2.getText().toString());
            // The school and organization ids travel in the body, and the PUT URL below carries no
            // query, unlike the GET.
            object.put("School_Identifier", userPreference.getSchoolId());
            object.put("Website", edtWebsite.getText().toString());
            object.put("Updated_By", userPreference.getUserName());
            // The two address fields are nested under Organization_Address here, whereas the GET
            // response carries them as top-level keys.
            JSONObject address = new JSONObject();
            address.put("Digital_Address", edtDgAddress.getText().toString());
            address.put("Address_Line_1", edtAddress1.getText().toString());
            object.put("Organization_Address", address);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "https://api.school-portal.example/organization");
            map.put("body", object.toString());
            // The PUT targets the collection URL, so the server can identify the record only
            // through the identifiers in the body.
            new ParseController(this, ParseController.HttpMethod.PUT, map, true, "Updating.....",
                    new ParseController.AsyncTaskCompleteListener() {
                @Override
                public void onSuccess(String message)
                {
                    Utils.showAlert(Organization_Info.this, "Alert", "Successfully Updated");
                    // Read views are copied directly from the form, so an empty field now shows as
                    // blank rather than the "-" that getSchoolInfo uses for nulls.
                    school_Name.setText(edtOrgName.getText().toString());
                    orgDesc.setText(edtOrgDesc.getText().toString());
                    email1.setText(edtEmail1.getText().toString());
                    email2.setText(edtEmail2.getText().toString());
                    phone1.setText(edtPhone1.getText().toString());
                    phone2.setText(edtPhone2.getText().toString());
                    address1.setText(edtAddress1.getText().toString());
                    dgAddress.setText(edtDgAddress.getText().toString());
                    website.setText(edtWebsite.getText().toString());
                    // Reverses the edit button's visibility changes, returning to read mode.
                    edit.setVisibility(View.VISIBLE);
                    scrollText.setVisibility(View.VISIBLE);
                    scrollEdit.setVisibility(View.GONE);
                }


                @Override
                public void onFailed(String message)
                {
                    // The server message is only logged; the form stays visible so the user can
                    // retry.
                    Log.d("loop", message);
                    Utils.showAlert(Organization_Info.this, "Alert", "Sorry, unable to update organization");
                }
            });
        }
        catch (Exception e)
        {
            // Reached when building the JSON body throws, before any request is sent.
            Utils.showAlert(Organization_Info.this, "Alert", "Sorry, unable to update organization");
            e.printStackTrace();
        }
    }

    /**
     * Starts the call immediately when CALL_PHONE is granted. Otherwise it goes into the request
     * branches, which show toasts and request the permission without dialing.
     */
    private static void setPhonePermissions(Activity activity, Intent call)
    {
        // Request code passed to requestPermissions. This activity does not override
        // onRequestPermissionsResult, so granting the permission does not place the pending call;
        // the user has to tap the number again.
        int PERMISSION_ALL = 1;
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {

            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED)
            {

                Toast.makeText(activity, "Permission Granted",
                        Toast.LENGTH_SHORT).show();


                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale
                        (activity, Manifest.permission.CALL_PHONE))
                {

                    Toast.makeText(activity, "Grant permmision to make call",
                            Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            PERMISSION_ALL);


                } else
                {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            PERMISSION_ALL);


                }
            } else
            {
                Toast.makeText(activity, "Permission already Granted",
                        Toast.LENGTH_SHORT).show();
            }

        } else
        {
            // The intent passed in is started unchanged, dialing the number that was read when the
            // view was tapped.
            activity.startActivity(call);
        }
    }

}
