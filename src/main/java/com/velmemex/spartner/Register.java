/*
 * Walks a guardian through sign-up: it looks up guardian records by the entered email, confirms
 * one of their phone numbers with a Firebase SMS code, then posts a new user and logs in. The
 * single button's label doubles as the step marker, and the click handler in onCreate dispatches
 * on it: the starting label runs the guardian lookup, onCodeSent changes it to "Submit Code", and
 * a successful phone sign-in changes it to "Update Details", which runs the registration post.
 * Each network call goes through ParseController with the request URL in a params map and answers
 * through onSuccess or onFailed. Steps hand data on through fields (arraylistGuardian, numVerify,
 * mVerificationId and the form fields filled by setInfo), while UserPreference receives auth
 * headers, the chosen school and the login result.
 */
package com.velmemex.spartner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that keeps every step's state in the fields below and moves between steps by showing
 * and hiding its layout sections.
 */
public class Register extends AppCompatActivity {
    private EditText email, password, confirm, code;
    private EditText childDob, region, country, city;
    /**
     * Firebase auth instance, obtained in onCreate and used here only to sign in with the phone
     * credential.
     */
    private FirebaseAuth auth;
    private ProgressBar progressBar;
    private Button register;
    private Spinner spinSchool;
    /**
     * School records from the server, one map per school with the single key schoolName; its order
     * matches the spinner's item positions, which setSchool relies on.
     */
    private ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();
    /**
     * Guardian records for the entered email, keyed by the short names set in getParentInfo; the
     * row index in setParentInfo is an index into this list.
     */
    private ArrayList<HashMap<String, String>> arraylistGuardian = new ArrayList<>();
    /**
     * Preference store created in onCreate; it receives the setup header, the chosen school and
     * the login results.
     */
    private UserPreference userPreference;
    private Toolbar toolbar;
    private EditText fname, mname, lname, email1, email2, email3, phone1, phone2, phone3, landline, address1, address2;
    private EditText dob, profession;
    /**
     * Layout sections toggled between steps: the guardian number area, its row container, the
     * login fields, code entry and person details.
     */
    private LinearLayout linNumVerifyMain, linearNumVerify, linLoginInfo, linCodeVerify, linearPersonDetails;
    private ImageView imgDob;
    /**
     * Verification id handed back by Firebase in onCodeSent; the Submit Code branch passes it with
     * the typed code to build the credential, so it has to be set before that label appears.
     */
    private String mVerificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private boolean mVerificationInProgress = false;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Phone number of the guardian row tapped in setParentInfo, read by phoneAuth as the number
     * the code is sent to.
     */
    private String numVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        auth = FirebaseAuth.getInstance();


        toolbar = (Toolbar) findViewById(R.id.registerAppBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.register));

        spinSchool = (Spinner) findViewById(R.id.spinRegisterSchools);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        register = (Button) findViewById(R.id.btnRegisterRegister);
        email = (EditText) findViewById(R.id.edtEmail);
        password = (EditText) findViewById(R.id.edtPassword);
        confirm = (EditText) findViewById(R.id.edtPasswordConfirm);


        fname = (EditText) findViewById(R.id.edtFirstName);
        lname = (EditText) findViewById(R.id.edtLastName);
        mname = (EditText) findViewById(R.id.edtMiddleName);

        email1 = (EditText) findViewById(R.id.edtEmail1);
        email2 = (EditText) findViewById(R.id.edtEmail2);
        email3 = (EditText) findViewById(R.id.edtEmail3);

        phone1 = (EditText) findViewById(R.id.edtmobile1);
        phone2 = (EditText) findViewById(R.id.edtmobile2);
        phone3 = (EditText) findViewById(R.id.edtmobile3);

        landline = (EditText) findViewById(R.id.line);

        address1 = (EditText) findViewById(R.id.edtAddress1);
        address2 = (EditText) findViewById(R.id.edtAddress2);
        country = (EditText) findViewById(R.id.edtCountry);
        city = (EditText) findViewById(R.id.edtCity);
        region = (EditText) findViewById(R.id.edtRegion);

        dob = (EditText) findViewById(R.id.edtBirthDate);
        childDob = (EditText) findViewById(R.id.edtChildDob);
        profession = (EditText) findViewById(R.id.edtProfession);

        linNumVerifyMain = (LinearLayout) findViewById(R.id.linNumVerify);
        linearNumVerify = (LinearLayout) findViewById(R.id.linRegisterNumbers);
        linLoginInfo = (LinearLayout) findViewById(R.id.linRegisterUserInfo);
        linCodeVerify = (LinearLayout) findViewById(R.id.linVerifyCode);
        linearPersonDetails = (LinearLayout) findViewById(R.id.linPersonDetails);
        code = (EditText) findViewById(R.id.edtVerify);

        // The label is the step marker read by the click handler; this starting label matches
        // neither tested string, so the first valid click runs the guardian lookup.
        register.setText("Submit");

        // Builds an HTTP Basic header from a fixed user:password pair, Base64-encoded without line
        // breaks, and stores it in preferences before the school list request is made.
        String base = "APP_SETUP_USER:APP_SETUP_PASSWORD";
        String basic = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);
        userPreference = new UserPreference(this);

        userPreference.setBase64(basic);
        // Loads the school list once, when the screen is created.
        getSchool();

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email and password checks run before every step, not only the first, so the
                // code and detail steps also need both password fields filled and matching; the
                // first failing check shows its toast and ends the click.
                if (email.getText().toString().isEmpty()) {
                    Toast.makeText(Register.this, "Enter your email address", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().isEmpty()) {
                    Toast.makeText(Register.this, "Enter your password", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().length() < 6) {
                    Toast.makeText(Register.this, "Password should be six(6) characters or more", Toast.LENGTH_SHORT).show();
                } else if (!password.getText().toString().equals(confirm.getText().toString())) {
                    Toast.makeText(Register.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                } else if (register.getText().toString().equals("Submit Code")) {
                    verifyPhoneNumberWithCode(mVerificationId, code.getText().toString());
                } else if (register.getText().toString().equals("Update Details")) {
                    sendRegister();
                } else {
                    getParentInfo();

                }
            }
        });
    }

    /**
     * Fetches the school list with a GET, copies each entry's School_Name into arraylist and fills
     * the spinner only if at least one school came back; a body that is not a JSON array, or an
     * entry without School_Name, ends in the catch and shows the no-school toast.
     */
    private void getSchool() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://sims.example/school");
        new ParseController(Register.this, ParseController.HttpMethod.GET, params, true, getString(R.string.retriving_schools),
                new ParseController.AsyncTaskCompleteListener() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        try {
                            JSONArray jsonMainNode = new JSONArray(jsonResult);
                            if (jsonMainNode.length() > 0) {
                                for (int i = 0; i < jsonMainNode.length(); i++) {
                                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("schoolName", jsonChildNode.getString("School_Name"));
                                    arraylist.add(map);
                                }
                            }
                            // An empty list leaves the spinner without an adapter, so no school
                            // can be chosen and the selected item read later is null.
                            if (arraylist.size() > 0){
                                setSchool();
                            }
                        } catch (Exception e) {
                            Toast.makeText(Register.this, R.string.no_school_list, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        Toast.makeText(Register.this, R.string.no_school_list, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the school names in the same order as arraylist, so a spinner position can index
     * arraylist directly.
     */
    private void setSchool(){
        List<String> list = new ArrayList<String>();
        for (HashMap<String, String> map : arraylist) {
            list.add(map.get("schoolName"));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.drop_down_layout);
        spinSchool.setAdapter(dataAdapter);

        spinSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked school's name in preferences each time the selection changes.
                HashMap<String, String> school = arraylist.get(position);
                userPreference.setSchoolName(school.get("schoolName"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the new user as JSON: login fields at the top level, the name, birth date and school
     * under Student_Details, and one role entry under User_Roles, with the email reused as user
     * name and as Created_By and Updated_By. A reply whose message equals the empty-result text
     * means no matching student; any other message leads to setLogin, and a failed request shows
     * the same missing-student text.
     */
    private void sendRegister() {
        try {
            JSONObject object = new JSONObject();
            object.put("Email_Address", email.getText().toString());
            object.put("Pssword", password.getText().toString());
            object.put("User_Name", email.getText().toString());
            object.put("Created_By", email.getText().toString());
            object.put("Updated_By", email.getText().toString());

            JSONObject details = new JSONObject();
            details.put("First_Name", fname.getText().toString());
            details.put("Last_Name", lname.getText().toString());
            // The birth date is taken from the child date field and converted by
            // Utils.getFormatDateAPI to the form sent to the server.
            details.put("Date_Of_Birth", Utils.getFormatDateAPI(childDob.getText().toString()));
            // The spinner's selected object goes in as is; with no schools loaded it is null.
            details.put("School_Name", spinSchool.getSelectedItem());

            JSONArray jsonArrayDetails = new JSONArray();
            JSONObject detailsRole = new JSONObject();
            detailsRole.put("Role_Identifier", 2);
            detailsRole.put("Created_By", email.getText().toString());
            detailsRole.put("Updated_By", email.getText().toString());
            jsonArrayDetails.put(detailsRole);

            object.put("Student_Details", details);
            object.put("User_Roles", jsonArrayDetails);

            HashMap<String, String> params = new HashMap<>();
            params.put("url", "https://sims.example/user");
            params.put("body", object.toString());
            new ParseController(Register.this, ParseController.HttpMethod.POST, params, true, getString(R.string.registering),
                    new ParseController.AsyncTaskCompleteListener() {
                        @Override
                        public void onSuccess(String jsonResult) {
                            try {
                                JSONObject jsonChildNode = new JSONObject(jsonResult);
                                Object message = jsonChildNode.get("message");
                                // Compares the whole message to one exact text; a reply without a
                                // message key throws in get and is only logged, so the user sees
                                // nothing and no login follows.
                                if (message.equals("Search returned an empty result set.")) {
                                    Utils.showAlert(Register.this, "Alert", "Sorry. Your student does not exist. Please Contact School Admin");
                                } else {
                                    setLogin();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String message) {
                            Utils.showToast(Register.this, "Sorry. Your student does not exist. Please Contact School Admin");

                        }
                    });
        } catch (Exception e) {
            Utils.showToast(this, e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Logs in with the email and password just registered: the Basic header built from them
     * replaces the setup header in preferences and goes to ParseController as loginbase64 for the
     * token request. On success it saves the token, user id, name, email, password and a logged-in
     * state, then opens StartPage.
     */
    private void setLogin() {
        final String luser = email.getText().toString();
        final String lpass = password.getText().toString();
        String credentials = luser + ":" + lpass;
        String loginbase64 = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        userPreference.setBase64(loginbase64);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://sims.example/token?detail=1");
        params.put("loginbase64", loginbase64);
        userPreference.setUserPassword(lpass);
        new ParseController(Register.this, ParseController.HttpMethod.GET, params, true, getString(R.string.loggin_in),
                new ParseController.AsyncTaskCompleteListener() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            HashMap<String, String> userMap = new HashMap<>();
                            userMap.put("userToken", jsonObject.getString("token"));
                            userMap.put("userUser_Identifier", jsonObject.getString("User_Identifier"));
                            userMap.put("userPhone1", jsonObject.getString("Mobile_Phone_Number_1"));
                            userMap.put("User_Full_Name", jsonObject.getString("User_Full_Name"));
                            // School_Identifier arrives as text that itself parses as a JSON array
                            // of objects.
                            userMap.put("schoolId", jsonObject.getString("School_Identifier"));

                            // The school identifier comes as a JSON array; only the first entry is used
                            String schoolId = userMap.get("schoolId");
                            JSONArray jsonMainNode = new JSONArray(schoolId);

                            if (jsonMainNode.length() > 0) {
                                JSONObject jsonChildNode = jsonMainNode.getJSONObject(0);
                                // Only the first object's School_Identifier is stored, parsed to
                                // int; an empty array leaves the stored school id as it was.
                                userPreference.setSchoolId(Integer.parseInt(jsonChildNode.getString("School_Identifier")));
                            }


                            String userToken = userMap.get("userToken");
                            // Integer.parseInt throws on a non-numeric id, which lands in the
                            // catch and shows the failed-login toast before the token and user
                            // details are written.
                            Integer userID = Integer.parseInt(userMap.get("userUser_Identifier"));
                            String userPhone = userMap.get("userPhone1");
                            String userName = userMap.get("User_Full_Name");
                            // An empty token ends the flow without a message: nothing more is
                            // saved and no screen opens.
                            if (!userToken.isEmpty()) {
                                // Set UserPreference login and userID
                                userPreference.setToken(userToken);
                                userPreference.setUserId(userID);
                                userPreference.setUserName(userName);
                                userPreference.setParentEmail(luser);
                                userPreference.setUserPassword(lpass);
                                userPreference.setLoginState("Logged in");

                                // StartPage is started without finishing this activity, so it
                                // stays on the back stack.
                                Intent intent = new Intent(Register.this, StartPage.class);
                                startActivity(intent);
                                Toast.makeText(Register.this, getString(R.string.logged_in), Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Register.this, getString(R.string.failed_login), Toast.LENGTH_LONG).show();

                        }

                    }

                    @Override
                    public void onFailed(String message) {
                        Toast.makeText(Register.this, getString(R.string.failed_login), Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Starts Firebase phone verification for numVerify with a 60-second timeout bound to this
     * activity, creating fresh callbacks on each call. Either Firebase completes the check itself
     * and onVerificationCompleted signs in directly, or it sends an SMS and onCodeSent switches
     * the screen to code entry.
     */
    private void phoneAuth() {
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Update the UI and attempt sign in with the phone credential
                Toast.makeText(Register.this, "Authenticated", Toast.LENGTH_SHORT).show();
                // This path skips the Submit Code step: the credential goes straight to sign-in.
                signInWithPhoneAuthCredential(credential);

            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("Tagg", "onVerificationFailed", e);
                // Any failure is shown with the exception message; the button is still hidden from
                // setParentInfo, so retrying means tapping a number row again.
                Toast.makeText(Register.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d("TAG", "onCodeSent:" + verificationId);
                // Swaps the number list for the code field and brings the button back, now
                // labelled for code submission.
                linCodeVerify.setVisibility(View.VISIBLE);
                linNumVerifyMain.setVisibility(View.GONE);
                register.setText("Submit Code");
                register.setVisibility(View.VISIBLE);
                // The id is kept for verifyPhoneNumberWithCode, and the resend token is stored
                // alongside it.
                mVerificationId = verificationId;
                mResendToken = token;

            }
        };

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                numVerify, // Phone number to verify
                60, // Timeout duration
                TimeUnit.SECONDS, // Unit of timeout
                Register.this, // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }

    /**
     * Signs in to Firebase with the phone credential; success hides code entry, shows the
     * person-details form and relabels the button so the next click calls sendRegister. A failure,
     * such as a wrong code, shows the exception message and leaves the code step in place so
     * another code can be submitted.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            task.getResult().getUser();
                            linCodeVerify.setVisibility(View.GONE);
                            linearPersonDetails.setVisibility(View.VISIBLE);
                            register.setText("Update Details");
                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                            }
                            Toast.makeText(Register.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Pairs the stored verification id with the typed code to build the credential, then signs in
     * the same way as automatic verification.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Looks up guardian records by the entered email, URL-encoded into the query, and turns each
     * record into a map of short keys that setParentInfo and setInfo read. A body of exactly "[]"
     * shows a no-record alert; a record missing any listed key throws JSONException, which shows
     * its message, and no rows are shown.
     */
    private void getParentInfo() {
        arraylistGuardian.clear();
        // Clearing both the list and the row container first keeps a repeated lookup from stacking
        // old and new rows.
        linearNumVerify.removeAllViews();
        HashMap<String, String> params = new HashMap<>();

        params.put("url", "https://sims.example/legal_guardian?email_address=" + Uri.encode(email.getText().toString()));
        new ParseController(Register.this, ParseController.HttpMethod.GET, params, true, "Checking......",
                new ParseController.AsyncTaskCompleteListener() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        // Only the exact text [] is caught here; an empty array written any other
                        // way parses below to zero records and the screen stays unchanged.
                        if (jsonResult.equals("[]")) {
                             Utils.showAlert(Register.this, "Alert", "No record found for this email. Please enter a different email or contact your child's school.");
                        } else {
                            try {
                                JSONArray jsonMainNode = new JSONArray(jsonResult);
                                if (jsonMainNode.length() > 0) {
                                    for (int i = 0; i < jsonMainNode.length(); i++) {
                                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("legalId", jsonChildNode.getString("Legal_Guardian_Identifier"));
                                        map.put("profession", jsonChildNode.getString("Profession"));
                                        map.put("personId", jsonChildNode.getString("Person_Identifier"));
                                        map.put("relationship", jsonChildNode.getString("Relationship_Type"));
                                        map.put("status", jsonChildNode.getString("Student_Legal_Guardian_Status"));
                                        map.put("fname", jsonChildNode.getString("Frist_Name"));
                                        map.put("mname", jsonChildNode.getString("Middle_Name"));
                                        map.put("lname", jsonChildNode.getString("Last_Name"));
                                        map.put("phone1", jsonChildNode.getString("Mobile_Phone_Number_1"));
                                        map.put("phone2", jsonChildNode.getString("Mobile_Phone_Number_2"));
                                        map.put("phone3", jsonChildNode.getString("Mobile_Phone_Number_3"));
                                        map.put("land1", jsonChildNode.getString("Land_Phone_Number"));
                                        map.put("email1", jsonChildNode.getString("Email_Address_1"));
                                        map.put("email2", jsonChildNode.getString("Email_Address_2"));
                                        map.put("email3", jsonChildNode.getString("Email_Address_3"));
                                        map.put("gender", jsonChildNode.getString("Gender"));
                                        map.put("dob", jsonChildNode.getString("Date_Of_Birth"));
                                        map.put("address1", jsonChildNode.getString("Address_Line_1"));
                                        map.put("address2", jsonChildNode.getString("Address_Line_2"));
                                        map.put("city", jsonChildNode.getString("City"));
                                        map.put("country", jsonChildNode.getString("Country"));
                                        map.put("region", jsonChildNode.getString("State_Provice_Region"));
                                        map.put("district", jsonChildNode.getString("District"));
                                        arraylistGuardian.add(map);
                                    }
                                }
                                if(arraylistGuardian.size()>0){
                                    setParentInfo();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Register.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        Toast.makeText(Register.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Adds one tappable row per guardian record showing email1 and a masked phone1, and switches
     * the screen from the login fields to the number list with the button hidden. Tapping a row
     * picks that record's phone1 for verification, starts phoneAuth and fills the detail form from
     * the same record.
     */
    private void setParentInfo() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < arraylistGuardian.size(); i++) {
            View view = inflater.inflate(R.layout.layout_send_number, linearNumVerify, false);
            TextView txtEmail = (TextView) view.findViewById(R.id.txtVerifyEmail);
            TextView txtNumber = (TextView) view.findViewById(R.id.txtVerifyNumber);
            HashMap<String, String> map = arraylistGuardian.get(i);

            // Mask the middle digits of the phone number; one shorter than five characters is masked whole
            String middleDigits = map.get("phone1").length() < 5 ? map.get("phone1")
                    : map.get("phone1").substring((map.get("phone1").length() / 2) - 2, (map.get("phone1").length() / 2) + 3);
            String maskedNumber = map.get("phone1").replace(middleDigits, "*****");
            txtEmail.setText(map.get("email1"));
            txtNumber.setText(maskedNumber);
            // A final copy of the loop index, so each row's listener picks its own record.
            final int guardianIndex = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored phone1 text is passed to Firebase unchanged as the number to
                    // verify.
                    numVerify = map.get("phone1");
                    phoneAuth();
                    setInfo(arraylistGuardian.get(guardianIndex));
                }
            });
            linearNumVerify.addView(view);
            // Showing the number list and hiding the login section and button happens after each
            // added row; the end state is the same once the loop finishes.
            if (arraylistGuardian.size() > 0) {
                linNumVerifyMain.setVisibility(View.VISIBLE);
                linLoginInfo.setVisibility(View.GONE);
                register.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies one guardian record into the detail form, so the person-details step shown after
     * phone sign-in starts with the server's values.
     */
    private void setInfo(HashMap<String, String> map) {
        fname.setText(map.get("fname"));
        mname.setText(map.get("mname"));
        lname.setText(map.get("lname"));
        dob.setText(map.get("dob"));
        email1.setText(map.get("email1"));
        email2.setText(map.get("email2"));
        email3.setText(map.get("email3"));
        phone1.setText(map.get("phone1"));
        phone2.setText(map.get("phone2"));
        phone3.setText(map.get("phone3"));
        landline.setText(map.get("land1"));

        country.setText(map.get("country"));
        region.setText(map.get("region"));
        city.setText(map.get("city"));
        address1.setText(map.get("address1"));
        address2.setText(map.get("address2"));

        profession.setText(map.get("profession"));
    }

}
