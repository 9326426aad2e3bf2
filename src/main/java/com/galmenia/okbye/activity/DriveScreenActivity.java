/*
 * Sets the drive status on in SettingsDm each time it is created and offers one button that opens
 * a WhatsApp chat to the saved recording number with a preset message. A number without a leading
 * plus is put in international form with the dialing code looked up for the SIM's country in the
 * CountryCodes string array. A click does nothing when no number is saved.
 */
package com.galmenia.okbye.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.data.SettingsDm;

public class DriveScreenActivity extends AppCompatActivity implements View.OnClickListener {

    TextView btnSendWhatsapp;
    SettingsDm settingsDm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_screen);
        settingsDm=new SettingsDm(this);
        settingsDm.setDriveStatus(true);

        btnSendWhatsapp = (TextView) findViewById(R.id.drive_whatsapp);

        btnSendWhatsapp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.drive_whatsapp:
                // The non-empty check keeps the charAt(0) call below from failing on an empty
                // number.
                if (!settingsDm.getRecordingNumber().isEmpty()) {
                    Log.e("firstchar", "" + settingsDm.getRecordingNumber());
                    String savedNumber = settingsDm.getRecordingNumber();
                    Log.e("firstchar", "" + savedNumber.charAt(0));

                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // The ISO code is uppercased before the lookup, which compares strings
                    // exactly.
                    String simCountryCode = tm.getSimCountryIso().toUpperCase();
                    simCountryCode = GetCountryZipCode(DriveScreenActivity.this, simCountryCode);
                    Log.e("simCountryCode", simCountryCode);

                    // Numbers without an international prefix get the SIM country's dialing code in
                    // place of their one leading 0
                    if (!savedNumber.startsWith("+")) {

                        // With code "44" and a saved "0123 456" this gives "44123 456"; if no
                        // country matched, the code is empty and only the leading 0 is dropped.
                        savedNumber = simCountryCode + savedNumber.replaceFirst("^0", "");
                        Log.e("savedNumber00", savedNumber);
                    }

                    // Plus signs and spaces are stripped so the phone parameter holds only the
                    // number, e.g. "+44 123" becomes "44123".
                    savedNumber = savedNumber.replace("+", "");
                    savedNumber = savedNumber.replace(" ", "");
                    String appPackageName = "com.whatsapp";

                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                    whatsappIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + savedNumber + "&text=" + getString(R.string.car_msg)));

                    // Restricts the view intent to the WhatsApp package, so the link opens in that
                    // app rather than a browser.
                    whatsappIntent.setPackage(appPackageName);
                    startActivity(whatsappIntent);
                }

                break;

        }
    }

    /**
     * Splits each entry on commas and returns field 0 of the first entry whose field 1, trimmed,
     * equals userCountry trimmed, so "44,GB" with "GB" gives "44". It returns an empty string when
     * no entry matches, and every entry must contain a comma or parts[1] throws.
     */
    public String GetCountryZipCode(Context context, String userCountry){
        String CountryZipCode="";

        String[] countryCodes=context.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<countryCodes.length;i++){
            String[] parts=countryCodes[i].split(",");
            if(parts[1].trim().equals(userCountry.trim())){
                CountryZipCode=parts[0];
                break;
            }
        }
        Log.e("CountryZipCode",CountryZipCode);
        return CountryZipCode;
    }
}
