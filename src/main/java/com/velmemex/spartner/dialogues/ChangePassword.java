/*
 * Collects and validates a password change in a dialog, then sends it to the server. changePass
 * fills the static fields with the inflated inputs, button and dialog before getButtonns binds the
 * update handler, which reads those fields. The handler checks the current password against the
 * stored one, then the new password rules, and only when all pass calls sendPassword. On a
 * successful PUT the stored password and Basic auth header are replaced and the dialog closes; on
 * any failure it stays open.
 */
package com.velmemex.spartner.dialogues;

import android.app.Activity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;
import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class is used to to update password
 */

public class ChangePassword {

  /**
   * These statics are overwritten by each changePass call and read later by the click handler and
   * the request callbacks, so opening a second dialog points the first one's handler at the new
   * fields.
   */
  private static UserPreference userPreference;
  private static AlertDialog dialog;
  private static AlertDialog.Builder adb;
  private static EditText current, newPass, confirmPass;
  private static Button update;

  /**
   * changePass: shows the change password dialog<br/>
   *
   * <br/>
   * i) context: display context<br/>
   * ii) linearlayout: parent view
   */
  public static void changePass(Activity context, final LinearLayout linearlayout) {

    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // Passing the parent with attachToRoot false lets the root use its layout params while the
    // dialog, not the parent, holds the view.
    final View view = layoutInflater.inflate(R.layout.layout_password_change, linearlayout, false);

    userPreference = new UserPreference(context);

    current = view.findViewById(R.id.edtCurrentPass);
    newPass = view.findViewById(R.id.edtNewPass);
    confirmPass = view.findViewById(R.id.edtConfirmPass);

    update = view.findViewById(R.id.btnPassUpdate);

    adb = new AlertDialog.Builder(context);
    adb.setView(view);
    dialog = adb.create();
    dialog.show();

    // Must run after update is assigned above; called earlier, setOnClickListener would hit null
    // on a first call or bind to a previous dialog's button.
    getButtonns(context);
  }

  /**
   * getButtonns: sets the click handler of the update button<br/>
   *
   * @desc: context:context for display<br/>
   */
  private static void getButtonns(final Activity context) {

    /**
     * click: update to update new password
     */
    update.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // get current password from txtCurrent
        String currentPass = current.getText().toString();

        // validate password
        if (currentPass.isEmpty()) {
          current.setError(context.getString(R.string.enter_current_password));
          Utils.showAlert(context, "Info", context.getString(R.string.enter_current_password));

        } else if (!currentPass.equals(userPreference.getUserPassword())) {
          current.setError(context.getString(R.string.password_not_matching));
          Utils.showAlert(context, "Info", context.getString(R.string.password_not_matching));

        } else {

          // Get data edit field
          String newPasss = newPass.getText().toString();
          String confirmPasss = confirmPass.getText().toString();

          // Perform validation on new password fields
          if (newPasss.isEmpty()) {
            newPass.setError(context.getString(R.string.enter_new_password));
            Utils.showAlert(context, "Info", context.getString(R.string.enter_new_password));
          } else if (newPasss.length() < 7) {
            newPass.setError(context.getString(R.string.character_limit));
            Utils.showAlert(context, "Info", context.getString(R.string.character_limit));
          } else if (!newPasss.equals(confirmPasss)) {
            confirmPass.setError(context.getString(R.string.passwords_should_match));
            Utils.showAlert(context, "Info", context.getString(R.string.passwords_should_match));
          } else {
            // send password
            sendPassword(context);
          }
        }
      }
    });

  }

  /**
   * set password into service
   */

  private static void sendPassword(final Activity context) {

    /** *************** let's save password into web service ************************ */
    try {
      // JSONObject.put throws the checked JSONException, which is why building the body sits in
      // the try block.
      final JSONObject data = new JSONObject();

      data.put("User_Identifier", userPreference.getUserId());
      data.put("User_Name", userPreference.getParentEmail());
      // The password is read again from the field here rather than passed in from the value the
      // handler validated.
      data.put("Password", newPass.getText().toString());
      data.put("Updated_By", userPreference.getParentEmail());

      final HashMap<String, String> params = new HashMap<>();
      params.put("url", "https://api.school-portal.example/user/profile");
      params.put("body", data.toString());
      new ParseController(context, ParseController.HttpMethod.PUT, params, true,context.getString(R.string.updating_password),
          new ParseController.AsyncTaskCompleteListener() {
            @Override
            public void onSuccess(String result) {

              // The local copy changes only after the server accepts the PUT, so on failure the
              // current-password check still expects the old value.
              userPreference.setUserPassword(newPass.getText().toString());

              /**
               * reUsable variable get from UserPreference basically the parent details
               */
              // base64 data
              String parentCreds = userPreference.getParentEmail() + ":" + userPreference.getUserPassword();
              // For email name and password pass1234 the credentials string is name:pass1234;
              // NO_WRAP keeps Base64 from inserting line breaks, which would break the header
              // value.
              String basicAuth =
                  "Basic " + Base64.encodeToString(parentCreds.getBytes(), Base64.NO_WRAP);
              userPreference.setBase64(basicAuth);

              // close dialog
              dialog.dismiss();

              // show message
              Toast.makeText(context, context.getString(R.string.password_changed_content), Toast.LENGTH_SHORT).show();


            }

            @Override
            public void onFailed(String result) {
              // The server's result text is not shown and the dialog stays open, so the user can
              // retry.
              Utils.showAlert(context, context.getString(R.string.error),
                  context.getString(R.string.unable_toChange_password));

            }
          });
    }

    /** ****finish if there is an error with service****** */
    catch (Exception e) {
      Utils.showAlert(context, context.getString(R.string.error),
          context.getString(R.string.unable_toChange_password));
      // Failures while building the body or starting the request land here and also leave the
      // dialog open.
      e.printStackTrace();
    }

  }


}
