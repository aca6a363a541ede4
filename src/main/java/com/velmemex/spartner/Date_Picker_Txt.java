package com.velmemex.spartner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date dialog that writes the picked day as dd/MM/yyyy into the TextView given to
 * setEditTextDisplay.
 */
public class Date_Picker_Txt extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private TextView display;
    private Boolean isDate;


    //set the display to the text view passed in
    public void setEditTextDisplay(TextView textView)
    {
        // Held only in this field, not in arguments or saved state. If the fragment is recreated
        // it is null and picks are dropped.
        display=textView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            isDate = getArguments().getBoolean("isDate");
        }
    }

    //called when it is to be displayed
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, as DatePickerDialog expects and returns, so no +1 is
        // needed here or in onDateSet.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    //dateSet listener
    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day)
    {
        //make sure its not null!
        if (display!=null)
        {
            //create new calendar items for setting by android
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);

            //display the chosen date
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            display.setText(formatter.format(c.getTime()));
        }


    }
}
