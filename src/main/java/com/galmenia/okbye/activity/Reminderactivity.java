/*
 * Shows a due reminder for the contact passed under Constants.MYCLASS: a "don't forget" line with
 * the name, and the HH:mm time taken from its stored millisecond date. The close control cancels
 * the pending alarm by the contact's id and deletes the contact entry and its record. It then ends
 * every activity of the task and the process.
 */
package com.galmenia.okbye.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.newreminder.AlarmReceiver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Reminderactivity extends  AppCompatActivity{
    TextView txtname,txttime;
    LinearLayout imgclose;
    ContactDm dm;
    AlarmReceiver alarmReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminderactivity);
        alarmReceiver= new AlarmReceiver();

        // When the extra is absent this is null, and setData then leaves both text views
        // untouched.
        dm=(ContactDm)getIntent().getSerializableExtra(Constants.MYCLASS);
        txtname=findViewById(R.id.txt_contactname);
        txttime=findViewById(R.id.txt_time);
        imgclose=findViewById(R.id.img_close);

        setData(dm);


        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cancel
                String midstr = String.valueOf(dm.getSId());
                Log.e("midstr$Reminderactivity", midstr);

                alarmReceiver.cancelAlarmFromReminder(midstr,Reminderactivity.this);
                //delete
                dm.delete(Reminderactivity.this);
                dm.deleteRecord();
                finish();
                Log.e("cancel","reminder");
                // finish closes this screen, finishAffinity closes the rest of the task, and
                // System.exit(0) then stops the process.
                finishAffinity();//close all activities of this task
                System.exit(0);
            }
        });


    }


    private void setData(ContactDm contactDm) {
        String time = "";
        if (contactDm!= null) {
            time = millisToTime(contactDm.date);

            if (contactDm.getName() != null) {
                txtname.setText(getString(R.string.dontforget) + " " + contactDm.getName());
            } else {
                txtname.setText("");
            }
            txttime.setText(time );

        }
    }

    /**
     * Parses a decimal epoch-millisecond string and formats it as 24-hour HH:mm in the default
     * zone; for example, "3600000" gives 01:00 in UTC. Null or non-numeric text returns null, and
     * non-numeric text is also logged.
     */
    private String millisToTime(String miliseconds) {
        if(miliseconds!=null) {
            try {
                Long longVal = Long.parseLong(miliseconds);
                Date date = new Date(longVal);
                DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                return dateFormat.format(date);
            } catch (NumberFormatException nfe) {
                Log.e("exception", nfe.getMessage());
            }
        }
        return null;
    }


}
