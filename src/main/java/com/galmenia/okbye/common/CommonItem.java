/*
 * A row view for one data module in a CommonList. The constructor calls set() to build the layout
 * and then set(dm) to fill it. Deletes and updates are passed to the list, and some versions also
 * show a snackbar through the list's activity.
 */
package com.galmenia.okbye.common;

import android.util.Log;
import android.widget.RelativeLayout;

public abstract class CommonItem<Dm extends CommonDm> extends RelativeLayout {
    protected CommonList list;
    protected Dm dm;


    protected abstract void set();

    protected abstract void set(final Dm dm);

    /**
     * set() and set(dm) run from this super constructor, before any field initialisers of the
     * subclass have run.
     */
    protected CommonItem(final CommonList parent, final Dm dm) {
        super(parent.getContext());

        Log.e("open","from contact item");
        list = parent;
        this.dm = dm;

        set();
        set(this.dm);
    }

    protected void delete() {
        list.delete(dm);

        // The snackbar message comes from the data module, so each subclass supplies its own text.
        list.getActivity().showSnackbar(dm.toStringDeleted());
    }

    protected void deleteSC() {
        list.delete(dm);
    }

    protected void update() {
        list.update(dm);



        list.getActivity().showSnackbar(dm.toStringUpdated());

    }

    protected void updatemore() {
        list.update(dm);



    }



    public Dm getDm() {
        return dm;
    }

    public CommonList getList() {
        return list;
    }
}
