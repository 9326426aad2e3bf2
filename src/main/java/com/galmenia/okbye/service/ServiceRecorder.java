/*
 * Records audio in a foreground service and hands the recording to RecordManager when the service
 * is destroyed. onCreate posts the notification, checks that the microphone is free, and prepares
 * a fresh temp file through audiofileTask. It then starts an Audio_Recorder_Class writing to that
 * file's path. onDestroy stops the recorder and passes the same path to RecordManager.saveRecord,
 * so mOutputFile links creation to destruction. Bound clients in the same process get the instance
 * through LocalBinder.
 */
package com.galmenia.okbye.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.audio.AudioRecordingHandler;
import com.galmenia.okbye.audio.AudioRecordingThread;
import com.galmenia.okbye.callrecorder.Audio_Recorder_Class;
import com.galmenia.okbye.callrecorder.RecordManager;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.contact.ContactDm;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class ServiceRecorder extends Service {


    /**
     * Absolute path of the temp file; audiofileTask sets it, and both the recorder and saveRecord
     * read it.
     */
    String mOutputFile;
    private AudioRecordingThread recordingThread;
    RecordManager recordManager;

    /**
     * One binder for the service's life, returned to every client that binds.
     */
    private final IBinder mBinder = new LocalBinder();

    Audio_Recorder_Class recorder ;


    @Override
    public void onCreate() {
        try {
            Log.e("Service00", "ServiceRecorder");

            // Posted first, so the notification exists even when the microphone check returns
            // early; below Android 8.0 showNotification does nothing.
            showNotification();




            // With the microphone busy, onCreate returns here and leaves recorder, recordManager
            // and mOutputFile unset.
            if (!CommonHelper.getMicrophoneAvailable(this)){
                Log.e("validateMicAvailability","not available");
                Toast.makeText(this, " Mic is used by another application ", Toast.LENGTH_LONG).show();
                return;
            }


          // Must come before the recorder is built, because it is what sets mOutputFile.
          audiofileTask();
            recordManager = new RecordManager(this);

            recorder = new Audio_Recorder_Class(this, mOutputFile);
            recorder.start();

            Log.d("service", "service onCreate");
        } catch (Exception e) {
            Log.e("OkBye", "Error in Call Recorder", e);
            // Nothing records, e.g. when the temp file could not be made, so the service and its
            // "Call is being recorded" notification end.
            stopSelf();
        }
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("cpuOptimize", "ServiceRecorder");
    }

    @Override
    public void onDestroy() {
        try{

            // The recorder is stopped before the path is saved; if stop throws, the save is
            // skipped and the error is only printed.
            recorder.stop();
            recordManager.saveRecord(mOutputFile);

        }catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * getService hands back this instance, which only works for clients in the same process.
     */
    public class LocalBinder extends Binder {
        ServiceRecorder getService() {
            return ServiceRecorder.this;
        }
    }

    /**
     * Runs a separate recording thread on mOutputFile; on a recording or save error the handler
     * stops it through stopRecording.
     */
    private void startRecording() {
        recordingThread = new AudioRecordingThread(this, mOutputFile ,
                new AudioRecordingHandler() {
                    @Override
                    public void onFftDataCapture(byte[] bytes) {
                    }

                    @Override
                    public void onRecordSuccess() {
                    }

                    @Override
                    public void onRecordingError() {
                        stopRecording();
                    }

                    @Override
                    public void onRecordSaveError() {
                        stopRecording();
                    }
                });
        recordingThread.start();
    }

    /**
     * The null check and the reset make repeated calls harmless: only the first one stops the
     * thread.
     */
    private void stopRecording() {
        if(null != recordingThread){
            recordingThread.stopRecording();
            recordingThread = null;
        }
    }

    private void audiofileTask() {

        // Both the records folder and the temp folder sit under external storage, and each is
        // created only when missing.
        File Root = new File(Environment.getExternalStorageDirectory(), ContactDm.RECORDS_FOLDER);
        if (!Root.exists()) {
            Root.mkdirs();
        }
        File savePath = new File(Environment.getExternalStorageDirectory(), ContactDm.RECORDS_TEMP_FOLDER);
        if (!savePath.exists()) {
            savePath.mkdirs();
        }


        try {
            // list() returns null when the folder cannot be read; the loop then throws, and the
            // catch skips the cleanup. Every entry is deleted so only the new file remains.
            String[] entries = savePath.list();
            for (String s : entries) {
                File currentFile = new File(savePath.getPath(), s);
                currentFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The prefix carries the current time in milliseconds; createTempFile adds random digits
        // after it, and uses .tmp when the suffix is null.
        String fileName="Record_"+Calendar.getInstance().getTimeInMillis();

        File mediaFile=null;
        try {
            mediaFile= File.createTempFile(  fileName,    /* prefix */
                    CommonHelper.getFileExtension(this)  ,  /* suffix */
                    savePath   /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        mOutputFile = mediaFile.getAbsolutePath();

        Log.w("MyRecorder", "writing to file " + mOutputFile);



        // The mount state is checked after the file exists, and a problem is only printed;
        // execution goes on.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                throw new IOException("SD Card is not mounted.  It is "
                        + state + ".");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * On Android 8.0 and later this creates a high-importance channel and goes foreground with
     * notification id 1.
     */
    private void showNotification() {

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_app";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"MyApp",NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this,CHANNEL_ID)

                    .setContentTitle("OK Bye")
                    .setContentText("Call is being recorded")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .build();

            startForeground(1, notification);
        }
    }





}
