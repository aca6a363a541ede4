/*
 * Shows a school's payment transactions between two dates, fetched as JSON from a REST endpoint.
 * On creation it loads the term list, either from a JSON string in UserPreference or from a term
 * request, and fills a spinner. It then wires the buttons and starts a first payment request for a
 * default date window. Each payment reply is parsed into maps in arrayList, filtered to types
 * ending in "payment", sorted newest first and drawn as inflated rows in linearlayout. Choosing a
 * term or a date only changes the two date fields; a new request is made only when submit is
 * pressed, which first empties both the rows and arrayList.
 */
package com.velmemex.spartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.velmemex.spartner.dialogues.BillDetails;
import com.velmemex.spartner.dialogues.Dialogues;
import com.velmemex.spartner.restapi.ParseController;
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

public class Bill_Payment extends AppCompatActivity {
    private Button submit, close;
    private TextView student, studentNameDash, help;
    private Spinner spinTerm;
    private EditText startDate, endDate;
    /**
     * Holds the toggle button's current label, read on each click and compared with the two filter
     * strings to decide whether to show or hide the date panel.
     */
    private String toggleString;
    private LinearLayout linDrawer, linearDate, linearlayout;
    private ImageView drawerPic, sDate, eDate;
    private NavigationView navigationView;
    private ListView mDrawerList;
    private Button toggleButton;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle mToggle;
    private ArrayAdapter<String> mAdapter;
    private Toolbar toolbar;
    /**
     * Read only by setFilter, which compares it with "asc" and "desc".
     */
    private String filterCheck;
    private UserPreference userPreference;
    /**
     * Payment maps from the latest reply, in display order; onSuccess only appends to it, so it
     * must be emptied before each new request.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Term maps in reply order; spinner position p maps to index p - 1 because of the placeholder
     * row. It is never cleared in this class, so loading terms twice would append a second copy.
     */
    private ArrayList<HashMap<String, String>> arrayListTerm = new ArrayList<>();
    /**
     * "0" makes getPayments send newStart/newEnd as they are, while "1" makes it rebuild them from
     * the date fields' text.
     */
    private String dateCheck = "0";
    /**
     * API-format dates put into the payment URL; set in onCreate for the first request and
     * replaced from the fields afterwards.
     */
    private String newStart = "";
    private String newEnd = "";
    /**
     * "Yes" from the "noTerm" extra fetches terms from the server; any other value uses the stored
     * list.
     */
    private String mType = "";
    private ArrayList<HashMap<String, String>> arrayStudents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill__payment);
        toolbar = (Toolbar) findViewById(R.id.paymentTabBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment History");
        spinTerm = (Spinner) findViewById(R.id.spnPay);
        help = (TextView) findViewById(R.id.btnHelp);
        submit = (Button) findViewById(R.id.btnPaySubmit);
        close = (Button) findViewById(R.id.btnPayClose);

        startDate = (EditText) findViewById(R.id.edtPayStartDate);
        endDate = (EditText) findViewById(R.id.edtPatEndDate);
        sDate = (ImageView) findViewById(R.id.imgPaymentStart);
        eDate = (ImageView) findViewById(R.id.imgPaymentEnd);
        toggleButton = (Button) findViewById(R.id.btnpaymentDateFilter);
        toggleString = getString(R.string.filterByDate);

        linearDate = (LinearLayout) findViewById(R.id.paymentLinearDate);
        linearlayout = (LinearLayout) findViewById(R.id.linearPay);

        // These texts come from the stored preference dates but are replaced further down, before
        // the first request is sent.
        userPreference = new UserPreference(this);
        startDate.setText(Utils.getDateForAPP(userPreference.getStartDate()));
        endDate.setText(Utils.getDateForAPP(userPreference.getEndDate()));

        // getExtras() returns null when the intent carries no extras; bundle.getString then throws
        // NullPointerException, which the catch turns into mType "No", so the stored term list is
        // used.
        Bundle bundle = getIntent().getExtras();
        try {
            if (bundle.getString("noTerm") != null) {
                mType = bundle.getString("noTerm");
            }
        } catch (Exception e) {
            mType = "No";
            e.printStackTrace();
        }
        if (mType.equals("Yes")) {
            getTermShortCut();
        } else {
            getTerm();
        }

        // Runs only after every view field is assigned, because the listeners it attaches
        // dereference those fields.
        getButtons();

        // With dateCheck still "0", the first getPayments sends exactly these two values and not
        // the text shown in the fields.
        newStart = Utils.getSixMonthsB4DateForAPI();
        newEnd = Utils.getSixMonthsAfterDateForAPI();
        // The shown start text is not the start sent in the first request; it becomes the start
        // for later submits.
        startDate.setText("01/01/2011");
        endDate.setText(Utils.getDateForAPPNoTime(newEnd));
        // The URL is built before getPayments returns, so switching dateCheck afterwards does not
        // affect this request, only the reply arrives later.
        getPayments();

        // From now on the dates are taken from the date fields
        dateCheck = "1";

        // Keeps the keyboard closed on open even though the screen holds EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void getButtons() {

        View view = findViewById(R.id.dashBoardSearch);
        TextView pageTitle = (TextView) findViewById(R.id.txtTitleText);
        pageTitle.setText("Payment History");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAll.searchButtons(Bill_Payment.this, linearlayout);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Topic and body are stored in UserPreference before showHelp runs; the four help
                // strings are joined with no separator.
                userPreference.setHelpTopic(getString(R.string.student_bill_payment));
                userPreference.setHelp1(getString(R.string.payment_help1) + getString(R.string.payment_help2) + getString(R.string.payment_help3)
                        + getString(R.string.payment_help4));
                Dialogues.showHelp(Bill_Payment.this, linearlayout);
            }
        });

        // The date panel starts visible and the toggle starts hidden, so the toggle listener below
        // fires only if the button is made visible again.
        linearDate.setVisibility(View.VISIBLE);
        toggleButton.setText(getString(R.string.hideFilter));
        toggleButton.setVisibility(View.GONE);
        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // State is kept in the label itself; a label matching neither string leaves
                // everything unchanged.
                toggleString = toggleButton.getText().toString();
                if (toggleString.equals(getString(R.string.filterByDate))) {
                    linearDate.setVisibility(View.VISIBLE);
                    toggleButton.setText(getString(R.string.hideFilter));
                } else if (toggleString.equals(getString(R.string.hideFilter))) {
                    linearDate.setVisibility(View.GONE);
                    toggleButton.setText(getString(R.string.filterByDate));
                }

            }
        });
        sDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening a picker clears the drawn rows but not arrayList; the submit handler
                // empties the list.
                linearlayout.removeAllViews();
                // The picker is handed the EditText it should fill with the chosen date.
                DatePicker newDate = new DatePicker();
                newDate.setEditTextDisplay(startDate);
                newDate.show(getFragmentManager(), null);
            }
        });
        eDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                linearlayout.removeAllViews();
                DatePicker newDate = new DatePicker();
                newDate.setEditTextDisplay(endDate);
                newDate.show(getFragmentManager(), null);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the views and arrayList are cleared because onSuccess and setPayment only
                // append; without this, repeated submits would stack duplicate rows.
                linearlayout.removeAllViews();
                arrayList.clear();
                // The keyboard is hidden only when one of the date fields holds focus.
                if (getCurrentFocus() == startDate || getCurrentFocus() == endDate) {
                    SetProperty.hideSoftKeyboard(Bill_Payment.this);
                }
                getPayments();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing after starting the history screen means Back does not return here.
                Intent i = new Intent(Bill_Payment.this, Student_Bill_History.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Parses the JSON array string stored in UserPreference into arrayListTerm, then fills the
     * spinner. Each element needs all five keys; a missing one throws JSONException, which is
     * caught below, leaving the earlier terms in arrayListTerm and the spinner unset.
     */
    private void getTerm() {

        try {
            JSONArray jsonArray = new JSONArray(userPreference.getListTerm());
            userPreference.setCurrent_Term_Id("0");
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();

                    map.put("School_Term_Identifier", jsonObject.getString("School_Term_Identifier"));
                    map.put("Begin Date", jsonObject.getString("Begin_Date"));
                    map.put("End Date", jsonObject.getString("End_Date"));
                    map.put("Term Name", jsonObject.getString("Term_Name"));
                    map.put("Current Term", jsonObject.getString("Current_Term_Indicator"));
                    // Current_Term_Id holds the 0-based index i in arrayListTerm, not the term
                    // identifier. Only the exact string "1" matches. If several terms match, the
                    // last one wins. If none match, it stays at the first term (reset above).
                    if (map.get("Current Term").equals("1")) {
                        userPreference.setCurrent_Term_Id(String.valueOf(i));
                    }

                    arrayListTerm.add(map);
                }
            }
            // An empty array skips setTerm, so the spinner keeps its layout state and gets no
            // listener.
            if (arrayListTerm.size() > 0) {
                setTerm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTerm() {
        List<String> term = new ArrayList<>();

        for (HashMap<String, String> map : arrayListTerm) {
            term.add(map.get("Term Name"));
        }
        // The placeholder at position 0 shifts every term by one: three terms give four rows, and
        // term index 2 appears at row 3.
        term.add(0, getString(R.string.select_term));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, term);
        adapter.setDropDownViewResource(R.layout.drop_down_layout);

        spinTerm.setAdapter(adapter);
        // Current_term_id must parse as an integer. Otherwise the NumberFormatException is caught
        // by the caller's try, and the spinner is left without a listener. It is an index into
        // arrayListTerm, so the placeholder adds one.
        spinTerm.setSelection(Integer.parseInt(userPreference.getCurrent_term_id()) + 1);
        spinTerm.setVisibility(View.VISIBLE);

        // The listener is attached after setSelection, so the chosen selection reaches it as its
        // first call.
        spinTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first call is the spinner's own initial selection: rows already listed stay.
            private boolean initial = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the "select term" placeholder
                if (position > 0) {
                    // Example: position 3 reads arrayListTerm index 2.
                    HashMap<String, String> map = arrayListTerm.get(position - 1);
                    // The identifier must be integer text; otherwise NumberFormatException is
                    // thrown inside the callback, where nothing here catches it.
                    int termId = Integer.parseInt(map.get("School_Term_Identifier"));
                    String bDate = Utils.getDateForAPP(map.get("Begin Date"));
                    String eDate = Utils.getDateForAPP(map.get("End Date"));

                    userPreference.setTermId(termId);
                    // Choosing a term only stores termId and rewrites the date fields; no request
                    // is made until submit.
                    startDate.setText(bDate);
                    endDate.setText(eDate);
                    if (!initial) {
                        linearlayout.removeAllViews();
                    }

                } else {
                    // Choosing the placeholder puts the same current date in both fields, so the
                    // next submit asks for a single-date range.
                    startDate.setText(Utils.getCurrentDateApp());
                    endDate.setText(Utils.getCurrentDateApp());
                }
                initial = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        userPreference.getMM_Check().equals("mmPay");

    }

    private void getPayments() {

        // Any value other than "0" or "1" leaves newStart/newEnd as they were last set.
        if (dateCheck.equals("0")) {

        } else if (dateCheck.equals("1")) {
            newStart = Utils.getFormatDateAPI(startDate.getText().toString());
            newEnd = Utils.getFormatDateAPI(endDate.getText().toString());
        }

        HashMap<String, String> map = new HashMap<>();
        // Parameters are joined as raw text with no URL encoding; ParseController receives the
        // whole URL under the "url" key.
        String url = "https://api.school-portal.example/school_revenue?school_id=" + userPreference.getSchoolId()
                + "&start_date=" + newStart + "&end_date=" + newEnd + "&org_id=" + userPreference.getOrgId();
        map.put("url", url);

        // The request runs asynchronously; these callbacks run after getPayments has returned.
        new ParseController(Bill_Payment.this, ParseController.HttpMethod.GET, map, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {

            @Override
            public void onSuccess(String result) {

                // Only the exact text "[]" is caught here; an empty array written any other way
                // parses to no rows and reaches the same alert through the size check.
                if (result.equals("[]")) {

                    Utils.showAlert(Bill_Payment.this, getString(R.string.alert),
                            getString(R.string.no_payments_recorded));

                } else {

                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();

                                // Each getString throws if its key is absent; a JSON null arrives
                                // as the text "null", which setPayment treats as a zero amount.
                                map.put("billAmount", jsonObject.getString("Original_Amount"));
                                map.put("billType", jsonObject.getString("Trasaction_Type"));
                                map.put("comments", jsonObject.getString("Transaction_Description"));
                                map.put("currency", jsonObject.getString("Currency_Short_Symbol"));
                                map.put("paidby", jsonObject.getString("Payer_Payee"));
                                map.put("createdDate", jsonObject.getString("Created_Datetime"));
                                map.put("glId", jsonObject.getString("General_Ledger_Identifier"));
                                map.put("type", jsonObject.getString("Payment_Mode"));
                                map.put("phone", jsonObject.getString("Payer_Phone_Number"));

                                // Only payment transactions are listed
                                if (map.get("billType").toLowerCase().endsWith("payment")) {
                                    // The suffix test ignores case: "Fee PAYMENT" is kept, while
                                    // "Payment Reversal" is dropped.
                                    arrayList.add(map);
                                }
                            }
                        }
                        // setPayment runs inside this try, so an exception from it, such as a
                        // non-numeric amount, lands in the catch and shows the no-payments alert
                        // while rows already drawn stay on screen.
                        if (arrayList.size() > 0) {
                            setAutoFilter();
                            setPayment();
                        } else {
                            Utils.showAlert(Bill_Payment.this, getString(R.string.alert),
                                    getString(R.string.no_payments_recorded));
                        }

                    } catch (Exception e) {
                        // Maps appended before the failure remain in arrayList until the next
                        // submit clears it.
                        Utils.showAlert(Bill_Payment.this, getString(R.string.alert),
                                getString(R.string.no_payments_recorded));
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailed(String result) {
                // The failure text from ParseController is shown as the alert message.
                Utils.showAlert(Bill_Payment.this, getString(R.string.alert),
                        result.toString());

            }
        });

    }

    /**
     * Appends one inflated row per map in arrayList to linearlayout without clearing it first, so
     * callers must clear the layout themselves.
     */
    private void setPayment() {
        LayoutInflater inflater = LayoutInflater.from(Bill_Payment.this);
        for (int i = 0; i < arrayList.size(); i++) {

            // The parent is passed only for layout parameters; the row is added to it explicitly
            // below.
            View view = inflater.inflate(R.layout.layout_bill_payment, linearlayout, false);
            // The index stored here is read back after addView, so outTag always equals i.
            view.setTag(i);

            final TextView txtPayAmount = (TextView) view.findViewById(R.id.txtPayAmount);
            TextView txtPaidBy = (TextView) view.findViewById(R.id.txtPaidBy);
            TextView txtPayComments = (TextView) view.findViewById(R.id.txtPayComments);
            TextView txtPayType = (TextView) view.findViewById(R.id.txtPayType);
            TextView txtPayDate = (TextView) view.findViewById(R.id.txtPayDate);
            TextView txtPaymentDownloadLink = (TextView) view.findViewById(R.id.txtpaymentDownloadLink);
            TextView txtPayReceipt = (TextView) view.findViewById(R.id.txtPayReceipt);
            LinearLayout linPayment = (LinearLayout) view.findViewById(R.id.linPayment);
            TextView viewBill = (TextView) view.findViewById(R.id.txtpaymentViewBill);
            ImageView pDetails = (ImageView) view.findViewById(R.id.txtPaymentDetails);

            HashMap<String, String> map = arrayList.get(i);

            // Example: "1234.5" with currency "$" is shown as "$ 1,234.50", and "0.5" is shown as
            // "0.50".
            DecimalFormat format = new DecimalFormat("###,###,###,##0.00");
            Double amount;
            String strAmount = map.get("billAmount");
            // "null" in any letter case becomes 0 and shows "0.00"; any other non-numeric text
            // throws NumberFormatException to the caller.
            if (strAmount.toLowerCase().equals("null")) {
                strAmount = "0";
            }
            amount = Double.parseDouble(strAmount);
            txtPayAmount.setText(map.get("currency") + " " + format.format(amount));
            txtPayType.setText(map.get("billType"));
            txtPayDate.setText(Utils.getDateForAPPNoTime(map.get("createdDate")));
            txtPayComments.setText(map.get("comments"));
            txtPaidBy.setText(map.get("paidby"));
            txtPayReceipt.setText(map.get("glId"));

            // Written once per row, so after any non-empty list the stored value is "not mmPay".
            userPreference.setMM_Check("not mmPay");


            linearlayout.addView(view);

            int outTag = (int) view.getTag();
            // A final reference is captured so each row's click handlers see that row's own map
            // after the loop moves on.
            final HashMap<String, String> billMap = arrayList.get(outTag);

            viewBill.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BillDetails.showPaymentBill(Bill_Payment.this, linearlayout, Integer.parseInt(billMap.get("billId")));

                }
            });

            viewBill.setVisibility(View.GONE);
            txtPaymentDownloadLink.setVisibility(View.GONE);
            txtPaymentDownloadLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            pDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap, showing the payer phone, payment mode and
                    // description; JSON nulls show as "null".
                    final AlertDialog.Builder alert = new AlertDialog.Builder(Bill_Payment.this);
                    LayoutInflater inflater = LayoutInflater.from(Bill_Payment.this);
                    View mView = inflater.inflate(R.layout.layout_payment_comments, linearlayout, false);

                    TextView phone = (TextView) mView.findViewById(R.id.txtPaymentPhone);
                    TextView type = (TextView) mView.findViewById(R.id.txtPaymentType);
                    TextView comment = (TextView) mView.findViewById(R.id.txtPaymentComment);

                    phone.setText(billMap.get("phone"));
                    type.setText(billMap.get("type"));
                    comment.setText(billMap.get("comments"));
                    alert.setView(mView);
                    alert.show();
                }
            });

        }
    }

    /**
     * Compares createdDate as text: "asc" puts larger strings first, "desc" puts smaller strings
     * first, and any other value leaves the order unchanged.
     */
    private void setFilter() {
        if (arrayList.size() > 0) {
            if (filterCheck.equals("asc")) {
                Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {

                    @Override
                    public int compare(HashMap<String, String> a, HashMap<String, String> b) {

                        return b.get("createdDate").compareTo(a.get("createdDate"));
                    }
                });
            } else if (filterCheck.equals("desc")) {
                Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {

                    @Override
                    public int compare(HashMap<String, String> a, HashMap<String, String> b) {

                        return a.get("createdDate").compareTo(b.get("createdDate"));
                    }
                });
            }
        }
    }

    private void setAutoFilter() {
        // Newest payments first
        if (arrayList.size() > 0) {
            Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> a, HashMap<String, String> b) {

                    // The text comparison matches time order only when the strings sort
                    // chronologically, such as a fixed-width, year-first format. Equal strings
                    // keep their reply order because Collections.sort is stable.
                    return b.get("createdDate").compareTo(a.get("createdDate"));
                }
            });
        }
    }

    /**
     * Uses the same parsing as getTerm, applied to the school_term reply. This request and the
     * first payment request both start in onCreate, so their replies may arrive in either order.
     */
    private void getTermShortCut() {

        HashMap<String, String> map = new HashMap<>();
        String url = "https://api.school-portal.example/school_term?school_id=" + userPreference.getSchoolId();
        map.put("url", url);

        new ParseController(Bill_Payment.this, ParseController.HttpMethod.GET, map, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Reset before parsing so a reply with no current term selects the first term.
                    userPreference.setCurrent_Term_Id("0");
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                    if (arrayListTerm.size() > 0) {
                        setTerm();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing happens: arrayListTerm stays empty and setTerm never runs.
            @Override
            public void onFailed(String result) {

            }

        });

    }

}
