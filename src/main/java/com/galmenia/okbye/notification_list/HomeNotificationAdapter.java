/*
 * Shows stored notifications in a RecyclerView, picking an icon from each item's tag and, for
 * video items, loading a thumbnail with Glide. Each row's delete button removes the matching rows
 * from the database through DBHandler and then drops that row from the list held here. The list
 * passed in is kept by reference and changed in place by removals and by updateNotificationList,
 * so the caller's list changes with it.
 */
package com.galmenia.okbye.notification_list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeNotificationAdapter extends RecyclerView.Adapter<HomeNotificationAdapter.NotificationHolder> {

    Context ctx;
    List<Notification> notifications;
    ArrayList<String> favourites = new ArrayList<String>();
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before binding any holder, so the delete
     * listeners can use it.
     */
    private DBHandler dbHandler;

    public HomeNotificationAdapter(Context ctx, List<Notification> notifications) {
        this.ctx = ctx;
        this.notifications = notifications;

    }


    public Notification getItem(int pos) {
        return notifications.get(pos);
    }

    @Override
    public HomeNotificationAdapter.NotificationHolder onCreateViewHolder(
            final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_view, parent, false);

        dbHandler = new DBHandler(ctx);


        return new NotificationHolder(view);

    }

    @Override
    public void onBindViewHolder(final NotificationHolder holder, final int position) {

        holder.title.setText(notifications.get(position).getTitle());
        holder.msg.setText(notifications.get(position).getDesc());

        // A recycled holder may still show an earlier video row's thumbnail; only video rows
        // show it again.
        holder.iv_youtube.setVisibility(View.GONE);
        Glide.with(ctx).clear(holder.iv_youtube);

        // Tags are matched ignoring case, so "link" and "LINK" both get the link icon; any other
        // tag falls through to the message icon, and a null tag throws here.
        if (notifications.get(position).getTag().equalsIgnoreCase("Link")){
            holder.imgIcon.setBackground(ctx.getResources().getDrawable(R.drawable.ic_link));
        }
        else if (notifications.get(position).getTag().equalsIgnoreCase("DownloadLink")){
            holder.imgIcon.setBackground(ctx.getResources().getDrawable(R.drawable.ic_download));
        }
        else if (notifications.get(position).getTag().equalsIgnoreCase("YoutubeLink")) {
            holder.imgIcon.setBackground(ctx.getResources().getDrawable(R.drawable.ic_video));
            holder.iv_youtube.setVisibility(View.VISIBLE);

            // Extract the video id to load its thumbnail
            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
            Matcher matcher = compiledPattern.matcher(notifications.get(position).getDesc());

            // With no match the image stays visible but empty, because it was cleared above.
            if (matcher.find()){
                String thumbnailUrl= "https://img.youtube.com/vi/"+matcher.group()+"/hqdefault.jpg";
                Glide.with(ctx).load(thumbnailUrl).into(holder.iv_youtube);
            }
        }else{
            holder.imgIcon.setBackground(ctx.getResources().getDrawable(R.drawable.message_primary));
        }
        // Each bind replaces the listener, so the one in place uses the position from the latest
        // bind.
        holder.imgdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by title, so every stored row with this title goes, while only this row
                // leaves the list.
                dbHandler.deleteNotify(notifications.get(position).getTitle());
                removeAt(position);
                Toast.makeText(ctx,ctx.getResources().getString(R.string.delete),Toast.LENGTH_SHORT).show();
            }
        });
        // Only the title gets clickable web links; the description stays plain text.
        Linkify.addLinks(holder.title,Linkify.WEB_URLS);

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public void updateNotificationList(List<Notification> newlist) {

        // Refills the held list in place and redraws all rows.
        notifications.clear();
        notifications.addAll(newlist);
        this.notifyDataSetChanged();
    }

    public void removeAt(int position) {
        notifications.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed index onward so their delete listeners pick up the new
        // positions: deleting index 1 of 4 moves the old rows 2 and 3 to 1 and 2.
        notifyItemRangeChanged(position, notifications.size());
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        TextView title, msg;
        ImageView iv_youtube,imgIcon,imgdel;

        public NotificationHolder(View convertView) {
            super(convertView);

            imgdel = (ImageView) convertView.findViewById(R.id.delete);
            imgIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            iv_youtube = (ImageView) convertView.findViewById(R.id.iv_youtube);
            title = (TextView) convertView.findViewById(R.id.title);
            msg = (TextView) convertView.findViewById(R.id.description_text);
        }
    }




}
