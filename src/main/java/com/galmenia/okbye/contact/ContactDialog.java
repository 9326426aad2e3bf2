/*
 * Edits one contact record in one of three modes chosen by the selected index: 0 covers name,
 * group and note, 1 covers a problem text with a dated reminder and its note, and 2 covers a debt
 * amount with its own dated reminder and note. set(int) builds the layout, shows only the section
 * for the mode and prepares the alarm manager and both date pickers. set(ContactDm) then fills the
 * fields from the record and wires the click handlers. setDm copies changed, non-empty fields back
 * into the record, and when a reminder's date or time changes it cancels and reschedules an exact
 * alarm for AlarmReceiver keyed by the record's idX.
 */
package com.galmenia.okbye.contact;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.PopupActivity;
import com.galmenia.okbye.common.CommonAutoComplete;
import com.galmenia.okbye.common.CommonDialog;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.newreminder.AlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * ContactDm is the record being edited and ContactItem is the list row it is shown in. selcteditem
 * fixes the mode for the life of the dialog and decides which fields setDm reads.
 */
public class ContactDialog extends CommonDialog<ContactDm, ContactItem> {

  long id;
  AlertDialog.Builder alert;
  EditText name;
  CommonAutoComplete group;
  EditText note;
  EditText note_wwp;
  EditText note_debt;
  TextView phone;
  TextView tv_hours_of_reminder, tv_days_of_reminder, tv_hours_of_reminder_debt_amount, tv_days_of_reminder_debt_amount;
  EditText ed_debt,ed_what_problem;
  DatePickerDialog fromDatePickerDialog,fromDatePickerDialogdebt;

  private SimpleDateFormat dateFormatter;
  private SimpleDateFormat dateFormatterdebt;
  private AlarmManager mAlarmManager;
  /**
   * Mode index: 0 is group, 1 is problem, and 2 is debt. Any other value shows the debt section,
   * but setDm then saves nothing because it falls to the empty default branch.
   */
  int selcteditem;
  ImageView call;
  LinearLayout ll_create_group, ll_wwproblem,ll_debt_customer;
  TextView tv_save;
  /**
   * Field initializers run after the superclass constructor returns, so this false replaces
   * anything stored during that constructor. selcteditem has no initializer and keeps whatever
   * set(int) stored.
   */
  boolean isReturn = false;

  /**
   * Builds the dialog for an existing list row, and only this constructor makes delete visible.
   * tv_save is assigned in set(int), so it must already be bound before this body attaches its
   * listener.
   */
  public ContactDialog(final ContactItem item, int selected) {
    super(item, selected, false);
    Log.e("sssssssssssssssss","ohhhhno");
    delete.setVisibility(View.VISIBLE);


    tv_save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // In mode 0 the typed group name is trimmed and compared, ignoring case, with three
        // reserved resource strings. A match shows a toast and leaves the dialog open unsaved;
        // other modes save without this check.
        if(selcteditem==0) {
          String gro = group.getText().toString().trim();
          if (gro.equalsIgnoreCase(
              getContext().getResources().getString(R.string.debt2)) ||
              gro.equalsIgnoreCase(getContext().getResources()
                  .getString(R.string._prob)) ||
              gro.equalsIgnoreCase(getContext().getResources()
                  .getString(R.string.all_records))) {

            Toast.makeText(getContext(), "please change the group name,you cant give this name," +
                "this name is already reserved", Toast.LENGTH_SHORT).show();

          } else {
            dismissAndSave();
          }
        }
        else
          {
          dismissAndSave();
        }
      }
    });
  }


  /**
   * Wraps the record in a new ContactItem built on a CommonList for the activity. On save, the
   * edited record is also written with update and handed back to the activity through a.set.
   */
  public ContactDialog(final PopupActivity a, ContactDm dm, int selecteditem) {
    super(new ContactItem(new CommonList(a), dm), selecteditem, false);
    Log.e("selected",selecteditem+" "+"sss");
    tv_save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       Log.e("firsttttt","222222222");

        if(selcteditem==0) {
          String gro = group.getText().toString().trim();
          if (gro.equalsIgnoreCase(
              getContext().getResources().getString(R.string.debt2)) ||
              gro.equalsIgnoreCase(getContext().getResources()
                  .getString(R.string._prob)) ||
              gro.equalsIgnoreCase(getContext().getResources()
                  .getString(R.string.all_records))) {

            Toast.makeText(getContext(), "please change the group name,you cant give this name", Toast.LENGTH_SHORT).show();

          } else {
            // dismissAndSave runs first. setDm then copies the fields into dm, update persists dm
            // using the dialog's context, and the activity receives that same dm object.
            dismissAndSave();
            setDm();
            dm.update(getContext());
            a.set(ContactDialog.this.dm);
          }
        }
        else
        {
          dismissAndSave();
          setDm();
          dm.update(getContext());
          a.set(ContactDialog.this.dm);
        }
      }
    });
  }


  @Override
  public void set(int selected) {
    Log.e("selected2",selected+" "+"sss");
    this.selcteditem = selected;

    Log.e("selcteditem",selcteditem+" "+"set");

    init();
    initDialog();
    initDialogforDebt();
    setContentView(R.layout.dialog_contact);

    ll_create_group = findViewById(R.id.ll_create_group);
    ll_wwproblem = findViewById(R.id.ll_wwproblem);
    ll_debt_customer = findViewById(R.id.ll_debt_customer);
    // Only the section for the current mode is visible. Fields in hidden sections are still bound
    // below and still filled by set(ContactDm).
    if(selcteditem==0)
    {

      ll_create_group.setVisibility(View.VISIBLE);
      ll_wwproblem.setVisibility(View.GONE);
      ll_debt_customer.setVisibility(View.GONE);

    }else if(selcteditem==1)
    {
      ll_create_group.setVisibility(View.GONE);
      ll_wwproblem.setVisibility(View.VISIBLE);
      ll_debt_customer.setVisibility(View.GONE);

    }
    else {
      ll_create_group.setVisibility(View.GONE);
      ll_wwproblem.setVisibility(View.GONE);
      ll_debt_customer.setVisibility(View.VISIBLE);
    }
    call = findViewById(R.id.call);
    delete = findViewById(R.id.delete);
    phone = findViewById(R.id.phone);
    name = findViewById(R.id.name);
    group = findViewById(R.id.group);
    note = findViewById(R.id.note);
    note_wwp = findViewById(R.id.note_wwp);
    note_debt = findViewById(R.id.note_debt);
    tv_hours_of_reminder = findViewById(R.id.tv_hours_of_reminder);
    tv_days_of_reminder = findViewById(R.id.tv_days_of_reminder);
    tv_hours_of_reminder_debt_amount = findViewById(R.id.tv_hours_of_reminder_debt_amount);
    tv_days_of_reminder_debt_amount = findViewById(R.id.tv_days_of_reminder_debt_amount);
    ed_debt = findViewById(R.id.ed_debt);
    ed_what_problem = findViewById(R.id.ed_what_problem);
    tv_save = findViewById(R.id.tv_save);



    CommonHelper.alignText(name);
    CommonHelper.alignText(note);
    CommonHelper.alignText(note_wwp);
    CommonHelper.alignText(note_debt);
    CommonHelper.alignText(group);
    CommonHelper.alignText(ed_debt);
    CommonHelper.alignText(ed_what_problem);
  }

  @Override
  public void set(final ContactDm dm) {
    Log.e("selcteditem",selcteditem+" "+"setContactDm");
    phone.setText(dm.phone);
    name.setText(dm.name);


    // A missing idX becomes "0" so the Integer.parseInt calls in the alarm methods get a number.
    // All such records then share request code 0, or 8000 for debt.
    if(dm.idX!=null&&!dm.idX.isEmpty())
    {
      Log.e("dm.idX", dm.idX);
    }
    else
    {
      dm.idX="0";
      Log.e("dm.idX", "dm.idx is null");
    }

    // Stored dates and times replace the label text only when non-empty. Otherwise the layout's
    // text stays, and setDm treats text equal to R.string.select as "no reminder chosen".
    if(dm.date!=null&&!dm.date.isEmpty())
    {
      tv_days_of_reminder.setText(dm.date);
    }

    if(dm.time!=null&&!dm.time.isEmpty())
    {
      tv_hours_of_reminder.setText(dm.time);
    }


    if(dm.date_debt!=null&&!dm.date_debt.isEmpty())
    {
      tv_days_of_reminder_debt_amount.setText(dm.date_debt);
    }

    if(dm.time_debt!=null&&!dm.time_debt.isEmpty())
    {
      tv_hours_of_reminder_debt_amount.setText(dm.time_debt);
    }



    ed_debt.setText(dm.debt);
    ed_what_problem.setText(dm.problem);
    note.setText(dm.note);
    note_wwp.setText(dm.note_wwp);
    note_debt.setText(dm.note_debt);
    group.set(ContactDm.getGroups(getContext()), dm.group);

    // ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
    // call.
    call.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Uri number = Uri.parse("tel:" + dm.getPhone());
        Intent dial = new Intent(Intent.ACTION_DIAL, number);
        getContext().startActivity(dial);
      }
    });
    tv_hours_of_reminder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openTimePickerDialog();
      }
    });

    // Both date pickers were created once in set(int), so each reopening starts at the last date
    // picked.
    tv_days_of_reminder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fromDatePickerDialog.show();
      }
    });
    tv_hours_of_reminder_debt_amount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openTimePickerDialogFordebt();
      }
    });

    tv_days_of_reminder_debt_amount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fromDatePickerDialogdebt.show();
      }
    });
  }

  @Override
  protected boolean isEmpty() {
    return false;
  }

  @Override
  protected boolean setDm() {

      switch (selcteditem) {
        case 0:
          if (!name.getText().toString().equals(dm.name) &&
              name.getText().length() > 0) {
            dm.name = name.getText().toString();
            isReturn = true;
          }

          // When the group text differs and the widget reports a change, updateGroup receives the
          // old name, still in dm.group, and the new one before dm.group is overwritten.
          if (!group.getText().toString().equals(dm.group) &&
              group.getText().length() > 0) {
            if (dm.group != group.getText().toString() && group.hasChanged()) {
              ContactDm.updateGroup(getContext(), dm.group, group.getText().toString());
            }
            dm.group = group.getText().toString();
            isReturn = true;
          }

          if (!note.getText().toString().equals(dm.note) &&
              note.getText().length() > 0) {
            dm.note = note.getText().toString();
            isReturn = true;
          }
          break;

        case 1:

          if (!ed_what_problem.getText().toString().equals(dm.problem) &&
              ed_what_problem.getText().length() > 0) {
            dm.problem = ed_what_problem.getText().toString();
            isReturn = true;
          }

          // A reminder is considered only when both labels have left the R.string.select
          // placeholder. For example, picking a date but no time stores nothing and touches no
          // alarm.
          if (!tv_days_of_reminder.getText().toString().equalsIgnoreCase
              (getContext().getResources().getString(R.string.select))
              && !tv_hours_of_reminder.getText().toString().equalsIgnoreCase
              (getContext().getResources().getString(R.string.select)))
          {

            // If date and time both equal the stored values, the existing alarm is kept. Otherwise
            // the new values are stored, the alarm under this idX is cancelled, and a new one is
            // scheduled. If the new time is already past, no alarm remains.
            if(tv_days_of_reminder.getText().toString().equalsIgnoreCase(dm.date)
                && tv_hours_of_reminder.getText().toString().equalsIgnoreCase(dm.time))
            {

            }
            else
            {
              dm.time = tv_hours_of_reminder.getText().toString();
              dm.date = tv_days_of_reminder.getText().toString();
              cancelAlarm();
              setAlarm();
              isReturn = true;

            }

          }

          if (!note_wwp.getText().toString().equals(dm.note_wwp) &&
              note_wwp.getText().length() > 0) {
            dm.note_wwp = note_wwp.getText().toString();
            isReturn = true;
          }
          break;

        case 2:

          if (!ed_debt.getText().toString().equals(dm.debt) &&
              ed_debt.getText().length() > 0) {
            dm.debt = ed_debt.getText().toString();
            isReturn = true;
          }

          // The same rule as the problem reminder, but for the debt fields. Because the debt alarm
          // uses its own request code, the problem alarm is not touched.
          if (!tv_days_of_reminder_debt_amount.getText().toString().equalsIgnoreCase
              (getContext().getResources().getString(R.string.select))
              && !tv_hours_of_reminder_debt_amount.getText().toString().equalsIgnoreCase
              (getContext().getResources().getString(R.string.select)))
          {

            if(tv_days_of_reminder_debt_amount.getText().toString().equalsIgnoreCase(dm.date_debt)
                && tv_hours_of_reminder_debt_amount.getText().toString().equalsIgnoreCase(dm.time_debt))
            {

            }
            else
            {
              dm.time_debt = tv_hours_of_reminder_debt_amount.getText().toString();
              dm.date_debt = tv_days_of_reminder_debt_amount.getText().toString();
              cancelAlarmForDebt();
              setAlarmforDebt();
              isReturn = true;
            }

          }

          if (!note_debt.getText().toString().equals(dm.note_debt) &&
              note_debt.getText().length() > 0) {
            dm.note_debt = note_debt.getText().toString();
            isReturn = true;
          }


          break;

        default:

    }
      if(isReturn)
      {
        return true;
      }
      else
      {
        return false;
      }

  }

  @Override
  protected boolean setid(long id) {

    Log.e("dm.id",id+" "+"v");
    this.id=id;


    return false;
  }

  /**
   * Starts at the current hour and minute in 24-hour mode and writes the time unpadded. For
   * example, 9 and 5 become "9:5", which the HH:mm parse in setAlarm still reads as 09:05.
   */
  public void openTimePickerDialog()

  {
    final Calendar c = Calendar.getInstance();

    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

        tv_hours_of_reminder.setText(selectedHour +
            ":" + selectedMinute);
      }
    }, hour, minute, true);
    mTimePicker.setTitle("Select Time");
    mTimePicker.show();

  }

  /**
   * The pattern matches the date half of the one setAlarm parses, and Locale.US keeps the digits
   * ASCII. The minimum date is one second before now, so today stays selectable but earlier days
   * do not.
   */
  public void initDialog() {
    dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    java.util.Calendar newCalendar = java.util.Calendar.getInstance();
    fromDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        java.util.Calendar newDate = java.util.Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass straight through. Only
        // the day, month and year are formatted.
        newDate.set(year, monthOfYear, dayOfMonth);
        tv_days_of_reminder.setText(dateFormatter.format(newDate.getTime()));
      }

    }, newCalendar.get(java.util.Calendar.YEAR), newCalendar.get(java.util.Calendar.MONTH), newCalendar.get(java.util.Calendar.DAY_OF_MONTH));
    fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);


  }
  /**
   * Must run before setAlarm or cancelAlarm, which both use mAlarmManager.
   */
  private void init() {

    mAlarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
  }


  /**
   * The broadcast carries idX, the name with a " wwp" suffix, and the date and time text. The same
   * date and time are parsed as "dd-MM-yyyy HH:mm" in the default locale to get the trigger
   * instant.
   */
  private void setAlarm() {
    Intent i = new Intent(getContext(), AlarmReceiver.class);
    i.putExtra("dm.idX", dm.idX);
    i.putExtra("dm.name", dm.name + " wwp");
    i.putExtra("dm.date", dm.date + " " + dm.time);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    String dateStr = dm.date + " " + dm.time;
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    Calendar calendar = Calendar.getInstance();
    // If parsing fails, the stack trace is printed and the calendar keeps the instant it was
    // created.
    try {
      calendar.setTime(sdf.parse(dateStr));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    System.out.println(calendar.getTime());

    // A time already past shows a toast and returns without scheduling. Because cancelAlarm ran
    // just before, the reminder is then left with no alarm.
    if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
      Log.e("TAG_ALAARM", "date time outdated");
      Toast.makeText(getContext(), "alarm outdated", Toast.LENGTH_LONG).show();
      return;
    }
    // The request code is idX as an int, so a non-numeric idX throws NumberFormatException here.
    PendingIntent pi = PendingIntent.getBroadcast(getContext(), Integer.parseInt(dm.idX), i, PendingIntent.FLAG_UPDATE_CURRENT);
    // From API 23, setExactAndAllowWhileIdle lets the alarm fire even in Doze idle. Older versions
    // use setExact. RTC_WAKEUP wakes the device at the wall-clock time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      Log.e("test",">= 23");
      mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
          calendar.getTimeInMillis(), pi);
    }
    else
    {
      Log.e("test","minimum");
      mAlarmManager.setExact(AlarmManager.RTC_WAKEUP,
          calendar.getTimeInMillis(), pi);
    }
    Log.e("TAG_ALAARM", "AlarmListAdapter.setAlarm(" + dm.idX + ", '" + dm.name + "', " + dm.date + " " + dm.time + ")");
  }

  /**
   * Builds an intent for the same receiver with the same request code. PendingIntent matching
   * ignores extras, so this finds and cancels the alarm setAlarm registered for this idX.
   */
  private void cancelAlarm() {
    Intent i = new Intent(getContext(), AlarmReceiver.class);
    PendingIntent pi = PendingIntent.getBroadcast(getContext(), Integer.parseInt(dm.idX), i, PendingIntent.FLAG_UPDATE_CURRENT);
    mAlarmManager.cancel(pi);
    Log.e("TAG_ALAARM", "AlarmListAdapter.cancelAlarm(" + dm.idX + ", '" + dm.name + "', " + dm.date + " " + dm.time + ")");
  }




  /**
   * Same as openTimePickerDialog, but writes to the debt time label.
   */
  public void openTimePickerDialogFordebt()

  {
    final Calendar c = Calendar.getInstance();

    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

        tv_hours_of_reminder_debt_amount.setText(selectedHour +
            ":" + selectedMinute);
      }
    }, hour, minute, true);
    mTimePicker.setTitle("Select Time");
    mTimePicker.show();

  }

  /**
   * Same as initDialog, but for the debt date label and its own formatter.
   */
  public void initDialogforDebt() {
    dateFormatterdebt = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    java.util.Calendar newCalendar = java.util.Calendar.getInstance();
    fromDatePickerDialogdebt = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        java.util.Calendar newDate = java.util.Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        tv_days_of_reminder_debt_amount.setText(dateFormatterdebt.format(newDate.getTime()));
      }

    }, newCalendar.get(java.util.Calendar.YEAR), newCalendar.get(java.util.Calendar.MONTH), newCalendar.get(java.util.Calendar.DAY_OF_MONTH));
    fromDatePickerDialogdebt.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

  }
  /**
   * Debt counterpart of setAlarm, with a " debt" name suffix and the debt date and time. It uses
   * request code idX + 8000: for idX "12" the problem alarm uses 12 and the debt alarm uses 8012.
   */
  private void setAlarmforDebt() {
    Intent i = new Intent(getContext(), AlarmReceiver.class);
    i.putExtra("dm.idX", dm.idX);
    i.putExtra("dm.name", dm.name + " debt");
    i.putExtra("dm.date", dm.date_debt + " " + dm.time_debt);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    String dateStr = dm.date_debt + " " + dm.time_debt;
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    Calendar calendar = Calendar.getInstance();
    try {
      calendar.setTime(sdf.parse(dateStr));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    System.out.println(calendar.getTime());

    // The same outdated check as setAlarm. The debt alarm cancelled just before is not replaced.
    if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
      Log.e("TAG_ALAARM", "date time outdated");
      Toast.makeText(getContext(), "alarm outdated", Toast.LENGTH_LONG).show();
      return;
    }
    // debt alarms use a request code offset so they don't collide with the problem alarm
    PendingIntent pi = PendingIntent.getBroadcast(getContext(), Integer.parseInt(dm.idX)+8000, i, PendingIntent.FLAG_UPDATE_CURRENT);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      Log.e("test",">= 23");
      mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
          calendar.getTimeInMillis(), pi);
    }
    else
    {
      Log.e("test","minimum");
      mAlarmManager.setExact(AlarmManager.RTC_WAKEUP,
          calendar.getTimeInMillis(), pi);
    }
    Log.e("TAG_ALAARM", "AlarmListAdapter.setAlarm(" + dm.idX + ", '" + dm.name + "', " + dm.date_debt + " " + dm.time_debt + ")");
  }

  /**
   * Uses the same idX + 8000 request code as setAlarmforDebt, so only the debt alarm is cancelled.
   */
  private void cancelAlarmForDebt() {
    Intent i = new Intent(getContext(), AlarmReceiver.class);
    PendingIntent pi = PendingIntent.getBroadcast(getContext(), Integer.parseInt(dm.idX)+8000, i, PendingIntent.FLAG_UPDATE_CURRENT);
    mAlarmManager.cancel(pi);
    Log.e("TAG_ALAARM", "AlarmListAdapter.cancelAlarm(" + dm.idX + ", '" + dm.name + "', " + dm.date_debt + " " + dm.time_debt + ")");
  }

}
