/*
 * Base activity that owns a BillingService for its lifetime and turns picker results into content
 * for the TemplateDialog given through setTemplateDialog: a contact becomes text, while a gallery
 * or camera image becomes an image uri. onActivityResult acts only on RESULT_OK and clears
 * runResume for it. CONTACT_DETAIL_CODE_M sets runResume back to true and shows a snackbar built
 * from the returned message id. Subclasses supply changeRecordText and showSnackbar.
 */
package com.galmenia.okbye.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.service.BillingService;
import com.galmenia.okbye.template.TemplateDialog;

import java.io.ByteArrayOutputStream;

public abstract class CommonActivity extends AppCompatActivity {
    BillingService billingService;
    /**
     * These are used as request codes: onActivityResult compares requestCode against them.
     */
    public final static int RESULT_GALLERY = 1, RESULT_CONTACT = 2, RESULT_CAMERA = 3,
            RESULT_MMS = 4,CONTACT_DETAIL_CODE_M=1542;
    TemplateDialog templateDialog;
    /**
     * Starts true, turns false on each RESULT_OK result and turns true again only for
     * CONTACT_DETAIL_CODE_M; other result codes leave it unchanged.
     */
    protected boolean runResume=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingService = new BillingService(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            runResume=false;
            switch (requestCode) {
                case RESULT_CONTACT:
                    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                    // Only the first row of the picked contact is read, and getColumnIndexOrThrow
                    // throws IllegalArgumentException if that row lacks the name or number column.
                    cursor.moveToFirst();
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    String contact = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Adds text such as "555 0100 - Ann" (number, dash, name); templateDialog must
                    // be set before this result arrives, since this branch does not check it for
                    // null.
                    templateDialog.addText(contact + " - " + name);
                    break;

                case RESULT_GALLERY:
                    Uri selectedImage = data.getData();
                    Log.e("selectedImage", selectedImage.toString() + " ccc");
                    templateDialog.setImage(selectedImage);
                    break;

                case RESULT_CAMERA:
                    // Without an output uri the camera returns only a small bitmap in the data
                    // extra, so it is written to the media store to get a uri the dialog can load.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri tempUri = getImageUri(photo);
                    Log.e("getImageUri", String.valueOf(tempUri));
                    if (templateDialog != null)
                        templateDialog.setImage(tempUri);
                    break;
                case CONTACT_DETAIL_CODE_M:
                    runResume=true;
                    // The message id falls back to 0 when the extra is missing.
                    showSnackbar(data.getIntExtra(Constants.MESSAGE,0));
                    break;
            }
        }
    }

    public void setTemplateDialog(TemplateDialog templateDialog) {
        this.templateDialog = templateDialog;
    }

    public abstract void changeRecordText();

    public abstract void showSnackbar(@StringRes int msg);

    public void showHideNewsLetterButton(boolean is_subscribe) {

    }

    /**
     * Returns the service made in onCreate, or creates one if the field is still null.
     */
    public BillingService getBillingService() {
        if (billingService == null) {
            billingService = new BillingService(this);
        }
        return billingService;
    }

    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap under the title "Title" with no description and returns
        // the new entry's content uri as a string.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        // insertImage gives null when the media store refuses the image; there is then no uri.
        return path == null ? null : Uri.parse(path);
    }

    @Override
    protected void onDestroy() {
        billingService.onDestroy();
        super.onDestroy();
    }

}
