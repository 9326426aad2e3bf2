package com.galmenia.okbye.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.galmenia.okbye.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Entry screen for creating a business card ("businessCardNo" extra, slot "1" to "3") or editing one
 * ("forEdit" with its "uid"); without either extra it does not go on.
 */
public class BusinessCardActivity extends AppCompatActivity {
    /** Request code for the contact screens opened from the popup and contact details. */
    public static final int PICK_CONTACT = 1005;
    FrameLayout btn_press_here;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_business_card);
        btn_press_here=findViewById(R.id.btn_press_here);
        btn_press_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without either extra, tapping does nothing.
                if(getIntent().getStringExtra("businessCardNo")!=null || getIntent().getBooleanExtra("forEdit", false)){
                    Intent intent = new Intent(BusinessCardActivity.this, StepperBusinessCardActivity.class);
                    // One of the two passed-on extras is null: uid when creating a card,
                    // businessCardNo when editing one.
                    intent.putExtra("businessCardNo",getIntent().getStringExtra("businessCardNo"));
                    intent.putExtra("uid", getIntent().getStringExtra("uid"));
                    // 1111 is the only request code onActivityResult acts on, so both places must
                    // use the same value.
                    startActivityForResult(intent, 1111);
                }
            }
        });
    }

    /**
     * Closes on any return from the stepper under request code 1111, whether or not the card was
     * saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            finish();
        }
    }

    /**
     * The file path of a picked picture: a file Uri's own path, a content Uri's MediaStore path or,
     * failing that, a copy in the cache folder; "" when the Uri gives no file.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file or content, such as http, gives "" instead of a path.
        if (!"content".equals(uri.getScheme())) {
            return "";
        }
        // A missing or null DATA column, or a failed query, falls through to copying the stream
        // into the cache.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name comes from the Uri's hash, so picking the same Uri again overwrites the same
        // copy.
        File copy = new File(context.getCacheDir(), "bc_" + Math.abs(uri.toString().hashCode()));
        // A null stream or any I/O failure ends in the catch below and gives "".
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The MIME type told by the file name, "application/octet-stream" when unknown. */
    public static String getMimeType(String path) {
        // Only the name's extension is looked at, e.g. "card.png" gives "image/png"; the contents
        // are never read.
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "application/octet-stream";
    }
}
