/*
 * Shows a picture guide in a dialog: forward and back arrows page through the drawables in
 * picsList, a button opens the phone dialer prefilled with a fixed code, and a close icon
 * dismisses the dialog. The page index numCheck and the dialog are static fields. As a result,
 * every listener works through them on the dialog created by the most recent call.
 */
package com.velmemex.spartner.dialogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class MoMo_Dialogue {

    private static UserPreference userPreference;
    private static AlertDialog.Builder alert;
    /**
     * Assigned only at the end of showVodaCashDetails, after the listeners are set. The close
     * listener reads it when tapped, so it finds the dialog that was shown.
     */
    private static AlertDialog dialog;
    /**
     * picsList and numCheck are static; numCheck starts again at the first picture on every opening.
     */
    private static List<Integer> picsList = new ArrayList<>();
    private static int numCheck = 1;




    /**
     * The page index starts at 0, and the back arrow starts hidden because there is no earlier
     * page. Forward taps can reach index 5.
     */
    public static void showVodaCashDetails(final Activity activity, LinearLayout linLayout){
        alert = new AlertDialog.Builder(activity);
        numCheck = 0;

        // add(index, value) inserts at these positions on every opening. The six entries from this
        // call therefore sit at indices 0 to 5, ahead of any added by earlier openings.
        picsList.add(0,R.drawable.v1);
        picsList.add(1,R.drawable.v2);
        picsList.add(2,R.drawable.v3);
        picsList.add(3,R.drawable.v4);
        picsList.add(4,R.drawable.v6);
        picsList.add(5,R.drawable.v7);


        userPreference = new UserPreference(activity);
        View layout_vodaGene_voucher = LayoutInflater.from(activity)
                .inflate(R.layout.layout_voda_gene_voucher, linLayout, false);

        final ImageView forward = layout_vodaGene_voucher.findViewById(R.id.imgVodaForward);
        final ImageView back = layout_vodaGene_voucher.findViewById(R.id.imgVodaBack);
        final ImageView pics = layout_vodaGene_voucher.findViewById(R.id.imgVodaPics);

        Button btnDial = layout_vodaGene_voucher.findViewById(R.id.btnDialVoda);
        ImageView imgClose = (ImageView) layout_vodaGene_voucher.findViewById(R.id.imgClose);

        btnDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // ACTION_DIAL only fills in the dialer and the user still places the call, so
                    // no CALL_PHONE permission is needed here.
                    Intent dialInt = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "*110#", null));
                    activity.startActivity(dialInt);
            }
        });


        back.setVisibility(View.GONE);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from page 4, a forward tap moves to 5 and hides the forward arrow. A
                // tap that lands on pages 1 to 4 shows both arrows.
                numCheck = numCheck + 1;

                if (numCheck == 0){
                    back.setVisibility(View.GONE);
                } else if (numCheck == 5) {
                    forward.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.VISIBLE);
                    forward.setVisibility(View.VISIBLE);
                }

                // Runs after the arrows are updated, using the new index to pick the picture.
                pics.setImageResource(picsList.get(numCheck));
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from page 1, a back tap reaches 0 and hides the back arrow. A tap that
                // lands on pages 1 to 4 shows both arrows.
                numCheck = numCheck - 1;

                if (numCheck == 0){
                    back.setVisibility(View.GONE);
                } else if (numCheck == 6) {
                    forward.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.VISIBLE);
                    forward.setVisibility(View.VISIBLE);
                }

                pics.setImageResource(picsList.get(numCheck));
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static field, which holds the dialog created at the end of
                // this method.
                dialog.dismiss();


            }
        });

        alert.setView(layout_vodaGene_voucher);
        dialog = alert.create();
        dialog.show();
    }

}
