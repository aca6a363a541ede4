/*
 * Shows the current student's bill history. On creation it loads the school terms, either from the
 * term list stored in UserPreference or from a network request when the "noTerm" extra is "Yes".
 * It then wires the filter, date-picker, help, payments and close buttons and fetches bills for a
 * date range, adding one row per bill to linearlayout. Choosing a term fills the start and end
 * date fields, and submit re-reads those fields and fetches again. arrayList holds the parsed
 * bills and is shared by getBills, setBills and each row's click handlers, where a row tag is an
 * index into it. dateCheck decides whether getBills uses the preset range or the text fields.
 */
package com.velmemex.spartner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.velmemex.spartner.dialogues.BillDetails;
import com.velmemex.spartner.dialogues.Dialogues;
import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.Property;
import com.velmemex.spartner.utils.SearchAll;
import com.velmemex.spartner.utils.SetProperty;
import com.velmemex.spartner.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Bill_History extends AppCompatActivity {

    private ImageView sDate,eDate,drawerPic;
    private TextView studentNameDash,help,download,student;
    private Button submit,toggleButton,close,payments;
    private Spinner spinTerm;
    private EditText startDate,endDate;
    private LinearLayout linearlayout,linearDate,linDrawer;
    private String toggleString;
    private Property property;
    private UserPreference userPreference;
    /**
     * Bill maps parsed by getBills, with payment transactions left out. getBills only appends, so
     * callers clear it before fetching again. Row tags in setBills index into this list.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Term maps kept in the same order as the JSON array. Spinner position N therefore means
     * arrayListTerm.get(N).
     */
    private ArrayList<HashMap<String, String>> arrayListTerm = new ArrayList<>();
    /**
     * Holds "0" until onCreate has issued the first fetch, so that fetch uses newStart/newEnd as
     * computed. After that it holds "1", and getBills parses the two date fields instead.
     */
    private String dateCheck = "0";
    /**
     * Dates in the format the bill request takes. They are filled from Utils on creation and
     * replaced from the text fields once dateCheck is "1".
     */
    private String newStart = "", newEnd = "";
    /**
     * Copied from the "noTerm" extra. Only the exact value "Yes" makes onCreate fetch terms over
     * the network.
     */
    private String mType = "";
    private DrawerLayout drawerLayout;
    /**
     * Students from the stored list other than the one whose id is in UserPreference. Each becomes
     * a drawer row whose tag is its index here.
     */
    private ArrayList<HashMap<String, String>> arrayStudents = new ArrayList<>();
    private Toolbar toolbar;
    private NavigationView navigationView;
    private ActionBarDrawerToggle mToggle;
    private ListView mDrawerList;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student__bill__history);

        toolbar = (Toolbar)findViewById(R.id.bill_AppBar);

        // With no extras at all, bundle is null and the getString call throws. The catch then sets
        // mType to "No", which selects the stored term list.
        Bundle bundle = getIntent().getExtras();
        try {
            if (bundle.getString("noTerm") != null) {
                mType = bundle.getString("noTerm");
            }
        } catch (Exception e) {
            mType = "No";
            e.printStackTrace();
        }

        property = new Property(this);
        startDate = (EditText) findViewById(R.id.edtBillStartDate);
        endDate = (EditText) findViewById(R.id.edtBillEndDate);
        spinTerm = (Spinner) findViewById(R.id.spnBillTerm);
        linearDate = (LinearLayout) findViewById(R.id.linearBillDateFilter);
        help = (TextView) findViewById(R.id.btnHelp);
        toggleButton = (Button) findViewById(R.id.btnBillFilter);
        sDate = (ImageView) findViewById(R.id.imgBillStart);
        eDate = (ImageView) findViewById(R.id.imgBillEnd);
        submit = (Button) findViewById(R.id.btnBillSubmit);
        close = (Button) findViewById(R.id.btnBillClose);
        payments =(Button)findViewById(R.id.btnPayments);
        linearlayout = (LinearLayout) findViewById(R.id.linearBill);
        toggleString = getString(R.string.filterByDate);

        drawerPic = (ImageView)findViewById(R.id.imgDashMain);
        studentNameDash = (TextView)findViewById(R.id.txtDashName);
        linDrawer = (LinearLayout)findViewById(R.id.linDrawerStudents);
        userPreference = new UserPreference(Student_Bill_History.this);

        // Any other value, including "" when the extra is absent and "No" from the catch, reads
        // terms from UserPreference synchronously. The "Yes" path fills the spinner only when its
        // request returns.
        if (mType.equals("Yes")) {
            getTermShortCut();
        } else {
            getTerm();
        }

        // getButtons must run before getBills because getBills can finish quickly and the handlers
        // must already exist. dateCheck is still "0" here, so the first request ignores the text
        // just written into the fields and uses newStart/newEnd from the two Utils helpers.
        getButtons();
        newStart = Utils.getSixMonthsB4DateForAPI();
        newEnd = Utils.getSixMonthsAfterDateForAPI();
        startDate.setText("01/01/2011");
        // The end field shows newEnd converted to app format. The term spinner's selection
        // listener may later overwrite both fields with the chosen term's dates.
        endDate.setText(Utils.getDateForAPPNoTime(newEnd));
        getBills();
        // Switching to "1" only after the first request makes every later submit take its range
        // from what the user typed or picked.
        dateCheck = "1";

        // Keeps the keyboard closed on entry even though date EditTexts are on screen.
        Student_Bill_History.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Binds the navigation drawer to the toolbar and then fills the drawer with the other
     * students. Returning false from the item listener leaves menu items unselected.
     */
    private void getDrawer(){

        navigationView = (NavigationView) findViewById(R.id.startNavigate);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawLay);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                return false;
            }
        });

        // The toggle listens for drawer open and close events. syncState makes its toolbar icon
        // match the drawer's current state.
        mToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar, R.string.open, R.string.Close );
        drawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Bill History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        new ActionBarDrawerToggle(this,drawerLayout,toolbar, R.string.open, R.string.Close );

        getStudents();
    }
    /**
     * Parses the stored student JSON into maps. Every field except Classroom_Name uses getString,
     * so a missing key throws and the catch skips setData, leaving the drawer with no rows.
     * optString turns a missing classroom name into an empty string instead.
     */
    private void getStudents(){
        try{
            JSONArray array = new JSONArray(userPreference.getSTUDENT_LIST());
            if (array.length()>0){
                for (int i = 0; i < array.length(); i++){
                    JSONObject object = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();

                    map.put("fname", object.getString("Frist_Name"));
                    map.put("lname", object.getString("Last_Name"));
                    map.put("gender", object.getString("Gender"));
                    map.put("student_id", object.getString("Student_Identifier"));
                    map.put("image", object.getString("Student_Image"));
                    map.put("schoolName", object.getString("School_Name"));
                    map.put("schoolGenerateId", object.getString("School_Generated_Id"));
                    map.put("School_Id", object.getString("School_Identifier"));
                    map.put("classId",object.getString("Classroom_Identifier"));
                    map.put("classname", object.optString("Classroom_Name"));

                    // Ids are compared as text; for example, a stored id of 42 is compared as "42"
                    // with the student's identifier string.
                    if (!map.get("student_id").equals(String.valueOf(userPreference.getStudentId()))){
                        arrayStudents.add(map);

                    }
                }
            }
            if (arrayStudents.size()>0){
                setData();
            }
        }catch (Exception e){

            e.printStackTrace();
        }

    }

    /**
     * Inflates one drawer row per entry in arrayStudents. Inflating with attachToRoot false and
     * then calling addView keeps linDrawer's layout params on each row while adding it exactly
     * once.
     */
    private void setData(){
        LayoutInflater inflater = LayoutInflater.from(Student_Bill_History.this);

        for (int i = 0; i < arrayStudents.size(); i++ ){
            View row= inflater.inflate(R.layout.layout_dash_drawer_list, linDrawer,false);
            row.setTag(i);

            TextView studentName = (TextView) row.findViewById(R.id.txtStudentName);
            TextView txtSchoolName = (TextView)row.findViewById(R.id.txtSchoolName);
            TextView txtStudentClassName = (TextView)row.findViewById(R.id.txtStudentClassName);
            final ImageView imgDashImage = (ImageView)row.findViewById(R.id.imgDashImage);


            HashMap<String, String> map = arrayStudents.get(i);

            studentName.setText((map.get("fname")+" "+map.get("lname")));
            txtSchoolName.setText(map.get("schoolName"));
            txtStudentClassName.setText(map.get("classname"));

            // When decoding the stored image gives null, the layout's default picture stays in
            // place.
            Bitmap bitmap = Constant.decodeBase64(map.get("image"));
            if (bitmap != null){
                imgDashImage.setImageBitmap(bitmap);
            }
            linDrawer.addView(row);
            final View finalRow = row;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the row's tag, which was set to the loop index when the
                    // row was built.
                    int tag = (Integer) finalRow.getTag();
                    HashMap<String,String> map = arrayStudents.get(tag);
                    // parseInt throws on a non-numeric id, and nothing in this handler catches it.
                    int schoolId = Integer.parseInt(map.get("School_Id"));
                    int studentId = Integer.parseInt(map.get("student_id"));
                    int classroomId = Integer.parseInt(map.get("classId"));
                    String studentName = map.get("fname")+" "+map.get("lname");
                    String className = map.get("classname");
                    String schoolName = map.get("schoolName");
                    userPreference.setSchoolId(schoolId);
                    userPreference.setStudentId(studentId);
                    userPreference.setClassroomId(classroomId);
                    userPreference.setStudent_Name(studentName);
                    userPreference.setSchoolName(schoolName);
                    userPreference.setPicture(map.get("image"));
                    userPreference.setSchoolName(schoolName);
                    userPreference.setStudentId(studentId);
                    // Restarts this screen after the preferences point at the chosen student, so
                    // terms and bills reload for that student. finish drops the old instance so
                    // Back does not return to the previous student's bills.
                    Intent intent = new Intent(Student_Bill_History.this, Student_Bill_History.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }
    private void getButtons(){

        View dashBoardsearch = findViewById(R.id.dashBoardSearch);
        TextView topTitle = (TextView) findViewById(R.id.txtTitleText);
        topTitle.setText("Bill History");
        dashBoardsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchAll receives linearlayout, the same container that holds the bill rows.
                SearchAll.searchButtons(Student_Bill_History.this,linearlayout);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                userPreference.setHelpTopic(getString(R.string.bill_history));
                // The help body is five string resources joined in order. It is stored in
                // UserPreference just before the help dialog is opened.
                userPreference.setHelp1(getString(R.string.bill_history_help1) + getString(R.string.bill_history_help2) + getString(R.string.bill_history_help3) + getString(R.string.bill_history_help4) +getString(R.string.bill_history_help5) );
                Dialogues.showHelp(Student_Bill_History.this, linearlayout);

            }
        });

        // SHOW DATE FILTER
        (linearDate).setVisibility(View.VISIBLE);
        (toggleButton).setText(getString(R.string.hideFilter));
        (toggleButton).setVisibility(View.GONE);

        // TOGGLE DATE FILTER
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle decides by the button's current label. A label that matches neither
                // string resource changes nothing.
                toggleString = toggleButton.getText().toString();
                if (toggleString.equals(getString(R.string.filterByDate))) {
                    linearDate.setVisibility(View.VISIBLE);
                    toggleButton.setText(getString(R.string.hideFilter));
                } else if (toggleString.equals(getString(R.string.hideFilter))){
                    linearDate.setVisibility(View.GONE);
                    toggleButton.setText(getString(R.string.filterByDate));
                }
            }
        });

        // START DATE PICKER
        sDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existing rows are cleared before a date is picked, so the screen never shows
                // bills that don't match the new range. Rows return only when submit fetches
                // again.
                linearlayout.removeAllViews();
                DatePicker newFragment = new DatePicker();
                newFragment.setEditTextDisplay(startDate);
                // getFragmentManager is the platform fragment manager, so DatePicker is shown as
                // an android.app dialog fragment. It is given the EditText that should receive the
                // date.
                newFragment.show(getFragmentManager(), null);
            }
        });

        // END DATE PICKER
        eDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearlayout.removeAllViews();
                DatePicker newFragment = new DatePicker();
                newFragment.setEditTextDisplay(endDate);
                newFragment.show(getFragmentManager(), null);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the rows and arrayList are cleared before the fetch. Because getBills
                // appends to arrayList, leaving it full would show earlier bills a second time.
                linearlayout.removeAllViews();
                arrayList.clear();
                // Hides the keyboard only when one of the date fields holds focus.
                if (getCurrentFocus() == startDate || getCurrentFocus() == endDate) {
                    SetProperty.hideSoftKeyboard(Student_Bill_History.this);
                }
                getBills();
            }
        });

        payments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment screen on top of this one without finishing it, so Back
                // returns here.
                Intent intent = new Intent(Student_Bill_History.this, Bill_Payment.class);
                startActivity(intent);

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close opens the performance page and finishes this screen, removing it from the
                // back stack.
                Intent intent = new Intent(Student_Bill_History.this,Student_Performance_Page.class);
                startActivity(intent);
                finish();
            }
        });
    }



    /**
     * Builds the term list from the JSON stored in UserPreference; no request is sent on this
     * path. The current-term index is reset to "0" and then set to the position of the last term
     * whose indicator is "1". For example, indicators "0","1","0" give "1", and when no term is
     * flagged the index stays "0".
     */
    private void getTerm(){
        HashMap<String, String> getMap = new HashMap<>();
        String url = "https://api.school.example/school_term?school_id=" + userPreference.getSchoolId();
        getMap.put("url", url);
        try{
            JSONArray array = new JSONArray(userPreference.getListTerm());
            userPreference.setCurrent_Term_Id("0");
            if (array.length()>0){
                for (int i =0; i<array.length(); i++){
                    JSONObject jsonObject = array.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("School_Term_Identifier", jsonObject.getString("School_Term_Identifier"));
                    map.put("Begin Date", jsonObject.getString("Begin_Date"));
                    map.put("End Date", jsonObject.getString("End_Date"));
                    map.put("Term Name", jsonObject.getString("Term_Name"));
                    map.put("Current Term", jsonObject.getString("Current_Term_Indicator"));
                    if (map.get("Current Term").equals("1")) {
                        userPreference.setCurrent_Term_Id(String.valueOf(i));
                    }
                    arrayListTerm.add(map);
                }
            }

            // With no terms the spinner gets no adapter, and setTerm's parse of the stored index
            // never runs.
            if (arrayListTerm.size()>0){
                setTerm();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /***********************************************************************************************
     *               LOAD ALL TERMS TO DROPDOWN
     **********************************************************************************************/
    private void setTerm() {

        // Names are added in arrayListTerm order, so spinner positions and list indices match.
        List<String> stringList = new ArrayList<>();

        for(HashMap<String, String> term : arrayListTerm) {
            stringList.add(term.get("Term Name"));
        }

        // SET ADAPTER FOR ALL TERMS
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(Student_Bill_History.this, R.layout.spinner_item, stringList);
        dataAdapter.setDropDownViewResource(R.layout.drop_down_layout);
        spinTerm.setAdapter(dataAdapter);
        // This must be a valid index into the list just built. The list's load resets it to the
        // first term, and a term flagged current replaces that.
        spinTerm.setSelection(Integer.parseInt(userPreference.getCurrent_term_id()));
        spinTerm.setVisibility(View.VISIBLE);

        spinTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first call is the spinner's own initial selection: bills already listed stay.
            private boolean initial = true;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The position indexes arrayListTerm directly. The term dates are converted to app
                // format for display, and getBills converts the field text back with
                // getFormatDateAPI on submit.
                HashMap<String, String> map = arrayListTerm.get(position);
                int termId = Integer.parseInt(map.get("School_Term_Identifier"));
                String mStart = Utils.getDateForAPP(map.get("Begin Date"));
                String mEnd = Utils.getDateForAPP(map.get("End Date"));


                // Choosing a term stores its id and fills the fields but does not fetch bills; the
                // user must press submit.
                userPreference.setTermId(termId);
                startDate.setText(mStart);
                endDate.setText(mEnd);
                // Later selections clear the rows but not arrayList. Submit clears arrayList
                // before the next fetch.
                if (!initial) {
                    linearlayout.removeAllViews();
                }
                initial = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The inner test means only dateCheck "1" reads the fields; any other value reuses whatever
     * newStart/newEnd already hold. The request also carries the school id and organisation id
     * from UserPreference.
     */
    private void getBills(){
        if (!dateCheck.equals("0")) {
            if (dateCheck.equals("1")) {
                newStart = Utils.getFormatDateAPI(startDate.getText().toString());
                newEnd = Utils.getFormatDateAPI(endDate.getText().toString());
            }
        }
        HashMap<String, String> getMap = new HashMap<>();
        String url = "https://api.school.example/school_revenue?school_id="+userPreference.getSchoolId()+"&start_date="+newStart+"&end_date="+newEnd+"&org_id="+userPreference.getOrgId();
        getMap.put("url", url);
        new ParseController(Student_Bill_History.this, ParseController.HttpMethod.GET, getMap, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {
                // Each bill object needs every key read below, because getString throws on a
                // missing key. Any throw lands in the catch and shows the no-bills toast.
                try {
                    JSONArray array = new JSONArray(result);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("billAmount", object.getString("Original_Amount"));
                            map.put("amountPaid",object.getString("Amount"));
                            map.put("billStatus", object.getString("Bill_Status"));
                            map.put("billType", object.getString("Trasaction_Type"));
                            map.put("comments", object.getString("Transaction_Description"));
                            map.put("currency", object.getString("Currency_Identifier"));
                            map.put("currencySymbol", object.getString("Currency_Short_Symbol"));
                            map.put("createdDate",object.getString("Created_Datetime"));
                            map.put("glId",object.getString("General_Ledger_Identifier"));
                            map.put("pdfLink",object.getString("Bill_Payment_Receipt_S3_URL"));

                            // Any type ending in "payment", in any letter case, is left out. For
                            // example, "Fee Payment" is skipped and "Tuition Fee" is kept.
                            if (!map.get("billType").toLowerCase().endsWith("payment")) {
                                arrayList.add(map);
                            }
                        }
                    }
                    // The toast also appears when the response held only payment entries, since
                    // filtering left arrayList empty.
                    if (arrayList.size() > 0) {
                        setBills();
                    } else {
                        Toast.makeText(Student_Bill_History.this, R.string.no_bills, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Student_Bill_History.this, R.string.no_bills, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String error) {
                // A failed request gives the same toast as an empty result.
                Toast.makeText(Student_Bill_History.this, R.string.no_bills, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds one row per entry in arrayList to linearlayout, tagging each row with its index. Each
     * row gets two click paths: one to the bill details dialog and one to the payments list.
     */
    private void setBills() {

        LayoutInflater inflater = LayoutInflater.from(Student_Bill_History.this);
        for (int i = 0; i < arrayList.size(); i++) {
            final View row= inflater.inflate(R.layout.layout_student_bill, linearlayout,false);
            row.setTag(i);

            TextView txtBillAmount = (TextView) row.findViewById(R.id.txtBillAmount);
            TextView txtBillStatus = (TextView) row.findViewById(R.id.txtBillStatus);
            TextView txtBillDueDate = (TextView) row.findViewById(R.id.txtBillDueDate);
            TextView txtBillDetails = (TextView) row.findViewById(R.id.txtBillDetails);
            TextView txtBillInvoiceNum = (TextView) row.findViewById(R.id.txtBillInvoiceNum);
            TextView txtBillCreateddDate =(TextView)row.findViewById(R.id.txtBillCreateddDate);
            ImageView imgBillForward = (ImageView) row.findViewById(R.id.imgBillForward);
            final TextView txtBillViewPayment =(TextView)row.findViewById(R.id.txtBillViewPayment);
            // Groups thousands and keeps two decimals, so 1234.5 becomes "1,234.50" and 0 becomes
            // "0.00".
            DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");

            final int index = i;
            final HashMap<String, String> map = arrayList.get(i);

            final String amt = map.get("billAmount");
            String billAmount= "";
            // org.json's getString returns the text "null" for a JSON null. That text is mapped to
            // "0", so such a bill shows 0.00. Any other non-numeric text makes parseDouble throw,
            // and nothing here catches it.
            if ( amt.toLowerCase().equals("null")){
                billAmount = "0";
            }else {
                billAmount = map.get("billAmount");
            }

            Double Bill=Double.parseDouble(billAmount);
            final String originalAmount=billAmount;

            String mAmount = formatter.format(Bill);
            String fAmount=Bill.toString();

            if (map.get("billStatus").toUpperCase().equals("PARTIALLY PAID") || map.get("billStatus").toUpperCase().equals("PAID") ) {
                txtBillViewPayment.setVisibility(View.VISIBLE);

            }else{
                txtBillViewPayment.setVisibility(View.GONE);


            }

            // The currency symbol and formatted amount are joined with a space; for example,
            // symbol "$" and 1234.5 display as "$ 1,234.50".
            txtBillAmount.setText(map.get("currencySymbol")+" "+mAmount);
            txtBillStatus.setText(map.get("billStatus"));
            txtBillDetails.setText(map.get("comments"));
            txtBillInvoiceNum.setText(map.get("glId"));
            txtBillViewPayment.setVisibility(View.GONE);
            txtBillCreateddDate.setText((Utils.getDateForAPPNoTime(map.get("createdDate"))));
            linearlayout.addView(row);

            imgBillForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index comes from the row's tag, which is the same i used when the row
                    // was built.
                    int billIndex = (Integer) row.getTag();
                    HashMap<String, String> billMap = arrayList.get(billIndex);

                    // PAID AMOUNT
                    DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");
                    // originalAmount is the bill amount after the "null" to "0" step, so this
                    // parse matches the amount shown in the row.
                    double billValue = Double.parseDouble(originalAmount);
                    // A "null" paid amount counts as 0, as a "null" bill amount does above.
                    String paid = billMap.get("amountPaid").toLowerCase().equals("null") ? "0" : billMap.get("amountPaid");
                    double paidValue = Double.parseDouble(paid);
                    String origAmt=Double.toString(billValue);
                    String paidAmt=Double.toString(paidValue);

                    // The bill's ledger id, paid amount, comments, currency id, receipt link,
                    // original amount and status go into the numbered UserPreference slots. The
                    // currency symbol is stored separately. All are written before showBillDetails
                    // is called, so they hold this bill's values when the dialog opens.
                    userPreference.setVar1(billMap.get("glId"));
                    userPreference.setVar2(paid);

                    userPreference.setVar3(billMap.get("Mobile Money"));
                    userPreference.setVar4(billMap.get("comments"));
                    userPreference.setVar5(billMap.get("currency"));
                    userPreference.setVar6(billMap.get("pdfLink"));
                    userPreference.setVar7(originalAmount);
                    userPreference.setVar8(billMap.get("billStatus"));
                    userPreference.setCurrency(billMap.get("currencySymbol"));

                    BillDetails.showBillDetails(Student_Bill_History.this,linearlayout);
                }
            });

            txtBillViewPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The captured loop index is used here; it equals the row tag used by the
                    // forward handler.
                    HashMap<String, String> map = arrayList.get(index);
                    try {
                        // A ledger id that is non-numeric or "null" makes parseInt throw. The
                        // catch then shows a toast instead of opening payments.
                        int paymentId=Integer.parseInt(map.get("glId"));
                        BillDetails.showBillPayments(Student_Bill_History.this, linearlayout,paymentId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Student_Bill_History.this, "Sorry, unable to view payments", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Parses terms the same way as getTerm, but from a network response. setTerm therefore runs
     * only when the request returns, which may be after the first bill request. A failed request
     * leaves the spinner without an adapter.
     */
    private void getTermShortCut(){
        HashMap<String, String> getMap = new HashMap<>();
        String url = "https://api.school.example/school_term?school_id=" + userPreference.getSchoolId();
        getMap.put("url", url);

        new ParseController(Student_Bill_History.this, ParseController.HttpMethod.GET, getMap, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONArray array = new JSONArray(result);
                    // The index is reset before the loop so a term flagged by an earlier load
                    // cannot remain selected. If no term has indicator "1", the spinner starts at
                    // position 0.
                    userPreference.setCurrent_Term_Id("0");
                    if (array.length() > 0){
                        for (int i = 0; i < array.length(); i++){
                            JSONObject object = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("School_Term_Identifier", object.getString("School_Term_Identifier"));
                            map.put("Begin Date", object.getString("Begin_Date"));
                            map.put("End Date", object.getString("End_Date"));
                            map.put("Term Name", object.getString("Term_Name"));
                            map.put("Current Term", object.getString("Current_Term_Indicator"));

                            if (map.get("Current Term").equals("1")){
                                userPreference.setCurrent_Term_Id(String.valueOf(i));
                            }

                            arrayListTerm.add(map);
                        }
                    }

                    if (arrayListTerm.size() > 0){
                        setTerm();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    /**
     * Sorts arrayList in place by its "dueDate" values.
     */
    private void setAutoFilter() {


        /*              Sorting              */
        if (arrayList.size() > 0) {
            // Comparing rhs to lhs gives descending order. String compareTo orders dates by text,
            // so "2020-05-01" sorts before "2019-12-31" only because its characters compare
            // higher.
            Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                    return rhs.get("dueDate").compareTo(lhs.get("dueDate"));
                }
            });
        }

    }

}
