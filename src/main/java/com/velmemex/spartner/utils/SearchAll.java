/*
 * Shows a search dialog of shortcut buttons and filters them as the user types or taps the search
 * icon, keeping only those whose label contains the query. searchButtons(Context, LinearLayout)
 * inflates the layout and binds every button and the input field into static fields. It then
 * attaches the listeners and runs the permission pass once, before the dialog appears. Each filter
 * pass first sets every tested button to VISIBLE or GONE by a case-insensitive substring match,
 * then setPermissions hides those the stored preferences deny, so a denied permission overrides a
 * match. All state is static and shared by every dialog this class opens.
 */
package com.velmemex.spartner.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;

/**
 * Holds no instance state; every member is static, and the only public entry point besides an
 * empty constructor is searchButtons(Context, LinearLayout).
 */
public class SearchAll {


    /**
     * Shortcut buttons from the search layout, rebound on each call to searchButtons(Context,
     * LinearLayout). The listeners read these fields when an event fires, not when they are
     * attached, so after a second call the first dialog's listeners act on the second dialog's
     * buttons.
     */
    private static Button School_Info,calendar, non_Acadamic,igcse_advisor,childAssessReport,childAssessReview, schedule,message,grades,final_Report,progress_Report,attendance,behavior,canteen,
            bill_payment,send_Message,student_Profile,manage_Notification,dgPayment,lessonNote,paidServices,dashboard,parentDash,feedback,teacherProf;

    /**
     * Query input; both the text watcher and the icon click read its current text from here.
     */
    private static EditText search;
    /**
     * Icon whose click reruns the filter with whatever text is currently in the box.
     */
    private static ImageView searchButton;
    /**
     * Most recent query, overwritten at the start of each filter pass and read only within that
     * pass.
     */
    private static String searchText;

    /**
     * Preference source for the permission pass; setPermissions dereferences it, so it must be
     * assigned before any pass runs, which the entry method does before binding the views.
     */
    private static UserPreference usePref;
    /**
     * Empty constructor; nothing in the class needs an instance.
     */
    public SearchAll() {
    }

    /**
     * Builds and shows the dialog. The view must be inflated and all fields bound before the
     * listeners are attached and the permission pass runs, since both read the fields. Example:
     * with the attendance permission false, attendance is GONE when the dialog opens and is hidden
     * again after every filter pass.
     */
    public static void searchButtons(Context context, LinearLayout linearLayout) {
        LayoutInflater layoutInflater= LayoutInflater.from(context);

        // Passing linearLayout with attachToRoot false gives the root layout params from that
        // parent without adding the view to it; the dialog later becomes the view's parent, and a
        // view that already had a parent could not be added to the dialog.
        View view = layoutInflater.inflate(R.layout.layout_search,linearLayout,false);

        // A fresh UserPreference per dialog, replacing the one any earlier call stored in the
        // shared field.
        usePref = new UserPreference(context);

        School_Info = (Button) view.findViewById(R.id.btnSchoolInfo);
        calendar = (Button) view.findViewById(R.id.btnSchCal);
        // This field is bound to the btnChildAssess id; the non-academic assessment permission
        // decides whether it may be shown.
        non_Acadamic = (Button) view.findViewById(R.id.btnChildAssess);
        schedule = (Button) view.findViewById(R.id.btnClassSched);
        message = (Button) view.findViewById(R.id.btnMessages);

        grades = (Button) view.findViewById(R.id.btnGradeHistory);
        bill_payment = (Button) view.findViewById(R.id.btnBillPaymentHistory);
        send_Message = (Button) view.findViewById(R.id.btnParentMessages);
        final_Report = (Button) view.findViewById(R.id.btnFinalReport);
        progress_Report = (Button) view.findViewById(R.id.btnProgressReport);
        attendance = (Button) view.findViewById(R.id.btnAttendance);
        behavior = (Button) view.findViewById(R.id.btnBehave);
        canteen = (Button) view.findViewById(R.id.btnSchoolCant);
        search=(EditText) view.findViewById(R.id.searchMenu);

        student_Profile =(Button)view.findViewById(R.id.btnStudentProfile);
        manage_Notification = (Button) view.findViewById(R.id.btnNotification);
        dgPayment = (Button) view.findViewById(R.id.btnDigitalPay);
        lessonNote = (Button) view.findViewById(R.id.btnLessonNote);

        dashboard = (Button) view.findViewById(R.id.btnStudentDashBoard);

        // No cast is written here or for the last three lookups; the generic return type of
        // findViewById takes the field's type.
        searchButton =view.findViewById(R.id.seachButton);
        paidServices = (Button) view.findViewById(R.id.btnPaidServices);

        parentDash = (Button) view.findViewById(R.id.btnParentDash);

        feedback = (Button) view.findViewById(R.id.btnParentFeedback);

        teacherProf = (Button) view.findViewById(R.id.btnTeacherProfile);
        childAssessReport = view.findViewById(R.id.btnChildAssessReport);
        childAssessReview = view.findViewById(R.id.btnChildAssessReview);
        igcse_advisor = view.findViewById(R.id.btnParentAviserIgcse);

        // Listeners must be registered after all fields are bound, because they dereference every
        // field on each event. The permission pass also runs once here, so buttons the user may
        // not use are hidden before anything is typed.
        searchButtons();
        setPermissions();

        // The dialog is built from the caller's context, then created and shown at once; no
        // reference to it is kept, so nothing in this class dismisses it.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Search");
        alert.setView(view);
        alert.create().show();
    }

    /**
     * Attaches the two filter listeners. Both run the same pass: read the query, compare it with
     * each button label in upper case, show matches, hide the rest, then call setPermissions.
     */
    private static void searchButtons(){
        searchButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Reads the input field rather than the clicked view, so an icon tap refilters by
                // whatever is in the box, including an empty box.
                searchText =search.getText().toString();

                // contains on upper-cased strings gives a case-insensitive substring match: a
                // query 'rep' becomes 'REP' and would match a label 'Final Report' as 'FINAL
                // REPORT'. An empty query is contained in every string, so clearing the box makes
                // every tested button VISIBLE before permissions reapply. toUpperCase uses the
                // default locale, so matching follows the device's case rules.
                if (School_Info.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    School_Info.setVisibility(View.VISIBLE);
                } else { School_Info.setVisibility(View.GONE); }

                if (calendar.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    calendar.setVisibility(View.VISIBLE);
                } else { calendar.setVisibility(View.GONE);}

                if (non_Acadamic.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    non_Acadamic.setVisibility(View.VISIBLE);
                }else {  non_Acadamic.setVisibility(View.GONE);}

                if (schedule.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    schedule.setVisibility(View.VISIBLE);
                } else {    schedule.setVisibility(View.GONE);}

                if (message.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    message.setVisibility(View.VISIBLE);
                }else{  message.setVisibility(View.GONE); }

                if (grades.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    grades.setVisibility(View.VISIBLE);
                } else {    grades.setVisibility(View.GONE); }

                if (final_Report.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    final_Report.setVisibility(View.VISIBLE);
                } else {    final_Report.setVisibility(View.GONE); }

                if (progress_Report.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    progress_Report.setVisibility(View.VISIBLE);
                } else {    progress_Report.setVisibility(View.GONE); }

                if (attendance.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    attendance.setVisibility(View.VISIBLE);
                } else {    attendance.setVisibility(View.GONE); }

                if (behavior.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    behavior.setVisibility(View.VISIBLE);
                } else {    behavior.setVisibility(View.GONE); }

                if (canteen.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    canteen.setVisibility(View.VISIBLE);
                } else {    canteen.setVisibility(View.GONE); }

                if (bill_payment.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    bill_payment.setVisibility(View.VISIBLE);
                } else {    bill_payment.setVisibility(View.GONE); }

                if (send_Message.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    send_Message.setVisibility(View.VISIBLE);
                } else {    send_Message.setVisibility(View.GONE); }

                if (student_Profile.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    student_Profile.setVisibility(View.VISIBLE);
                } else {    student_Profile.setVisibility(View.GONE); }

                if (manage_Notification.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    manage_Notification.setVisibility(View.VISIBLE);
                } else {    manage_Notification.setVisibility(View.GONE); }

                if (dgPayment.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    dgPayment.setVisibility(View.VISIBLE);
                } else {    dgPayment.setVisibility(View.GONE); }

                if (lessonNote.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    lessonNote.setVisibility(View.VISIBLE);
                } else {    lessonNote.setVisibility(View.GONE); }

                if (paidServices.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    paidServices.setVisibility(View.VISIBLE);
                } else {    paidServices.setVisibility(View.GONE); }

                if (dashboard.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    dashboard.setVisibility(View.VISIBLE);
                } else {    dashboard.setVisibility(View.GONE); }

                if (teacherProf.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    teacherProf.setVisibility(View.VISIBLE);
                } else {    teacherProf.setVisibility(View.GONE); }

                if (feedback.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    feedback.setVisibility(View.VISIBLE);
                } else {    feedback.setVisibility(View.GONE); }

                if (igcse_advisor.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    igcse_advisor.setVisibility(View.VISIBLE);
                } else {    igcse_advisor.setVisibility(View.GONE); }

                if (childAssessReport.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    childAssessReport.setVisibility(View.VISIBLE);
                } else {    childAssessReport.setVisibility(View.GONE); }

                if (childAssessReview.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    childAssessReview.setVisibility(View.VISIBLE);
                } else {    childAssessReview.setVisibility(View.GONE); }

                // Must come last: the checks above may have set a denied button VISIBLE, and
                // setPermissions, which only ever sets GONE, hides it again. parentDash is not
                // tested in this click pass, so a click leaves it as the last text change or
                // permission pass set it.
                setPermissions();
            }
        });

        // Fires on every edit of the field, so the list narrows live as the user types; only
        // onTextChanged does any work.
        search.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Reads the field rather than the charSequence argument; both hold the text after
                // the change.
                searchText =search.getText().toString();

                // Same matching rule as the click pass, one upper-cased contains check per button.
                if (School_Info.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    School_Info.setVisibility(View.VISIBLE);
                } else { School_Info.setVisibility(View.GONE); }

                if (calendar.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    calendar.setVisibility(View.VISIBLE);
                } else { calendar.setVisibility(View.GONE);}

                if (non_Acadamic.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    non_Acadamic.setVisibility(View.VISIBLE);
                }else {  non_Acadamic.setVisibility(View.GONE);}

                if (schedule.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    schedule.setVisibility(View.VISIBLE);
                } else {    schedule.setVisibility(View.GONE);}

                if (message.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    message.setVisibility(View.VISIBLE);
                }else{  message.setVisibility(View.GONE); }

                if (grades.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    grades.setVisibility(View.VISIBLE);
                } else {    grades.setVisibility(View.GONE); }

                if (final_Report.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    final_Report.setVisibility(View.VISIBLE);
                } else {    final_Report.setVisibility(View.GONE); }

                if (progress_Report.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    progress_Report.setVisibility(View.VISIBLE);
                } else {    progress_Report.setVisibility(View.GONE); }

                if (attendance.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    attendance.setVisibility(View.VISIBLE);
                } else {    attendance.setVisibility(View.GONE); }

                if (behavior.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    behavior.setVisibility(View.VISIBLE);
                } else {    behavior.setVisibility(View.GONE); }

                if (canteen.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    canteen.setVisibility(View.VISIBLE);
                } else {    canteen.setVisibility(View.GONE); }

                if (bill_payment.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    bill_payment.setVisibility(View.VISIBLE);
                } else {    bill_payment.setVisibility(View.GONE); }

                if (send_Message.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    send_Message.setVisibility(View.VISIBLE);
                } else {    send_Message.setVisibility(View.GONE); }

                if (student_Profile.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    student_Profile.setVisibility(View.VISIBLE);
                } else {    student_Profile.setVisibility(View.GONE); }

                if (manage_Notification.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    manage_Notification.setVisibility(View.VISIBLE);
                } else {    manage_Notification.setVisibility(View.GONE); }

                if (dgPayment.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    dgPayment.setVisibility(View.VISIBLE);
                } else {    dgPayment.setVisibility(View.GONE); }

                if (lessonNote.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    lessonNote.setVisibility(View.VISIBLE);
                } else {    lessonNote.setVisibility(View.GONE); }

                if (paidServices.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    paidServices.setVisibility(View.VISIBLE);
                } else {    paidServices.setVisibility(View.GONE); }

                if (dashboard.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    dashboard.setVisibility(View.VISIBLE);
                } else {    dashboard.setVisibility(View.GONE); }

                // parentDash is tested only in this text-change pass, not in the click pass.
                if (parentDash.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    parentDash.setVisibility(View.VISIBLE);
                } else {    parentDash.setVisibility(View.GONE); }

                if (teacherProf.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    teacherProf.setVisibility(View.VISIBLE);
                } else {    teacherProf.setVisibility(View.GONE); }

                if (feedback.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    feedback.setVisibility(View.VISIBLE);
                } else {    feedback.setVisibility(View.GONE); }

                if (igcse_advisor.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    igcse_advisor.setVisibility(View.VISIBLE);
                } else {    igcse_advisor.setVisibility(View.GONE); }

                if (childAssessReport.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    childAssessReport.setVisibility(View.VISIBLE);
                } else {    childAssessReport.setVisibility(View.GONE); }

                if (childAssessReview.getText().toString().toUpperCase().contains(searchText.toUpperCase())) {
                    childAssessReview.setVisibility(View.VISIBLE);
                } else {    childAssessReview.setVisibility(View.GONE); }

                // Runs after all visibility checks for the same reason as in the click pass, so no
                // denied button stays VISIBLE after an edit.
                setPermissions();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Hides each button whose permission getter returns false and does nothing for allowed ones.
     * It never sets VISIBLE, so it can only narrow what the filter left and never brings back a
     * button the filter hid. It checks 23 of the 25 buttons; dashboard and feedback have no check,
     * so only the filter decides their visibility. Example: a query matching final_Report's label
     * with the final-report permission false still leaves final_Report GONE. It reads usePref on
     * every call and assumes all fields are already bound.
     */
    private static void setPermissions(){

        //--------------------------attendance------------------------------------

        if(usePref.getPERMISSION_ATTENDANCEHISTORY()){
        }else
        {
            // The empty if-branch means an allowed button keeps its filter result; only the else
            // branch acts, and the same pattern repeats for every permission below.
            attendance.setVisibility(View.GONE);
        }

        //--------------------------behavior------------------------------------
        if(usePref.getPERMISSION_BEHAVIORHISTORY()){
        }else { behavior.setVisibility(View.GONE); }

        //--------------------------message(school)------------------------------------
        if(usePref.getPERMISSION_MESSAGES()){
        }else { message.setVisibility(View.GONE);}

        //-----------------------send message(school) ------------------------------------
        if(usePref.getPERMISSION_SENDMESSAGETOSCHOOL()){
        }else { send_Message.setVisibility(View.GONE); }

        //--------------------------bill and payment------------------------------------
        if(usePref.getPERMISSION_BILLPAYMENTHISTORY()){
        }else { bill_payment.setVisibility(View.GONE); }

        //--------------------------child profile------------------------------------
        if(usePref.getPERMISSION_CHILDPROFILE()){
        }else { student_Profile.setVisibility(View.GONE);}

        //--------------------------final report------------------------------------
        if(usePref.getPERMISSION_FINALREPORT()){
        }else { final_Report.setVisibility(View.GONE); }

        //--------------------------progress report------------------------------------
        if(usePref.getPERMISSION_PROGRESSREPORT()){
        }else { progress_Report.setVisibility(View.GONE ); }

        //--------------------------School calendar------------------------------------
        if(usePref.getPERMISSION_SCHOOLCALENDAR()){
        }else { calendar.setVisibility(View.GONE); }


        //--------------------------Lesson Note------------------------------------
        if(usePref.getPERMISSION_LESSONNOTES()){
        }else { lessonNote.setVisibility(View.GONE); }

        //--------------------------School canteen------------------------------------
        if(usePref.getPERMISSION_SCHOOLCANTEEN()){
        }else { canteen.setVisibility(View.GONE); }

        //--------------------------class schedule------------------------------------
        if(usePref.getPERMISSION_CLASSSCHEDULE()){
        }else { schedule.setVisibility(View.GONE); }

        //--------------------------School information------------------------------------
        if(usePref.getPERMISSION_SCHOOLINFORMATION()){
        }else {  School_Info.setVisibility(View.GONE); }

        //--------------------------Paid services------------------------------------
        if(usePref.getPERMISSION_PAIDSERVICES()){
        }else {paidServices.setVisibility(View.GONE); }

        //--------------------------grades------------------------------------
        if(usePref.getPERMISSION_GRADEHISTORY()){
        }else { grades.setVisibility(View.GONE); }

        //--------------------------manage notification------------------------------------
        if(usePref.getPERMISSION_MANAGENOTIFICATIONS()){
        }else {  manage_Notification.setVisibility(View.GONE); }

        //--------------------------digital payment------------------------------------
        if(usePref.getPERMISSION_MOBILEMONEYONLINEPAYMENT()){
        }else {  dgPayment.setVisibility(View.GONE); }

        //-------------------------Non Academic Assessment-----------------------------
        if(usePref.getPERMISSION_NONACADAMICASSESSMENT()){
        }else{ non_Acadamic.setVisibility(View.GONE); }

        //-------------------------Parent Profile----------------------------------
        if(usePref.getPERMISSION_MYPROFILE()){
        }else{ parentDash.setVisibility(View.GONE); }


        //-------------------------- Class teacher Profile--------------------------------------------
        if(usePref.getPERMISSION_CLASSTEACHER_PROFILE()){
        }else { teacherProf.setVisibility(View.GONE); }

        //-------------------------- Child AssessmentReview--------------------------------------------
        if(usePref.getPERMISSION_CHILD_ASSESS_REVIEW()){
        }else { childAssessReview.setVisibility(View.GONE); }

        //-------------------------- Child AssessmentReport--------------------------------------------
        if(usePref.getPERMISSION_CHILD_ASSESS_REPORT()){
        }else { childAssessReport.setVisibility(View.GONE); }

        //-------------------------- igcse_Forecaster---------------------------------------------------
        if(usePref.getPERMISSION_IGCSE_Forecaster()){
        }else { igcse_advisor.setVisibility(View.GONE); }



    }
}
