/*
 * Lets the user choose a reminder time, hands it back to the launching activity as a result, then
 * closes. Quick buttons add 5, 10, 30 or 60 minutes to the time captured in onCreate, or pick
 * 10:00, 12:00, 14:00 or 16:00 tomorrow. Two text views open time pickers that fill shared fields,
 * which two confirm buttons later send; a date picker plus another time picker feed the third
 * button. Every sending path goes through getResult, which packs the HH:mm string and the
 * epoch-millisecond total into the result Intent. Because totalMinut, min and timestr are shared
 * across listeners, the last picker used decides what a confirm button sends.
 */
package com.galmenia.okbye.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galmenia.okbye.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class SmartreminderActivity extends AppCompatActivity {

    ImageView imgTen, imgTwofive, imgOnehour, imgTwohour, img_tomten, img_tomtwelve, img_tomtwo, img_tomfour;
    /**
     * The chosen reminder moment in epoch milliseconds. Each handler sets it before getResult
     * packs it.
     */
    Long totalMinut;
    /**
     * timestr is the unpadded "hour:minute" text from the last openTimepickerdialog pick (9 and 5
     * give "9:5") and gates two confirm buttons. min holds the zero-padded HH:mm of totalMinut.
     * mstrtime is set by the dated time picker, and datestr by the date picker.
     */
    String mstrtime, min, timestr, datestr;

    /**
     * Hour (0-23) and minute picked for the dated reminder. The third confirm button combines them
     * with mYear, mMonth and mDay.
     */
    int mselectedHour, mselectedMinute;
    long aftertomdate;


    /**
     * Read once at creation. The dated time picker replaces it with a fresh instance, and the
     * third confirm button then sets its date and time fields.
     */
    Calendar newDate;
    /**
     * Creation time in epoch milliseconds. The relative quick buttons add to this value, not to
     * the click time, so a 10-minute pick made 3 minutes after opening lands 7 minutes after the
     * click.
     */
    Long currentTime;

    TextView txt_customalarm, txt_tomhour, txt_aftertomdate, txt_aftertomtime;
    Button btn_curtime, btn_tomtime, btn_aftertomtime;

    /**
     * The date picked in the date dialog. All three stay 0 until then, which the third confirm
     * button uses as its not-yet-picked test. mMonth is zero-based, as DatePicker supplies it.
     */
    int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartreminder);

        //set alarm
        imgTen = findViewById(R.id.img_tenmin);
        imgTwofive = findViewById(R.id.img_twofivemin);
        imgOnehour = findViewById(R.id.img_onehour);
        imgTwohour = findViewById(R.id.img_twohour);
        img_tomten = findViewById(R.id.img_tomten);
        img_tomtwelve = findViewById(R.id.img_tomtwelve);
        img_tomtwo = findViewById(R.id.img_tomtwo);
        img_tomfour = findViewById(R.id.img_tomfour);

        //dialog
        txt_customalarm = findViewById(R.id.txt_customalarm);
        txt_tomhour = findViewById(R.id.txt_tomhour);
        txt_aftertomdate = findViewById(R.id.txt_aftertomdate);
        txt_aftertomtime = findViewById(R.id.txt_aftertomtime);

        //set result
        btn_curtime = findViewById(R.id.btncurtime);
        btn_tomtime = findViewById(R.id.btntomtime);
        btn_aftertomtime = findViewById(R.id.btnaftertomtime);


        //Get Current date time
        String currentdatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

        newDate = Calendar.getInstance();
        currentTime = newDate.getTimeInMillis();
        Log.e("currentTime", "" + millisToTime(currentTime));

        //set_five
        imgTwofive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5 minutes is 300000 ms; for example, opened at 09:58 this gives a reminder at
                // 10:03, and min becomes "10:03".
                Long millis = TimeUnit.MINUTES.toMillis(5);
                totalMinut = currentTime + millis;
                String min = millisToTime(totalMinut);
                Toast.makeText(SmartreminderActivity.this, "set reminder" + min, Toast.LENGTH_SHORT).show();
                getResult(min);
            }
        });

        //set_ten
        imgTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long millis = TimeUnit.MINUTES.toMillis(10);
                totalMinut = currentTime + millis;
                String min = millisToTime(totalMinut);
                Toast.makeText(SmartreminderActivity.this, "set reminder" + min, Toast.LENGTH_SHORT).show();
                getResult(min);
            }
        });
        //set_thirty
        imgOnehour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long millis = TimeUnit.MINUTES.toMillis(30);
                totalMinut = currentTime + millis;
                String min = millisToTime(totalMinut);
                Toast.makeText(SmartreminderActivity.this, "set reminder" + min, Toast.LENGTH_SHORT).show();
                getResult(min);
            }
        });
        //set_onehour
        imgTwohour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clock string wraps past midnight: 23:30 gives "00:30", while totalMinut
                // moves to the next day.
                Long millis = TimeUnit.MINUTES.toMillis(60);
                totalMinut = currentTime + millis;
                String min = millisToTime(totalMinut);
                Toast.makeText(SmartreminderActivity.this, "set reminder" + min, Toast.LENGTH_SHORT).show();
                getResult(min);
            }
        });
        //set_ten_tom
        img_tomten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalMinut = tomorrowAt(10);
                String min = millisToTime(totalMinut);
                // tomorrowAt already shows its own toast, so this tap queues two toasts.
                Toast.makeText(SmartreminderActivity.this, "set reminder" + min, Toast.LENGTH_LONG).show();
                getResult(min);

            }
        });
        //set_twelve_tom
        img_tomtwelve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This yields 12:00 noon: the lenient Calendar turns HOUR 12 with AM into hour of
                // day 12.
                totalMinut = tomorrowAt(12);
                String min = millisToTime(totalMinut);
                Toast.makeText(SmartreminderActivity.this, "set reminder" + min, Toast.LENGTH_SHORT).show();
                getResult(min);
            }
        });

        //set_two_tom
        img_tomtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalMinut = tomorrowAtPm(2);
                String min = millisToTime(totalMinut);
                Toast.makeText(SmartreminderActivity.this, "set reminder" + min, Toast.LENGTH_SHORT).show();
                getResult(min);
            }
        });
        //set_four_tom
        img_tomfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PM half turns 4 into 16:00 tomorrow.
                totalMinut = tomorrowAtPm(4);
                String min = millisToTime(totalMinut);
                Toast.makeText(SmartreminderActivity.this, "set reminder" + min, Toast.LENGTH_SHORT).show();
                getResult(min);
            }
        });

        //set_tom_hour_min
        txt_tomhour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 24-hour offset: the picked time is taken on today's date and one day is added,
                // so picking 08:15 gives 08:15 tomorrow.
                Long millis = TimeUnit.MINUTES.toMillis(24 * 60);
                openTimepickerdialog(txt_tomhour, millis);
            }
        });

        //set_cutome_alarm
        txt_customalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero offset: the picked time is used on today's date as it is, even if that
                // moment has already passed.
                Long millis = TimeUnit.MINUTES.toMillis(0);
                openTimepickerdialog(txt_customalarm, millis);
            }
        });
        btn_curtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timestr is written by both openTimepickerdialog callers, so this button sends
                // whichever time was picked last, with its offset already folded into totalMinut
                // and min.
                if (timestr != null && !timestr.isEmpty()) {
                    getResult(min);
                } else {
                    Toast.makeText(SmartreminderActivity.this, "Please Fill Hour First..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_tomtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check and payload as btn_curtime; nothing ties this button to the 24-hour
                // dialog.
                if (timestr != null && !timestr.isEmpty()) {
                    getResult(min);
                } else {
                    Toast.makeText(SmartreminderActivity.this, "Please Fill Hour First..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_aftertomtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero part counts as picked; a real pick always has a nonzero year.
                if (mYear != 0 || mMonth != 0 || mDay != 0) {
                    // mstrtime is set only once a time is picked, so 00:00 counts as selected.
                    if (mstrtime != null) {
                        // This five-argument set leaves seconds and milliseconds as they were when
                        // the time picker created newDate.
                        newDate.set(mYear, mMonth, mDay, mselectedHour, mselectedMinute);
                        totalMinut = newDate.getTimeInMillis();
                        // Stored in the shared min field, which the other confirm buttons also
                        // read.
                        min = millisToTime(totalMinut);
                        getResult(min);
                    } else {
                        Toast.makeText(SmartreminderActivity.this, "Please Select Time..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SmartreminderActivity.this, "Please Select Date..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //set_date_after_tom
        txt_aftertomdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });
        //set_time_after_tom
        txt_aftertomtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimepickerdialogaftertom(txt_aftertomtime);
            }
        });


    }

    /**
     * Shows a 24-hour time picker preset to the current time. On confirm it writes the pick as
     * text to the given view and to timestr, sets totalMinut to today at that time plus
     * currentmillis, and sets min to its HH:mm. setCancelable(false) blocks back-key dismissal.
     */
    private void openTimepickerdialog(final TextView textView, final Long currentmillis) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timestr = hourOfDay + ":" + minute;
                textView.setText(timestr);

                // Starts from now, overwrites hour and minute, and zeroes seconds and
                // milliseconds, so the date part is always today.
                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                datetime.set(Calendar.MINUTE, minute);
                datetime.set(Calendar.MILLISECOND, 0);
                datetime.set(Calendar.SECOND, 0);

                // Picking 7:30 with the 24-hour offset gives 07:30 tomorrow, and min becomes
                // "07:30".
                totalMinut = datetime.getTimeInMillis() + currentmillis;
                min = millisToTime(totalMinut);


            }
        }, hour, minute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.setCancelable(false);
        timePickerDialog.show();
    }

    /**
     * Returns the epoch milliseconds for ofhour o'clock AM tomorrow in the default zone. It sets
     * the 12-hour HOUR field with AM_PM forced to AM, then adds one day, and it also logs and
     * toasts the result.
     */
    private long tomorrowAt(int ofhour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, ofhour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        // The day is added after the time fields are set, so the result keeps that time on
        // tomorrow's date.
        calendar.add(Calendar.DATE, 1);

        long tommorrowdateTime = calendar.getTimeInMillis();
        Log.e("tommorrowdatetime", "" + millisToTime(tommorrowdateTime));
        Toast.makeText(this, "set tommorrowdatetime" + millisToTime(tommorrowdateTime), Toast.LENGTH_SHORT).show();
        return tommorrowdateTime;
    }

    /**
     * Returns the date two days from now as dd-MMM-yyyy text, with the month abbreviated for the
     * default locale.
     */
    private String setAlarmaftertom() {
        Calendar calendar = Calendar.getInstance();
        calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, 2);

        Date atfertomdateTime = calendar.getTime();
        Log.e("AFTERtommorrowdatetime", "" + atfertomdateTime);
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return dateFormat.format(atfertomdateTime);
    }

    /**
     * Same as tomorrowAt but in the afternoon (PM), so 2 gives 14:00 tomorrow.
     */
    private long tomorrowAtPm(int ofhour) {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR, ofhour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        calendar.add(Calendar.DATE, 1);
        long tommorrowdateTime = calendar.getTimeInMillis();
        Log.e("tommorrowdatetime", "" + millisToTime(tommorrowdateTime));
        Toast.makeText(this, "set tommorrowdatetime" + millisToTime(tommorrowdateTime), Toast.LENGTH_SHORT).show();
        return tommorrowdateTime;
    }

    /**
     * Puts min (HH:mm text) and totalMinut (epoch millis as a boxed Long) into the extras "min"
     * and "totalMinut", sets RESULT_OK and closes, so the launching activity receives them in its
     * result callback.
     */
    private void getResult(String min) {
        Intent result = new Intent();
        result.putExtra("min", min);
        result.putExtra("totalMinut", totalMinut);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
    /**
     * Sets the same RESULT_OK payload as getResult but leaves the activity open, so a later
     * setResult call replaces it.
     */
    private void getResultdialog(String min) {
        Intent result = new Intent();
        result.putExtra("min", min);
        result.putExtra("totalMinut", totalMinut);
        setResult(Activity.RESULT_OK, result);
    }


    /**
     * Formats epoch milliseconds as zero-padded 24-hour HH:mm in the default time zone, dropping
     * the date.
     */
    private String millisToTime(Long mlong) {
        Date date = new Date(mlong);
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Shows a date picker that starts at today with earlier days disabled. On confirm it stores
     * the year, zero-based month and day, and writes a d/M/yyyy label.
     */
    public void openDatePicker() {

        Calendar cal = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar mcalendar = Calendar.getInstance();
                mcalendar.set(year, monthOfYear, dayOfMonth);
                mcalendar.set(year, monthOfYear, dayOfMonth, mselectedHour, mselectedMinute);

                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // The month is shown one-based and nothing is zero-padded, so day 5 with
                // monthOfYear 2 reads "5/3/" followed by the year.
                datestr = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                Log.d("date", "DATE SELECTED " + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                txt_aftertomdate.setText(datestr);


            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        // The minimum is one second before now, so today itself stays selectable.
        dialog.getDatePicker()
                .setMinDate(System.currentTimeMillis() - 1000);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Parses day/month/year text to local-midnight epoch millis. Parsing ignores the letter count,
     * so the unpadded labels from the date picker are accepted. Lenient mode is off, so a day such
     * as 32 is rejected rather than rolled into the next month.
     */
    private long getdateTomili(String mdate) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        formatter.setLenient(false);
        Date netdate = null;
        try {
            netdate = formatter.parse(mdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return netdate.getTime();

    }

    /**
     * Time picker for the dated reminder. It stores the pick as text in the view and in mstrtime,
     * keeps the hour and minute in mselectedHour and mselectedMinute, and replaces newDate with a
     * fresh Calendar for the third confirm button to fill.
     */
    private void openTimepickerdialogaftertom(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                textView.setText(hourOfDay + ":" + minute);
                mstrtime = hourOfDay + ":" + minute;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                datetime.set(Calendar.MINUTE, minute);
                datetime.set(Calendar.MILLISECOND, 0);
                datetime.set(Calendar.SECOND, 0);

                newDate = Calendar.getInstance();

                mselectedHour = hourOfDay;
                mselectedMinute = minute;

            }
        }, hour, minute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.setCancelable(false);
        timePickerDialog.show();
    }

}
