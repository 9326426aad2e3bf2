/*
 * Binds the notification rows shown by Notification_List, choosing an icon for each tag and
 * loading a Glide thumbnail for video items. The delete button removes matching rows from the
 * database through DBHandler and removes the row from the list. That list is held by reference, so
 * the activity's list shrinks with it.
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

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    Context ctx;
    List<Notification> notifications;
    ArrayList<String> favourites = new ArrayList<String>();
    /**
     * Assigned in onCreateViewHolder before any holder is bound; each new holder replaces it with
     * a fresh DBHandler.
     */
    private DBHandler dbHandler;

    public NotificationAdapter(Context ctx, List<Notification> notifications) {
        this.ctx = ctx;
        this.notifications = notifications;

    }


    public Notification getItem(int pos) {
        return notifications.get(pos);
    }

    @Override
    public NotificationAdapter.NotificationHolder onCreateViewHolder(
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

        // Tag checks ignore case; tags not listed here use the message icon, and the tag must not
        // be null.
        if (notifications.get(position).getTag().equalsIgnoreCase("Link")){
            holder.imgIcon.setBackground(ctx.getResources().getDrawable(R.drawable.ic_link));
        }
        else if (notifications.get(position).getTag().equalsIgnoreCase("DownloadLink")){
            holder.imgIcon.setBackground(ctx.getResources().getDrawable(R.drawable.ic_down));
        }
        else if (notifications.get(position).getTag().equalsIgnoreCase("YoutubeLink")) {
            holder.imgIcon.setBackground(ctx.getResources().getDrawable(R.drawable.ic_video));
            holder.iv_youtube.setVisibility(View.VISIBLE);

            // Extract the video id to load its thumbnail
            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
            Matcher matcher = compiledPattern.matcher(notifications.get(position).getDesc());

            // If nothing matches, the cleared image stays visible with no picture.
            if (matcher.find()){
                String thumbnailUrl= "https://img.youtube.com/vi/"+matcher.group()+"/hqdefault.jpg";
                Glide.with(ctx).load(thumbnailUrl).into(holder.iv_youtube);
            }
        }else{
            holder.imgIcon.setBackground(ctx.getResources().getDrawable(R.drawable.message_primary));
        }
        // Set on each bind, so it holds the position from the latest bind of this holder.
        holder.imgdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion by title removes all stored rows that share it, though only this row
                // leaves the list.
                dbHandler.deleteNotify(notifications.get(position).getTitle());
                removeAt(position);
                Toast.makeText(ctx,ctx.getResources().getString(R.string.delete),Toast.LENGTH_SHORT).show();
            }
        });
        // Web links become clickable in the title only.
        Linkify.addLinks(holder.title,Linkify.WEB_URLS);

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public void removeAt(int position) {
        notifications.remove(position);
        notifyItemRemoved(position);
        // Rebinds from the removed index onward so the later rows' listeners capture their shifted
        // positions; removing index 0 of 3 rebinds the two rows now at 0 and 1.
        notifyItemRangeChanged(position, notifications.size());
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        TextView title, msg;
        ImageView iv_youtube,imgIcon,imgdel;

        public NotificationHolder(View convertView) {
            super(convertView);

            imgdel = (ImageView) convertView.findViewById(R.id.delete);
            title = (TextView) convertView.findViewById(R.id.title);
            iv_youtube = (ImageView) convertView.findViewById(R.id.iv_youtube);
            imgIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            msg = (TextView) convertView.findViewById(R.id.description_text);
        }
    }




}
