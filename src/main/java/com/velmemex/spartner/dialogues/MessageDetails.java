/*
 * Shows a stored message in a dialog and lists each web address found in it as a numbered,
 * tappable row below the text. showMessageDetail renders the HTML message from UserPreference.
 * Then extractLinks scans the raw message for URLs into the static links list, setLinks adds one
 * clickable row per entry, and replacelinks swaps each address in the shown text for a numbered
 * pointer to its row.
 */
package com.velmemex.spartner.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageDetails {

    private static UserPreference userPreference;
    private static AlertDialog.Builder adb;
    private static String mess;
    private static String messLink;
    /**
     * Shared by the three helpers. Its entry order sets the numbers shown both on the rows and in
     * the inline pointers.
     */
    private static List<String> links = new ArrayList<>();


    public static void showMessageDetail(final Activity activity, LinearLayout linLayout){

        userPreference = new UserPreference(activity);

        View messageLayout = LayoutInflater.from(activity)
                .inflate(R.layout.layout_message_dialogue_main, linLayout, false);

        TextView txtDiagMessage = messageLayout.findViewById(R.id.txtDiagMessage);
        LinearLayout linMessage = messageLayout.findViewById(R.id.linksLayout);


        // Html.fromHtml renders the markup for display, while extractLinks later scans the raw
        // stored string instead.
        txtDiagMessage.setText(Html.fromHtml(userPreference.getVar1()));

        adb = new AlertDialog.Builder(activity);
        adb.setView(messageLayout);
        final AlertDialog messageDialog = adb.create();
        messageDialog.show();

        // Cleared before each scan so the numbering restarts at 1 for every dialog. The rows are
        // added after the dialog is already showing.
        links.clear();
        extractLinks(activity,linMessage,txtDiagMessage);


    }

    private static List<String> extractLinks(Activity main, LinearLayout linMessage, TextView txtDiagMessage) {

        String message = userPreference.getVar1();
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(message);
        String url = "";

        while (matcher.find()){
            url = matcher.group();
            Log.d("URL","URL extracted: " +url);

            if (url.startsWith("www") && !url.equals("www.bit.ly/example-link")){
                url = "https://" + url;
            }

            // the app's own short link is not listed
            if (url.contains("https") || url.contains("http") || url.contains("www")){
                if (!url.contains("http://bit.ly/example-link") && !url.equals("www.bit.ly/example-link")){
                    links.add(url);
                }
            }

            Log.d("fe",links.toString());

        }
        // Rows and inline replacements are built once, after the whole message has been scanned.
        setLinks(main,linMessage,txtDiagMessage);

        return links;
    }

    private static void setLinks(final Activity main, LinearLayout linMessage, TextView txtDiagMessage) {

        LayoutInflater inflater = LayoutInflater.from(main);

        for (int i = 0; i <links.size(); i++){
            // Each row is inflated against linMessage only for its layout params, then added to it
            // explicitly.
            View linkLayout = inflater.inflate(R.layout.links_layout,linMessage,false);

            TextView singleLink = linkLayout.findViewById(R.id.singleLink);
            int linkNums = i + 1;
            // The numbering is 1-based, so the third link shows as "3." directly followed by its
            // address.
            singleLink.setText(String.valueOf(linkNums)+ "." +  links.get(i));
            singleLink.setTextColor(Color.BLUE);
            linMessage.addView(linkLayout);

            // The index is copied into a final local so each listener opens its own entry from the
            // static list when tapped.
            final int linkIndex = i;
            singleLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri openLink = Uri.parse(links.get(linkIndex));

                    if (openLink.toString() != null){
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, openLink);
                            main.startActivity(intent);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

        replacelinks(txtDiagMessage);
    }

    private static void replacelinks(TextView txtDiagMessage) {

        // Works on the displayed plain text rather than the HTML source; each setText parses the
        // partly replaced text as HTML again.
        String mess = txtDiagMessage.getText().toString();

        for (int i = 0; i< links.size(); i++){
            String link = mess.contains(links.get(i)) ? links.get(i) : links.get(i).replaceFirst("^https://www", "www");
            if (mess.contains(link)){
                // Every occurrence of the link is replaced; for example, link 2 becomes "(2. Check
                // Links Below)".
                mess = mess.replace(link,"(" + String.valueOf(i + 1) + ". Check Links Below)");
                txtDiagMessage.setText(Html.fromHtml(mess));
            }
        }
    }
}
