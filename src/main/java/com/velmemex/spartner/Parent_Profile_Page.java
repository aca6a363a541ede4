/*
 * Shows the signed-in parent's profile in an editable form and saves edits back to the server.
 * onCreate binds the views, fills the gender spinner with two entries and calls getParentProfile.
 * That method sends a GET keyed by the stored person ID, copies the returned fields into the form
 * and keeps the contact-person identifier in orgPersonID. getButtons wires the taps: Update calls
 * sendParent, which reads the form back into a JSON body and sends a PUT carrying orgPersonID.
 * setLogin asks for a token using Basic credentials built from the stored email and password, then
 * saves the returned account data.
 */
package com.velmemex.spartner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velmemex.spartner.dialogues.ChangePassword;
import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.Property;
import com.velmemex.spartner.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Profile_Page extends AppCompatActivity {

    private Toolbar toolbar;
    private Button close, changePass, update;
    private EditText fname,mname,lname,email1,email2,email3,dob,
            phone1,phone2,phone3,landline,country,region,city,profession,address1,address2;
    private Spinner gender;
    private LinearLayout linearLayout;
    private TextView policy;
    private Property property;
    private ImageView dobImage;
    /**
     * Source of the person ID, organization ID, login email and stored credentials used by every
     * request here, and where setLogin writes its results.
     */
    private UserPreference userPref;
    /**
     * Contact-person identifier from the last profile row loaded. sendParent sends it back so the
     * PUT addresses the same record. It is only set by a successful getParentProfile.
     */
    private String orgPersonID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent__profile__page);
        toolbar = findViewById(R.id.parentProfileappBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.my_profile);

        property = new Property(this);
        close = findViewById(R.id.btnPpClose);
        policy = findViewById(R.id.privacyPolicy);
        update = findViewById(R.id.btnPpUpdate);
        changePass = findViewById(R.id.btnChangePass);
        fname = findViewById(R.id.edtFirstName);
        mname = findViewById(R.id.edtMiddleName);
        lname = findViewById(R.id.edtLastName);
        email1 = findViewById(R.id.edtEmail1);
        email2 = findViewById(R.id.edtEmail2);
        email3 = findViewById(R.id.edtEmail3);
        phone1 = findViewById(R.id.edtmobile1);
        phone2 = findViewById(R.id.edtmobile2);
        phone3 = findViewById(R.id.edtmobile3);
        landline = findViewById(R.id.edtlinePhone);
        gender = findViewById(R.id.edtGender);
        dob = findViewById(R.id.edtBirthDate);
        address1 = findViewById(R.id.edtAddress1);
        address2 = findViewById(R.id.edtAddress2);
        profession = findViewById(R.id.edtProfession);
        city = findViewById(R.id.edtCity);
        region = findViewById(R.id.edtRegion);
        country = findViewById(R.id.edtCountry);
        dobImage = findViewById(R.id.imgPpDob);
        userPref = new UserPreference(this);
        // Keeps the keyboard closed when the screen opens, even though the form is mostly EditText
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Position 0 is male and position 1 is female. getParentProfile and sendParent both rely
        // on these positions to map the spinner to the server's "Male" and "Female" values, so the
        // order must not change.
        List<String> categories = new ArrayList<>();
        categories.add(0, getString(R.string.male));
        categories.add(1, getString(R.string.female));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.drop_down_layout);
        gender.setAdapter(dataAdapter);

        // Starts the profile request before the listeners are attached. The data only reaches the
        // form later, through the onSuccess callback.
        getParentProfile();
        getButtons();
    }

    private void getButtons() {

        //onclick of privacy policy
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri= Uri.parse("https://privacy.school-portal.example/policy");
                Intent intent= new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        //onclick on update button
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendParent();
            }
        });

        //onclick on close button
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens StartPage explicitly and finishes this screen, so it is not left on the
                // back stack.
                Intent intent = new Intent(Parent_Profile_Page.this, StartPage.class);
                startActivity(intent);
                finish();
            }
        });

        //onclick on changePassword button
        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassword.changePass(Parent_Profile_Page.this,linearLayout);
            }
        });

        //on click on dob image
        dobImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every tap and given the dob field, so the chosen date
                // lands in the same field that sendParent reads.
                DatePicker date  = new DatePicker();
                date.setEditTextDisplay(dob);
                date.show(getFragmentManager(), null);
            }
        });
    }

    // get all the profile details of user and display
    private void getParentProfile() {
        HashMap<String, String> requestHashMap = new HashMap<>();
        // The person ID is appended as a query parameter, so the server returns only this person's
        // organization rows.
        requestHashMap.put("url", "https://api.school-portal.example/organization_person?person_id="+userPref.getPerson_ID());
        new ParseController(Parent_Profile_Page.this, ParseController.HttpMethod.GET,
                requestHashMap, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The response must be a JSON array. Any other body throws and ends in the
                    // catch, which shows the no-details toast.
                    JSONArray jsonArray = new JSONArray(response);

                    if (jsonArray.length() > 0) {
                        // Every row writes into the same fields, so with several rows the last one
                        // wins, orgPersonID included.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject innerObject = null;
                            innerObject = jsonArray.getJSONObject(i);
                            HashMap<String, String> profile = new HashMap<>();

                            // getString throws when a key is absent, so a row missing any of these
                            // keys jumps to the catch. A JSON null comes back as the text "null",
                            // which the checks below rely on.
                            profile.put("pfirstname", innerObject.getString("First_Name"));
                            profile.put("pMiddleName", innerObject.getString("Middle_Name"));
                            profile.put("pLastName", innerObject.getString("Last_Name"));
                            profile.put("pEmail1", innerObject.getString("Email_Address_1"));
                            profile.put("pEmail2", innerObject.getString("Email_Address_2"));
                            profile.put("pEmail3", innerObject.getString("Email_Address_3"));
                            profile.put("pPhone1", innerObject.getString("Mobile_Phone_Number_1"));
                            profile.put("pPhone2", innerObject.getString("Mobile_Phone_Number_2"));
                            profile.put("pPhone3", innerObject.getString("Mobile_Phone_Number_3"));
                            profile.put("pLine", innerObject.getString("Land_Phone_Number"));
                            profile.put("pGender", innerObject.getString("Gender"));
                            profile.put("pDOB", innerObject.getString("Date_Of_Birth"));
                            profile.put("pOrg_contact_id", innerObject.getString("Organization_Contact_Person_Identifier"));
                            profile.put("pPerson_Id", innerObject.getString("Person_Identifier"));

                            String pfirstname = profile.get("pfirstname");
                            String pMiddleName = profile.get("pMiddleName");
                            String pLastName = profile.get("pLastName");
                            String pEmail1 = profile.get("pEmail1");
                            String pEmail2 = profile.get("pEmail2");
                            String pEmail3 = profile.get("pEmail3");
                            String pPhone1 = profile.get("pPhone1");
                            String pPhone2 = profile.get("pPhone2");
                            String pPhone3 = profile.get("pPhone3");
                            String pline = profile.get("pLine");
                            String profession = profile.get("pProfession");
                            String pGender = profile.get("pGender");
                            String pDOB = profile.get("pDOB");
                            String pPerson_id = profile.get("pPerson_Id");

                            userPref.setLegal_Guardian_Id(profile.get("lg_identifier"));
                            Log.d(pEmail1, userPref.getParentEmail());
                            fname.setText(pfirstname);
                            // Optional fields are filled only when the value is not the literal
                            // text null, compared without case, so a null middle name leaves the
                            // field empty. First name, last name, the first email and the first
                            // phone are set unconditionally.
                            if (!pMiddleName.toLowerCase().equals("null")) {
                                mname.setText(pMiddleName);
                            }
                            lname.setText(pLastName);
                            email1.setText(pEmail1);
                            if (!pEmail2.toLowerCase().equals("null")) {
                                email2.setText(pEmail2);
                            }
                            if (!pEmail3.toLowerCase().equals("null")) {
                                email3.setText(pEmail3);
                            }
                            phone1.setText(pPhone1);
                            if (!pPhone2.toLowerCase().equals("null")) {
                                phone2.setText(pPhone2);
                            }

                            if (!pPhone3.toLowerCase().equals("null")) {
                                phone3.setText(pPhone3);
                            }

                            if (!pline.toLowerCase().equals("null")) {
                                landline.setText(pline);
                            }

                            // Only exact matches change the spinner. Any other value, such as
                            // "male", leaves it on its current position, which starts at 0.
                            if (pGender.equals("Male"))
                                gender.setSelection(0);
                            else if (pGender.equals("Female")) {
                                gender.setSelection(1);
                            }
                            // The server date is converted for display here, and sendParent
                            // converts the field text back with Utils.getFormatDateAPI before
                            // sending.
                            dob.setText(Utils.getDateForAPP(pDOB));
                            orgPersonID = profile.get("pOrg_contact_id");

                        }
                    }
                } catch (Exception e) {
                    // Parsing failures show the same toast as a failed request, so the user can't
                    // tell the two apart.
                    Toast.makeText(Parent_Profile_Page.this, R.string.no_details_found, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorResponse) {
                Toast.makeText(Parent_Profile_Page.this, R.string.no_details_found, Toast.LENGTH_LONG).show();
            }
        });
    }

    //update parent details
    private void sendParent() {

        // The top level carries status and the organization, person and contact-person
        // identifiers. The editable fields are nested under Person_Details. JSONObject.put
        // declares a checked JSONException, which the catch turns into the unable-to-update toast.
        try {
            JSONObject body = new JSONObject();
            body.put("Status", "Active");
            body.put("Organization_Identifier", userPref.getOrgId());
            body.put("Person_Identifier", userPref.getPerson_ID());
            body.put("Organization_Contact_Person_Identifier", orgPersonID);

            JSONObject personDetails = new JSONObject();
            personDetails.put("First_Name", fname.getText().toString());
            // Empty fields are sent as empty strings, not JSON null. An optional field that loaded
            // as null therefore goes back as "".
            personDetails.put("Middle_Name", mname.getText().toString());
            personDetails.put("Last_Name", lname.getText().toString());
            personDetails.put("Email_Address_1", email1.getText().toString());
            personDetails.put("Email_Address_2", email2.getText().toString());
            personDetails.put("Email_Address_3", email3.getText().toString());
            personDetails.put("Mobile_Phone_Number_1", phone1.getText().toString());
            personDetails.put("Mobile_Phone_Number_2", phone2.getText().toString());
            personDetails.put("Mobile_Phone_Number_3", phone3.getText().toString());
            personDetails.put("Land_Phone_Number", landline.getText().toString());
            // Sent as the English value that getParentProfile() matches, whatever the app's language.
            personDetails.put("Gender", gender.getSelectedItemPosition() == 0 ? "Male" : "Female");
            personDetails.put("Date_Of_Birth", Utils.getFormatDateAPI(dob.getText().toString()));
            // Records the editor as the current login email rather than the profile's own email.
            personDetails.put("Updated_By", userPref.getLoginEmail());

            body.put("Person_Details", personDetails);
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("url", "https://api.school-portal.example/organization_person");
            requestMap.put("body", body.toString());
            // The form is not reloaded afterwards. Success and failure only show a toast.
            new ParseController(Parent_Profile_Page.this, ParseController.HttpMethod.PUT,
                    requestMap, true, getString(R.string.updating_profile), new ParseController.AsyncTaskCompleteListener() {
                @Override
                public void onSuccess(String response) {

                    Toast.makeText(Parent_Profile_Page.this, R.string.updated, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onFailed(String errorResponse) {
                    Toast.makeText(Parent_Profile_Page.this, R.string.unable_to_update, Toast.LENGTH_LONG).show();
                }

                }
            );
        } catch (Exception e) {
            Toast.makeText(this, R.string.unable_to_update, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
    /**
     * Signs in again with the stored parent email and password. It builds an authorization value,
     * stores it, requests a detailed token, then saves the token, user ID, name, school ID and
     * login state, and opens StartPage without finishing this screen.
     */
    private void setLogin() {

        String luser = userPref.getParentEmail();
        String lpass = userPref.getUserPassword();
         // The value is "Basic " plus the Base64 of email:password, so "a@b" and "pw" encode the
         // text "a@b:pw". NO_WRAP keeps line breaks out of the header value.
         String loginBase64 = "Basic " + Base64.encodeToString((luser+":"+lpass).getBytes(), Base64.NO_WRAP);
         userPref.setBase64(loginBase64);
        HashMap<String, String> requestHashMap = new HashMap<>();
        requestHashMap.put("url", "https://api.school-portal.example/token?detail=1");
        // The header value reaches ParseController under the loginbase64 key, next to the URL.
        requestHashMap.put("loginbase64", loginBase64);
        userPref.setUserPassword(lpass);

        new ParseController(Parent_Profile_Page.this, ParseController.HttpMethod.GET,
                requestHashMap, true, getString(R.string.data_sync), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    HashMap<String, String> userMap = new HashMap<>();

                    userMap.put("userToken", jsonObject.getString("token"));
                    userMap.put("userUser_Identifier", jsonObject.getString("User_Identifier"));
                    userMap.put("userPhone1", jsonObject.getString("Mobile_Phone_Number_1"));
                    userMap.put("User_Full_Name", jsonObject.getString("User_Full_Name"));
                    userMap.put("schoolId", jsonObject.getString("School_Identifier"));

                    //Saving School Id
                    JSONArray jsonArr = new JSONArray(userMap.get("schoolId"));
                    if (jsonArr.length() > 0) {
                        JSONObject innerObject = jsonArr.getJSONObject(0);
                        userPref.setSchoolId(Integer.parseInt(innerObject.getString("School_Identifier")));
                    }

                    String userToken = userMap.get("userToken");
                    // parseInt throws on a non-numeric identifier, which ends in the catch and
                    // shows the failed-sync toast before anything is saved.
                    int userId = Integer.parseInt(userMap.get("userUser_Identifier"));
                    String userPhone = userMap.get("userPhone1");
                    String userName = userMap.get("User_Full_Name");

                    // With an empty token, nothing is stored, there is no navigation and no toast
                    // appears. Only the school ID may already have been saved above.
                    if (!userToken.isEmpty()) {

                        userPref.setToken(userToken);
                        userPref.setUserId(userId);
                        userPref.setUserName(userName);
                        userPref.setParentEmail(luser);
                        userPref.setUserPassword(lpass);
                        userPref.setLoginState("Logged in");

                        // This screen is not finished, so it stays on the back stack under
                        // StartPage.
                        Intent intent = new Intent(Parent_Profile_Page.this, StartPage.class);
                        startActivity(intent);

                        Toast.makeText(Parent_Profile_Page.this, R.string.synced, Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Parent_Profile_Page.this, R.string.failed_sync, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String errorResponse) {
                Toast.makeText(Parent_Profile_Page.this, R.string.failed_sync, Toast.LENGTH_LONG).show();
            }
        });
    }

}
