/*
 * Receives a push payload through its launch intent, stores it in preferences and shows push_frag.
 * The data and title extras are saved, and the body is appended to the stored message history.
 * createDialog builds an alert that renders the body as HTML and closes the activity on OK.
 */
package com.velmemex.spartner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;

public class PushNotificationActivity extends AppCompatActivity {

    UserPreference pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref =new UserPreference(this);

        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            // A blank or whitespace-only data extra is ignored: nothing is stored or shown.
            if (intent.getStringExtra("data").trim().length() > 0) {
                String body = intent.getStringExtra("data");
                String title = intent.getStringExtra("title");
                // The body is saved in var1 and the title in var2, and added to the messages push_frag lists.
                pref.setVar1(body);
                pref.setVar2(title);
                String stored = pref.getPushMessage();
                // Messages are joined with a dashed separator, and the first one is stored alone
                // so the history never begins with a separator. For example, stored "A" plus new
                // "B" gives "A/------------------/B".
                pref.setPushMessage(stored.isEmpty() ? body : stored + "/------------------/" + body);

               // Skipped when the activity is recreated, since the fragment manager restores the
               // dialog itself.
               if (savedInstanceState == null) new push_frag().show(getSupportFragmentManager(),null);
            }
        }
    }

    private void createDialog(String data, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(data));
        builder.setPositiveButton(getString(R.string.ok).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }


}
