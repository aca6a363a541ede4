/*
 * Wraps one app-private SharedPreferences file behind a typed getter and setter for each fixed
 * key. Every setter commits at once through one of three put overloads. Getters mostly read
 * through str, bool or num, which supply a default when the key is absent. A key must keep one
 * type: reading a string key with getInt, or an int key with getString, throws ClassCastException.
 */
package com.velmemex.spartner;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {
    /**
     * Every UserPreference built in the same app reaches the same underlying store, so a value set
     * through one instance is visible through another.
     */
    private final SharedPreferences prefs;

    public UserPreference(Context context) {
        // MODE_PRIVATE limits the file to this app; the file name must be the same in every
        // instance, or values would land in a separate store.
        prefs = context.getSharedPreferences("spartner_prefs", Context.MODE_PRIVATE);
    }

    /**
     * commit writes to disk before returning, so a value is persisted once its setter returns.
     * Each call opens its own editor, so setting ten keys means ten separate writes. Passing null
     * removes the key, after which the getter returns its default.
     */
    private void put(String key, String value) { prefs.edit().putString(key, value).commit(); }

    /**
     * Stored with putInt, so this key may only be read with getInt, which num does.
     */
    private void put(String key, int value) { prefs.edit().putInt(key, value).commit(); }

    /**
     * Stored with putBoolean, so this key is read back only through bool.
     */
    private void put(String key, boolean value) { prefs.edit().putBoolean(key, value).commit(); }

    /**
     * An absent string key reads as the empty string, never null, except where a getter below
     * bypasses this helper with its own default.
     */
    private String str(String key) { return prefs.getString(key, ""); }

    /**
     * An absent flag reads false, so a flag that was never set behaves exactly like one set to
     * false.
     */
    private boolean bool(String key) { return prefs.getBoolean(key, false); }

    /**
     * An absent int key reads 0, which callers cannot tell apart from a stored 0.
     */
    private int num(String key) { return prefs.getInt(key, 0); }

    public void setBase64(String value) { put("Base64", value); }
    /**
     * Returns null when the key is unset or when setBase64 stored null. ParseController sends this
     * value as the Authorization header unless its params carry loginbase64, and it sends no
     * header when the value is null.
     */
    public String getBase64() { return prefs.getString("Base64", null); }
    public void setBranchId(String value) { put("BranchId", value); }
    public void setCurrency(String value) { put("Currency", value); }
    public String getCurrency() { return str("Currency"); }
    /**
     * Stored as a string, separately from the int key TermId that setTermId writes.
     */
    public void setCurrent_Term_Id(String value) { put("Current_Term_Id", value); }
    /**
     * Falls back to the text "0" instead of the empty string, so a caller parsing it as a number
     * gets 0 before any term is stored.
     */
    public String getCurrent_term_id() { return prefs.getString("Current_Term_Id", "0"); }
    public void setEndDate(String value) { put("EndDate", value); }
    public String getEndDate() { return str("EndDate"); }
    public void setGradeLevel(String value) { put("GradeLevel", value); }
    public void setHelp1(String value) { put("Help1", value); }
    public String getHelp1() { return str("Help1"); }
    public void setHelpTopic(String value) { put("HelpTopic", value); }
    /**
     * Reads key HelpTopic, the same key setHelpTopic writes.
     */
    public String getHelpTopoic() { return str("HelpTopic"); }
    public void setLegal_Guardian_Id(String value) { put("Legal_Guardian_Id", value); }
    public void setListTerm(String value) { put("ListTerm", value); }
    public String getListTerm() { return str("ListTerm"); }
    public void setLoginEmail(String value) { put("LoginEmail", value); }
    public String getLoginEmail() { return str("LoginEmail"); }
    public void setLoginPassword(String value) { put("LoginPassword", value); }
    public void setLoginState(String value) { put("LoginState", value); }
    /**
     * Reads LoginState, the key setLoginState writes. Both hold a string, unlike the boolean
     * KEEP_LOGGED_IN.
     */
    public String getLogin_State() { return str("LoginState"); }
    public void setMM_Check(String value) { put("MM_Check", value); }
    public String getMM_Check() { return str("MM_Check"); }
    public void setMyLocation(String value) { put("MyLocation", value); }
    public void setOrgId(String value) { put("OrgId", value); }
    public String getOrgId() { return str("OrgId"); }
    public void setPERMISION_FR_HEADLABEL(String value) { put("PERMISION_FR_HEADLABEL", value); }
    public void setParentEmail(String value) { put("ParentEmail", value); }
    public String getParentEmail() { return str("ParentEmail"); }
    public void setPerson_Id(String value) { put("Person_Id", value); }
    /**
     * Reads Person_Id, the same key setPerson_Id writes, even though the two method names are
     * capitalised differently.
     */
    public String getPerson_ID() { return str("Person_Id"); }
    public void setPicture(String value) { put("Picture", value); }
    public String getPicture() { return str("Picture"); }
    public void setPushMessage(String value) { put("PushMessage", value); }
    public String getPushMessage() { return str("PushMessage"); }
    public void setRole(String value) { put("Role", value); }
    public void setSPLASH_MESSAGE(String value) { put("SPLASH_MESSAGE", value); }
    /**
     * Defaults to the four-letter text "null", not a null reference. A check against null
     * therefore never matches an unset message; callers must compare with that text instead.
     */
    public String getSPLASH_MESSAGE() { return prefs.getString("SPLASH_MESSAGE", "null"); }
    public void setSTUDENT_LIST(String value) { put("STUDENT_LIST", value); }
    public String getSTUDENT_LIST() { return str("STUDENT_LIST"); }
    public void setSchoolName(String value) { put("SchoolName", value); }
    public String getSchoolName() { return str("SchoolName"); }
    public void setSchoolNumber(String value) { put("SchoolNumber", value); }
    public String getSchoolNumber() { return str("SchoolNumber"); }
    public void setScreen(String value) { put("Screen", value); }
    public String getScreen() { return str("Screen"); }
    public void setStartDate(String value) { put("StartDate", value); }
    public String getStartDate() { return str("StartDate"); }
    public void setStudent_Name(String value) { put("Student_Name", value); }
    public String getStudent_Name() { return str("Student_Name"); }
    public void setTEMP_STUDENTID(String value) { put("TEMP_STUDENTID", value); }
    public void setToken(String value) { put("Token", value); }
    public void setUserFullName(String value) { put("UserFullName", value); }
    public String getUserFullName() { return str("UserFullName"); }
    public void setUserName(String value) { put("UserName", value); }
    public String getUserName() { return str("UserName"); }
    public void setUserPassword(String value) { put("UserPassword", value); }
    public String getUserPassword() { return str("UserPassword"); }
    /**
     * Var1 to Var8 are untyped string slots. Make_Digital_Payment shows Var1 as text and subtracts
     * Var2 from Var7 as numbers, so those two must hold numeric text.
     */
    public void setVar1(String value) { put("Var1", value); }
    public String getVar1() { return str("Var1"); }
    public void setVar2(String value) { put("Var2", value); }
    public String getVar2() { return str("Var2"); }
    public void setVar3(String value) { put("Var3", value); }
    public String getVar3() { return str("Var3"); }
    public void setVar4(String value) { put("Var4", value); }
    public String getVar4() { return str("Var4"); }
    public void setVar5(String value) { put("Var5", value); }
    public String getVar5() { return str("Var5"); }
    public void setVar6(String value) { put("Var6", value); }
    public String getVar6() { return str("Var6"); }
    /**
     * Var7 must parse as a double for Make_Digital_Payment to compute the remaining amount;
     * otherwise that screen shows a dash.
     */
    public void setVar7(String value) { put("Var7", value); }
    public String getVar7() { return str("Var7"); }
    public void setVar8(String value) { put("Var8", value); }
    public String getVar8() { return str("Var8"); }
    /**
     * Written with putBoolean, so KEEP_LOGGED_IN must never be written through a string setter or
     * read with str.
     */
    public void setKEEP_LOGGED_IN(boolean value) { put("KEEP_LOGGED_IN", value); }
    public boolean getKEEP_LOGGED_IN() { return bool("KEEP_LOGGED_IN"); }
    /**
     * The PERMISION_FR and PERMISION_PR flags have setters only in this class. Code reading them
     * must use getBoolean with the exact key spelling, single S included, except
     * PERMISION_FR_HEADLABEL, which is stored as a string.
     */
    public void setPERMISION_FR_ATTITUDE(boolean value) { put("PERMISION_FR_ATTITUDE", value); }
    public void setPERMISION_FR_CLASSNUMBER(boolean value) { put("PERMISION_FR_CLASSNUMBER", value); }
    public void setPERMISION_FR_CLASSSCORE(boolean value) { put("PERMISION_FR_CLASSSCORE", value); }
    public void setPERMISION_FR_CONDUCT(boolean value) { put("PERMISION_FR_CONDUCT", value); }
    public void setPERMISION_FR_HEADCOMMENT(boolean value) { put("PERMISION_FR_HEADCOMMENT", value); }
    public void setPERMISION_FR_INTEREST(boolean value) { put("PERMISION_FR_INTEREST", value); }
    public void setPERMISION_FR_POSITION(boolean value) { put("PERMISION_FR_POSITION", value); }
    public void setPERMISION_FR_TOTALSCORE(boolean value) { put("PERMISION_FR_TOTALSCORE", value); }
    public void setPERMISION_PR_ATTITUDE(boolean value) { put("PERMISION_PR_ATTITUDE", value); }
    public void setPERMISION_PR_CLASSNUMBER(boolean value) { put("PERMISION_PR_CLASSNUMBER", value); }
    public void setPERMISION_PR_CLASSSCORE(boolean value) { put("PERMISION_PR_CLASSSCORE", value); }
    public void setPERMISION_PR_CONDUCT(boolean value) { put("PERMISION_PR_CONDUCT", value); }
    public void setPERMISION_PR_HEADCOMMENT(boolean value) { put("PERMISION_PR_HEADCOMMENT", value); }
    public void setPERMISION_PR_INTEREST(boolean value) { put("PERMISION_PR_INTEREST", value); }
    public void setPERMISION_PR_POSITION(boolean value) { put("PERMISION_PR_POSITION", value); }
    public void setPERMISION_PR_TOTALSCORE(boolean value) { put("PERMISION_PR_TOTALSCORE", value); }
    /**
     * Each PERMISSION setter writes a boolean. Where a getter exists, it reads the identical key,
     * so an unset permission reads false.
     */
    public void setPERMISSION_ATTENDANCEHISTORY(boolean value) { put("PERMISSION_ATTENDANCEHISTORY", value); }
    public boolean getPERMISSION_ATTENDANCEHISTORY() { return bool("PERMISSION_ATTENDANCEHISTORY"); }
    public void setPERMISSION_BECE_Forecaster(boolean value) { put("PERMISSION_BECE_Forecaster", value); }
    public void setPERMISSION_BEHAVIORHISTORY(boolean value) { put("PERMISSION_BEHAVIORHISTORY", value); }
    public boolean getPERMISSION_BEHAVIORHISTORY() { return bool("PERMISSION_BEHAVIORHISTORY"); }
    public void setPERMISSION_BILLPAYMENTHISTORY(boolean value) { put("PERMISSION_BILLPAYMENTHISTORY", value); }
    public boolean getPERMISSION_BILLPAYMENTHISTORY() { return bool("PERMISSION_BILLPAYMENTHISTORY"); }
    public void setPERMISSION_CHILDPROFILE(boolean value) { put("PERMISSION_CHILDPROFILE", value); }
    public boolean getPERMISSION_CHILDPROFILE() { return bool("PERMISSION_CHILDPROFILE"); }
    public void setPERMISSION_CHILD_ASSESS_REPORT(boolean value) { put("PERMISSION_CHILD_ASSESS_REPORT", value); }
    public boolean getPERMISSION_CHILD_ASSESS_REPORT() { return bool("PERMISSION_CHILD_ASSESS_REPORT"); }
    public void setPERMISSION_CHILD_ASSESS_REVIEW(boolean value) { put("PERMISSION_CHILD_ASSESS_REVIEW", value); }
    public boolean getPERMISSION_CHILD_ASSESS_REVIEW() { return bool("PERMISSION_CHILD_ASSESS_REVIEW"); }
    public void setPERMISSION_CLASSSCHEDULE(boolean value) { put("PERMISSION_CLASSSCHEDULE", value); }
    public boolean getPERMISSION_CLASSSCHEDULE() { return bool("PERMISSION_CLASSSCHEDULE"); }
    public void setPERMISSION_CLASSTEACHER_PROFILE(boolean value) { put("PERMISSION_CLASSTEACHER_PROFILE", value); }
    public boolean getPERMISSION_CLASSTEACHER_PROFILE() { return bool("PERMISSION_CLASSTEACHER_PROFILE"); }
    public void setPERMISSION_COMMUNICATION(boolean value) { put("PERMISSION_COMMUNICATION", value); }
    public void setPERMISSION_EXCESS_PAYMENT(boolean value) { put("PERMISSION_EXCESS_PAYMENT", value); }
    public void setPERMISSION_FINALREPORT(boolean value) { put("PERMISSION_FINALREPORT", value); }
    public boolean getPERMISSION_FINALREPORT() { return bool("PERMISSION_FINALREPORT"); }
    public void setPERMISSION_Final_Report_Analysis(boolean value) { put("PERMISSION_Final_Report_Analysis", value); }
    public void setPERMISSION_GRADEHISTORY(boolean value) { put("PERMISSION_GRADEHISTORY", value); }
    public boolean getPERMISSION_GRADEHISTORY() { return bool("PERMISSION_GRADEHISTORY"); }
    public void setPERMISSION_IGCSE_Forecaster(boolean value) { put("PERMISSION_IGCSE_Forecaster", value); }
    public boolean getPERMISSION_IGCSE_Forecaster() { return bool("PERMISSION_IGCSE_Forecaster"); }
    public void setPERMISSION_LESSONNOTES(boolean value) { put("PERMISSION_LESSONNOTES", value); }
    public boolean getPERMISSION_LESSONNOTES() { return bool("PERMISSION_LESSONNOTES"); }
    public void setPERMISSION_LOGOUT(boolean value) { put("PERMISSION_LOGOUT", value); }
    public void setPERMISSION_MANAGENOTIFICATIONS(boolean value) { put("PERMISSION_MANAGENOTIFICATIONS", value); }
    public boolean getPERMISSION_MANAGENOTIFICATIONS() { return bool("PERMISSION_MANAGENOTIFICATIONS"); }
    public void setPERMISSION_MESSAGES(boolean value) { put("PERMISSION_MESSAGES", value); }
    public boolean getPERMISSION_MESSAGES() { return bool("PERMISSION_MESSAGES"); }
    /**
     * Setter and getter must use the same literal key; a typo in either one would make the getter
     * read false whatever was set.
     */
    public void setPERMISSION_MOBILEMONEYONLINEPAYMENT(boolean value) { put("PERMISSION_MOBILEMONEYONLINEPAYMENT", value); }
    public boolean getPERMISSION_MOBILEMONEYONLINEPAYMENT() { return bool("PERMISSION_MOBILEMONEYONLINEPAYMENT"); }
    public void setPERMISSION_MYPROFILE(boolean value) { put("PERMISSION_MYPROFILE", value); }
    public boolean getPERMISSION_MYPROFILE() { return bool("PERMISSION_MYPROFILE"); }
    public void setPERMISSION_Main_Report(boolean value) { put("PERMISSION_Main_Report", value); }
    public void setPERMISSION_NONACADAMICASSESSMENT(boolean value) { put("PERMISSION_NONACADAMICASSESSMENT", value); }
    public boolean getPERMISSION_NONACADAMICASSESSMENT() { return bool("PERMISSION_NONACADAMICASSESSMENT"); }
    public void setPERMISSION_PAIDSERVICES(boolean value) { put("PERMISSION_PAIDSERVICES", value); }
    public boolean getPERMISSION_PAIDSERVICES() { return bool("PERMISSION_PAIDSERVICES"); }
    public void setPERMISSION_PAYMENTHISTORY(boolean value) { put("PERMISSION_PAYMENTHISTORY", value); }
    public void setPERMISSION_PROGRESSREPORT(boolean value) { put("PERMISSION_PROGRESSREPORT", value); }
    public boolean getPERMISSION_PROGRESSREPORT() { return bool("PERMISSION_PROGRESSREPORT"); }
    public void setPERMISSION_RECORD_PUDO_PERSON(boolean value) { put("PERMISSION_RECORD_PUDO_PERSON", value); }
    public void setPERMISSION_REPORTS(boolean value) { put("PERMISSION_REPORTS", value); }
    public boolean getPERMISSION_REPORTS() { return bool("PERMISSION_REPORTS"); }
    public void setPERMISSION_SCHOOLCALENDAR(boolean value) { put("PERMISSION_SCHOOLCALENDAR", value); }
    public boolean getPERMISSION_SCHOOLCALENDAR() { return bool("PERMISSION_SCHOOLCALENDAR"); }
    public void setPERMISSION_SCHOOLCANTEEN(boolean value) { put("PERMISSION_SCHOOLCANTEEN", value); }
    public boolean getPERMISSION_SCHOOLCANTEEN() { return bool("PERMISSION_SCHOOLCANTEEN"); }
    public void setPERMISSION_SCHOOLINFORMATION(boolean value) { put("PERMISSION_SCHOOLINFORMATION", value); }
    public boolean getPERMISSION_SCHOOLINFORMATION() { return bool("PERMISSION_SCHOOLINFORMATION"); }
    public void setPERMISSION_SENDMESSAGETOSCHOOL(boolean value) { put("PERMISSION_SENDMESSAGETOSCHOOL", value); }
    public boolean getPERMISSION_SENDMESSAGETOSCHOOL() { return bool("PERMISSION_SENDMESSAGETOSCHOOL"); }
    public void setPERMISSION_SHSEXPLORER(boolean value) { put("PERMISSION_SHSEXPLORER", value); }
    public void setPERMISSION_STUDENTBILLSTATEMENT(boolean value) { put("PERMISSION_STUDENTBILLSTATEMENT", value); }
    public void setPERMISSION_STUDENTTRANSCRIPT(boolean value) { put("PERMISSION_STUDENTTRANSCRIPT", value); }
    public void setPERMISSION_USERFEEDBACK(boolean value) { put("PERMISSION_USERFEEDBACK", value); }
    public void setPERMISSION_VIEW_PUDO_LOG(boolean value) { put("PERMISSION_VIEW_PUDO_LOG", value); }
    public void setPERMISSION_VIEW_PUDO_PERSON(boolean value) { put("PERMISSION_VIEW_PUDO_PERSON", value); }
    public void setPERMISSION_VIEW_PUSH(boolean value) { put("PERMISSION_VIEW_PUSH", value); }
    /**
     * The int keys below default to 0 through num, so an id of 0 means either unset or a stored 0.
     */
    public void setClassroomId(int value) { put("ClassroomId", value); }
    public int getClassroomId() { return num("ClassroomId"); }
    public void setPushCount(int value) { put("PushCount", value); }
    public int getPushCount() { return num("PushCount"); }
    public void setSchoolId(int value) { put("SchoolId", value); }
    public int getSchoolId() { return num("SchoolId"); }
    public void setStudentId(int value) { put("StudentId", value); }
    public int getStudentId() { return num("StudentId"); }
    public void setTermId(int value) { put("TermId", value); }
    /**
     * getTerm reads TermId, the int counterpart of the string key Current_Term_Id; the two keys
     * are stored and read independently.
     */
    public int getTerm() { return num("TermId"); }
    public void setUserId(int value) { put("UserId", value); }
    public int getUserId() { return num("UserId"); }
}
