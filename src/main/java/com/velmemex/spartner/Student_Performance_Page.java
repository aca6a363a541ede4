/*
 * Shows one student's dashboard: it wires navigation buttons and a drawer, loads the user's
 * organization record, then fetches bill totals and draws them as a paid/unpaid pie with per-grade
 * rows beneath it. Other students from the stored student list fill the drawer, and tapping one
 * writes that student into UserPreference and opens a new copy of this page; onResume does the
 * same whenever the stored student no longer matches the header. Each network call goes through a
 * ParseController callback that parses JSON into HashMap rows held in list fields, and a set
 * method then turns those rows into views. A term spinner path stores the chosen term's dates and
 * reloads the stats. A separate performance path counts attendance, grade and behavior rows into
 * integer fields that feed text labels and an attendance pie, and because that pie and the bill
 * pie both draw into the chart view chartmain, whichever is drawn last is what shows.
 */
package com.velmemex.spartner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.navigation.NavigationView;
import com.velmemex.spartner.restapi.ParseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Performance_Page extends AppCompatActivity {

    private Thread mSplashThread;
    private Spinner termSpin;
    /**
     * Rows appended by both getPerson (organization records) and getTerm (term records); setTerm
     * reads every row in it for a "Term Name" entry.
     */
    private ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
    /**
     * Rows of count, value and type from the performance response; setPerform scans them to fill
     * the count fields below.
     */
    private ArrayList<HashMap<String,String>> arrayListPerform = new ArrayList<>();
    /**
     * Stats rows; setStats only ever reads index 0, so getStudentStats clears the list before each
     * request.
     */
    private ArrayList<HashMap<String,String>> arrayListStats = new ArrayList<>();
    private UserPreference usePref;
    private ImageView chat;
    /**
     * Dashboard buttons; setPermissions hides each one whose permission flag in UserPreference is
     * false.
     */
    private Button messages,financials,grades,behave,attend,orgInfo,report,calender,assessment,canteen,student_Profile,schedule,home,reports,messageParent,notification,
    teacherProfile,
    dgPayment,
            lessonNote,
            paidServices,
            parentProfile,
            parentFeedback,
            contract;
    private Button chatButton;
    private ImageView drawerPic;

    private View view;
    /**
     * linGrades receives one inflated row per grade from setStats, and linDrawer receives one row
     * per other student from setData.
     */
    private LinearLayout linGrade,linGrades,linAttend,linBehave,linDrawer,linearLayout;
    private TextView txtA,txtB,txtC,txtD,txtE,txtF,txtPos,txtNeg;
    private TextView pButton,aButton,lButton;
    private ImageView imgPos,imgNeg;
    private TextView student,classname,studentName,studentNameDash;
    private String newVal,newtype;
    private ListView mDrawerList;
    private ArrayAdapter<String> mAdapter;
    private ActionBarDrawerToggle mToggle;
    private ScrollView scrollView;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Attendance totals taken from the performance rows; setPie turns a null into 0 before it
     * picks a chart layout.
     */
    private Integer presentCount = 0,lateCount=0,absentCount=0;
    private Integer gradeCountA=0,gradeCountB=0,gradeCountC=0,gradeCountD=0,gradeCountE=0,gradeCountF=0,positiveCount=0,negetiveCount=0;
    /**
     * Positions in arrayListPerform of the matching rows, reset to 200 by getPerformance before
     * each parse.
     */
    private Integer presentIndex,absentIndex,lateIndex;
    private Integer gradeA,gradeB,gradeC,gradeD,gradeE,gradeF,positiveIndex,negetiveIndex;
    private Animation animation;
    private HashMap<String,String> hashMap1 = new HashMap<>();
    private TextView submit;
    private TextView download;
    private ArrayList<HashMap<String,String>> arrayStudents = new ArrayList<>();
    private boolean screenPaused = false;
     /**
      * Holds the chartmain view; setPie looks up the same id again, so both pies render into this
      * one chart.
      */
     private PieChart pieChartMain;
     /**
      * Filled from the selected term's begin and end dates when the spinner selection changes.
      */
     private String startDate="",endDate="",gradeLevel="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views can only be looked up after setContentView, so every findViewById below must stay
        // after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student__performance__page);
        usePref = new UserPreference(this);
        termSpin = findViewById(R.id.spin_StudentPeform);
        messages = findViewById(R.id.btnMessages);
        financials = findViewById(R.id.btnFinancials);
        grades = findViewById(R.id.btnGradeHistory);
        behave = findViewById(R.id.btnBehave);
        attend = findViewById(R.id.btnAttendance);
        report = findViewById(R.id.btnFinalReport);
        calender = findViewById(R.id.btnSchCal);
        assessment = findViewById(R.id.btnChildAssess);
        canteen = findViewById(R.id.btnSchoolCant);
        student_Profile = findViewById(R.id.btnStudentProfile);
        schedule = findViewById(R.id.btnClassSched);
        home = findViewById(R.id.btnHome);
        studentName = findViewById(R.id.txtDashStudentName);
        reports = findViewById(R.id.btnReports);
        messageParent = findViewById(R.id.btnParentMessages);
        notification = findViewById(R.id.btnNotification);
        dgPayment = findViewById(R.id.btnDigitalPay);
        lessonNote = findViewById(R.id.btnLessonNote);
        paidServices = findViewById(R.id.btnPaidServices);
        chat = findViewById(R.id.imgPerform);
        scrollView = findViewById(R.id.scrollbut);
        teacherProfile = findViewById(R.id.btnTeacherProfile);
        drawerPic = findViewById(R.id.imgDashMain);
        studentNameDash = findViewById(R.id.txtDashName);
        parentProfile = findViewById(R.id.btnParentProfile);
        parentFeedback = findViewById(R.id.btnParentFeedback);
        linDrawer = findViewById(R.id.linDrawerStudents);
        linGrades = findViewById(R.id.linPerformGrade);
        pButton = findViewById(R.id.performPresent);
        aButton = findViewById(R.id.performAbsent);
        lButton = findViewById(R.id.performLate);
        linAttend = findViewById(R.id.linPerformAttend);
        imgPos = findViewById(R.id.imgPos);
        imgNeg = findViewById(R.id.imgNeg);
        linGrade = findViewById(R.id.linGrade);
        linBehave = findViewById(R.id.linBehave);
        contract = findViewById(R.id.btnContract);
        chatButton = findViewById(R.id.btnChat);
        linearLayout = findViewById(R.id.linearLayout2);
        view =  findViewById(R.id.dashBoardSearch);
         orgInfo = findViewById(R.id.btnOrganizationInfo);

         pieChartMain = findViewById(R.id.chartmain);
         // Starts with an empty chart that shows the no-data text until setStats or setPie hands
         // it data.
         pieChartMain.clear();
         pieChartMain.setNoDataText(getString(R.string.no_data_available));


         pieChartMain = findViewById(R.id.chartmain);
         pieChartMain.clear();
         pieChartMain.setNoDataText(getString(R.string.no_data_available));


        txtA = findViewById(R.id.txtPerformA);
        txtB = findViewById(R.id.txtPerformB);
        txtC = findViewById(R.id.txtPerformC);
        txtD = findViewById(R.id.txtPerformD);
        txtE = findViewById(R.id.txtPerformE);
        txtF = findViewById(R.id.txtPerformF);
        txtPos = findViewById(R.id.txtPerformPos);
        txtNeg = findViewById(R.id.txtPerformNeg);
        // This "name : id" text is what onResume compares against the stored student, so the
        // format here and there must match; otherwise every resume would see a mismatch and start
        // yet another copy of the page.
        studentName.setText(usePref.getStudent_Name()+" : "+usePref.getStudentId());
        classname = findViewById(R.id.txtDashClassroomName);


        // Keeps the soft keyboard hidden when the page opens, even though the layout contains a
        // search view.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // All button fields are already assigned above, so the listeners set here and in
        // getButtons find non-null views; getDrawer ends by filling the drawer from the stored
        // student list.
        navToPages();
        getPerson();
        getButtons();
        getDrawer();

        // The stored picture is a Base64 string; the image is only replaced when decoding yields a
        // bitmap, so a missing or bad picture leaves the layout's default image.
        Bitmap decodePhoto2 = Constant.decodeBase64(usePref.getPicture());
        if(decodePhoto2 != null){
            drawerPic.setImageBitmap(decodePhoto2);
        }

        studentNameDash.setText(usePref.getStudent_Name());

    }

    /**
     * Fetches the organization-person records for the stored user id, keeps one map per record in
     * arrayList, and on success chains into getOrgStats.
     */
    private void getPerson(){

        HashMap<String,String> vals = new HashMap<>();
        ParseController parseController = null;

        // The request URL travels to ParseController inside vals under the key "url".
        final String url = "https://api.school-portal.example/organization_person?user_id=" + usePref.getUserId();
        vals.put("url", url);
        parseController = new ParseController(this, ParseController.HttpMethod.GET, vals, true, "Loading.....", new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    // An empty array adds nothing and leaves UserPreference unchanged.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("orgName", js.getString("Organization_Name"));
                            map.put("personId", js.getString("Person_Identifier"));
                            map.put("orgId",js.getString("Organization_Identifier"));
                            // The org id and person id are rewritten on every pass, so with
                            // several records the stored values come from the last one;
                            // getOrgStats reads that org id.
                            usePref.setOrgId(map.get("orgId"));

                            arrayList.add(map);
                            usePref.setPerson_Id(map.get("personId"));
                        }
                    }

                    // Runs only after parsing finished without an exception; a missing key makes
                    // getString throw, the catch below takes over and the stats request is never
                    // made.
                    if(arrayList.size() > 0){
                        getOrgStats();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {


            }
        });
    }

    /**
     * Requests bill totals for the stored organization over the fixed date range in the URL and
     * passes them to setStats.
     */
    private void getOrgStats() {

        HashMap<String,String> vals = new HashMap<>();
        ParseController parseController = null;

        final String url = "https://api.school-portal.example/school/get_organization_Stats?Org_ID="+usePref.getOrgId()+"&Start_Date=2010-01-01&End_Date=2020-12-31";
        vals.put("url", url);
        parseController = new ParseController(this, ParseController.HttpMethod.GET, vals, true, "Loading....", new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {

                // An empty JSON array means no stats; anything else is parsed as a single JSON
                // object.
                if (!result.equals("[]")) {

                    try {

                        JSONObject js = new JSONObject(result);
                        HashMap<String, String> map = new HashMap<>();
                        // Values are kept as strings here; setStats converts them with
                        // Double.valueOf, so a non-numeric value throws there and lands in this
                        // catch.
                        map.put("totalBill",js.getString("Total_Bill"));
                        map.put("totalUnpaidBill",js.getString("Total_Unpaid_Balance"));
                        map.put("totalPaidBill",js.getString("Total_Paid_Bill"));


                        // The list is not cleared first, so setStats, which reads index 0, keeps
                        // drawing the first map added.
                        arrayListStats.add(map);

                        if(arrayListStats.size() > 0){
                            setStats();
                            Log.d("dfdf", String.valueOf(arrayListStats));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String message) {


            }
        });
    }

    /**
     * Sets up the drawer's buttons, the navigation menu and the hamburger toggle, then fills the
     * drawer with the other students.
     */
    private void getDrawer() {

        toolbar = findViewById(R.id.tabSettings);
        navigationView = findViewById(R.id.startNavigate);
        drawerLayout = findViewById(R.id.drawLay);
        Button bOrgInfo = findViewById(R.id.dbtnOrganizationInfo);
        Button bFinanc = findViewById(R.id.dbtnFinancials);
        Button bProfile = findViewById(R.id.dbtnStudentProfile);
        Button bContract = findViewById(R.id.bBtnContract);
        // These drawer buttons open a page and keep this one in the back stack, unlike the menu
        // items below, which finish this page.
        bOrgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Student_Performance_Page.this, Organization_Info.class);
                startActivity(intent);
            }
        });

        bFinanc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Student_Performance_Page.this, Student_Bill_History.class);
                startActivity(intent);
            }
        });

        bProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Student_Performance_Page.this, Parent_Profile_Page.class);
                startActivity(intent);
            }
        });



        bContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Student_Performance_Page.this, Contract.class);
                startActivity(intent);
            }
        });

        // Menu items whose id matches a drawer button open the same page as that button and close
        // this one.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                if(item.getItemId() == R.id.dbtnOrganizationInfo) {
                    Intent i = new Intent(Student_Performance_Page.this, Organization_Info.class);
                    startActivity(i);
                    Student_Performance_Page.this.finish();
                }

                if(item.getItemId() == R.id.dbtnFinancials) {
                    Intent i = new Intent(Student_Performance_Page.this, Student_Bill_History.class);
                    startActivity(i);
                    Student_Performance_Page.this.finish();
                }

                if(item.getItemId() == R.id.bBtnContract){
                    Intent i = new Intent(Student_Performance_Page.this,Contract.class);
                    startActivity(i);
                    finish();
                }
                // Returning false tells NavigationView not to mark the tapped item as selected.
                return false;
            }
        });


        // The toggle is registered as a drawer listener so its icon follows the drawer opening and
        // closing, and syncState sets the icon for the drawer's current state.
        mToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.open,R.string.Close);
        drawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        // The toolbar must be installed as the action bar before getSupportActionBar, or that call
        // returns null and the next line fails.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getStudents();
    }

    /**
     * Builds arrayStudents from the JSON student list saved in UserPreference, leaving out the
     * student currently shown.
     */
    private void getStudents(){
        try {

            JSONArray students = new JSONArray(usePref.getSTUDENT_LIST());

            if(students.length() > 0){

                for(int i = 0; i < students.length();i++){
                    JSONObject js = students.getJSONObject(i);
                    HashMap<String,String> map = new HashMap<>();
                    // Every key except Classroom_Name is read with getString, which throws when
                    // the key is missing; the catch then ends the loop, keeping students already
                    // added but never calling setData, so the drawer stays empty. Classroom_Name
                    // uses optString and becomes an empty string instead.
                    map.put("fname",js.getString("Frist_Name"));
                    map.put("lname",js.getString("Last_Name"));
                    map.put("gender",js.getString("Gender"));
                    map.put("student_id",js.getString("Student_Identifier"));
                    map.put("image",js.getString("Student_Image"));
                    map.put("schoolName",js.getString("School_Name"));
                    map.put("schoolGenerateId",js.getString("School_Generated_Id"));
                    map.put("School_Id",js.getString("School_Identifier"));
                    map.put("classId",js.getString("Classroom_Identifier"));
                    map.put("classname",js.optString("Classroom_Name"));
                    // The stored id is turned into a string for comparison; with stored id 42, a
                    // row whose Student_Identifier is "42" is skipped and all others are kept.
                    if(!map.get("student_id").equals(String.valueOf(usePref.getStudentId())))
                    arrayStudents.add(map);

                }
            }

            // setData is called only when at least one other student remains, so a single-student
            // list leaves the drawer area untouched.
            if(arrayStudents.size() > 0){
                setData();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates one drawer row per entry of arrayStudents and makes tapping it switch the dashboard
     * to that student.
     */
    private void setData(){

        LayoutInflater layoutInflater = LayoutInflater.from(Student_Performance_Page.this);

        for(int i = 0;i < arrayStudents.size(); i++){

            // Inflated with attachToRoot false so the row receives linDrawer's layout parameters
            // without being added yet; addView below adds it once its fields are filled.
            View view = layoutInflater.inflate(R.layout.layout_dash_drawer_list,linDrawer
                    ,false);

            final View view1 = view;
            // The tag holds the row's index in arrayStudents, which the click listener reads back
            // to find the student.
            view.setTag(i);
            TextView studentName = view.findViewById(R.id.txtStudentName);
            TextView studentSchool = view.findViewById(R.id.txtSchoolName);
            TextView className = view.findViewById(R.id.txtStudentClassName);
            ImageView imgStudent = view.findViewById(R.id.imgDashImage);
            Button orgInfo = view.findViewById(R.id.dbtnOrganizationInfo);


            HashMap<String,String> map = arrayStudents.get(i);

            studentName.setText(map.get("fname") + " " + map.get("lname"));
            studentSchool.setText(map.get("schoolName"));
            className.setText(map.get("classname"));
            // A row keeps its default image when the student's Base64 picture does not decode.
            Bitmap decodePhoto1 = Constant.decodeBase64(map.get("image"));
            if (decodePhoto1 != null) {
                imgStudent.setImageBitmap(decodePhoto1);
            }

            linDrawer.addView(view);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = (int) view1.getTag();
                    HashMap<String, String> selectedStudent = arrayStudents.get(position);
                    // These ids must be decimal integers; Integer.parseInt throws otherwise and
                    // nothing in this listener catches it.
                    int schoolId = Integer.parseInt(selectedStudent.get("School_Id"));
                    int studentId = Integer.parseInt(selectedStudent.get("student_id"));
                    int classId = Integer.parseInt(selectedStudent.get("classId"));
                    String studentName = selectedStudent.get("fname") + " " + selectedStudent.get("lname");
                    String classname = selectedStudent.get("classname");
                    String schoolName = selectedStudent.get("schoolName");
                    // The whole selection is written to UserPreference before the new page starts,
                    // because the new copy reads the student, class and picture from there in
                    // onCreate.
                    usePref.setSchoolId(schoolId);
                    usePref.setStudentId(studentId);
                    usePref.setClassroomId(classId);
                    usePref.setStudent_Name(studentName);
                    usePref.setSchoolName(schoolName);
                    usePref.setPicture(selectedStudent.get("image"));
                    usePref.setSchoolName(schoolName);
                    usePref.setStudentId(studentId);

                    // Starts a fresh copy of this page for the chosen student; this instance stays
                    // open, and its own onResume check restarts it if the user comes back to it.
                    Intent intent = new Intent(Student_Performance_Page.this,Student_Performance_Page.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The chat button opens the chat page; the separate chat image view is hidden.
     */
    private void getButtons(){
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Student_Performance_Page.this,Chat.class);
                startActivity(i);
            }
        });

        chat.setVisibility(View.GONE);
    }


    /**
     * Gives four dashboard buttons a page to open; the current page stays in the back stack
     * because none of them finish it.
     */
    private void navToPages(){

        orgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Student_Performance_Page.this,Organization_Info.class);
                startActivity(i);
            }
        });


        financials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Student_Performance_Page.this,Student_Bill_History.class);
                startActivity(i);
            }
        });


        student_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Student_Performance_Page.this,Parent_Profile_Page.class);
                startActivity(i);
            }
        });


        contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Student_Performance_Page.this,Contract.class);
                startActivity(i);
            }
        });
    }


   /**
    * Loads the terms of the stored school, saves the raw response in UserPreference, records which
    * term is current and then fills the spinner through setTerm.
    */
   private void getTerm(){

        HashMap<String,String> vals = new HashMap<>();
        ParseController parseController = null;
        final String url = "https://api.school-portal.example/school_term?school_id="+ usePref.getSchoolId();
        vals.put("url",url);
        parseController = new ParseController(this, ParseController.HttpMethod.GET, vals, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {
                usePref.setListTerm(result);
                try{

                    JSONArray jsonArray = new JSONArray(result);
                    // Defaults the current term to list position 0, so the spinner starts on the
                    // first term when no term is flagged as current.
                    usePref.setCurrent_Term_Id("0");

                    if(jsonArray.length() > 0){

                        for(int i = 0; i < jsonArray.length();i++){
                            JSONObject js = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("School_Term_Identifier", js.getString("School_Term_Identifier"));
                            map.put("Begin Date", js.getString("Begin_Date"));
                            map.put("End Date", js.getString("End_Date"));
                            map.put("Term Name", js.getString("Term_Name"));
                            map.put("Current Term", js.getString("Current_Term_Indicator"));
                            // A non-numeric Current_Term_Indicator throws here, and the catch ends
                            // parsing before setTerm runs.
                            Integer currentTerm = Integer.parseInt(js.getString("Current_Term_Indicator"));
                            // The stored value is the position in the list, not the term
                            // identifier, because setTerm uses it directly as the spinner
                            // position; if several terms carry "1", the last of them wins.
                            if (map.get("Current Term").equals("1")) {
                                usePref.setCurrent_Term_Id(String.valueOf(i));
                            }
                            // Rows go into the same arrayList that getPerson fills.
                            arrayList.add(map);
                        }
                    }

                    if(arrayList.size() > 0){
                        setTerm();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {


            }
        });
    }

   /**
    * Puts the term names into the spinner, selects the stored current term and reloads stats
    * whenever a term is picked.
    */
   private void setTerm(){
        List<String> termList = new ArrayList<String>();
        for(HashMap<String,String> map1 : arrayList){
            termList.add(map1.get("Term Name"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, termList);
        adapter.setDropDownViewResource(R.layout.drop_down_layout);
        termSpin.setAdapter(adapter);
        // The stored value is a string from getTerm, so it is parsed back into the position set
        // there, e.g. "2" selects the third term.
        termSpin.setSelection(Integer.parseInt(usePref.getCurrent_term_id()));
        termSpin.setVisibility(View.VISIBLE);
        termSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner position i indexes arrayList directly, so the spinner entries and
                // arrayList rows have to stay in the same order.
                HashMap<String,String> map = arrayList.get(i);
                // School_Term_Identifier must be numeric; parseInt throws otherwise and the
                // listener has no catch.
                int termId = Integer.parseInt(map.get("School_Term_Identifier"));
                usePref.setStartDate(map.get("Begin Date"));
                usePref.setEndDate(map.get("End Date"));
                startDate = map.get("Begin Date");
                endDate = map.get("End Date");
                // Term id and dates are saved before getStudentStats runs so any page reading them
                // from UserPreference sees the chosen term.
                usePref.setTermId(termId);
                txtA.setText("0");
                getStudentStats();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the student's attendance, grade and behavior counts for the stored term and shows
     * them in the labels and the attendance pie.
     */
    private void getPerformance() {

        HashMap<String,String> vals = new HashMap<>();
        ParseController parseController = null;
        final String url = "https://api.school-portal.example/student/performance?student_id="+ usePref.getStudentId()+"&School_Term_Identifier="
        +usePref.getTerm();

        vals.put("url",url);
        parseController = new ParseController(this, ParseController.HttpMethod.GET, vals, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {


                // Every count and index is reset and the views redrawn before parsing, so the
                // screen shows zeros and the no-data chart when the new response has no rows.
                positiveCount = 0;
                negetiveCount = 0;
                presentCount = 0;
                lateCount = 0;
                absentCount = 0;
                gradeCountA = 0;
                gradeCountB = 0;
                gradeCountC = 0;
                gradeCountD = 0;
                gradeCountE = 0;
                gradeCountF = 0;
                // 200 marks an index that has not been found yet
                lateIndex = 200;
                absentIndex = 200;
                presentIndex = 200;
                gradeA = 200;
                gradeB = 200;
                gradeC = 200;
                gradeD = 200;
                gradeE = 200;
                gradeF = 200;
                negetiveIndex = 200;
                positiveIndex = 200;
                // Cleared before that first redraw so setPerform finds no old rows and the counts
                // stay at zero.
                arrayListPerform.clear();
                setPerform();
                setPie();
                setGrades();
                setBehaviour();


                try {

                    arrayListPerform.clear();
                    // Rows parsed before a failing entry stay in the list, so a partly bad
                    // response still updates the views with the rows read so far.
                    JSONArray js = new JSONArray(result);
                    if(js.length() > 0){

                        for(int i = 0;i < js.length();i++){
                            JSONObject jsonObject = js.getJSONObject(i);
                            HashMap<String,String> map = new HashMap<>();
                            map.put("count",jsonObject.getString("count"));
                            map.put("max",jsonObject.getString("max_date"));
                            map.put("min",jsonObject.getString("min_date"));
                            map.put("value",jsonObject.getString("value"));
                            map.put("type",jsonObject.getString("type"));
                            arrayListPerform.add(map);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // A second redraw only happens when rows were parsed; otherwise the zeroed views
                // from the first pass remain.
                if(arrayListPerform.size() > 0){
                    setPerform();
                    setPie();
                    setGrades();
                    setBehaviour();
                }


            }

            @Override
            public void onFailed(String message) {


            }
        });
    }

    /**
     * For each row it records the row's position in the matching index field when value and type
     * match, then copies that row's count into the matching count field when the current position
     * equals the recorded index.
     */
    private void setPerform() {


        if (arrayListPerform.size() > 0) {

            for(Integer i = 0; i < arrayListPerform.size();i++){
                HashMap<String,String> perfMap = arrayListPerform.get(i);
                newVal = perfMap.get("value");
                newtype = perfMap.get("type");
                // Matching needs both value and type, so a "Present" row of another type is
                // ignored.
                if(newVal.equals("Present") && newtype.equals("attendance")) {
                   presentIndex = i;
                }

                if(newVal.equals("Absent") && newtype.equals("attendance")) {
                    absentIndex = i;
                }

                if(newVal.equals("Late") && newtype.equals("attendance")) {
                    lateIndex = i;
                }

                if(newVal.equals("A") && newtype.equals("grade")){
                    gradeA = i;
                }

                if(newVal.equals("B") && newtype.equals("grade")){
                    gradeB = i;
                }

                if(newVal.equals("C") && newtype.equals("grade")){
                    gradeC = i;
                }

                if(newVal.equals("D") && newtype.equals("grade")){
                    gradeD = i;
                }

                if(newVal.equals("E") && newtype.equals("grade")){
                    gradeE = i;
                }

                if(newVal.equals("F") && newtype.equals("grade")){
                    gradeF = i;
                }

                if(newVal.equals("Positive") && newtype.equals("behavior")){
                    positiveIndex = i;
                }

                if(newVal.equals("Negative") && newtype.equals("behavior")){
                    negetiveIndex = i;
                }

                // Integer.equals compares values, and because the index was set on this same pass,
                // the count comes from the current row. Example: rows [Present/attendance/12,
                // A/grade/4] give presentIndex 0 and presentCount 12, then gradeA 1 and
                // gradeCountA 4; a value repeated later in the list overwrites the earlier count.
                if(i.equals(presentIndex)) {
                    presentCount = Integer.parseInt(perfMap.get("count"));
                }

            // count must parse as an int; a non-numeric count throws out of this method into the
            // caller, which has no catch around it.
            if(i.equals(absentIndex))
                {
                    absentCount = Integer.parseInt(perfMap.get("count"));
                }

                if(i.equals(lateIndex))
                {
                    lateCount = Integer.parseInt(perfMap.get("count"));
                }

                if(i.equals(gradeA))
                {
                    gradeCountA = Integer.parseInt(perfMap.get("count"));
                }

                if(i.equals(gradeB))
                {
                    gradeCountB = Integer.parseInt(perfMap.get("count"));
                }

                if(i.equals(gradeC))
                {
                    gradeCountC = Integer.parseInt(perfMap.get("count"));
                }

                if(i.equals(gradeD))
                {
                    gradeCountD = Integer.parseInt(perfMap.get("count"));
                }

                if(i.equals(gradeE))
                {
                    gradeCountE = Integer.parseInt(perfMap.get("count"));
                }

                if(i.equals(gradeF))
                {
                    gradeCountF = Integer.parseInt(perfMap.get("count"));
                }


                if(i.equals(positiveIndex))
                {
                    positiveCount = Integer.parseInt(perfMap.get("count"));
                }

              if(i.equals(negetiveIndex))
                {
                    negetiveCount = Integer.parseInt(perfMap.get("count"));
                }
            }
       }
    }

    /**
     * String.valueOf on a null Integer gives the text "null", which is shown as 0 here.
     */
    private void setBehaviour() {

        String posVal = String.valueOf(positiveCount);
        String negVal = String.valueOf(negetiveCount);
        if(posVal.equals("null"))
        {
            posVal = "0";
        }

        if(negVal.equals("null"))
        {
            negVal = "0";
        }
        txtPos.setText(posVal);
        txtNeg.setText(negVal);
    }

    /**
     * Shows the six grade counts, each null count shown as 0 by the same "null" text check used in
     * setBehaviour.
     */
    private void setGrades() {

        String gA = String.valueOf(gradeCountA);
        String gB = String.valueOf(gradeCountB);
        String gC = String.valueOf(gradeCountC);
        String gD = String.valueOf(gradeCountD);
        String gE = String.valueOf(gradeCountE);
        String gF = String.valueOf(gradeCountF);

        if(gA.equals("null"))
        {
            gA = "0";
        }

        if(gB.equals("null"))
        {
            gB = "0";
        }

        if(gC.equals("null"))
        {
            gC = "0";
        }

        if(gD.equals("null"))
        {
            gD = "0";
        }

        if(gE.equals("null"))
        {
            gE = "0";
        }


        if(gF.equals("null"))
        {
            gF = "0";
        }

        txtA.setText(gA);
        txtB.setText(gB);
        txtC.setText(gC);
        txtD.setText(gD);
        txtE.setText(gE);
        txtF.setText(gF);
    }

    /**
     * Picks one chart layout from which attendance counts are zero and draws only the non-zero
     * ones as slices. Example: present 10, absent 0 and late 2 match the present-and-late branch
     * and give slices Present 10 and Late 2.
     */
    private void setPie(){

        if(presentCount == null){
            presentCount = 0;
        }
        if(absentCount == null){
            absentCount = 0;
        }
        if(lateCount == null){
            lateCount = 0;
        }
        // The branches cover disjoint zero and non-zero combinations, so at most one draws; all
        // three non-zero is handled by the last branch, which needs every count above zero.
        if(presentCount == 0 && absentCount != 0 && lateCount != 0) {
            Integer[] piedata = {absentCount,lateCount};
            String[] pieLabels = {getString(R.string.absent),getString(R.string.late)};

            List<PieEntry> pieEntries = new ArrayList<>();

            if(piedata.length > 0){
                for (Integer i = 0; i < piedata.length; i++)
                    pieEntries.add(new PieEntry(piedata[i], pieLabels[i]));
                PieDataSet set = new PieDataSet(pieEntries, getString(R.string.attendace_of_student));
                set.setColors(ColorTemplate.JOYFUL_COLORS);
                set.getSelectionShift();
                PieData data = new PieData(set);
                // Looks up chartmain again, the same view as pieChartMain, so this pie replaces
                // any bill pie drawn by setStats.
                PieChart pieChart = findViewById(R.id.chartmain);
                // Animation is started before the data is set; invalidate at the end redraws the
                // chart with the new data.
                pieChart.animateXY(1000, 1000);
                set.setValueTextSize(18f);
                pieChart.getDescription().setText("");
                pieChart.setData(data);
                pieChart.setEntryLabelColor(Color.BLACK);
                pieChart.invalidate();
            }
        }

         if(presentCount != 0 && absentCount == 0 && lateCount != 0) {
             Integer[] piedata = {presentCount,lateCount};
             String[] pieLabels = {getString(R.string.present),getString(R.string.late)};

             List<PieEntry> pieEntries = new ArrayList<>();

             if(piedata.length > 0){
                 for (Integer i = 0; i < piedata.length; i++)
                     pieEntries.add(new PieEntry(piedata[i], pieLabels[i]));
                 PieDataSet set = new PieDataSet(pieEntries, getString(R.string.attendace_of_student));
                 set.setColors(ColorTemplate.JOYFUL_COLORS);
                 set.getSelectionShift();
                 PieData data = new PieData(set);
                 PieChart pieChart = findViewById(R.id.chartmain);
                 pieChart.animateXY(1000, 1000);
                 set.setValueTextSize(18f);
                 pieChart.getDescription().setText("");
                 pieChart.setData(data);
                 pieChart.setEntryLabelColor(Color.BLACK);
                 pieChart.invalidate();
             }
         }

        if(presentCount != 0 && absentCount != 0 && lateCount == 0) {
            Integer[] piedata = {presentCount,absentCount};
            String[] pieLabels = {getString(R.string.present),getString(R.string.absent)};

            List<PieEntry> pieEntries = new ArrayList<>();

            if(piedata.length > 0){
                for (Integer i = 0; i < piedata.length; i++)
                    pieEntries.add(new PieEntry(piedata[i], pieLabels[i]));
                PieDataSet set = new PieDataSet(pieEntries, getString(R.string.attendace_of_student));
                set.setColors(ColorTemplate.JOYFUL_COLORS);
                set.getSelectionShift();
                PieData data = new PieData(set);
                PieChart pieChart = findViewById(R.id.chartmain);
                pieChart.animateXY(1000, 1000);
                set.setValueTextSize(18f);
                pieChart.getDescription().setText("");
                pieChart.setData(data);
                pieChart.setEntryLabelColor(Color.BLACK);
                pieChart.invalidate();
            }
        }

        if(presentCount == 0 && absentCount == 0 && lateCount != 0) {
            Integer[] piedata = {lateCount};
            String[] pieLabels = {"Late"};

            List<PieEntry> pieEntries = new ArrayList<>();

            if(piedata.length > 0){
                for (Integer i = 0; i < piedata.length; i++)
                    pieEntries.add(new PieEntry(piedata[i], pieLabels[i]));
                PieDataSet set = new PieDataSet(pieEntries, getString(R.string.attendace_of_student));
                set.setColors(ColorTemplate.JOYFUL_COLORS);
                set.getSelectionShift();
                PieData data = new PieData(set);
                PieChart pieChart = findViewById(R.id.chartmain);
                pieChart.animateXY(1000, 1000);
                set.setValueTextSize(18f);
                pieChart.getDescription().setText("");
                pieChart.setData(data);
                pieChart.setEntryLabelColor(Color.BLACK);
                pieChart.setEntryLabelTextSize(14f);
                pieChart.invalidate();
            }
        }


        if(presentCount == 0 && lateCount == 0 && absentCount != 0)
        {
            Integer[] piedata = {absentCount};
            String[] pieLabels = {getString(R.string.absent)};

            List<PieEntry> pieEntries = new ArrayList<>();

            if(piedata.length > 0){
                for (Integer i = 0; i < piedata.length; i++)
                    pieEntries.add(new PieEntry(piedata[i], pieLabels[i]));
                PieDataSet set = new PieDataSet(pieEntries, getString(R.string.attendace_of_student));
                set.setColors(ColorTemplate.JOYFUL_COLORS);
                set.getSelectionShift();
                PieData data = new PieData(set);
                PieChart pieChart = findViewById(R.id.chartmain);
                pieChart.animateXY(1000, 1000);
                set.setValueTextSize(18f);
                pieChart.getDescription().setText("");
                pieChart.setData(data);
                pieChart.setEntryLabelColor(Color.BLACK);
                pieChart.invalidate();
            }

        }
        if(absentCount == 0 && lateCount == 0 && presentCount != 0)
       {
           Integer[] piedata = {presentCount};
           String[] pieLabels = {getString(R.string.present)};

           List<PieEntry> pieEntries = new ArrayList<>();

           if(piedata.length > 0){
               for (Integer i = 0; i < piedata.length; i++)
                   pieEntries.add(new PieEntry(piedata[i], pieLabels[i]));
               PieDataSet set = new PieDataSet(pieEntries, getString(R.string.attendace_of_student));
               set.setColors(ColorTemplate.JOYFUL_COLORS);
               set.getSelectionShift();
               PieData data = new PieData(set);
               PieChart pieChart = findViewById(R.id.chartmain);
               pieChart.animateXY(1000, 1000);
               set.setValueTextSize(18f);
               pieChart.getDescription().setText("");
               pieChart.setData(data);
               pieChart.setEntryLabelColor(Color.BLACK);
               pieChart.invalidate();
           }
       }

        // With all counts zero the chart is cleared so it shows the no-data text instead of an
        // empty pie.
        if(presentCount == 0 && absentCount == 0 && lateCount == 0) {
                Integer[] piedata = {0};
                String[] pieLabels = {getString(R.string.noAttendance)};

                List<PieEntry> pieEntries = new ArrayList<>();

                if(piedata.length > 0){
                for (Integer i = 0; i < piedata.length; i++)
                        pieEntries.add(new PieEntry(piedata[i], pieLabels[i]));
                PieDataSet set = new PieDataSet(pieEntries, "");
                set.setValueTextSize(18f);
                set.getSelectionShift();
                        PieData data = new PieData(set);
                        PieChart pieChart = findViewById(R.id.chartmain);
                        pieChart.clear();
                        pieChart.setNoDataText(getString(R.string.no_data_available));
                }
            }

        if(presentCount > 0 && absentCount > 0 && lateCount > 0)
        {
            Integer[] piedata = {presentCount,absentCount,lateCount};
            String[] pieLabels = {getString(R.string.present),getString(R.string.absent),getString(R.string.late)};

            List<PieEntry> pieEntries = new ArrayList<>();

            if(piedata.length > 0){
                for (Integer i = 0; i < piedata.length; i++)
                    pieEntries.add(new PieEntry(piedata[i], pieLabels[i]));
                PieDataSet set = new PieDataSet(pieEntries, getString(R.string.attendace_of_student));
                set.setColors(ColorTemplate.JOYFUL_COLORS);
                set.getSelectionShift();
                PieData data = new PieData(set);
                PieChart pieChart = findViewById(R.id.chartmain);
                pieChart.animateXY(1000, 1000);
                set.setValueTextSize(18f);
                pieChart.getDescription().setText("");
                pieChart.setData(data);
                pieChart.setEntryLabelColor(Color.BLACK);
                pieChart.invalidate();
            }
        }
    }


    /**
     * Fetches the stored classroom, keeps only the first record, stores its branch and grade
     * level, and shows its name in the class label.
     */
    private void getClassName(){

        HashMap<String,String> vals = new HashMap<>();
        ParseController parseController = null;

        final String url = "https://api.school-portal.example/classroom?class_id=" + usePref.getClassroomId();
        vals.put("url",url);
        parseController = new ParseController(this, ParseController.HttpMethod.GET, vals, true, "", new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray classes = new JSONArray(result);
                    // An empty array leaves the label and stored values unchanged.
                    if(classes.length() > 0) {
                        JSONObject js = classes.getJSONObject(0);
                        HashMap<String,String> map = new HashMap<>();
                        map.put("Classname",js.getString("Classroom_Name"));
                        map.put("branchId",js.getString("Branch_Identifier"));
                        map.put("gradeLevel",js.getString("Grade_Level"));
                        map.put("levelName",js.getString("Level_Name"));
                        usePref.setBranchId(map.get("branchId"));

                        classname.setText(getString(R.string.classroom) +" : "+map.get("Classname"));
                        usePref.setGradeLevel(map.get("gradeLevel"));

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Hides each dashboard button whose permission flag in UserPreference is false; buttons with a
     * true flag keep their layout visibility.
     */
    private void setPermissions(){


        if(usePref.getPERMISSION_ATTENDANCEHISTORY() == false){
            attend.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_BEHAVIORHISTORY() == false){
            behave.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_MESSAGES() == false){
            messages.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_CHILDPROFILE() == false){
            student_Profile.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_REPORTS() == false){
            reports.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_SCHOOLCALENDAR() == false){
            calender.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_LESSONNOTES() == false){
            lessonNote.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_SCHOOLCANTEEN() == false){
            canteen.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_CLASSSCHEDULE() == false){
            schedule.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_SCHOOLINFORMATION() == false){
            orgInfo.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_GRADEHISTORY() == false){
            grades.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_MANAGENOTIFICATIONS() == false){
            notification.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_MYPROFILE() == false){
            parentProfile.setVisibility(View.GONE);
        }
        if(usePref.getPERMISSION_CLASSTEACHER_PROFILE() == false){
            teacherProfile.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle handles the home button press by opening or closing the drawer, so it
        // is asked first and other items fall through to the default handling.
        if(mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Back from this page opens MainActivity and stores the login state "Logged out" before
     * closing this page.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(Student_Performance_Page.this, MainActivity.class));
        usePref.setLoginState("Logged out");
        finish();
    }

    /**
     * Requests the stored student's bill, attendance, behavior and grade totals and draws them
     * through setStats.
     */
    private void getStudentStats() {

        // Both the stats list and the grade rows are emptied before the request, because setStats
        // reads index 0 and appends rows to linGrades; without this each term change would stack
        // another set of grade rows.
        arrayListStats.clear();
        linGrades.removeAllViews();
        HashMap<String,String> vals = new HashMap<>();
        ParseController parseController = null;
        final String url = "https://api.school-portal.example/student/student_stats?Class_ID="+usePref.getClassroomId()+"&Student_ID="
                +usePref.getStudentId();
        vals.put("url",url);

        parseController = new ParseController(this, ParseController.HttpMethod.GET, vals, true, "Loading......", new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {


                try {

                    JSONObject js = new JSONObject(result);
                    // An empty object adds nothing, so setStats is skipped and the chart and grade
                    // rows stay empty.
                    if(js.length() > 0){
                        HashMap<String,String> map = new HashMap<>();
                        map.put("totalBill",js.getString("Total_Bill"));
                        map.put("totalUnpaidBill",js.getString("Total_Unpaid_Balance"));
                        map.put("totalPaidBill",js.getString("Total_Paid_Bill"));
                        map.put("totalPosBehave",js.getString("Number_of_Positive_Behavior"));
                        map.put("totalNegBehave",js.getString("Number_of_Negetive_Behavior"));
                        map.put("totalPresent",js.getString("Number_of_Present"));
                        map.put("totalAbsent",js.getString("Number_of_Absent"));
                        map.put("totalLate",js.getString("Number_of_Late"));
                        map.put("totalGrades",js.getString("Grades_List"));
                        map.put("totalGradeLabels",js.getString("Grade_Label"));
                        arrayListStats.add(map);

                    }
                    if(arrayListStats.size() > 0){
                        setStats();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
                Log.d("llll", message);

            }
        });
    }

    /**
     * Draws the first stats map as a two-slice pie of unpaid and paid amounts, makes the slices
     * open billing pages, and adds one row per grade to linGrades.
     */
    private void setStats(){


        HashMap<String,String> map = arrayListStats.get(0);
        // The totals must be numeric text; Double.valueOf throws otherwise, and the exception
        // reaches the caller's catch before anything is drawn.
        Double totalBill = Double.valueOf(map.get("totalBill"));
        Double totalPaid = Double.valueOf(map.get("totalPaidBill"));
        Double totalUnpaid = Double.valueOf(map.get("totalUnpaidBill"));

        // Slice order matters: entry 0 is Unpaid and entry 1 is Paid, and the selection listener
        // below tells them apart by that index.
        float[] yData =  {totalUnpaid.floatValue(),totalPaid.floatValue()};
        String[] xData = {"Unpaid","Paid"};

        List<PieEntry> pieEntries = new ArrayList<>();
        for (int i = 0; i<yData.length; i++ )
            pieEntries.add(new PieEntry(yData[i],xData[i]));

        PieDataSet dataSet = new PieDataSet(pieEntries,"");
       dataSet.setColors(My_ColorTemplate.MONEYCOLOR);

        dataSet.getSelectionShift();


        PieData data = new PieData(dataSet);

        pieChartMain.animateXY(1000,1000);

        dataSet.setValueTextSize(15f);

        pieChartMain.getDescription().setText("");

        pieChartMain.setData(data);

        pieChartMain.setEntryLabelTextSize(15f);
       pieChartMain.setEntryLabelColor(Color.BLACK);
      pieChartMain.setTouchEnabled(true);
        Legend legend = pieChartMain.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        // With both amounts zero the data is cleared so the chart shows its no-data text instead
        // of an empty circle; the total bill value itself is not used in drawing.
        if(totalPaid == 0 && totalUnpaid == 0){
            pieChartMain.clear();
        }
        pieChartMain.invalidate();

        pieChartMain.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // The highlight's x is the entry index: 0, the Unpaid slice, opens the bill
                // history and 1, the Paid slice, opens the payment page.
                if(h.getX() == 0.0) {
                    Intent intent = new Intent(Student_Performance_Page.this,Student_Bill_History.class);
                    startActivity(intent);
                }
                if(h.getX() == 1.0){
                    Intent intent = new Intent(Student_Performance_Page.this,Bill_Payment.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });


        LayoutInflater layoutInflater = LayoutInflater.from(Student_Performance_Page.this);

        // Grade values and labels are parallel comma-separated lists. Example: values "3,0,5" with
        // labels "A,0,B" give rows A:3 and B:5, and the middle pair is skipped because its label
        // is "0".
        String[] gradeVals = map.get("totalGrades").split(",");
        String[] gradeLabels = map.get("totalGradeLabels").split(",");

        for(int i = 0; i < gradeVals.length;i++){
            View view = layoutInflater.inflate(R.layout.layout_grade_list,linGrades
                    ,false);
            TextView txtLabel = view.findViewById(R.id.txtPerformGradeLabel);
           TextView txtVal = view.findViewById(R.id.txtPerformGradeVal);
            // Labels are indexed by the value position, so the label list needs at least as many
            // items as the value list; otherwise the index runs past it and the exception stops
            // adding rows.
            if(!gradeLabels[i].equals("0")) {
                txtLabel.setText(gradeLabels[i]);
                txtVal.setText(gradeVals[i]);
                linGrades.addView(view);
            }
        }
    }


    /**
     * Writes the given positive and negative behavior counts straight into their labels.
     */
    private void setBehaveSummary(String pos,String neg){

        txtNeg.setText(neg);
        txtPos.setText(pos);
    }

    @Override
    protected void onResume() {

        // The header was set in onCreate as "name : id" from the stored student. If a drawer tap
        // or another page has since stored a different student, this instance starts a fresh copy
        // of itself so every request is made again for that student, and closes.
        String studentNameString = studentName.getText().toString();
        if(!studentNameString.equals(usePref.getStudent_Name() + " : " + usePref.getStudentId())){
            Intent intent = new Intent(Student_Performance_Page.this,Student_Performance_Page.class);
            startActivity(intent);
            finish();
        }
        // The check runs before super.onResume, and finish still lets this call complete normally
        // while the new copy starts.
        super.onResume();
    }
}
