/*
 * Base dialog for editing one CommonItem's data module. The constructor shows the dialog, then the
 * subclass's set(position), set(dm) and setid fill it in. set(position) must assign delete,
 * because the constructor then attaches a click listener to it. The dismiss variants close the
 * dialog and, when setDm returns true, save through item.update, which shows a snackbar, or
 * item.updatemore, which shows none. dismisstemplateOnly just closes the dialog.
 */
package com.galmenia.okbye.common;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

/**
 * Dm = Data module
 *
 */
public abstract class CommonDialog<Dm extends CommonDm, Item extends CommonItem> extends Dialog {
    protected boolean istemplate;
    protected Item item;
    protected ImageButton delete;
    protected Dm dm;

    protected abstract void set(final int index);

    protected abstract void set(final Dm dm);
    protected abstract boolean setid(final long id);


    protected abstract boolean setDm();

    protected abstract boolean isEmpty();

    protected CommonDialog(final Context context) {
        super(context);

        // The title feature has to be dropped before show() adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        show();
    }

    protected CommonDialog(final Item item, final int position,final boolean istemplate) {
        this(item.getContext());

        this.istemplate = istemplate;
        this.item = item;

        // This is an unchecked cast; it relies on the item holding a data module of this dialog's
        // Dm type.
        dm = (Dm) item.getDm();

        set(position);
        set(dm);
        setid(dm.id);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View self) {
                // After the delete, dismissAndSave still calls setDm and saves only if setDm
                // returns true.
                item.delete();

                dismissAndSave();
            }
        });

    }
    public void dismissAndSave() {
        super.dismiss();
        Log.e("firsttttt","1111111111");
        // setDm copies the dialog's values into dm, and its result decides whether the item is
        // written back.
        if (setDm()) {
                item.update();
        }
    }

    public void dismisstemplate() {
        super.dismiss();
        Log.e("firsttttt","1111111111");
        if (setDm()) {
            item.update();
        }
    }
    public void dismisstemplatemore() {
        super.dismiss();
        Log.e("firsttttt","1111111111");
        if (setDm()) {
            item.updatemore();
        }
    }
    public void dismisstemplateOnly() {
        super.dismiss();
        Log.e("dismisstemplateOnly","dismisstemplateOnly");

    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.e("firsttttt","dismiss");

    }
}
