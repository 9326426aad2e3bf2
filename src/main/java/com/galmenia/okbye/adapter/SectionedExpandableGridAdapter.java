/*
 * Shows a grid of collapsible sections, each a full-width header followed by image tiles while it
 * is expanded. The list it draws is shared by reference with SectionedExpandableLayoutHelper,
 * which rebuilds it and calls notifyDataSetChanged; this adapter only reads it. A span-size lookup
 * set in the constructor makes headers span the whole grid and items take one cell. Item images
 * are fetched over HTTP in an AsyncTask and matched to their holder through the ImageView tag.
 * Header taps, long presses and toggle changes go to the listeners passed in, and toggle changes
 * reach the helper, which expands or collapses the section.
 */
package com.galmenia.okbye.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.AdvImageList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class SectionedExpandableGridAdapter extends RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder> {

    // data array
    private ArrayList<Object> mDataArrayList;

    // context
    private final Context mContext;

    // listeners
    private final ItemClickListener mItemClickListener;
    private final SectionStateChangeListener mSectionStateChangeListener;
    private ItemLongClickListener mitemLongClickListener;


    // view type
    private static final int VIEW_TYPE_SECTION = R.layout.layout_section;
    /**
     * Like VIEW_TYPE_SECTION, this type is a layout resource ID, so onCreateViewHolder inflates
     * the viewType value directly with no mapping.
     */
    private static final int VIEW_TYPE_ITEM = R.layout.layout_item;


    /**
     * Holds the views for either kind of row; only the fields for its viewType are looked up, and
     * the others stay null.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        // common
        View view;
        int viewType;

        // Item
        ImageView itemImageView;

        // Section
        TextView sectionTextView;
        ToggleButton sectionToggleButton;


        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            this.view = view;

            if (viewType == VIEW_TYPE_ITEM) {
                itemImageView = view.findViewById(R.id.image_item);
            } else {
                sectionTextView = view.findViewById(R.id.text_section);
                sectionToggleButton = view.findViewById(R.id.toggle_button_section);
            }
        }
    }

    Section section;

    public SectionedExpandableGridAdapter(Context context, ArrayList<Object> mDataArrayList,
                                          final GridLayoutManager gridLayoutManager, ItemClickListener mItemClickListener,
                                          SectionStateChangeListener sectionStateChangeListener, ItemLongClickListener mitemLongClickListener) {
        this.mContext = context;
        this.mItemClickListener = mItemClickListener;
        this.mitemLongClickListener = mitemLongClickListener;
        this.mSectionStateChangeListener = sectionStateChangeListener;
        this.mDataArrayList = mDataArrayList;

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 columns a header returns 3 and fills its row, while each item returns 1,
                // so items sit three to a row under their header.
                return isSection(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    private boolean isSection(int position) {
        return mDataArrayList.get(position) instanceof Section;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType, viewGroup, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        switch (viewHolder.viewType) {
            case VIEW_TYPE_ITEM: {
                final AdvImageList advImageList = (AdvImageList) mDataArrayList.get(position);

                try {
                    if (advImageList.getAdv_Img() != null) {
                        getBitmapFromURL(advImageList.getAdv_Img(), viewHolder);
                    } else {
                        // A row with no image URL clears the tag, so a download still running for
                        // the holder's earlier item fails the tag check in onPostExecute and the
                        // launcher icon stays.
                        viewHolder.itemImageView.setTag(null);
                        viewHolder.itemImageView.setImageDrawable(mContext.getDrawable(R.mipmap.ic_launcher));
                    }

                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The listener is reattached on every bind so it captures this row's AdvImageList;
                // it replaces the listener left by the holder's previous row.
                viewHolder.itemImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("Topic_POS", advImageList.Topic_POS + "");
                        mItemClickListener.itemClicked(view, advImageList.getTopic_ID(), advImageList.Topic_POS
                                , advImageList.Adv_Img, advImageList.Description, advImageList.getID());
                    }
                });

                break;
            }
            case VIEW_TYPE_SECTION: {

                final Section section = (Section) mDataArrayList.get(position);
                viewHolder.sectionTextView.setText(section.getName());
                viewHolder.sectionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The section header click uses the three-argument itemClicked form,
                        // passing the section and its sectionId.
                        mItemClickListener.itemClicked(view, section, section.sectionId);
                    }
                });

                viewHolder.sectionTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mitemLongClickListener.itemlongClicked(view, section, section.sectionId);
                        // Returning false does not consume the long press.
                        return false;
                    }
                });

                // setChecked may fire the listener attached at an earlier bind; such calls come
                // while the RecyclerView is computing layout, and the helper drops them.
                viewHolder.sectionToggleButton.setChecked(section.isExpanded);

                viewHolder.sectionToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Expansion is not stored here: the helper sets Section.isExpanded and
                        // rebuilds the shared list.
                        mSectionStateChangeListener.onSectionStateChanged(section, isChecked);
                    }
                });
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts headers and visible items alike, since a collapsed section's items are absent
        // from the list.
        return mDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isSection(position)) {
            return VIEW_TYPE_SECTION;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Downloads the image on a background thread, then scales it to the ImageView's current size
     * on the main thread. The view is tagged with src, so a download that finishes after the
     * holder was bound to another item leaves its image alone.
     */
    @SuppressLint("StaticFieldLeak")
    public void getBitmapFromURL(String src, final ViewHolder myViewHolder) throws ExecutionException, InterruptedException {

        myViewHolder.itemImageView.setTag(src);
        // Each call starts a separate task; nothing cancels earlier ones, which simply fail the
        // tag check when they finish.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    Log.e("src", src);
                    HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    InputStream input = connection.getInputStream();

                    // decodeStream returns null when the bytes are not a decodable image; that
                    // null, like the null from the IOException path, reaches onPostExecute.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    Log.e("Bitmap", "returned");
                    return myBitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Exception", e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap thumb) {
                super.onPostExecute(thumb);
                // This also fails when the tag was cleared to null by a later bind without a URL,
                // or by an earlier completion for the same URL.
                if (!src.equals(myViewHolder.itemImageView.getTag())) {
                    return;
                }

                // extractThumbnail scales and center-crops to the view's current size; it returns
                // null for a null bitmap, so a failed download clears the image.
                Bitmap scaledBitmap = ThumbnailUtils.extractThumbnail(thumb, myViewHolder.itemImageView.getWidth(), myViewHolder.itemImageView.getHeight());
                myViewHolder.itemImageView.setImageBitmap(scaledBitmap);
                // Clearing the tag after use means any other task for this holder that finishes
                // later is ignored.
                myViewHolder.itemImageView.setTag(null);

            }
        }.execute();
    }



}
