/*
 * Edits a message template, text plus an optional image, and can send it to one contact or to a
 * group. Three constructors share one base setup: the plain one shows save and delete, while the
 * contact and group variants swap in a send button whose click needs a network connection.
 * set(int) binds the views from dialog_template and wires attach, typing and image removal.
 * set(TemplateDm) loads a template into them, and setDm writes the edits back, reporting whether
 * anything changed. setImage resolves a picked image to a file path through MediaStore and shows a
 * downscaled preview.
 */
package com.galmenia.okbye.template;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.BusinessCardBackgroundActivity;
import com.galmenia.okbye.activity.CommonActivity;
import com.galmenia.okbye.common.CommonDialog;
import com.galmenia.okbye.common.CommonDm;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.util.Util;

import java.io.File;
import java.util.ArrayList;

public class TemplateDialog extends CommonDialog<TemplateDm, TemplateItem> {

    CommonActivity activity;
    protected EditText text;
    private Uri imageUri;
    protected ImageView image;

    public TemplateDialog(final TemplateItem item) {
        super(item, 0,true);



        // Edit mode shows save and delete and hides send. The contact and group constructors call
        // this one and then override these settings.
        delete.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        send.setVisibility(View.GONE);



        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisstemplate();
            }
        });

        ivb_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BusinessCardBackgroundActivity.class);
                intent.putExtra("isFromlink", false);
                getContext().startActivity(intent);
                dismisstemplateOnly();
            }
        });


    }

    /**
     * Sending to one contact: delete is hidden, send is shown, and sending needs a network
     * connection.
     */
    public TemplateDialog(final TemplateItem item, final ContactDm contactDm) {
        this(item);

        delete.setVisibility(View.GONE);
        send.setVisibility(View.VISIBLE);

        send.setText(getContext().getResources().getString(R.string.send));


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isOnline(getContext())) {
                    dismisstemplatemore();
                    // The dialog closes first, then the item opens its menu for this template,
                    // contact and list.
                    item.OpenMenu(item.getDm(), contactDm, item.getList());
                }
                else {
                    Toast.makeText(getContext(),R.string.interneet_msg, Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    public TemplateDialog(final TemplateItem item, final String group, final ArrayList<CommonDm> dms) {
        this(item);
        save.setVisibility(View.GONE);
        send.setVisibility(View.VISIBLE);

        // Group sending replaces saving, and the button label is the send string followed by the
        // group in parentheses.
        send.setText(item.getResources().getString(R.string.send) + " (" + group + ")");
        text.setHint(item.getResources().getString(R.string.type_message));



        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isOnline(getContext())) {
                dismisstemplate();
                // Hands the whole group list to the template's send together with the host list's
                // activity.
                item.getDm().send(item.getList().getActivity(), group, dms);
                }
                else {
                    Toast.makeText(getContext(),R.string.interneet_msg, Toast.LENGTH_LONG).show();

                }

            }
        });

        // Removes any dismiss listener the base dialog installed, so closing the group-send dialog
        // triggers none.
        setOnDismissListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_template);

    }

    /**
     * If set(int) runs from the superclass constructor, these fields must keep having no
     * initializers: an explicit "= null" would run after super() returns and wipe the views it
     * bound.
     */
    private ImageButton attach;
    private ImageButton ivb_present;
    private Button removeImage;
    private Button send;
    private Button save;

    @Override
    public void set(int id) {

        setContentView(R.layout.dialog_template);
        attach = (ImageButton) findViewById(R.id.attach);
        ivb_present = (ImageButton) findViewById(R.id.ivb_present);
        delete = (ImageButton) findViewById(R.id.delete);
        text = (EditText) findViewById(R.id.text);
        image = (ImageView) findViewById(R.id.image);
        removeImage = (Button) findViewById(R.id.remove_image);
        send = (Button) findViewById(R.id.send);
        save = (Button) findViewById(R.id.save);
        CommonHelper.alignText(text);
        attach.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onClick(View view) {
                // The item's context must be a CommonActivity, or the cast fails. The dialog is
                // stored on that activity before the picker starts, so the result, returned there
                // under request code 2, can reach it.
                CommonActivity ma = (CommonActivity) item.getContext();
                ma.setTemplateDialog(TemplateDialog.this);
                Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                ma.startActivityForResult(intent, 2);
            }
        });
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every keystroke, so send turns on as soon as text appears and, unless
                // an image is attached, off again when the text is cleared.
                setSendButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setImage does not update the send button, so each call is followed by
                // setSendButton.
                setImage(null);
                setSendButton();
            }
        });
        // This first state counts text only; set(TemplateDm) later takes the image into account as
        // well.
        send.setEnabled(text.getText().length() > 0);


    }

    void setSendButton() {
        // Empty text with a picked image URI enables send, while empty text with the empty URI
        // that setImage(null) stores leaves it disabled.
        send.setEnabled(text.getText().length() > 0  || (imageUri != null && imageUri.toString().length() > 0));
    }

    @Override
    public void set(TemplateDm dm) {
        text.setText(dm.text);
        setImage(dm.image);
        setSendButton();

    }

    @Override
    protected boolean setDm() {

        // imageUri must already be set by setImage. A null dm.image is compared as "", which
        // matches the empty URI setImage(null) stores, so unchanged text with no image reports no
        // change and nothing is rewritten.
        if (text.getText().toString().equals(dm.text != null ? dm.text : "")
                && imageUri.toString().equals(dm.image != null ? dm.image.toString() : "")) {
            return false;
        }
        dm.text = text.getText().toString();
        // The empty URI is stored as it is, not turned back into null.
        dm.image = imageUri;
        return true;
    }

    @Override
    protected boolean setid(long id) {
        return false;
    }

    @Override
    protected boolean isEmpty() {
        // Looks at the image view's drawable rather than imageUri, so an image whose preview never
        // loaded counts as absent.
        return text.length() == 0 && image.getDrawable() == null;
    }


    public void setImage(Uri im) {
        // Null becomes an empty URI so that later string comparisons need no null check.
        imageUri = null == im ? Uri.parse("") : im;

        Log.e("this.imageUri",imageUri.toString() +"  lllll");
        if (imageUri.toString().length() == 0) {
            removeImage.setVisibility(View.GONE);
            image.setVisibility(View.GONE);

        } else {
            String path = getPath(imageUri);

            // A URI that MediaStore cannot map to a file path is treated as no image, and the
            // preview and remove button stay hidden.
            if (path == null || path.isEmpty()) {
                removeImage.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
            } else {
                Bitmap preview = getPreview(path);
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(preview);
                removeImage.setVisibility(View.VISIBLE);
            }

        }


    }

    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Returns the DATA column of the first row, or null when there are no rows. The cursor is
        // closed on both paths.
        Cursor cursor = item.getContext().getContentResolver().query(uri, projection, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(projection[0]);
            String imagePath = cursor.getString(column_index);
            cursor.close();
            return imagePath;
        }
        cursor.close();
        return null;
    }



    public Bitmap getPreview(String fPath) {
        File image = new File(fPath);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first decode reads only the dimensions. A width or height of -1 means the file
        // could not be decoded, so no preview is returned.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        if ((bounds.outWidth == -1) || (bounds.outHeight == -1))
            return null;

        int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
                : bounds.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Sample size is the longer side divided by 200. A 3000 x 2000 image gives 15 and is
        // decoded at a fraction of full size, while anything under 200 px gives 0, which the
        // decoder treats as 1.
        opts.inSampleSize = originalSize / 200;
        return BitmapFactory.decodeFile(image.getPath(), opts);
    }

    public void addText(String line) {

        // Each added line goes on its own row: "Hi" plus "555" becomes "Hi", a newline, then
        // "555"; into empty text the line goes alone.
        if (text.getText().length() > 0)
            text.setText(text.getText() + "\n" + line);
        else
            text.setText(line);


    }
}
