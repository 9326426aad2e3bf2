package com.galmenia.okbye.notification_list;

import android.app.Application;
import android.app.NotificationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {
    Application app = RuntimeEnvironment.getApplication();

    private View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int icon(View row) {
        // The row's icon is identified by the drawable resource its background was inflated from.
        return shadowOf(((ImageView) row.findViewById(R.id.item_icon)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listShowsStoredNotificationsNewestFirstAndDeletesOne() {
        Robolectric.buildActivity(Notification_List.class).setup();
        // With an empty table the screen shows a toast instead of rows.
        assertEquals("No notifications yet", ShadowToast.getTextOfLatestToast());

        DBHandler db = new DBHandler(app);
        // The notifications are inserted oldest first. The list shows the newest first, so Hello
        // is row 0 and Our site is row 3.
        db.addNotify(new Notification("Our site", "https://cards.example/news", "Link"));
        db.addNotify(new Notification("Price list", "https://cards.example/prices.pdf", "DownloadLink"));
        db.addNotify(new Notification("Guide", "Watch the guide", "YoutubeLink"));
        db.addNotify(new Notification("Hello", "Thanks for using the app", "Message"));

        Notification_List screen = Robolectric.buildActivity(Notification_List.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_Notificationlist);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Hello", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Thanks for using the app", ((TextView) row(list, 0).findViewById(R.id.description_text)).getText().toString());
        // The icons follow the reverse insert order: Message, YoutubeLink, DownloadLink, Link.
        assertEquals(R.drawable.message_primary, icon(row(list, 0)));
        assertEquals(R.drawable.ic_video, icon(row(list, 1)));
        // The YoutubeLink row shows the video thumbnail view.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_youtube).getVisibility());
        assertEquals(R.drawable.ic_down, icon(row(list, 2)));
        assertEquals(R.drawable.ic_link, icon(row(list, 3)));

        // Deleting row 2 removes the DownloadLink entry from both the adapter and the table,
        // leaving 4 - 1 = 3.
        row(list, 2).findViewById(R.id.delete).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, db.getNotify().size());
        // getNotify also returns the newest first, so Guide is at index 1 and Our site at index 2.
        assertEquals("Guide", db.getNotify().get(1).getTitle());
        assertEquals("Our site", db.getNotify().get(2).getTitle());
        assertEquals("Delete", ShadowToast.getTextOfLatestToast());
    }

    /** Binds one holder to the video row, then to the row below it, as scrolling recycles it. */
    @SuppressWarnings("unchecked")
    private void recycledVideoRowShowsNoThumbnailAfter(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // One holder is bound to two positions in turn, without any layout, as happens when a
        // scrolled-off holder is reused.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_youtube).getVisibility());
        // Binding the Link row must set the thumbnail back to GONE. Only setting it VISIBLE for
        // video rows would leave the earlier video's state on this row.
        adapter.bindViewHolder(holder, 1);
        assertEquals("Our site", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_youtube).getVisibility());
    }

    @Test
    public void aRecycledVideoRowLeavesNoThumbnailOnTheNextRow() {
        DBHandler db = new DBHandler(app);
        db.addNotify(new Notification("Our site", "https://cards.example/news", "Link"));
        db.addNotify(new Notification("Guide", "Watch the guide", "YoutubeLink"));
        // Both screens that show the list are checked: the full list here and MainActivity's short
        // list below.
        recycledVideoRowShowsNoThumbnailAfter(Robolectric.buildActivity(Notification_List.class).setup().get()
                .findViewById(R.id.list_Notificationlist));

        app.getSharedPreferences("prefs", 0).edit().putBoolean("PermissionAccept", true).apply();
        // Points the Facebook SDK's stored context at this test's application, for the same reason
        // given in the next test.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", app);
        recycledVideoRowShowsNoThumbnailAfter(Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.list_Notificationlist));
    }

    @Test
    public void mainScreenShowsTheFiveNewestAndViewMoreOpensTheList() {
        DBHandler db = new DBHandler(app);
        for (int i = 1; i <= 6; i++) {
            // Of six stored notifications, the main screen shows the five newest, News 6 down to
            // News 2.
            db.addNotify(new Notification("News " + i, "Message " + i, "Message"));
        }
        app.getSharedPreferences("prefs", 0).edit().putBoolean("PermissionAccept", true).apply();
        // TemplateItem starts the list from the Facebook SDK's context, which keeps the first test's application
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.list_Notificationlist);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("News 6", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());

        main.findViewById(R.id.ll_ViewMore).performClick();
        assertEquals(Notification_List.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private String text(android.app.Notification n) {
        return n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void theSpeedNotificationShowsEachSpeedAndIsClearedUnderItsOwnId() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The plain "running" notification is built first, so the speed versions after it must
        // show only their own value.
        NotificationCreator.getNotification(app);
        android.app.Notification speed = NotificationCreator.getNotification(app, 42.0);
        assertEquals("42.0", text(speed));
        assertEquals("55.5", text(NotificationCreator.getNotification(app, 55.5)));
        // Going back to the plain version brings back its default text.
        assertEquals("Service is Running", text(NotificationCreator.getNotification(app)));

        // The speed notification is posted under its own id, and clearNotificationSpeed must
        // cancel exactly that id.
        manager.notify(NotificationCreator.getNotificationIdSpeed(), speed);
        NotificationCreator.clearNotificationSpeed(app);
        assertNull(shadowOf(manager).getNotification(NotificationCreator.getNotificationIdSpeed()));
    }
}
