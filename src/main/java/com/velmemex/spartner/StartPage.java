/*
 * Home screen that lists the logged-in user's students as tappable cards and offers profile,
 * feedback and logout buttons. onCreate reads an optional back extra and shows the welcome line.
 * getStudent then requests the student list from the server through ParseController; on success
 * each JSON object becomes a map in arrayList, and setData inflates one card per map. Tapping a
 * card, or the automatic jump taken when there is exactly one student and mBack is "No", copies
 * that student's ids and names into both UserPreference instances and opens
 * Student_Performance_Page. On a failed request, or an exception while handling the response, the
 * stored student data is cleared and a toast is shown.
 */
package com.velmemex.spartner;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartPage extends AppCompatActivity {
    private TextView welcome;
    private Button parentProfile, userFeedback, logOut, notification;
    private LinearLayout linear;
    /**
     * One map per student in response order; the list index is stored as each card's view tag.
     * Nothing here clears it, so another getStudent call appends to it.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private UserPreference usePref;
    private UserPreference userPreference;
    private ImageView studImage;
    private Toolbar toolbar;
    private ObjectAnimator textColorAnim;
    /**
     * Stays empty unless a back extra is present, and becomes "No" when reading extras throws.
     * That happens when the activity starts with no extras at all, because getExtras then returns
     * null. SplashPage starts it that way, which enables the one-student shortcut in setData.
     */
    private String mBack = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        Bundle extras = getIntent().getExtras();
        try {
            if (extras.getString("back") != null) {
                mBack = extras.getString("back");
            }
        } catch (Exception ex) {
            mBack = "No";
            ex.printStackTrace();
        }

        welcome = findViewById(R.id.txtWelcome);
        parentProfile = findViewById(R.id.btnParentProfile);
        userFeedback = findViewById(R.id.btnMainUserFeedback);
        logOut = findViewById(R.id.btnMainLogOut);
        linear = findViewById(R.id.mainPageLinearLayout);

        TextView welcomeView = findViewById(R.id.txtWelcome);
        parentProfile = findViewById(R.id.btnParentProfile);
        userFeedback = findViewById(R.id.btnMainUserFeedback);
        logOut = findViewById(R.id.btnMainLogOut);
        notification = findViewById(R.id.btnParentNotification);

        usePref = new UserPreference(StartPage.this);
        userPreference = new UserPreference(StartPage.this);

        // Reset before loading; setData then writes each student's id in turn, leaving the last
        // one.
        usePref.setTEMP_STUDENTID("");

        welcomeView.setText(getString(R.string.welcome) + usePref.getUserName());
        welcomeView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // getStudent only starts the request and the cards arrive later in its callback, so the
        // buttons are wired before any student is shown.
        getStudent();
        getButtons();

    }

    private void getButtons() {
        // Without the profile permission the button is hidden; its listener is still set below.
        if (!usePref.getPERMISSION_MYPROFILE()) {
            parentProfile.setVisibility(View.GONE);
        }

        parentProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPreference.setPicture("");
                Intent parentProfile = new Intent(StartPage.this, Parent_Profile_Page.class);
                startActivity(parentProfile);
            }
        });

        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent navIntent = new Intent(StartPage.this, MainActivity.class);
                startActivity(navIntent);
                // Saved email and password are cleared only when keep-logged-in is off, while the
                // login state is always marked logged out.
                if (!usePref.getKEEP_LOGGED_IN()) {
                    usePref.setParentEmail("");
                    usePref.setUserPassword("");
                }
                usePref.setLoginState("Logged out");
                finish();
            }
        });

        userFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userFeed = new Intent(StartPage.this, User_FeedBack.class);
                startActivity(userFeed);
            }
        });
    }

    public void getStudent() {
        HashMap<String, String> params = new HashMap<>();
        // Asks the server for the current user's students with images and details included.
        String url = "https://api.school-portal.example/student?user_id=" + usePref.getUserId() + "&image_required=1&detail=1";
        params.put("url", url);
        new ParseController(StartPage.this, ParseController.HttpMethod.GET, params, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    HashMap<String, String> hashMap;
                    // The raw response is stored first, but the catch below blanks it again if
                    // parsing fails.
                    usePref.setSTUDENT_LIST(response);
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            hashMap = new HashMap<>();
                            // getString throws JSONException when a key is missing, sending the
                            // whole response to the catch; only Classroom_Name uses optString and
                            // falls back to an empty string.
                            hashMap.put("fname", obj.getString("Frist_Name"));
                            hashMap.put("lname", obj.getString("Last_Name"));
                            hashMap.put("gender", obj.getString("Gender"));
                            hashMap.put("student_id", obj.getString("Student_Identifier"));
                            hashMap.put("image", obj.getString("Student_Image"));
                            hashMap.put("schoolName", obj.getString("School_Name"));
                            hashMap.put("schoolGenerateId", obj.getString("School_Generated_Id"));
                            hashMap.put("School_Id", obj.getString("School_Identifier"));
                            hashMap.put("classId", obj.getString("Classroom_Identifier"));
                            hashMap.put("classname", obj.optString("Classroom_Name"));
                            arrayList.add(hashMap);
                        }
                    }

                    // An empty array adds no cards and shows no toast.
                    if (arrayList.size() > 0) {
                        setData();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    usePref.setTEMP_STUDENTID("");
                    usePref.setSTUDENT_LIST("");
                    Toast.makeText(StartPage.this, R.string.no_students_found, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String response)
            {
                usePref.setTEMP_STUDENTID("");
                usePref.setSTUDENT_LIST("");
                Toast.makeText(StartPage.this, R.string.no_students_found, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds one card per student. Each card is inflated without attaching so it can be tagged and
     * filled before linear.addView. studImage is overwritten on each pass and ends pointing at the
     * last card's image.
     */
    public void setData() {
        LayoutInflater inflater = LayoutInflater.from(StartPage.this);
        for (int i = 0; i < arrayList.size(); i++) {
            final View view = inflater.inflate(R.layout.user_details_layout, linear, false);
            view.setTag(i);
            TextView txtStudName = view.findViewById(R.id.txtStudentName);
            TextView txtSchoolName = view.findViewById(R.id.txtSchoolName);
            TextView txtStudId = view.findViewById(R.id.txtStudentId);
            TextView txtClassName = view.findViewById(R.id.txtStudentClassName);
            studImage = view.findViewById(R.id.imgStudent);
            TextView BlinkSelected = view.findViewById(R.id.textView11);

            HashMap<String, String> eachStudent = arrayList.get(i);
            txtStudName.setText(eachStudent.get("fname") + " " + eachStudent.get("lname"));
            txtSchoolName.setText(eachStudent.get("schoolName"));
            txtStudId.setText(eachStudent.get("schoolGenerateId"));
            txtClassName.setText(eachStudent.get("classname"));
            // Runs for every card, so with students 7 then 9 the stored temp id ends as 9.
            usePref.setTEMP_STUDENTID(eachStudent.get("student_id"));
            String studPic = eachStudent.get("image");
            // When decoding returns null the card keeps the layout's default image.
            Bitmap bitmapImage = Constant.decodeBase64(studPic);
            if (bitmapImage != null) {
                studImage.setImageBitmap(bitmapImage);
            }

            Utils.blinkTextView(
                    BlinkSelected,
                    textColorAnim,
                    1000,
                    Color.rgb(111, 166, 230));
            linear.addView(view);
            // With exactly one student and mBack "No", the page opens as soon as that card is
            // added, as if it had been tapped.
            if (arrayList.size() == 1 && mBack.equals("No"))
                setNavigation(0);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop counter cannot be captured by the listener because it changes, so
                    // the card's tag supplies its index.
                    int i = (int) view.getTag();
                    HashMap<String, String> storeData = arrayList.get(i);
                    // These ids must be numeric text; Integer.parseInt throws
                    // NumberFormatException otherwise, and nothing here catches it.
                    int schoolId = Integer.parseInt(storeData.get("School_Id"));
                    int studId = Integer.parseInt(storeData.get("student_id"));
                    int classId = Integer.parseInt(storeData.get("classId"));
                    String studName = storeData.get("fname") + " " + storeData.get("lname");
                    String className = storeData.get("classname");
                    String schoolName = storeData.get("schoolName");
                    usePref.setSchoolId(schoolId);
                    usePref.setStudentId(studId);
                    usePref.setClassroomId(classId);
                    usePref.setStudent_Name(studName);
                    usePref.setSchoolName(schoolName);

                    // The picture, school name and student id go into the second preference
                    // instance as well.
                    userPreference.setPicture(storeData.get("image"));
                    userPreference.setSchoolName(schoolName);
                    userPreference.setStudentId(studId);

                    Intent intent = new Intent(StartPage.this, Student_Performance_Page.class);
                    startActivity(intent);

                }
            });
        }
    }

    //calling the method for intents of other pages
    private void navToPage(LinearLayout cardView, final Class newClass, final String type, final int i) {
        // Does the same copy of student i's data as a card tap, but i is fixed when the listener
        // is set. The target page is newClass, opened with the given type and with noTerm set to
        // Yes.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> storeData = arrayList.get(i);
                int schoolId = Integer.parseInt(storeData.get("School_Id"));
                int studId = Integer.parseInt(storeData.get("student_id"));
                int classId = Integer.parseInt(storeData.get("classId"));
                String studName = storeData.get("fname") + " " + storeData.get("lname");
                String className = storeData.get("classname");
                String schoolName = storeData.get("schoolName");
                usePref.setSchoolId(schoolId);
                usePref.setStudentId(studId);
                usePref.setClassroomId(classId);
                usePref.setStudent_Name(studName);
                usePref.setSchoolName(schoolName);

                userPreference.setPicture(storeData.get("image"));
                userPreference.setSchoolName(schoolName);
                userPreference.setStudentId(studId);

                Intent intent = new Intent(StartPage.this, newClass);
                intent.putExtra("type", type);
                intent.putExtra("noTerm", "Yes");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back leads to MainActivity and marks the user logged out, but unlike the logout button
        // it leaves the saved email and password in place.
        startActivity(new Intent(this, MainActivity.class));
        usePref.setLoginState("Logged out");
        finish();
    }

    /**
     * Performs the card-tap copy for the student at studentIndex without a click, then opens
     * Student_Performance_Page; studentIndex must be within arrayList.
     */
    private void setNavigation(int studentIndex) {
        HashMap<String, String> storeData = arrayList.get(studentIndex);
        int schoolId = Integer.parseInt(storeData.get("School_Id"));
        int studId = Integer.parseInt(storeData.get("student_id"));
        int classId = Integer.parseInt(storeData.get("classId"));
        String studName = storeData.get("fname") + " " + storeData.get("lname");
        String className = storeData.get("classname");
        String schoolName = storeData.get("schoolName");
        usePref.setSchoolId(schoolId);
        usePref.setStudentId(studId);
        usePref.setClassroomId(classId);
        usePref.setStudent_Name(studName);
        usePref.setSchoolName(schoolName);

        userPreference.setPicture(storeData.get("image"));
        userPreference.setSchoolName(schoolName);
        userPreference.setStudentId(studId);

        Intent intent = new Intent(StartPage.this, Student_Performance_Page.class);
        startActivity(intent);
    }
}
