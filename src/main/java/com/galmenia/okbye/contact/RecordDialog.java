/*
 * Plays one audio file in a dialog with a play/pause button, a seek bar and an elapsed/total time
 * label, and offers buttons to share or delete that file. The constructor shows the dialog, opens
 * a MediaPlayer on the file, starts playback through togglePlaying and then wires the listeners. A
 * runnable that re-posts itself keeps the seek bar and label in step with the player. All handlers
 * share the player field, which the dismiss listener releases and sets to null, so every use
 * checks it for null first.
 */
package com.galmenia.okbye.contact;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.CommonActivity;
import com.galmenia.okbye.common.CommonHelper;

import java.io.File;

public class RecordDialog extends Dialog {
    CommonActivity activity;
    File record;

    /**
     * Stays null when MediaPlayer.create cannot open the file, and is set back to null on dismiss.
     */
    MediaPlayer player;
    ImageButton delete;
    ImageButton share;
    ImageButton state;
    TextView duration;

    SeekBar seekBar;


    public RecordDialog(final CommonActivity activity, final File record) {
        super(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record);
        // The dialog shows itself here, so callers only construct it, as RecordsButton does.
        show();

        this.activity = activity;
        this.record = record;

        delete = findViewById(R.id.delete);
        share = findViewById(R.id.share);
        state = findViewById(R.id.state);
        duration = findViewById(R.id.duration);
        seekBar = findViewById(R.id.seek_bar);

        // get record data
        if (this.record.getAbsolutePath() != null) {
            Uri myUri = Uri.fromFile(new File(this.record.getAbsolutePath()));
            if (myUri != null) {
                // initialize mediaplayer with record
                player = MediaPlayer.create(getContext(), myUri);
            }
        }

        if (player != null) {
            // The seek bar range is in milliseconds, the same unit as getCurrentPosition and
            // seekTo, so progress values pass straight between them.
            seekBar.setMax(player.getDuration());
        }
        // Starts playback as soon as the dialog opens; this does nothing if the player could not
        // be created.
        togglePlaying();

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // when close dialog stop record and free the player
                if (player != null) {
                    player.stop();
                    player.release();
                    // Clearing the field makes the refresh loop and the button handlers skip the
                    // released player.
                    player = null;
                }
            }
        });

        // set text alignment of the duration label
        CommonHelper.alignText(duration);

        state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePlaying();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // The fromUser check stops the refresh loop's own setProgress calls from seeking the
            // player to the position it already reports.
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                //check if record playing and slider user input
                if (player != null && fromUser) {
                    //update player location
                    player.seekTo(progress);
                }
            }
        });

        // Refresh loop for the label and seek bar. It re-posts itself on the seek bar while the
        // dialog is shown, so it keeps running after the first pass and ends with the dialog.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (player != null) {
                    //update record seek bar
                    int mCurrentPosition = player.getCurrentPosition();
                    seekBar.setProgress(mCurrentPosition);

                    //calculate record length
                    int duration = player.getDuration();
                    int elapsed = player.getCurrentPosition();

                    // Splits milliseconds into hours, minutes and seconds; for example, 3,725,000
                    // ms gives 1 hour, with 125,000 ms left over that gives 2 minutes and 5
                    // seconds.
                    int hoursTotal = (duration / (1000 * 60 * 60));
                    int minutesTotal = (duration % (1000 * 60 * 60)) / (1000 * 60);
                    int secondsTotal = ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);


                    int hours = (elapsed / (1000 * 60 * 60));
                    int minutes = (elapsed % (1000 * 60 * 60)) / (1000 * 60);
                    int seconds = ((elapsed % (1000 * 60 * 60)) % (1000 * 60) / 1000);

                    //print record data
                    if (hoursTotal > 0) {
                        // This example shows as "00:01:05/01:02:05" when 65,000 ms have played.
                        RecordDialog.this.duration.setText(String.format("%02d:%02d:%02d/%02d:%02d:%02d", hours, minutes, seconds, hoursTotal, minutesTotal, secondsTotal));
                    } else {
                        // With no full hour, the hours are dropped; a 185,000 ms record 65,000 ms
                        // in reads "01:05/03:05".
                        RecordDialog.this.duration.setText(String.format("%02d:%02d/%02d:%02d", minutes, seconds, minutesTotal, secondsTotal));
                    }
                }
                //repeat every millisecond
                if (isShowing())
                    seekBar.postDelayed(this, 1);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //get record
                Uri myUri = Uri.fromFile(new File(record.getAbsolutePath()));

                //send record to share dialog
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("audio/*");
                // from Android 7.0 on, share the record through the FileProvider
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // Older versions get the plain file URI.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                } else {
                    File sharable = new File(myUri.getPath());
                    // The authority is the application package name plus ".provider";
                    // FileProvider.getUriForFile needs a provider registered under exactly that
                    // authority.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".provider", sharable));
                }
                // if the play is active stop before
                if (player != null && player.isPlaying()) {
                    // Pausing through togglePlaying also switches the button icon back to play.
                    togglePlaying();
                }
                //start share dialog
                activity.startActivity(Intent.createChooser(sendIntent, null));
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After deleting the file, this tells the activity to show a message and refresh
                // its record text, then dismisses, and the dismiss listener releases the player.
                record.delete();
                activity.showSnackbar(R.string.record_deleted);
                activity.changeRecordText();
                dismiss();
            }
        });
    }

    /**
     * Flips between playing and paused and sets the icon to the action the next tap will perform;
     * it does nothing when there is no player.
     */
    private void togglePlaying() {
        if (player != null) {
            if (player.isPlaying()) {
                state.setImageResource(R.drawable.play);
                player.pause();
            } else {
                state.setImageResource(R.drawable.pause);
                player.start();
            }
        }
    }

}
