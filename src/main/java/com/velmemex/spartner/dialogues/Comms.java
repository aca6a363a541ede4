/*
 * Builds two contact pickers as AlertDialogs: one opens WhatsApp chats and one places phone calls
 * to fixed support numbers. Each tap is also logged to a remote registry. showWhatsApp and
 * showPhones both inflate their layout, show the dialog, then attach one click listener per entry.
 * Every listener first calls sendRecord, which reads the user's identifiers from UserPreference
 * and POSTs a JSON entry through ParseController, and then opens the chat or call. Call taps go
 * through setPhonePermissions, so a call starts only when CALL_PHONE is already held. The static
 * userPreference and adb fields are reassigned on every call and shared by all methods here.
 */
package com.velmemex.spartner.dialogues;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;
import com.velmemex.spartner.restapi.ParseController;

import java.util.HashMap;

import org.json.JSONObject;

public class Comms {

    /**
     * Replaced by a new UserPreference at the start of each public method and again inside
     * sendRecord. The fifth phone listener reads it when tapped, so it sees whichever instance was
     * assigned last.
     */
    private static UserPreference userPreference;
    /**
     * Each dialog method builds a new one, so no builder state carries over from one dialog to the
     * next.
     */
    private static AlertDialog.Builder adb;


    /**
     * Inflated with attachToRoot false, so linLayout only supplies layout params and the view
     * belongs to the dialog alone. Each of the four images is tied to one fixed number. A tap logs
     * the choice and then opens the chat link, and the picker dialog stays open behind it.
     */
    public static void showWhatsApp(final Activity activity, LinearLayout linLayout){

        View whatsApp_Layout = LayoutInflater.from(activity)
                .inflate(R.layout.layout_whatsapp, linLayout, false);
        userPreference = new UserPreference(activity);

        ImageView imgWS1 = whatsApp_Layout.findViewById(R.id.imgWS1);
        ImageView imgWS2 = whatsApp_Layout.findViewById(R.id.imgWS2);
        ImageView imgWS3 = whatsApp_Layout.findViewById(R.id.imgWS3);
        ImageView imgWS4 = whatsApp_Layout.findViewById(R.id.imgWS4);



        // The dialog is shown before the listeners are attached. This still works because taps are
        // delivered on the UI thread only after this method returns.
        adb = new AlertDialog.Builder(activity);
        adb.setView(whatsApp_Layout);
        final AlertDialog dialog = adb.create();
        dialog.show();

        imgWS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record stores the number with its leading plus sign, while the link below
                // carries the same digits without it in the phone query parameter.
                sendRecord(activity,"WhatsApp","+233200000002");
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=233200000002&text=Hello, I am an sPartner user and I require some help");
                // ACTION_VIEW on an https link lets the system pick whichever app handles it; the
                // prefilled greeting travels in the text parameter.
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
            }
        });

        imgWS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecord(activity,"WhatsApp","+233200000003");
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=233200000003&text=Hello, I am an sPartner user and I require some help");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
            }
        });

        imgWS3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecord(activity,"WhatsApp","+233200000004");
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=233200000004&text=Hello, I am an sPartner user and I require some help");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
            }
        });

        imgWS4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecord(activity,"WhatsApp","+233200000005");
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=233200000005&text=Hello, I am an sPartner user and I require some help");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Has the same inflate, show, then attach order as showWhatsApp. There are four fixed-number
     * entries plus a fifth that dials the school number kept in UserPreference.
     */
    public static void showPhones(final Activity activity, LinearLayout linLayout){

        userPreference = new UserPreference(activity);

        View phone_Layout = LayoutInflater.from(activity)
                .inflate(R.layout.layout_phone, linLayout, false);

        ImageView imgWS1 = phone_Layout.findViewById(R.id.imgWS1);
        ImageView imgWS2 = phone_Layout.findViewById(R.id.imgWS2);
        ImageView imgWS3 = phone_Layout.findViewById(R.id.imgWS3);
        ImageView imgWS4 = phone_Layout.findViewById(R.id.imgWS4);
        ImageView imgWS5 = phone_Layout.findViewById(R.id.imgWS5);
        TextView txtContactSchool = phone_Layout.findViewById(R.id.txtContactSchool);

        adb = new AlertDialog.Builder(activity);
        adb.setView(phone_Layout);
        final AlertDialog dialog = adb.create();
        dialog.show();

        // GONE hides the school entry and also removes its space from the layout; its listener
        // below is still attached.
        imgWS5.setVisibility(View.GONE);

        imgWS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecord(activity,"Phone Call","+233200000002");
                // ACTION_CALL starts dialling without a confirmation screen, which is why it needs
                // the CALL_PHONE runtime permission that setPhonePermissions handles.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "+233200000002", null));
                setPhonePermissions(activity,phoneIntent);
            }
        });

        imgWS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecord(activity,"Phone Call","+233200000003");
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "+233200000003", null));
                setPhonePermissions(activity,phoneIntent);
            }
        });

        imgWS3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecord(activity,"Phone Call","+233200000004");
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "+233200000004", null));
                setPhonePermissions(activity,phoneIntent);
            }
        });

        imgWS4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fourth number is not the same as the fourth WhatsApp entry's number, so the
                // two pickers must be edited separately.
                sendRecord(activity,"Phone Call","+233200000006");
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "+233200000006", null));
                setPhonePermissions(activity,phoneIntent);
            }
        });

        imgWS5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped rather than when the dialog opens, so the value saved at that
                // moment is used. Whatever is stored goes unchanged into both the record and the
                // tel URI.
                String phone = userPreference.getSchoolNumber();
                sendRecord(activity,"Phone Call",phone);
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone, null));
                setPhonePermissions(activity,phoneIntent);
            }
        });
    }

    /**
     * Places the call only when CALL_PHONE is already granted. Otherwise this tap requests
     * CALL_PHONE (request code 1), and the call is not placed.
     */
    private static void setPhonePermissions(Activity activity,Intent phoneIntent){
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED){
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(activity, "Permission Granted", Toast.LENGTH_SHORT).show();
                // Both branches request the same permission with request code 1, and the result
                // goes to the activity's onRequestPermissionsResult. The intent is not kept here,
                // so once permission is granted the user has to tap the number again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CALL_PHONE)) {
                    // The rationale branch is taken when the system reports that the user denied
                    // the permission before without choosing not to be asked again.
                    Toast.makeText(activity, "Grant permmision to make call", Toast.LENGTH_SHORT).show();

                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }

            } else {
                Toast.makeText(activity, "Permission already Granted", Toast.LENGTH_SHORT).show();
            }
        }else {
            // The permission is already held, so the call intent starts straight away.
            activity.startActivity(phoneIntent);
        }


    }

    /**
     * Builds one registry entry per tap and posts it asynchronously. contMode is "WhatsApp" or
     * "Phone Call" from the callers here, and phonePressed is the number as tapped. Any exception
     * while building the JSON or starting the request is printed and swallowed, so the chat or
     * call that follows still runs.
     */
    private static void sendRecord(Activity activity, String contMode, String phonePressed){

        try {

            userPreference = new UserPreference(activity);

            JSONObject registryEntry = new JSONObject();

            // Identifiers and names are read from UserPreference at send time. Screen holds the
            // help topic that Dialogues.showHelp stored with setScreen before this picker was
            // opened.
            registryEntry.put("User_Identifier",userPreference.getUserId());

            registryEntry.put("Student_Identifier", userPreference.getStudentId());
            registryEntry.put("School_Identifier", userPreference.getSchoolId());
            registryEntry.put("Request_Platform",contMode);
            registryEntry.put("Application", "gBook");
            registryEntry.put("Phone_Number_Selected",phonePressed);
            registryEntry.put("Screen",userPreference.getScreen());
            // Created_By and Updated_By both receive the same full name.
            registryEntry.put("Created_By", userPreference.getUserFullName());
            registryEntry.put("Updated_By", userPreference.getUserFullName());

            // ParseController receives the target address and the serialized entry through this
            // map, under the keys "url" and "body".
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("url", "https://registry.example/CS_Contact_Registry");
            requestParams.put("body", registryEntry.toString());

            // The false and empty-string arguments are passed as they stand. On success the server
            // reply is only logged, and a failure does nothing, so the user sees no result either
            // way.
            new ParseController(activity, ParseController.HttpMethod.POST, requestParams,
                    false, "", new ParseController.AsyncTaskCompleteListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d("registry status", result);

                }

                @Override
                public void onFailed(String result) {

                }
            });


        } catch (Exception e){
            e.printStackTrace();
        }
    }


}
