/*
 * Builds and shows two alert dialogs that display five values read from a UserPreference store,
 * one for a final report and one for an assessment. Each method inflates its layout against the
 * given LinearLayout without attaching it, looks up the views, fills them from getVar1 through
 * getVar5 and shows the dialog. Both methods create a fresh UserPreference from the activity and
 * overwrite the shared static fields on every call, so the five values must be stored before a
 * method is called.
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

public class ReportDetails {
    /**
     * Reassigned at the start of each method, so neither method depends on what an earlier call
     * left here.
     */
    private static UserPreference userPreference;
    private static AlertDialog.Builder adb;

    public static void showFinalReport(final Activity activity, LinearLayout layout) {

        userPreference = new UserPreference(activity);
        // Passing false applies the parent's layout parameters without attaching the view, leaving
        // attachment to the dialog's setView.
        View custom_dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_final_report_details, layout, false);

        LinearLayout linAddComment = custom_dialog.findViewById(R.id.linAddcomment);
        TextView txtsubPosition = custom_dialog.findViewById(R.id.txtDiagReportSubPosition);
        TextView txtDiagReportNumericGrade = custom_dialog.findViewById(R.id.txtDiagReportNumericGrade);
        TextView txtDiagReportClassAverage = custom_dialog.findViewById(R.id.txtDiagReportClassAverage);
        TextView txtDiagReportTeachComment = custom_dialog.findViewById(R.id.txtDiagReportTeachComment);
        Button btnDiaReportClose = custom_dialog.findViewById(R.id.btnDiaReportClose);
        TextView txtReportTeacherCommentLabel = custom_dialog.findViewById(R.id.txtReportTeacherCommentLabel);
        TextView txtDiagReportAdditionComment = custom_dialog.findViewById(R.id.txtDiagReportAdditionComment);

        adb = new AlertDialog.Builder(activity);
        adb.setView(custom_dialog);
        final AlertDialog dialog = adb.create();
        // The dialog is shown before its fields are filled; the setText calls below still update
        // the visible views.
        dialog.show();
        btnDiaReportClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the captured final dialog rather than the static builder, so each
                // dialog's button dismisses its own dialog.
                dialog.dismiss();
            }
        });


        // Missing values are stored as the literal text "null" and shown as "-"
        if (userPreference.getVar1().equals("null")){
            txtsubPosition.setText("-");
        } else {
            txtsubPosition.setText(userPreference.getVar1());
        }
        if (userPreference.getVar2().equals("null")){
            txtDiagReportNumericGrade.setText("-");
        }else {
            txtDiagReportNumericGrade.setText(userPreference.getVar2());
        }
        if (userPreference.getVar3().equals("null")){
            txtDiagReportClassAverage.setText("-");
        }else {
            txtDiagReportClassAverage.setText(userPreference.getVar3());
        }
        if (userPreference.getVar4().equals("null")){
            txtDiagReportTeachComment.setText("-");
        } else  {
            txtDiagReportTeachComment.setText(userPreference.getVar4());
        }

        // The fifth value switches the layout: when it is "null" the extra comment row is hidden
        // and the label reads Teacher Comment, otherwise the row is shown with that value and the
        // label becomes Strengths.
        if (userPreference.getVar5().equals("null")){
            linAddComment.setVisibility(View.GONE);
            txtReportTeacherCommentLabel.setText("Teacher Comment");
            txtDiagReportAdditionComment.setText("-");
        } else {
            linAddComment.setVisibility(View.VISIBLE);
            txtReportTeacherCommentLabel.setText("Strengths");
            txtDiagReportAdditionComment.setText(userPreference.getVar5());
        }

    }

    public static void showAssessDetails(final Activity activity, LinearLayout layout) {

        View custom_dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_assesment_frag, layout, false);
        userPreference = new UserPreference(activity);

        TextView txtAssessCategoryDialog = custom_dialog.findViewById(R.id.txtAssessCategoryDialog);
        TextView txtAssessAssessDialog = custom_dialog.findViewById(R.id.txtAssessAssessDialog);
        TextView txtAssessRatingDialog = custom_dialog.findViewById(R.id.txtAssessRatingDialog);
        TextView txtAssessCommentDialog = custom_dialog.findViewById(R.id.txtAssessCommentDialog);
        TextView txtAssesstypeDialog = custom_dialog.findViewById(R.id.txtAssesstypeDialog);

        // Unlike showFinalReport, the values are shown as stored, with no dash replacing the
        // literal "null".
        txtAssessCategoryDialog.setText(userPreference.getVar1());
        txtAssessAssessDialog.setText(userPreference.getVar2());
        txtAssessRatingDialog.setText(userPreference.getVar3());
        txtAssessCommentDialog.setText(userPreference.getVar4());
        txtAssesstypeDialog.setText(userPreference.getVar5());

        adb = new AlertDialog.Builder(activity);
        adb.setView(custom_dialog);
        // No close button is wired here, so nothing in this method dismisses the dialog.
        adb.create().show();
    }

}
