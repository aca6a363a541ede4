/*
 * Runs the login screen. It reads the credentials from two text fields, sends them as an HTTP
 * Basic authorization value to a token endpoint, and on success stores the token, user details and
 * per-feature permission flags in UserPreference. It then either opens Student_Performance_Page or
 * shows a forced-update dialog. onCreate clears all permission flags, records a location string,
 * sets the keep-logged-in preference and calls autoLogin, which can start a login at once from
 * stored credentials. setLogin is reached only through isNetworkAvailable, whether from the submit
 * button, the keep-logged-in dialog or autoLogin. The other listeners toggle a help panel, open
 * external pages or contact dialogs, and blink a banner when unread push messages are counted.
 */
package com.velmemex.spartner;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.velmemex.spartner.dialogues.Comms;
import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.GPSTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UserPreference is the state shared with other screens. This activity clears and then fills the
 * permission flags, saves the credentials and login state, and reads them back on the next launch
 * to decide whether to fill the fields or log in straight away.
 */
public class MainActivity extends AppCompatActivity {


    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

    private Toolbar toolbar;
    private TextView releaseId;


    private EditText username;
    private EditText password;
    private TextView txtHelp;

    /**
     * Counts taps on the release label. onCreate sets it to 0, and it goes back to 0 each time the
     * tap dialog opens.
     */
    private int releaseTaps;
    private LinearLayout linearLayout;
    private CheckBox keepLogged;
    private Button submit, register;
    private ImageView facebook, twitter, linkedIn, googlePlus, whatsapp, phone;
    private TextView online;
    private LinearLayout linHelp;

    private TextInputLayout textInputLayout;
    /**
     * Main preference handle. Every read and write in this activity goes through it, except the
     * name, id and role writes after a successful login.
     */
    private UserPreference usePref;
    /**
     * Second handle over the same activity context. It is used only for the name, user id and
     * fixed "Student" role written after a successful login.
     */
    private UserPreference userPreference;
    private TextView newMessage;

    /**
     * Holds the repeating colour animation that blinkTextView starts on the unread-message banner.
     */
    private ObjectAnimator textColorAnim;
    /**
     * Builder for the release-label dialog. A new one is created each time the tap threshold is
     * reached.
     */
    private AlertDialog.Builder alert;
    private int passCheck = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        username = (EditText) findViewById(R.id.txtLogName);
        password = (EditText) findViewById(R.id.txtLogPassword);
        userPreference = new UserPreference(this);

        releaseId = (TextView) findViewById(R.id.releaseId);
        facebook = (ImageView) findViewById(R.id.imgFacebook);
        twitter = (ImageView) findViewById(R.id.imgTwitter);
        linkedIn = (ImageView) findViewById(R.id.imgLinkedIn);
        googlePlus = (ImageView) findViewById(R.id.imgGooglePlus);
        whatsapp = (ImageView) findViewById(R.id.imgWhatsapp);
        phone = (ImageView) findViewById(R.id.imgCallUs);
        online = (TextView) findViewById(R.id.txtMainOnline);
        linearLayout = (LinearLayout) findViewById(R.id.linHome);
        textInputLayout = findViewById(R.id.iptLytPassword);
        newMessage = findViewById(R.id.txtNewMessages);
        txtHelp = (TextView) findViewById(R.id.txthelp);
        linHelp = (LinearLayout) findViewById(R.id.linHelp);

        submit = (Button) findViewById(R.id.btnLogin);
        register = (Button) findViewById(R.id.btnLoginRegister);
        keepLogged = (CheckBox) findViewById(R.id.chkLogin);

        // setSupportActionBar must run before getSupportActionBar, so that the title below is
        // applied to this toolbar.
        toolbar = (Toolbar) findViewById(R.id.loginLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.login));


        // usePref must be assigned before setDefaultPermissions and setLocation, because both
        // write through it.
        usePref = new UserPreference(MainActivity.this);
        // Every permission flag is cleared on each creation. getPermmisions only ever sets flags
        // to true, so after this reset only the roles in the next successful login response turn
        // features on.
        setDefaultPermissions();


        // This runs before the location permission request below. On a first launch it stores
        // whatever GPSTracker reports before the user has answered the prompt.
        setLocation();
        // Request code 9 identifies this request when the system delivers the permission result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 9);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: empty username, then empty password, then the
                // checkbox. Only when all three pass does the click go straight to the network
                // check and login.
                if (username.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivity.this, "Enter a valid username", Toast.LENGTH_SHORT).show();
                    username.setError("Enter a valid username");
                } else if (password.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivity.this, "Enter your password", Toast.LENGTH_SHORT).show();
                } else if (!keepLogged.isChecked()) {
                    showKeepLoggedIn();
                } else {
                    // The boolean result is ignored here. The call matters because it triggers
                    // setLogin when a connection exists.
                    isNetworkAvailable();
                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register is opened on top of this activity, so this activity stays in the back
                // stack.
                Intent intent = new Intent(MainActivity.this, Register.class);
                startActivity(intent);
            }
        });

        // The preference is forced to true just before autoLogin, which checks the box whenever
        // the preference is true. So on a normal launch the submit button skips the keep-logged-in
        // dialog unless the user unticks the box.
        usePref.setKEEP_LOGGED_IN(true);
        // autoLogin may start a network login here, before getButtons has attached the help and
        // link listeners.
        autoLogin();
        getButtons();


        releaseTaps = 0;

        // A stored push count above zero shows the unread-message banner. A count of zero or less
        // leaves the banner in its layout state.
        if (usePref.getPushCount() > 0) {

            String count;
            // For one message the number is joined with no added spaces, for example youhave + "1"
            // + newMess. For three messages spaces are added around it, giving youhave + " 3 " +
            // newMessages.
            if (usePref.getPushCount() == 1) {
                count = getString(R.string.youhave) + (usePref.getPushCount()) + getString(R.string.newMess);
            } else {
                count = getString(R.string.youhave) + " " + (usePref.getPushCount()) + " " + getString(R.string.newMessages);
            }

            newMessage.setText(count);
            newMessage.setVisibility(View.VISIBLE);
            blinkTextView(newMessage);
        }
    }

    /**
     * The parameter shadows the newMessage field but refers to the same view when called from
     * onCreate. The text colour goes from white to transparent over 1000 ms, then back, repeating
     * without end, so one full visible-hidden-visible cycle takes 2 seconds.
     */
    private void blinkTextView(TextView newMessage) {
        textColorAnim = ObjectAnimator.ofInt(newMessage, "textColor", Color.WHITE, Color.TRANSPARENT);
        textColorAnim.setDuration(1000);
        // ArgbEvaluator blends each colour channel separately. Without it, ofInt would interpolate
        // the raw ints between white (-1) and transparent (0), and the colour would jump instead
        // of fading.
        textColorAnim.setEvaluator(new ArgbEvaluator());
        textColorAnim.setRepeatCount(Animation.INFINITE);
        textColorAnim.setRepeatMode(Animation.REVERSE);
        textColorAnim.start();
    }

    /**
     * Stores the position as "latitude, longitude". For example, 5.6 and -0.19 become "5.6,
     * -0.19". When GPSTracker reports that no location can be read, the text "0.0, 0.0" is stored.
     */
    private void setLocation() {
        GPSTracker gpsTracker = new GPSTracker(MainActivity.this);

        if (!gpsTracker.canGetLocation()) {
            usePref.setMyLocation("0.0, 0.0");
        } else {
            double lat = gpsTracker.getLatitude();
            double longit = gpsTracker.getLongitude();
            String myLocation_ = Double.toString(lat) + ", " + Double.toString(longit);
            usePref.setMyLocation(myLocation_);
        }
    }

    /**
     * Uses the platform android.app.AlertDialog rather than the AppCompat builder used elsewhere
     * here. It is shown only from the submit button when the keep-logged-in box is unchecked.
     */
    public void showKeepLoggedIn() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Alert");
        builder.setMessage("Should we save your username and password and keep you logged in?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Yes saves the choice before the login starts, so setLogin reads true and keeps
                // the typed password.
                usePref.setKEEP_LOGGED_IN(true);
                isNetworkAvailable();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No saves false first. setLogin then stores an empty login password and an empty
                // login state for this session.
                usePref.setKEEP_LOGGED_IN(false);
                isNetworkAvailable();

            }
        });

        builder.show();

    }

    /**
     * Despite its name, this returns nothing. It attaches the click listeners for help, the
     * release label, the social links and the contact dialogs.
     */
    private void getButtons() {

        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The panel's open or closed state is read from the label text. "CLOSE" means
                // open, so any change to either label string must keep this comparison in step.
                if (!txtHelp.getText().toString().equals("CLOSE")) {
                    linHelp.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeIn)
                            .duration(2000)
                            .repeat(0)
                            .playOn(linHelp);

                    YoYo.with(Techniques.FadeIn)
                            .duration(2000)
                            .repeat(0)
                            .playOn(txtHelp);
                    txtHelp.setText("CLOSE");
                } else {

                    YoYo.with(Techniques.FadeOut)
                            .duration(2000)
                            .repeat(0)
                            .playOn(linHelp);


                    linHelp.setVisibility(View.GONE);
                    YoYo.with(Techniques.FadeIn)
                            .duration(2000)
                            .repeat(0)
                            .playOn(txtHelp);

                    txtHelp.setText("Need help? Tap here.");
                }
            }
        });

        // Hidden message shown after repeated taps on the release label
        releaseId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact threshold value opens the dialog. The counter is then reset, so
                // the same number of taps opens it again.
                releaseTaps = releaseTaps + 1;
                if (releaseTaps == 69) {
                    alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setMessage("The CODER is BOSS.\n\n\n\n\ncoder@mail.example");
                    alert.setTitle("Awesome");
                    releaseTaps = 0;
                    alert.show();
                    alert.setCancelable(true);
                }
            }
        });

        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of these link listeners opens a fixed address with ACTION_VIEW.
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // the link.
                Uri uri = Uri.parse("https://www.facebook.com/example.page");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://mobile.twitter.com/examplepage");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        googlePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://docs.google.com/forms/d/e/FORM_ID/viewform");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        linkedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.linkedin.com/company/example-company");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current screen name is saved in preferences before the root layout is passed
                // to Comms.
                usePref.setScreen("Login");
                Comms.showWhatsApp(MainActivity.this, linearLayout);
            }
        });


        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePref.setScreen("Login");
                Comms.showPhones(MainActivity.this, linearLayout);
            }
        });

    }

    /**
     * The stored login state decides what happens. "Logged in" with a non-empty stored email and
     * password fills both fields and starts the network login. "Logged out" with both stored only
     * fills the fields. Any other state, such as the empty state saved when keep-logged-in was
     * off, leaves the fields empty.
     */
    private void autoLogin() {
        // autofill and login
        if (usePref.getLogin_State().equals("Logged in") && !usePref.getParentEmail().isEmpty() && !usePref.getUserPassword().isEmpty()) {
            username.setText(usePref.getParentEmail());
            password.setText(usePref.getUserPassword());
            isNetworkAvailable();
        } else if (usePref.getLogin_State().equals("Logged out") && !usePref.getParentEmail().isEmpty() && !usePref.getUserPassword().isEmpty()) {
            username.setText(usePref.getParentEmail());
            password.setText(usePref.getUserPassword());
        }

        // Mirrors every tick or untick of the box into the preference that setLogin reads when
        // deciding which credentials to keep.
        keepLogged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keepLogged.isChecked()) {
                    usePref.setKEEP_LOGGED_IN(true);
                } else if (!keepLogged.isChecked()) {
                    usePref.setKEEP_LOGGED_IN(false);
                }
            }
        });

        // The box is checked from the stored preference. Because onCreate set that preference to
        // true just before, this branch is taken on each launch.
        if (usePref.getKEEP_LOGGED_IN()) {
            keepLogged.setChecked(true);
        } else {
            usePref.getKEEP_LOGGED_IN();
        }
    }

    /**
     * Queries the active network three times, each a fresh call. Only a non-null network that is
     * both available and connected leads to setLogin. Otherwise the user sees the no-internet
     * toast and no request is made.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            // This is the only caller of setLogin, so every main-screen login passes through the
            // connectivity check first.
            setLogin();
            return true;
        } else {
            Toast.makeText(MainActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Builds the authorization header from the current field contents. The result arrives through
     * the ParseController callbacks below, which decide between the rejection toast, storing the
     * session and navigating.
     */
    private void setLogin() {
        final String luser = username.getText().toString();
        final String lpass = password.getText().toString();

        // For example, user "a" and password "b" give "a:b", which encodes to "YTpi" and is sent
        // as "Basic YTpi". NO_WRAP keeps the value on one line, as a header value must be.
        final String credentials = luser + ":" + lpass;
        String base64 = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        final String base64Final = "Basic " + base64;
        // The same header value is saved in preferences as well as sent with this request.
        usePref.setBase64(base64Final);

        final HashMap<String, String> param = new HashMap<>();
        // The query asks for detailed token data for this app type. The side login below uses a
        // different app_type value.
        param.put("url", "https://prod.sims.example/token?detail=1&app_type=sPartner");
        param.put("loginbase64", base64Final);

        // The typed password is kept before the answer only when the user chose to be kept logged in.
        usePref.setUserPassword(usePref.getKEEP_LOGGED_IN() ? lpass : "");

        new ParseController(MainActivity.this, ParseController.HttpMethod.GET, param, true,
                getString(R.string.loggin_in), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String response) {
                Log.d("loooo", "login response received");

                // A "message" field means the login was rejected; otherwise the token response is parsed
                try {
                    final JSONObject obj = new JSONObject(response);

                    HashMap<String, String> fail = new HashMap<String, String>();
                    // getString throws when "message" is absent. That exception is what sends a
                    // token response into the catch block below, instead of it being treated as a
                    // rejection.
                    fail.put("fMessage", obj.getString("message"));

                    // Only this exact server text maps to the localized wrong-credentials string.
                    // Any other message is shown to the user as the server sent it.
                    if (fail.get("fMessage").equals("The username/password you've entered is incorrect. Please reenter and try again.")) {
                        Toast.makeText(MainActivity.this, R.string.wrongCreds, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, fail.get("fMessage"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception g) {
                    g.printStackTrace();

                    try {

                        // The response is parsed a second time as a token response. If it is not
                        // valid JSON, this throws and ends in the failed-login toast at the outer
                        // catch.
                        final JSONObject obj = new JSONObject(response);

                        HashMap<String, String> resp = new HashMap<String, String>();
                        // Every key read here is required. A single missing key throws and ends in
                        // the failed-login toast, and nothing from this response is stored apart
                        // from the password already saved before the request.
                        resp.put("userToken", obj.getString("token"));
                        resp.put("userUser_Identifier", obj.getString("User_Identifier"));
                        resp.put("userPhone1", obj.getString("Mobile_Phone_Number_1"));
                        resp.put("User_Full_Name", obj.getString("User_Full_Name"));
                        resp.put("schoolId", obj.getString("School_Identifier"));
                        resp.put("version", obj.getString("app_versions"));
                        resp.put("school_number", obj.getString("Mobile_Phone_Number_1"));
                        resp.put("permissionRoles", obj.getString("roles"));
                        resp.put("splashMess", obj.getString("Splash_Message"));

                        // Permissions are applied before the school and id parsing. Flags set here
                        // stay set even if a later step in this block throws.
                        getPermmisions(resp.get("permissionRoles"));

                        // School_Identifier holds an array, read as a string and parsed again.
                        // Only its first element is used. An empty array leaves the stored school
                        // id unchanged.
                        JSONArray jsonArray1 = new JSONArray(resp.get("schoolId"));
                        int len = jsonArray1.length();
                        if (len > 0) {
                            JSONObject jsonObject = jsonArray1.getJSONObject(0);

                            // Integer.parseInt throws NumberFormatException on any non-numeric id.
                            // That aborts the login with the failed-login toast.
                            usePref.setSchoolId(Integer.parseInt(jsonObject.getString("School_Identifier")));

                        }

                        final String token = resp.get("userToken");
                        final int userId = Integer.parseInt(resp.get("userUser_Identifier"));
                        final String userPhone = resp.get("userPhone1");
                        final String fullName = resp.get("User_Full_Name");
                        final String schoolNumber = resp.get("school_number");

                        usePref.setSchoolNumber(userPhone);
                        Log.d("phone rrr : ", userPhone + " //// " + schoolNumber);

                        // An empty token stores nothing more and navigates nowhere, and no message
                        // is shown. The user stays on this screen with the fields filled.
                        if (!token.isEmpty()) {

                            usePref.setSPLASH_MESSAGE(resp.get("splashMess"));
                            usePref.setToken(token);
                            usePref.setUserId(userId);
                            usePref.setUserName(fullName);

                            // The email and user password are written unconditionally here.
                            // autoLogin reads these two values on the next launch to fill the
                            // fields.
                            usePref.setParentEmail(luser);
                            usePref.setUserPassword(lpass);

                            usePref.setUserFullName(fullName);
                            usePref.setLoginEmail(luser);
                            // Only the login password and login state depend on the keep-logged-in
                            // choice. When it is off, both are stored empty.
                            usePref.setLoginPassword(usePref.getKEEP_LOGGED_IN() ? lpass : "");

                            // autoLogin starts a login only for "Logged in". The empty state
                            // stored when keep-logged-in is off means the next launch neither
                            // fills the fields nor logs in by that rule.
                            if (usePref.getKEEP_LOGGED_IN()) {
                                usePref.setLoginState("Logged in");
                            } else {
                                usePref.setLoginState("");
                            }

                            userPreference.setUserName(resp.get("User_Full_Name"));
                            userPreference.setUserId(userId);
                            userPreference.setRole("Student");

                            // When app_versions is empty, the session is stored but no screen is
                            // opened, so the user stays here.
                            if (!resp.get("version").isEmpty()) {
                                try {
                                    final JSONObject version = new JSONObject(resp.get("version"));

                                    HashMap<String, String> vers = new HashMap<String, String>();
                                    vers.put("gbook", version.getString("gBook"));

                                    // The versions object holds an array of per-platform release
                                    // entries under a fixed key. Each entry must have all four
                                    // keys read below, or the whole version check is abandoned.
                                    JSONArray jsonArray = new JSONArray(vers.get("gbook"));

                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            final HashMap<String, String> params = new HashMap<String, String>();

                                            params.put("platform", jsonObject.getString("Client_Application_Platform"));
                                            params.put("versionNum", jsonObject.getString("Release_App_Version"));
                                            params.put("indicator", jsonObject.getString("Current_Version_Indicator"));
                                            params.put("force", jsonObject.getString("Force_Update"));

                                            // The platform name is compared in lower case, so
                                            // "Android" and "ANDROID" both match.
                                            if (params.get("platform").toLowerCase().equals("android")) {
                                                if (!params.get("force").toLowerCase().equals("true") || params.get("versionNum").equals("1.9.7.19")) {

                                                    Intent intent = new Intent(MainActivity.this, Student_Performance_Page.class);
                                                    startActivity(intent);
                                                    // finish removes the login screen, so the back
                                                    // button on the next screen does not return here.
                                                    finish();

                                                } else {
                                                    forceUpdate(params.get("versionNum"));
                                                }
                                                // Only the first Android entry is used. If the array
                                                // has no Android entry, nothing is opened and no
                                                // message is shown.
                                                break;
                                            }

                                        }
                                    }

                                } catch (Exception g2) {
                                    g2.printStackTrace();
                                }
                            }
                        }

                    } catch (Exception f) {
                        f.printStackTrace();
                        Toast.makeText(MainActivity.this, R.string.failed_login, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                Log.d("hhh", luser);
                Toast.makeText(MainActivity.this, R.string.failed_login, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Offers only an Update button, which opens a fixed download page. The performance page is not
     * opened on this path, so the user stays on the login screen.
     */
    private void forceUpdate(String version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Alert");
        builder.setMessage("You are currently using an old version of gBook. Please update to version " + version);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("http://updates.example/gbook");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        builder.show();
    }

    /**
     * Turns the roles JSON array into boolean feature flags in preferences. It relies on
     * setDefaultPermissions having cleared them first, because it never sets a flag to false.
     */
    private void getPermmisions(String permissionRoles) {
        try {
            // If the text is not a JSON array, the exception is caught at the end and no flag
            // changes.
            JSONArray jsonArray = new JSONArray(permissionRoles);

            if (jsonArray.length() > 0) {
                // The try block wraps the whole loop. An entry missing any of the four keys stops
                // all remaining entries, while flags already set by earlier entries stay set.
                for (int b = 0; b < jsonArray.length(); b++) {
                    final JSONObject jsonObject1 = jsonArray.getJSONObject(b);

                    HashMap<String, String> val = new HashMap<String, String>();
                    val.put("value", jsonObject1.getString("Permission_Value"));
                    val.put("clientName", jsonObject1.getString("Client_Application_Name"));
                    val.put("resourceName", jsonObject1.getString("Client_Application_Resource_Name"));
                    val.put("resourceType", jsonObject1.getString("Client_Application_Resource_Type"));

                    // Every check needs Permission_Value exactly "1", the fixed client name and
                    // the resource name exactly as written, case-sensitive. Any other value, such
                    // as "0" or "true", leaves the flag as it was.
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Parent Profile")) {
                        usePref.setPERMISSION_MYPROFILE(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("User Feedback")) {
                        usePref.setPERMISSION_USERFEEDBACK(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Logout")) {
                        usePref.setPERMISSION_LOGOUT(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Paid Services")) {
                        usePref.setPERMISSION_PAIDSERVICES(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Student Transcript")) {
                        usePref.setPERMISSION_STUDENTTRANSCRIPT(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("SHS Explorer")) {
                        usePref.setPERMISSION_SHSEXPLORER(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Student Bill Statement")) {
                        usePref.setPERMISSION_STUDENTBILLSTATEMENT(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("School Information")) {
                        usePref.setPERMISSION_SCHOOLINFORMATION(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Communication")) {
                        usePref.setPERMISSION_COMMUNICATION(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Messages")) {
                        usePref.setPERMISSION_MESSAGES(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Mobile Money/Online Payments")) {
                        usePref.setPERMISSION_MOBILEMONEYONLINEPAYMENT(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Grade History")) {
                        usePref.setPERMISSION_GRADEHISTORY(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Reports")) {
                        usePref.setPERMISSION_REPORTS(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Final Report")) {
                        usePref.setPERMISSION_FINALREPORT(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Progress Report")) {
                        usePref.setPERMISSION_PROGRESSREPORT(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Non Academic Assessment")) {
                        usePref.setPERMISSION_NONACADAMICASSESSMENT(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Class Schedule")) {
                        usePref.setPERMISSION_CLASSSCHEDULE(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Lesson Notes")) {
                        usePref.setPERMISSION_LESSONNOTES(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Student Profile")) {
                        usePref.setPERMISSION_CHILDPROFILE(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("School Calender")) {
                        usePref.setPERMISSION_SCHOOLCALENDAR(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Behaviour History")) {
                        usePref.setPERMISSION_BEHAVIORHISTORY(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("School Canteen")) {
                        usePref.setPERMISSION_SCHOOLCANTEEN(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Manage Notifications")) {
                        usePref.setPERMISSION_MANAGENOTIFICATIONS(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Attendance History")) {
                        usePref.setPERMISSION_ATTENDANCEHISTORY(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Send Message to School")) {
                        usePref.setPERMISSION_SENDMESSAGETOSCHOOL(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Student Bill/Payment History")) {
                        usePref.setPERMISSION_BILLPAYMENTHISTORY(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Student Payment History")) {
                        usePref.setPERMISSION_PAYMENTHISTORY(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Position_Visibility")) {
                        usePref.setPERMISION_FR_POSITION(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Class_Number_Visibility")) {
                        usePref.setPERMISION_FR_CLASSNUMBER(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Total_Score_Visibility")) {
                        usePref.setPERMISION_FR_TOTALSCORE(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Classroom_Score_Visibility")) {
                        usePref.setPERMISION_FR_CLASSSCORE(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Attitude_Visibility")) {
                        usePref.setPERMISION_FR_ATTITUDE(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Conduct_Visibility")) {
                        usePref.setPERMISION_FR_CONDUCT(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Interest_Visibility")) {
                        usePref.setPERMISION_FR_INTEREST(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Head_Principle_Comment_Visibility")) {
                        usePref.setPERMISION_FR_HEADCOMMENT(true);
                    }

                    // Unlike the other checks, this entry stores the entry's resource type text as
                    // the head label instead of setting a boolean.
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("FR_Head_Principle_Name")) {
                        usePref.setPERMISION_FR_HEADLABEL(val.get("resourceType"));
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("PR_Position_Visibility")) {
                        usePref.setPERMISION_PR_POSITION(true);
                    }
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("PR_Class_Number_Visibility")) {
                        usePref.setPERMISION_PR_CLASSNUMBER(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("PR_Total_Score_Visibility")) {
                        usePref.setPERMISION_PR_TOTALSCORE(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("PR_Classroom_Score_Visibility")) {
                        usePref.setPERMISION_PR_CLASSSCORE(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("PR_Attitude_Visibility")) {
                        usePref.setPERMISION_PR_ATTITUDE(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("PR_Conduct_Visibility")) {
                        usePref.setPERMISION_PR_CONDUCT(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("PR_Interest_Visibility")) {
                        usePref.setPERMISION_PR_INTEREST(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("PR_Head_Principle_Comment_Visibility")) {
                        usePref.setPERMISION_PR_HEADCOMMENT(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Excess Payment")) {
                        usePref.setPERMISSION_EXCESS_PAYMENT(true);
                    }

                    // The pick-up and drop-off entries follow the same rule and set three separate
                    // view and record flags.
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("View Pick up/Drop off log")) {
                        usePref.setPERMISSION_VIEW_PUDO_LOG(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("View Pick up/Drop off person")) {
                        usePref.setPERMISSION_VIEW_PUDO_PERSON(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Record pick up/drop off person")) {
                        usePref.setPERMISSION_RECORD_PUDO_PERSON(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("View push notification phones")) {
                        usePref.setPERMISSION_VIEW_PUSH(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("View push notification phones")) {
                        usePref.setPERMISSION_VIEW_PUSH(true);
                    }

                    // The report-analysis, forecaster and assessment entries below follow the same
                    // rule. Their resource names must match the server text character for
                    // character.
                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Main Reports")) {
                        usePref.setPERMISSION_Main_Report(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Final Report Analysis")) {
                        usePref.setPERMISSION_Final_Report_Analysis(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("BECE Forecater")) {
                        usePref.setPERMISSION_BECE_Forecaster(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Child Assessment Review")) {
                        usePref.setPERMISSION_CHILD_ASSESS_REVIEW(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Child Assessment Report")) {
                        usePref.setPERMISSION_CHILD_ASSESS_REPORT(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("Class Teacher Profile")) {
                        usePref.setPERMISSION_CLASSTEACHER_PROFILE(true);
                    }

                    if (val.get("value").equals("1") &&
                            val.get("clientName").equals("gBook") && val.get("resourceName").equals("IGCSE Porecaster")) {
                        usePref.setPERMISSION_IGCSE_Forecaster(true);
                    }
                }
            }
        } catch (Exception fs) {
            fs.printStackTrace();
        }
    }


    /**
     * Clears to false every boolean flag that getPermmisions can set, so features stay hidden
     * until a login response enables them. It is called from onCreate before autoLogin.
     */
    private void setDefaultPermissions() {
        usePref.setPERMISSION_MYPROFILE(false);
        usePref.setPERMISSION_FINALREPORT(false);
        usePref.setPERMISSION_ATTENDANCEHISTORY(false);
        usePref.setPERMISSION_BEHAVIORHISTORY(false);
        usePref.setPERMISSION_BILLPAYMENTHISTORY(false);
        usePref.setPERMISSION_CLASSSCHEDULE(false);
        usePref.setPERMISSION_COMMUNICATION(false);
        usePref.setPERMISSION_GRADEHISTORY(false);
        usePref.setPERMISSION_LESSONNOTES(false);
        usePref.setPERMISSION_LOGOUT(false);
        usePref.setPERMISSION_MANAGENOTIFICATIONS(false);
        usePref.setPERMISSION_MESSAGES(false);
        usePref.setPERMISSION_MOBILEMONEYONLINEPAYMENT(false);
        usePref.setPERMISSION_NONACADAMICASSESSMENT(false);
        usePref.setPERMISSION_PAIDSERVICES(false);
        usePref.setPERMISSION_PROGRESSREPORT(false);
        usePref.setPERMISSION_REPORTS(false);
        usePref.setPERMISSION_SCHOOLCALENDAR(false);
        usePref.setPERMISSION_SCHOOLCANTEEN(false);
        usePref.setPERMISSION_SCHOOLINFORMATION(false);
        usePref.setPERMISSION_SENDMESSAGETOSCHOOL(false);
        usePref.setPERMISSION_SHSEXPLORER(false);
        usePref.setPERMISSION_STUDENTBILLSTATEMENT(false);
        usePref.setPERMISSION_CHILDPROFILE(false);
        usePref.setPERMISSION_STUDENTTRANSCRIPT(false);
        usePref.setPERMISSION_USERFEEDBACK(false);

        // The second group covers pick-up and drop-off, payments and the visibility of the final
        // and progress report fields.
        usePref.setPERMISSION_VIEW_PUDO_LOG(false);
        usePref.setPERMISSION_VIEW_PUDO_PERSON(false);
        usePref.setPERMISSION_RECORD_PUDO_PERSON(false);
        usePref.setPERMISSION_VIEW_PUSH(false);
        usePref.setPERMISSION_EXCESS_PAYMENT(false);
        usePref.setPERMISSION_PAYMENTHISTORY(false);
        usePref.setPERMISION_FR_POSITION(false);
        usePref.setPERMISION_FR_CLASSNUMBER(false);
        usePref.setPERMISION_FR_CLASSSCORE(false);
        usePref.setPERMISION_FR_ATTITUDE(false);
        usePref.setPERMISION_FR_CONDUCT(false);
        usePref.setPERMISION_FR_INTEREST(false);
        usePref.setPERMISION_FR_HEADCOMMENT(false);
        usePref.setPERMISION_FR_TOTALSCORE(false);
        usePref.setPERMISION_PR_POSITION(false);
        usePref.setPERMISION_PR_CLASSNUMBER(false);
        usePref.setPERMISION_PR_CLASSSCORE(false);
        usePref.setPERMISION_PR_ATTITUDE(false);
        usePref.setPERMISION_PR_CONDUCT(false);
        usePref.setPERMISION_PR_INTEREST(false);
        usePref.setPERMISION_PR_HEADCOMMENT(false);
        usePref.setPERMISION_PR_TOTALSCORE(false);

        // The last group covers the report, forecaster, assessment and class-teacher flags.
        usePref.setPERMISSION_BECE_Forecaster(false);
        usePref.setPERMISSION_Main_Report(false);
        usePref.setPERMISSION_Final_Report_Analysis(false);
        usePref.setPERMISSION_CHILD_ASSESS_REVIEW(false);
        usePref.setPERMISSION_CHILD_ASSESS_REPORT(false);
        usePref.setPERMISSION_CLASSTEACHER_PROFILE(false);
        usePref.setPERMISSION_IGCSE_Forecaster(false);
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity together with the activities below it in the task
        // that share its affinity, instead of returning to an earlier screen.
        finishAffinity();
    }

    /**
     * Shows a separate credentials dialog that logs in against a different app type and opens
     * Make_Digital_Payment when a token comes back. It does not go through the connectivity check.
     */
    private void getSideLogin() {

        final AlertDialog dialogSideLogin = new AlertDialog.Builder(MainActivity.this).create();
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // The layout is inflated against linearLayout without attaching to it, so its root layout
        // parameters resolve while the view is handed to the dialog.
        View v = inflater.inflate(R.layout.layout_side_login, linearLayout, false);
        final EditText uName = (EditText) v.findViewById(R.id.edtUserName);
        final EditText upass = (EditText) v.findViewById(R.id.edtPassword);
        Button submit = (Button) v.findViewById(R.id.btnSubmit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The values are read when the dialog's submit button is pressed, not when the
                // dialog opens.
                final String luser2 = uName.getText().toString();
                final String lpass2 = upass.getText().toString();

                final String credentials = luser2 + ":" + lpass2;
                String base64 = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                final String base64Final = "Basic " + base64;
                usePref.setBase64(base64Final);

                final HashMap<String, String> param2 = new HashMap<>();
                // The query differs from setLogin only in its app_type value.
                param2.put("url", "https://prod.sims.example/token?detail=1&app_type=gBook");
                param2.put("loginbase64", base64Final);

                // The typed password is saved here before the answer, whatever the keep-logged-in
                // setting is.
                usePref.setUserPassword(lpass2);

                new ParseController(MainActivity.this, ParseController.HttpMethod.GET, param2, true,
                        getString(R.string.loggin_in), new ParseController.AsyncTaskCompleteListener() {
                    @Override
                    public void onSuccess(String response) {

                            try {
                                final JSONObject obj = new JSONObject(response);

                                HashMap<String, String> fail = new HashMap<String, String>();
                                // As in setLogin, a missing "message" key throws and sends the
                                // response to the token branch below.
                                fail.put("fMessage", obj.getString("message"));

                                // Only the exact wrong-credentials text produces a toast here. Any
                                // other rejection message is silent.
                                if (fail.get("fMessage").equals("The username/password you've entered is incorrect. Please reenter and try again.")) {
                                    Toast.makeText(MainActivity.this, R.string.wrongCreds, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception g) {
                                g.printStackTrace();

                                try {

                                    final JSONObject obj = new JSONObject(response);

                                    final HashMap<String, String> resp = new HashMap<String, String>();
                                    // Only the token is required in this response. A missing token
                                    // key ends in the failed-login toast.
                                    resp.put("userToken", obj.getString("token"));

                                    // An empty token does nothing. A non-empty one opens the
                                    // payment screen without storing the token or finishing this
                                    // activity.
                                    if (!resp.get("userToken").isEmpty()) {
                                        Intent intent = new Intent(MainActivity.this, Make_Digital_Payment.class);
                                        startActivity(intent);
                                    }

                                } catch (Exception f) {
                                    f.printStackTrace();
                                    // Reached when the response is not JSON or lacks a token. The
                                    // user sees the same failed-login toast as for network
                                    // failures.
                                    Toast.makeText(MainActivity.this, R.string.failed_login, Toast.LENGTH_LONG).show();
                                }
                            }
                    }

                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(MainActivity.this, R.string.failed_login, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The inflated view is attached to the dialog just before it is shown. The submit listener
        // above already holds the field references it needs.
        dialogSideLogin.setView(v);
        dialogSideLogin.show();
    }
}
