/*
 * Displays a full-screen dialog that lists the push messages stored in UserPreference, one
 * numbered block per message, and then clears the stored messages and the launcher badge. For each
 * block, extractLinks finds the URLs in the raw text, setLinks lists them as tappable rows, and
 * replacelinks swaps them in the shown text for numbered markers. The fields message,
 * linearLayout, currentMessage and links are overwritten for every block, so each block's link
 * work must finish within its own loop pass. Dismissing the dialog starts MainActivity.
 */
package com.velmemex.spartner;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import me.leolin.shortcutbadger.ShortcutBadger;

public class push_frag extends DialogFragment {

    private TextView message;
    private Button messageLink, close;
    private String messLink, mess, currentMessage = "";
    private LinearLayout linearLayout;
    private List<String> links = new ArrayList<>();
    private UserPreference userPreference;
    private boolean screenPause = false;
    private List messagesList = new ArrayList();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message_frag, container, false);
        userPreference = new UserPreference(getActivity());
        // The title feature has to be removed before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        linearLayout = (LinearLayout)view.findViewById(R.id.linPushMain);

        setLayouts(linearLayout);

        // The stored count and text are cleared only after setLayouts has read them, so each batch
        // of messages is shown once.
        userPreference.setPushCount(0);
        userPreference.setPushMessage("");

        ShortcutBadger.removeCount(getContext());

        return view;
    }

    private void setLayouts(LinearLayout layout){
        // Messages are separated by the literal line of dashes. An empty stored string still
        // splits into one empty element, which produces a single empty "Message 1" block.
        String[] messages = userPreference.getPushMessage().split("/------------------/");
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        for(int i = 0; i < messages.length; i++){
            View mainView = layoutInflater.inflate(R.layout.layout_push_messages, layout, false);
            message = (TextView)mainView.findViewById(R.id.txtDiagMessage);
            messageLink = (Button)mainView.findViewById(R.id.txtDiagMessageLink);
            close = (Button)mainView.findViewById(R.id.btnDiagMessageClose);
            // This repoints the shared field from the dialog root to this block's links container,
            // so setLinks adds rows to the current block.
            linearLayout = (LinearLayout)mainView.findViewById(R.id.linksLayout);
            TextView txtMessageCount = (TextView)mainView.findViewById(R.id.txtMessageCount);
            TextView txtLinksPush = (TextView)mainView.findViewById(R.id.txtLinksPush);

            txtMessageCount.setText("Message " + (i+1));

            message.setText(Html.fromHtml(messages[i]));

            // extractLinks, setLinks and replacelinks work through the fields currentMessage, message and
            // linearLayout. These must all point at the current block before extractLinks is
            // called.
            currentMessage = messages[i];

            extractLinks(txtLinksPush);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            layout.addView(mainView);
        }


    }


    /****************METHOD TO SET MESSAGE LINKS***************************/
    private void setDownloadableLink(String splitter, Button linkButton){
        // var1 must contain the splitter, which is read as a regular expression; otherwise index 1
        // does not exist. The text before it becomes the message, and the text after it becomes
        // the link once br tags are stripped.
        String[] splitedMess = userPreference.getVar1().split(splitter);
        String messageText = splitedMess[0];
        messLink = splitedMess[1].trim();
        message.setText(Html.fromHtml(messageText));
        mess = messLink.replace("<br>", "");
        messageLink.setVisibility(View.VISIBLE);
        final String cleanLink = mess.replace("</br>", "");

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cleanLink.equals("") && !cleanLink.equals(null)){
                    Uri uri = Uri.parse(cleanLink);
                    if(uri.toString() != null) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /********************Method to extract all the links from the message********************/
    private List<String> extractLinks(TextView txtLinks){
        // The list is shared between blocks, so it is cleared here to keep links from an earlier
        // message out of this one.
        links.clear();
        String link = "";
        Matcher matcher = Patterns.WEB_URL.matcher(currentMessage);
        while(matcher.find()){
            link = matcher.group();
            if(link.startsWith("www") && !link.equals("www.bit.ly/gbook2017")){
                link = "https://" + link;
            }
            // Matches without "http" or "www", such as a bare "example.org", are dropped, as are
            // both forms of the excluded address. The "http" test also covers "https".
            if((link.contains("https") || link.contains("http") || link.contains("www")) && !link.contains("http://bit.ly/gbook2017") && !link.equals("www.bit.ly/gbook2017")){
                links.add(link);
            }

        }
        if(links.size() > 0){
            /****************************Method to set links****************************/
            setLinks();
        }else{
            // With no links found, the links heading for this block is hidden.
            txtLinks.setVisibility(View.GONE);
        }
        return links;
    }

    /****************************Method to set links**************************/
    private void setLinks(){
        LayoutInflater inflaterLinks = LayoutInflater.from(getActivity());
        for(int i = 0; i < links.size(); i++){
            View viewLinks = inflaterLinks.inflate(R.layout.links_layout, linearLayout, false);
            TextView singleLink = (TextView)viewLinks.findViewById(R.id.singleLink);
            singleLink.setText((i+1) + "." + links.get(i));
            singleLink.setTextColor(Color.BLUE);
            linearLayout.addView(viewLinks);
            // A final per-row copy lets each click handler open its own link, not the loop
            // variable.
            final String myLink = links.get(i);
            singleLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(myLink);
                    if(uri.toString() != null) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        replacelinks();
    }

    private void replacelinks(){
        String shownText = message.getText().toString();
        for(int i = 0; i < links.size(); i++){
            String link = shownText.contains(links.get(i)) ? links.get(i) : links.get(i).replaceFirst("^https://www", "www");
            if(shownText.contains(link)){
                shownText = shownText.replace(link, "(" + String.valueOf(i+1) + ". Check Links Below)");
                message.setText(Html.fromHtml(shownText));
            }
        }

    }

    @Override
    public void onResume() {
        // This sizes the dialog's own window to fill the screen.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal, including the close button, so the badge is cleared and
        // MainActivity starts however the dialog is closed.
        ShortcutBadger.removeCount(getContext());
        startActivity(new Intent(getActivity(), MainActivity.class));
        super.onDismiss(dialog);
    }

}
