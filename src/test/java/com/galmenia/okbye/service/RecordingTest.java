package com.galmenia.okbye.service;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.PopupActivity;
import com.galmenia.okbye.activity.RecordHistoryActivity;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.data.SettingsDm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Each broadcast carries the same caller number, and the main looper is drained so receivers
     * finish before the next state is sent.
     */
    private void call(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0521112233"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallIsRecordedIntoTheCallersRecords() {
        SettingsDm settings = new SettingsDm(app);
        settings.setAudioSource(MediaRecorder.AudioSource.MIC);
        settings.setOutputformat(MediaRecorder.OutputFormat.MPEG_4);
        // The states go idle, ringing, then off-hook, in that order, as an answered incoming call
        // would.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);

        // The started service is only recorded, so the same intent is handed to buildService to
        // actually create it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceRecorder.class.getName(), started.getComponent().getClassName());
        ServiceController<ServiceRecorder> service = Robolectric.buildService(ServiceRecorder.class, started).create();
        // The MediaRecorder is read by reflection from a field named "recorder"; renaming that
        // field breaks this line.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(service.get().recorder, "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        // The recording is first written into the temp folder, with an .mp4 name matching the
        // MPEG_4 output format set above.
        File temp = new File(recorder.getOutputPath());
        assertTrue(temp.getName().endsWith(".mp4"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), ContactDm.RECORDS_TEMP_FOLDER), temp.getParentFile());
        assertEquals("Call is being recorded", shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.text"));

        // Going idle ends the call and must stop ServiceRecorder; destroy is still called by hand
        // because the controller does not run onDestroy on a stop.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(ServiceRecorder.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // After release the temp file is gone and exactly one record with the same name sits under
        // the caller's records.
        assertFalse(temp.exists());
        List<File> records = new ContactDm("0521112233", "Ron").getRecords();
        assertEquals(1, records.size());
        assertEquals(temp.getName(), records.get(0).getName());

        // with recording switched off in the settings a call starts no recorder
        settings.setRecordEnabled(false);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void recordsButtonOpensTheHistoryWhichPlaysSharesAndDeletes() throws Exception {
        File record = new File(Environment.getExternalStorageDirectory(), ContactDm.RECORDS_FOLDER + "/0521112233/Record_1.wav");
        record.getParentFile().mkdirs();
        assertTrue(record.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(record)), new ShadowMediaPlayer.MediaInfo(65000, 0));
        new SettingsDm(app).setContact("0521112233", "Ron");

        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
        popup.findViewById(R.id.records).performClick();
        Intent history = shadowOf(popup).getNextStartedActivity();
        RecordHistoryActivity screen = Robolectric.buildActivity(RecordHistoryActivity.class, history).setup().get();
        assertEquals("Ron", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        ListView list = screen.findViewById(R.id.lst_recordlist);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(65000, ((android.widget.SeekBar) dialog.findViewById(R.id.seek_bar)).getMax());

        dialog.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.galmenia.okbye.provider", shared.getAuthority());

        MediaPlayer player = ReflectionHelpers.getField(dialog, "player");
        dialog.findViewById(R.id.delete).performClick();
        assertFalse(record.exists());
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aRecorderThatCannotMakeItsFileStops() throws Exception {
        // a file where the temp folder should be, so no recording file can be made in it
        File temp = new File(Environment.getExternalStorageDirectory(), ContactDm.RECORDS_TEMP_FOLDER);
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        ServiceController<ServiceRecorder> service = Robolectric.buildService(ServiceRecorder.class).create();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
