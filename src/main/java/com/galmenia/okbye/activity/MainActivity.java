package com.galmenia.okbye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonDm;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.common.CommonPager;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contact.ContactStatusEnum;
import com.galmenia.okbye.contact.GroupButton;
import com.galmenia.okbye.template.TemplateDm;

import java.util.ArrayList;

/**
 * The main screen: the message templates (page 0) and the saved contacts by filter (page 1), the
 * filter chosen with the GroupButton above the pager.
 */
public class MainActivity extends CommonActivity {

    public static ArrayList<CommonDm> contactsList = new ArrayList<>();

    CommonPager pager;
    CommonList templatesList;
    CommonList contacts;
    GroupButton groupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pager = (CommonPager) findViewById(R.id.pager);
        groupButton = (GroupButton) findViewById(R.id.group_button);

        templatesList = new CommonList(this);
        contacts = new CommonList(this);
        pager.add(templatesList);
        pager.add(contacts);
        pager.setadapter();

        groupButton.set(this, contacts, pager);
        contacts.set(ContactDm.getAll(this, getString(R.string.all_groups)), ContactStatusEnum.ALL.getLabel());
        openReminder(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openReminder(intent);
    }

    /**
     * A tap on the reminder notification: opens Reminderactivity for the contact of that alarm id.
     */
    private void openReminder(Intent intent) {
        if (!intent.getBooleanExtra("isFromReminderNotification", false)) return;
        for (CommonDm dm : ContactDm.getAll(this, getString(R.string.all_groups)))
            if (((ContactDm) dm).idX.equals(intent.getStringExtra("id")))
                startActivity(new Intent(this, Reminderactivity.class).putExtra(Constants.MYCLASS, dm));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (runResume) {
            templatesList.set(TemplateDm.getAll(this), Constants.NOPE);
        }
        runResume = true;
    }

    @Override
    public void changeRecordText() {
        contacts.refreshContactlist();
    }

    @Override
    public void showSnackbar(@StringRes int msg) {
        Snackbar.make(pager, msg, Snackbar.LENGTH_SHORT).show();
    }
}
