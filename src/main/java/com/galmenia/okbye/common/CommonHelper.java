package com.galmenia.okbye.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.listener.DeleteCardListener;
import com.galmenia.okbye.listener.DialogListener;
import com.galmenia.okbye.util.Constants;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers shared by the screens, services and receivers.
 */
public class CommonHelper {

    /**
     * Set by AppController.onCreate and null before that.
     */
    public static Context context;

    public CommonHelper() {
    }

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void alignText(TextView view) {
        // Left-to-right locales leave the view as it is.
        if (isRTL()) {
            // Keeps the vertical part of the gravity and replaces only the horizontal part with
            // RIGHT.
            view.setGravity(Gravity.RIGHT | (view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
            view.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
    }

    public static String dateString(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public static int getDimen(Context context, int dp) {
        // dp to pixels, rounded: 16 dp at density 1.5 gives 16 × 1.5 + 0.5 = 24.5, which is cast
        // to 24.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android releases this lists only the app's own services, which is all this
        // check needs.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts what was sent, by type (Constants.TYPE_*) and method (WhatsApp, SMS, ...).
     */
    public static void addDatatoSmsRecord(Context context, String type, String method) {
        SharedPreferences prefs = context.getSharedPreferences("sms_record", Context.MODE_PRIVATE);
        // The key is type and method joined by "|", e.g. "A" and "SMS" give "A|SMS"; a new key
        // starts at 0.
        String key = type + "|" + method;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void showAlertDilaog(Context context, String msg, final DialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg == null ? "Are you sure?" : msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must not be null; both buttons call it.
                        listener.onPositiveClick(dialog, which);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNagativeClick(dialog, which);
                    }
                }).show();
    }

    public static void showAlertDilaogOK(Context context, String msg, final DialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick(dialog, which);
                    }
                }).show();
    }

    /**
     * Deletes the business card uid of this device on the server.
     */
    public static void deleteBusinessCard(String uid, Context context, final DeleteCardListener listener) {
        String url = Constants.DELETE_BC_DATA + "token=" + getDeviceToken(context) + "&uid=" + uid;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response counts as success; only a Volley error calls onError.
                        listener.onSucess();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError();
                    }
                });
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * The device token sent to the servers, made once and kept in the settings.
     */
    public static String getDeviceToken(Context context) {
        SettingsDm settingsDm = new SettingsDm(context);
        // "-1" means no token has been stored yet; a random UUID is stored once and then reused on
        // every call.
        if ("-1".equals(settingsDm.getImeiNo())) {
            settingsDm.setImeiNo(UUID.randomUUID().toString());
        }
        return settingsDm.getImeiNo();
    }

    public static boolean getMicrophoneAvailable(Context context) {
        AudioRecord recorder = null;
        try {
            // Opening and starting a recorder shows whether the microphone can be used; the
            // finally block releases it on every path.
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, 44100);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            recorder.startRecording();
            // Counted as available only when the recorder actually reached the recording state.
            return recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return false;
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    /**
     * The extension of the output format Audio_Recorder_Class records in; the default format is
     * 3GPP.
     */
    public static String getFileExtension(Context context) {
        // The cases must follow the encoder choice in Audio_Recorder_Class, so the extension
        // matches the recorded format.
        switch (new SettingsDm(context).getOutputformat()) {
            case MediaRecorder.OutputFormat.MPEG_4:
                return ".mp4";
            case MediaRecorder.OutputFormat.AAC_ADTS:
                return ".aac";
            case MediaRecorder.OutputFormat.AMR_NB:
            case MediaRecorder.OutputFormat.AMR_WB:
                return ".amr";
            default:
                return ".3gp";
        }
    }

    /**
     * Shows the digits of the number grouped with commas, the cursor at the end.
     */
    public static void insertCommaIntoNumber(EditText editText, CharSequence s) {
        // Commas are removed first so text that is already formatted can be parsed again.
        String digits = s.toString().replace(",", "");
        // Empty text or text with other characters, e.g. "12a", is left as typed.
        if (digits.isEmpty() || !TextUtils.isDigitsOnly(digits)) {
            return;
        }
        // Locale.US groups digits with commas: "1234567" becomes "1,234,567".
        String formatted = NumberFormat.getNumberInstance(Locale.US).format(Long.parseLong(digits));
        // Text is set only when it changes, so a TextWatcher calling this stops on its second call
        // instead of looping.
        if (!formatted.equals(s.toString())) {
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
    }
}
