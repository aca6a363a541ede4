/*
 * Shows one behavior record in an alert dialog, filling it from four UserPreference slots: var1
 * type, var2 date, var3 details and var4 disciplinary action. These slots must be set before the
 * static showBehaviorDetails is called.
 */
package com.velmemex.spartner.dialogues;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;

public class Behavior_Detail {
    private static AlertDialog.Builder adb;
    TextView date, type, detail, disp_action;
    Button close;
    private static UserPreference userPreference;
    TextView term;

    public static void showBehaviorDetails(Activity activity, LinearLayout linearLayout){

        // The layout is inflated with linearLayout as its parent for layout parameters only; it is
        // not attached there and appears only inside the dialog.
        View view = LayoutInflater.from(activity).inflate(R.layout.behaviour_dialog, linearLayout, false);
        userPreference = new UserPreference(activity);

        TextView type = (TextView)view.findViewById(R.id.txtDiagBehaveType);
        TextView date = (TextView)view.findViewById(R.id.txtDiagBehaveDate);
        TextView detail = (TextView)view.findViewById(R.id.txtDiagBehaveDetails);
        TextView disp_action = (TextView)view.findViewById(R.id.txtDiagBehaveDispAction);

        adb = new AlertDialog.Builder(activity);
        adb.setView(view);

        AlertDialog ad = adb.create();
        ad.show();

        // The texts are set after show(), which still works because these views already belong to
        // the dialog.
        type.setText(userPreference.getVar1());
        date.setText(userPreference.getVar2());
        detail.setText(userPreference.getVar3());
        disp_action.setText(userPreference.getVar4());

        // The comparison ignores case, so "Positive" or "POSITIVE" also hide the
        // disciplinary-action view.
        if (userPreference.getVar1().toLowerCase().equals("positive")){
            disp_action.setVisibility(View.GONE);
        }
    }
}
