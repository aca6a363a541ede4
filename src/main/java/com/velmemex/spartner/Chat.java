/*
 * Shows a two-way message history between the user and a school and sends new messages to the
 * school's administrative staff. On create, the activity starts the employee lookup and the
 * outbound-log request. The outbound request always chains into the inbound-log request, whatever
 * its outcome, and the inbound handler alone sorts and renders the combined list. Message entries
 * for both directions share arrayList, which the date-range submit, the render pass and
 * sendMessage all mutate. Recipients gathered into arrayListStaff by getEmployee are the
 * precondition for sending.
 */
package com.velmemex.spartner;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.velmemex.spartner.dialogues.MessageDetails;
import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.SetProperty;
import com.velmemex.spartner.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chat extends AppCompatActivity {

    private LinearLayout linearLayout;
    private TextView sDate;
    private TextView eDate;
    private ImageView submit;
    private TextView noMess;
    /**
     * Holds entries from both logs plus locally sent messages; the type key decides the bubble
     * layout and the date key decides the order.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Recipient maps with fname, lname, userId and role; sendMessage turns every userId here into
     * one recipient.
     */
    private ArrayList<HashMap<String, String>> arrayListStaff = new ArrayList<>();
    private UserPreference userPreference;
    private EditText message;
    private ImageView sendDate;
    private String fDay;
    private String lDay;
    private LinearLayout linDate;
    private ImageView filter;
    private DatabaseReference databaseReference;
    /**
     * Toggle for the date-filter panel: "0" means hidden and "1" means shown.
     */
    private String filterState = "0";
    private ScrollView scrollMain;
    private FirebaseAuth auth;

    /**
     * Seeds the date fields with the range from the two Utils helpers before loading, because
     * getOutBound and getInbound read the range back from those fields. The keyboard is kept
     * hidden so the message field does not open it on entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userPreference = new UserPreference(this);
        linearLayout = findViewById(R.id.linChatMain);
        sDate = findViewById(R.id.edtSdate);
        eDate = findViewById(R.id.edtEdate);
        submit = findViewById(R.id.imgSubmit);
        noMess = findViewById(R.id.txtNoMess);
        message = findViewById(R.id.txtMessage);
        linDate = findViewById(R.id.linDates);
        filter = findViewById(R.id.imgFilter);
        scrollMain = findViewById(R.id.scrollMain);
        fDay = Utils.getSixMonthsB4DateForAPP();
        lDay = Utils.getLastDateofMonth();
        sDate.setText(fDay);
        eDate.setText(lDay);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getButtons();
        getEmployee();
        getOutBound();
    }

    /**
     * Wires the date pickers, reload, send and filter-toggle controls; every handler reads or
     * changes the shared lists and views.
     */
    private void getButtons() {
        // Each picker writes its chosen date into the field it is given; returning false leaves
        // the touch to the view's own handling.
        sDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Date_Picker_Txt fromDate = new Date_Picker_Txt();
                fromDate.setEditTextDisplay(sDate);
                fromDate.show(getFragmentManager(), null);
                return false;
            }
        });
        eDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Date_Picker_Txt toDate = new Date_Picker_Txt();
                toDate.setEditTextDisplay(eDate);
                toDate.show(getFragmentManager(), null);
                return false;
            }
        });

        // Any exception from hiding the keyboard is only logged, so the reload still runs.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SetProperty.hideSoftKeyboard(Chat.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reload for the new date range without keeping the previous results
                arrayList.clear();
                linearLayout.removeAllViews();
                getOutBound();
            }
        });

        // Tapping the drawable on the right end of the message field sends the message
        message.setOnTouchListener(new View.OnTouchListener() {
            // getCompoundDrawables()[2] is the right-end drawable. With a field 600 px wide and a
            // drawable 80 px wide, only touches at x of 520 or more send.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event is checked, so one tap triggers one send attempt.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (message.getWidth() - message.getCompoundDrawables()[2].getBounds().width())) {
                        if (message.getText().toString().isEmpty()) {
                            Toast.makeText(Chat.this, "Enter a message", Toast.LENGTH_SHORT).show();
                        } else {
                            if (arrayListStaff.size() == 0) {
                                Toast.makeText(Chat.this, "There are no recipients. Contact Admin", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    SetProperty.hideSoftKeyboard(Chat.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sendMessage();
                            }
                        }
                        // Consuming the touch on the drawable keeps the field from treating it as
                        // a text tap.
                        return true;
                    }
                }
                return false;
            }
        });

        // Each click flips between showing the date panel with a close icon and hiding it with a
        // drop-down icon.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterState.equals("0")) {
                    linDate.setVisibility(View.VISIBLE);
                    filter.setBackgroundResource(R.drawable.outline_highlight_off_black_36);
                    filterState = "1";
                } else {
                    linDate.setVisibility(View.GONE);
                    filter.setBackgroundResource(R.drawable.outline_arrow_drop_down_circle_black_36);
                    filterState = "0";
                }
            }
        });
    }


    /**
     * Dates are converted from the display text to the API form before being placed in the query.
     * Results are appended to arrayList without clearing it, so callers must clear it first when
     * reloading.
     */
    private void getOutBound() {
        String sdate = Utils.getFormatDateAPI(sDate.getText().toString());
        String edate = Utils.getFormatDateAPI(eDate.getText().toString());
        final HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://prod.schoolportal.example/school/outbound_message_report?message_channel=Email&date_from=" + sdate + "&date_to=" + edate + "&school_id=" + userPreference.getSchoolId() + "&org_id=" + userPreference.getOrgId());
        new ParseController(this, ParseController.HttpMethod.GET, map, true, "Loading....", new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.d("hooow", result);
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("messageId", jsonObject.getString("Outbound_Message_Log_Identifier"));
                        map.put("sender", jsonObject.getString("Sender"));
                        map.put("userSender", jsonObject.getString("User_Sender"));
                        map.put("channel", jsonObject.getString("Transaction_Type"));
                        map.put("date", jsonObject.getString("Date_Created"));
                        map.put("receiver", jsonObject.getString("Receiver"));
                        map.put("message", jsonObject.getString("Message_Detail"));
                        // Outbound rows are tagged "received", so setMessages draws them with the
                        // receive layout and renders their text as HTML.
                        map.put("type", "received");
                        arrayList.add(map);
                    }
                    // The inbound request runs after success, parse failure or request failure
                    // alike, so rendering always happens exactly once per load.
                    getInbound();
                } catch (Exception e) {
                    getInbound();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                getInbound();
            }
        });
    }

    /**
     * Inbound rows use the field name reciever and are tagged "sent". After the request, sorting
     * and rendering happen only if the combined list is non-empty; otherwise a notice naming the
     * current range appears.
     */
    private void getInbound() {
        String sdate = Utils.getFormatDateAPI(sDate.getText().toString());
        String edate = Utils.getFormatDateAPI(eDate.getText().toString());
        final HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://prod.schoolportal.example/school/inbound_message_log?school_id=" + userPreference.getSchoolId() + "&start_date=" + sdate + "&end_date=" + edate + "&org_id=" + userPreference.getOrgId());
        new ParseController(this, ParseController.HttpMethod.GET, map, true, "Loading....", new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {
                // The seen keys cover only this response, so an inbound row is not compared
                // against outbound entries already in arrayList.
                List<String> seenMessages = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sender", jsonObject.getString("Sender"));
                        map.put("reciever", jsonObject.getString("Reciever"));
                        map.put("message", jsonObject.getString("Message"));
                        map.put("channel", jsonObject.getString("Message_Channel"));
                        map.put("date", jsonObject.getString("Date"));
                        map.put("type", "sent");
                        // Skip duplicates with the same text and date
                        if (!seenMessages.contains(map.get("message") + map.get("date"))) {
                            arrayList.add(map);
                            seenMessages.add(map.get("message") + map.get("date"));
                        }
                    }
                    // Outbound entries alone are enough to render even when this response is
                    // empty.
                    if (arrayList.size() > 0) {
                        setAutoFilter();
                        setMessages();
                    } else {
                        noMess.setVisibility(View.VISIBLE);
                        noMess.setText("NO MESSAGES AVAILABLE FOR " + sDate.getText().toString() + " TO " + eDate.getText().toString());
                    }

                } catch (Exception e) {
                    // On a parse error, whatever was collected from both requests is still shown.
                    if (arrayList.size() > 0) {
                        setAutoFilter();
                        setMessages();
                    } else {
                        noMess.setVisibility(View.VISIBLE);
                        noMess.setText("NO MESSAGES AVAILABLE FOR " + sDate.getText().toString() + " TO " + eDate.getText().toString());
                    }
                    e.printStackTrace();
                }
            }

            // On request failure the outbound entries, if any, are still rendered.
            @Override
            public void onFailed(String result) {
                Log.d("how", result);
                if (arrayList.size() > 0) {
                    setAutoFilter();
                    setMessages();
                } else {
                    noMess.setVisibility(View.VISIBLE);
                    noMess.setText("NO MESSAGES AVAILABLE FOR " + sDate.getText().toString() + " TO " + eDate.getText().toString());
                }
            }
        });
    }

    /**
     * Appends one view per entry and does not remove existing children, so every caller clears
     * linearLayout before a full redraw. Sent entries show plain text, while received entries go
     * through Html.fromHtml.
     */
    private void setMessages() {
        noMess.setVisibility(View.GONE);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view;
        for (int i = 0; i < arrayList.size(); i++) {
            final HashMap<String, String> hashMap = arrayList.get(i);
            // An entry without a type key would fail here; entries built in this class always set
            // one.
            if (hashMap.get("type").equals("sent")) {
                view = layoutInflater.inflate(R.layout.layout_send, linearLayout, false);
                final TextView message = view.findViewById(R.id.txtMessage);
                TextView date = view.findViewById(R.id.txtDate);
                message.setText(hashMap.get("message"));
                date.setText(Utils.getFormatDateAPP(hashMap.get("date")));
            } else {
                view = layoutInflater.inflate(R.layout.layout_recieve, linearLayout, false);
                TextView message = view.findViewById(R.id.txtMessage);
                TextView date = view.findViewById(R.id.txtDate);
                message.setText(Html.fromHtml(hashMap.get("message")));
                date.setText(Utils.getFormatDateAPP(hashMap.get("date")));
            }
            // The clicked entry's full text is stored in the user preference before the detail
            // dialog is opened with the list layout.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userPreference.setVar1(hashMap.get("message"));
                    MessageDetails.showMessageDetail(Chat.this, linearLayout);
                }
            });
            linearLayout.addView(view);
        }
        // Posting the scroll defers it until after the new children are laid out, so fullScroll
        // reaches the real bottom rather than the old height.
        scrollMain.post(new Runnable() {
            @Override
            public void run() {
                scrollMain.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Sorts in place, oldest first, and must run before setMessages because rendering follows list
     * order.
     */
    private void setAutoFilter() {
        if (arrayList.size() > 0) {
            Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                    // The comparison is on strings. It matches time order only when every date
                    // shares one format with the largest unit first; for example, "10" sorts
                    // before "9".
                    return lhs.get("date").compareTo(rhs.get("date"));
                }
            });
        }
    }

    /**
     * The touch handler checks first that the text is non-empty and arrayListStaff has at least
     * one entry. The message goes as one POST to all recipients.
     */
    private void sendMessage() {
        try {
            JSONObject body = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The User_Identifier array keeps recipient order and includes any duplicate user IDs.
            for (int i = 0; i < arrayListStaff.size(); i++) {
                jsonArray.put(arrayListStaff.get(i).get("userId"));
            }
            body.put("User_Identifier", jsonArray);
            body.put("Organization_Identifier", userPreference.getOrgId());
            body.put("Notification_Message", message.getText().toString());
            body.put("Reply_Indicator", "0");
            body.put("Notification_Type", "Organization_Notification");
            body.put("Created_By", userPreference.getParentEmail());
            body.put("School_Identifier", userPreference.getSchoolId());

            final HashMap<String, String> map = new HashMap<>();
            map.put("url", "https://prod.schoolportal.example/organization_message");
            map.put("body", body.toString());
            // The request map uses key url for the address and body for the serialized JSON.
            new ParseController(Chat.this, ParseController.HttpMethod.POST, map, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("status", jsonObject.getString("status"));
                        // Only the exact status text counts as success; any other status, or a
                        // missing one, shows a failure toast.
                        if (hashMap.get("status").equals("Message Sent.")) {
                            HashMap<String, String> sentMessage = new HashMap<>();
                            sentMessage.put("sender", userPreference.getParentEmail());
                            sentMessage.put("reciever", userPreference.getSchoolName());
                            // The text is read from the field before it is cleared further down,
                            // so this order must be kept.
                            sentMessage.put("message", message.getText().toString());
                            sentMessage.put("channel", "Push");
                            sentMessage.put("date", Utils.getCurrentTimeAndDate());
                            sentMessage.put("type", "sent");
                            arrayList.add(sentMessage);
                            // The whole list is cleared and redrawn so the new entry takes its
                            // sorted place instead of being appended after the old views.
                            linearLayout.removeAllViews();
                            setAutoFilter();
                            setMessages();
                            Toast.makeText(Chat.this, R.string.success, Toast.LENGTH_SHORT).show();
                            message.setText("");
                        } else if (hashMap.get("status").equals("No Data found to Send Notifications Sent.")) {
                            Toast.makeText(Chat.this, "Sorry, No recipient found", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Chat.this, R.string.unable_to_send, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Chat.this, R.string.unable_to_send, Toast.LENGTH_SHORT).show();
                    }
                }

                // A failed request leaves the typed text in place so it can be sent again.
                @Override
                public void onFailed(String result) {
                    Toast.makeText(Chat.this, R.string.unable_to_send, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception w) {
            // An exception while building the body is only logged, so nothing is sent and no toast
            // appears.
            w.printStackTrace();
        }
    }

    /**
     * Runs alongside the outbound load from onCreate and fills arrayListStaff. If the request
     * fails, the list stays empty and every send attempt shows the no-recipients toast.
     */
    private void getEmployee() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://prod.schoolportal.example/school/employees?school_id=" + userPreference.getSchoolId());
        new ParseController(this, ParseController.HttpMethod.GET, map, true, getString(R.string.loading), new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The response is an object whose Teachers and Staff values are each parsed
                    // into a JSON array. One try covers both, so an error in the teacher part also
                    // skips the staff part.
                    JSONObject jsonObject = new JSONObject(result);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("teachers", jsonObject.getString("Teachers"));
                    JSONArray jsonArray = new JSONArray(hashMap.get("teachers"));
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("fname", jsonObject1.getString("Frist_Name"));
                            map.put("lname", jsonObject1.getString("Last_Name"));
                            map.put("userId", jsonObject1.getString("User_Identifier"));
                            map.put("role", jsonObject1.getString("Role_Name"));
                            map.put("teachId", jsonObject1.getString("Teacher_Identifier"));
                            // A teacher is added once for each entry in arrayList whose teacherId
                            // value equals its Teacher_Identifier. The result depends on what
                            // arrayList holds when this response arrives.
                            for (int i1 = 0; i1 < arrayList.size(); i1++) {
                                if (map.get("teachId").equals(arrayList.get(i1).get("teacherId"))) {
                                    HashMap<String, String> map1 = new HashMap<>();
                                    map1.put("fname", jsonObject1.getString("Frist_Name"));
                                    map1.put("lname", jsonObject1.getString("Last_Name"));
                                    map1.put("userId", jsonObject1.getString("User_Identifier"));
                                    map1.put("role", jsonObject1.getString("Role_Name"));
                                    arrayListStaff.add(map1);
                                }
                            }
                        }
                    }

                    // Staff entries are checked against a fixed set of role names. All matches are
                    // exact except sims admin, which ignores case.
                    hashMap.put("staff", jsonObject.getString("Staff"));
                    JSONArray jsonArray1 = new JSONArray(hashMap.get("staff"));
                    if (jsonArray1.length() > 0) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("fname", jsonObject1.getString("Frist_Name"));
                            map.put("lname", jsonObject1.getString("Last_Name"));
                            map.put("userId", jsonObject1.getString("User_Identifier"));
                            map.put("role", jsonObject1.getString("Role_Name"));
                            // Administrative roles with a user account become recipients
                            if (map.get("role").equals("Head Principal") || map.get("role").equals("School Owner") || map.get("role").toLowerCase().equals("sims admin") || map.get("role").equals("Branch Administrator") || map.get("role").equals("Branch Administrator & Head")) {
                                // A JSON null read through getString comes back as the text null,
                                // so staff without a user account are left out here.
                                if (!map.get("userId").equals("null")) {
                                    HashMap<String, String> map1 = new HashMap<>();
                                    map1.put("fname", jsonObject1.getString("Frist_Name"));
                                    map1.put("lname", jsonObject1.getString("Last_Name"));
                                    map1.put("userId", jsonObject1.getString("User_Identifier"));
                                    map1.put("role", jsonObject1.getString("Role_Name"));
                                    arrayListStaff.add(map1);
                                }
                            }
                        }
                    }
                    arrayListStaff.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure is ignored, so no recipients are loaded.
            @Override
            public void onFailed(String result) {
            }
        });
    }

    /**
     * Builds spinner labels from arrayListStaff, with the prompt string at index 0 and then one
     * label per recipient in the form fname lname role.
     */
    private void setEmployees() {
        List<String> names = new ArrayList<>();
        names.add(0, getString(R.string.select_teacher_staff));
        for (HashMap<String, String> map : arrayListStaff) {
            // A missing first or last name shows as the text null in the label.
            String name = map.get("fname") + " " + map.get("lname") + " " + map.get("role");
            names.add(name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, names);
        adapter.setDropDownViewResource(R.layout.drop_down_layout);
    }

}
