/*
 * Collects one piece of app feedback (a feature picked from a spinner, a rating from 5 to 1 and a
 * free-text comment) and posts it as a JSON body through ParseController. onCreate binds the views
 * and then calls getButtons, which wires both buttons and fills both spinners. Position 0 of each
 * spinner holds a prompt string, and validation treats that prompt as "nothing chosen". On submit,
 * sendFeedBack copies the current selections and comment into the request before the form is
 * reset. Close opens StartPage and finishes this activity.
 */
package com.velmemex.spartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velmemex.spartner.restapi.ParseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class User_FeedBack extends AppCompatActivity{
    private Button close, submit;
    private Spinner feature, rating;
    private EditText comment;
    private Toolbar toolbar;
    private UserPreference userPreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__feed_back);

        toolbar = (Toolbar)findViewById(R.id.feebackAppBar);
        // setSupportActionBar must run first; before it, getSupportActionBar has no toolbar to
        // return and the title call would fail.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.user_feedback);

        close = (Button)findViewById(R.id.btnFeedClose);
        submit = (Button)findViewById(R.id.btnFeedSubmit);
        feature = (Spinner)findViewById(R.id.spinFeature);
        rating = (Spinner)findViewById(R.id.spinRating);
        comment = (EditText)findViewById(R.id.edtFeedComents);

        userPreference = new UserPreference(this);

        // This caps only how many lines the field shows. The 1000-character limit on the comment
        // is enforced on submit instead.
        comment.setMaxLines(50);
        // The spinner adapters are attached inside getButtons, so the spinners stay empty until
        // this call returns.
        getButtons();

    }

    private void getButtons()
    {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so only one toast shows;
                // an unselected feature is reported even when the rating and comment are also
                // missing.
                if(feature.getSelectedItem().toString().equals(getString(R.string.select_feature))){
                    Toast.makeText(User_FeedBack.this, R.string.select_feature, Toast.LENGTH_SHORT).show();
                }else if(rating.getSelectedItem().toString().equals(getString(R.string.selectRating))){
                    Toast.makeText(User_FeedBack.this, R.string.selectRating, Toast.LENGTH_SHORT).show();
                }else if (comment.getText().toString().isEmpty()){
                    Toast.makeText(User_FeedBack.this, R.string.enter_comment, Toast.LENGTH_SHORT).show();
                }else if(comment.getText().toString().length() > 1000){
                    Toast.makeText(User_FeedBack.this, R.string.comments_length_1000, Toast.LENGTH_SHORT).show();
                }else{
                    // sendFeedBack has already copied the comment into its JSON object when it
                    // returns, so resetting the spinners to their prompts and clearing the field
                    // here does not change what is sent. The server reply arrives later.
                    sendFeedBack();
                    feature.setSelection(0);
                    rating.setSelection(0);
                    comment.setText("");
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(User_FeedBack.this, StartPage.class);
                startActivity(intent);
                finish();
            }
        });

        List<String> list = new ArrayList<String>();
        // The index-based adds run in order on an empty list, so they simply append 16 entries.
        // Entry 0 is the prompt string compared against in the submit handler.
        list.add(0, getString(R.string.select_feature));
        list.add(1, getString(R.string.gBookGeneral));
        list.add(2, getString(R.string.attendance));
        list.add(3, getString(R.string.behavior));
        list.add(4, getString(R.string.calendar));
        list.add(5, getString(R.string.finalReport));
        list.add(6, getString(R.string.loginPage));
        list.add(7, getString(R.string.mainPage));
        list.add(8, getString(R.string.messages));
        list.add(9, getString(R.string.register));
        list.add(10, getString(R.string.schoolCanteen));
        list.add(11, getString(R.string.schoolInfo));
        list.add(12, getString(R.string.studentBills));
        list.add(13, getString(R.string.studentPayment));
        list.add(14, getString(R.string.userProfile));
        list.add(15, getString(R.string.other));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.drop_down_layout);

        // attaching data adapter to spinner
        feature.setAdapter(dataAdapter);

        /****************************Rating Spinner Set Up **************************/
        List<String> list1 = new ArrayList<String>();
        list1.add(0, getString(R.string.selectRating));
        // Ratings are listed from best to worst as plain strings, and the selected text is sent as
        // the rating value.
        list1.add(1, "5");
        list1.add(2, "4");
        list1.add(3, "3");
        list1.add(4, "2");
        list1.add(5, "1");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, list1);
        dataAdapter1.setDropDownViewResource(R.layout.drop_down_layout);
        rating.setAdapter(dataAdapter1);
    }

    /************************Method to send feedback to endpoint *********************************/
    private void sendFeedBack(){
        try {
            String featureText = feature.getSelectedItem().toString();
            String ratingText = rating.getSelectedItem().toString();

            // On the submit path both prompts have already been rejected, so feat and rat take the
            // selected text; they would stay empty only if a prompt were still selected.
            String feat = "";
            String rat = "";
            if(!featureText.equals(getString(R.string.select_feature))){
                feat = featureText;
            }
            if(!ratingText.equals(getString(R.string.selectRating))){
                rat = ratingText;
            }
            JSONObject object = new JSONObject();
            object.put("Application_Feature_Name", feat);
            object.put("User_Identifier", userPreference.getUserId());
            object.put("App_User_Response", rat);
            object.put("User_Feedback_Comments", comment.getText().toString());
            // The application name is a fixed literal, not a user choice.
            object.put("Application_Name", "gBook");
            object.put("School_Identifier", userPreference.getSchoolId());


            HashMap<String, String> params = new HashMap<String, String>();
            // ParseController receives the endpoint under "url" and the serialized JSON under
            // "body".
            params.put("url", "https://api.feedback-service.example/user/feedback");
            params.put("body", object.toString());

            // The result arrives through the listener. On success the comment is cleared again and
            // the soft keyboard is hidden; on failure the sent comment is put back.
            new ParseController(this, ParseController.HttpMethod.POST, params, true, getString(R.string.sending_feedback), new ParseController.AsyncTaskCompleteListener() {
                @Override
                public void onSuccess(String result) {
                    Toast.makeText(User_FeedBack.this, R.string.feedback_successful, Toast.LENGTH_LONG).show();
                    comment.setText("");
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                @Override
                public void onFailed(String result) {
                    Toast.makeText(User_FeedBack.this, R.string.unable_to_send, Toast.LENGTH_LONG).show();
                    // The comment is read back from the request object captured by this listener,
                    // so it is the text that was sent. Anything typed since then is overwritten.
                    comment.setText(object.optString("User_Feedback_Comments"));
                }
            });

        }catch (Exception e){
            Toast.makeText(User_FeedBack.this, R.string.feedback_successful, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
}
