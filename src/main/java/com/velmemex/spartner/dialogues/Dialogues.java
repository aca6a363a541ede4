/*
 * Builds two dialogs, a help screen and a lesson-note viewer. showHelp titles its dialog with the
 * help topic from UserPreference and stores that topic as the current screen, so Comms can put it
 * in its contact records. It fills the first help text and wires three fixed web links, plus two
 * buttons that open the Comms WhatsApp and phone pickers. showLesson_Note_Details takes each
 * lesson field as a string, hides any field that is empty or spelled null, and shows the rest,
 * most with a heading label. Both methods inflate without attaching to the given parent and
 * present the result as an AlertDialog.
 */
package com.velmemex.spartner.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;
import com.velmemex.spartner.utils.Utils;

public class Dialogues {

    /**
     * Static and shared by both methods; each method replaces these before use.
     */
    private static UserPreference userPreference;
    private static AlertDialog.Builder adb;


    /**
     * The order matters for contact logging. setScreen runs while the help dialog is being built,
     * so any later WhatsApp or phone tap made from it records this topic in its Screen field.
     */
    public static void showHelp(final Activity activity, LinearLayout linLayout){

        View helpLayout = LayoutInflater.from(activity)
                .inflate(R.layout.help_screen, linLayout, false);
        userPreference = new UserPreference(activity);




        // Of the four help text views, only txtHelp1 gets text below; the others keep whatever the
        // layout defines.
        TextView txtHelp1 = helpLayout.findViewById(R.id.txtHelp1);
        TextView txtHelp2 = helpLayout.findViewById(R.id.txtHelp2);
        TextView txtHelp3 = helpLayout.findViewById(R.id.txtHelp3);
        TextView txtHelp4 = helpLayout.findViewById(R.id.txtHelp4);

        Toolbar appToolBar = helpLayout.findViewById(R.id.helpAppBar);
        LinearLayout linLayout1 = helpLayout.findViewById(R.id.linHelp);

        TextView link1 = helpLayout.findViewById(R.id.link1);
        TextView link2 = helpLayout.findViewById(R.id.link2);
        TextView link3 = helpLayout.findViewById(R.id.link3);

        ImageView imgWhatsappHelp = helpLayout.findViewById(R.id.imgWhatsappHelp);
        ImageView imgPhoneHelp = helpLayout.findViewById(R.id.imgPhoneHelp);



        // The pickers opened from this dialog inflate against this inner layout rather than the
        // caller's linLayout.
        LinearLayout finalLinearLayout = linLayout1;
        // The title is the topic, a space, then the help string resource. For example, a topic of
        // Attendance gives "Attendance " followed by that resource text.
        appToolBar.setTitle(userPreference.getHelpTopoic() + " " + activity.getString(R.string.help));

        String screenPressed = userPreference.getHelpTopoic();

        // Saved before any picker can be opened, so it is in place when Comms.sendRecord reads
        // getScreen.
        userPreference.setScreen(screenPressed);

        txtHelp1.setText(userPreference.getHelp1());


        // Each of the three links opens its fixed address with ACTION_VIEW; the help dialog stays
        // open underneath.
        link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://help.example/guides");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);

            }
        });


        link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://help.example/manual");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
            }
        });

        link3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://help.example/feedback");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
            }
        });


        // Opens a second dialog on top of this one without dismissing the help dialog.
        imgWhatsappHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comms.showWhatsApp(activity,finalLinearLayout);
            }
        });

        imgPhoneHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comms.showPhones(activity,finalLinearLayout);
            }
        });

        // Here the listeners are attached before the dialog is shown. Either order works, since
        // taps are only delivered later on the UI thread.
        adb = new AlertDialog.Builder(activity);
        adb.setView(helpLayout);
        final AlertDialog dialog = adb.create();
        dialog.show();
    }


    /**
     * Every String argument must be non-null, because each check calls isEmpty or toLowerCase on
     * it. A null value throws NullPointerException before any dialog is shown.
     */
    public static void showLesson_Note_Details(

            String objective1, String lessonAct1, String aspect1, String topic1, String subTopic1, String corePoints1,
            String book_url1, String refMaterial1, String cMaterial1, String cTools1, String CQuest1, String class_url,
            String sMaterial1, String sTools1, String cSQuest1, String student_url, String sSquest1,
            final Activity activity, LinearLayout linLayout
    ){

        View lessonNote_Layout = LayoutInflater.from(activity)
                .inflate(R.layout.dialogue_lesson_notes, linLayout, false);

        TextView txtLessonObjective = lessonNote_Layout.findViewById(R.id.txtLessonObjective);
        TextView txtLessonActivity = lessonNote_Layout.findViewById(R.id.txtLessonActivity);
        TextView txtLessonAspect = lessonNote_Layout.findViewById(R.id.txtLessonAspect);
        TextView txtLessonTopic = lessonNote_Layout.findViewById(R.id.txtLessonTopic);
        TextView txtLessonSubTopic = lessonNote_Layout.findViewById(R.id.txtLessonSubTopic);
        TextView txtLessonCorePoints = lessonNote_Layout.findViewById(R.id.txtLessonCorePoints);
        TextView txtLessonRefMaterial = lessonNote_Layout.findViewById(R.id.txtLessonRefMaterial);
        TextView txtLessonCMaterial = lessonNote_Layout.findViewById(R.id.txtLessonCMaterial);
        TextView txtLessonCTool = lessonNote_Layout.findViewById(R.id.txtLessonCTool);
        TextView txtLessonCLinks = lessonNote_Layout.findViewById(R.id.txtLessonCLinks);

        TextView txtLessonSMaterial = lessonNote_Layout.findViewById(R.id.txtLessonSMaterial);
        TextView txtLessonSTool = lessonNote_Layout.findViewById(R.id.txtLessonSTool);
        TextView txtLessonSlink = lessonNote_Layout.findViewById(R.id.txtLessonSlink);


        // A field counts as missing when it is empty or is the word null in any letter case, for
        // example "NULL". Missing fields are set to GONE so they take no space.
        if (topic1.isEmpty() || topic1.toLowerCase().equals("null")){
            txtLessonTopic.setVisibility(View.GONE);
        } else {
            txtLessonTopic.setText(topic1);
            txtLessonTopic.setVisibility(View.VISIBLE);
            // The topic is the one field shown with neither a label nor a newline. It is set apart
            // by OR-ing the underline flag into its existing paint flags instead.
            txtLessonTopic.setPaintFlags(txtLessonTopic.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (subTopic1.isEmpty() || subTopic1.toLowerCase().equals("null")){
            txtLessonSubTopic.setVisibility(View.GONE);
        } else {
            // The label and the value sit on separate lines. For example, a subTopic1 of
            // "Fractions" shows "SUB TOPIC : " with "Fractions" on the next line.
            txtLessonSubTopic.setText("SUB TOPIC : \n" + subTopic1);
            txtLessonSubTopic.setVisibility(View.VISIBLE);
        }

        if (aspect1.isEmpty() || aspect1.toLowerCase().equals("null")){
            txtLessonAspect.setVisibility(View.GONE);
        } else {
            txtLessonAspect.setText("ASPECT : \n" + aspect1);
            txtLessonAspect.setVisibility(View.VISIBLE);
        }

        if (corePoints1.isEmpty() || corePoints1.toLowerCase().equals("null")){
            txtLessonCorePoints.setVisibility(View.GONE);
        } else {
            txtLessonCorePoints.setText("CORE POINTS : \n" + corePoints1);
            txtLessonCorePoints.setVisibility(View.VISIBLE);
        }

        if (lessonAct1.isEmpty() || lessonAct1.toLowerCase().equals("null")){
            txtLessonActivity.setVisibility(View.GONE);
        } else {
            // Like the topic, the lesson activity is shown without a label.
            txtLessonActivity.setText(lessonAct1);
            txtLessonActivity.setVisibility(View.VISIBLE);
        }

        if (objective1.isEmpty() || objective1.toLowerCase().equals("null")){
            txtLessonObjective.setVisibility(View.GONE);
        } else {
            txtLessonObjective.setText("OBJECTIVE : \n" + objective1);
            txtLessonObjective.setVisibility(View.VISIBLE);
        }

        if (refMaterial1.isEmpty() || refMaterial1.toLowerCase().equals("null")){
            txtLessonRefMaterial.setVisibility(View.GONE);
        } else {
            txtLessonRefMaterial.setText("REFERENCE MATERIAL : \n" + refMaterial1);
            txtLessonRefMaterial.setVisibility(View.VISIBLE);
        }

        if (cMaterial1.isEmpty() || cMaterial1.toLowerCase().equals("null")){
            txtLessonCMaterial.setVisibility(View.GONE);
        } else {
            // Here the label ends with a newline, so the value sits on its own line. The two tools
            // labels and the second materials label below keep the value on the same line instead.
            txtLessonCMaterial.setText("LESSON_MATERIALS : \n" + cMaterial1);
            txtLessonCMaterial.setVisibility(View.VISIBLE);
        }

        if (cTools1.isEmpty() || cTools1.toLowerCase().equals("null")){
            txtLessonCTool.setVisibility(View.GONE);
        } else {
            txtLessonCTool.setText("LESSON TOOLS : " + cTools1);
            txtLessonCTool.setVisibility(View.VISIBLE);
        }

        if (sMaterial1.isEmpty() || sMaterial1.toLowerCase().equals("null")){
            txtLessonSMaterial.setVisibility(View.GONE);
        } else {
            txtLessonSMaterial.setText("LESSON MATERIALS : " + sMaterial1);
            txtLessonSMaterial.setVisibility(View.VISIBLE);
        }

        if (sTools1.isEmpty() || sTools1.toLowerCase().equals("null")){
            txtLessonSTool.setVisibility(View.GONE);
        } else {
            txtLessonSTool.setText("LESSON TOOLS : " + sTools1);
            txtLessonSTool.setVisibility(View.VISIBLE);
        }


        // The link views get no text here, only visibility and a click action, so the wording they
        // show comes from the layout.
        if (class_url.isEmpty() || class_url.toLowerCase().equals("null")){
            txtLessonCLinks.setVisibility(View.GONE);
        } else {
            txtLessonCLinks.setVisibility(View.VISIBLE);

            txtLessonCLinks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // class_url is captured by the listener, so a tap opens the value that was
                    // passed when the dialog was built.
                    Uri uri = Uri.parse(class_url);

                    if (!uri.toString().equals("null")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } else {
                        Utils.showAlert(activity,activity.getString(R.string.alert),"Sorry. No download files found");
                    }
                }
            });
        }

        // Has the same rule as the class link: the student link shows only when student_url is
        // neither empty nor null-spelled.
        if (student_url.isEmpty() || student_url.toLowerCase().equals("null")){
            txtLessonSlink.setVisibility(View.GONE);
        } else {
            txtLessonSlink.setVisibility(View.VISIBLE);

            txtLessonSlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(student_url);

                    if (!uri.toString().equals("null")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } else {
                        Utils.showAlert(activity,activity.getString(R.string.alert),"Sorry. No download files found");
                    }
                }
            });
        }




        // Builder.show creates and shows the dialog in one step. No AlertDialog reference is kept,
        // so nothing here can dismiss it.
        adb = new AlertDialog.Builder(activity);
        adb.setView(lessonNote_Layout);
        adb.show();
    }
}
