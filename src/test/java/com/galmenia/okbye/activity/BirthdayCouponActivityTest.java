package com.galmenia.okbye.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.adapter.UserListAdapter;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.BirthdayEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BirthdayCouponActivityTest {

    /**
     * The device key the activity sends; stored data is looked up by it.
     */
    private String DEVICE;

    @Before
    public void setUp() throws Exception {
        DEVICE = new SettingsDm(RuntimeEnvironment.getApplication()).getImeiNo();
        StandInServer.start();
        // Cleared before each test, so customers and messages do not carry over.
        BirthdayEndpoints.reset();
    }

    private BirthdayCouponActivity open(String gender) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayCouponActivity.class)
                .putExtra("gender", gender);
        return Robolectric.buildActivity(BirthdayCouponActivity.class, intent).setup().get();
    }

    /**
     * Up to 100 rounds of 30 ms, about 3 seconds. Each round idles the main looper so posted
     * replies run. The final assert fails on timeout.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void messageIsAddedLoadedGivenACardLinkAndEdited() throws Exception {
        BirthdayCouponActivity a = open("Female");
        // A new device has no customers, so the loader ends on the not-found view.
        waitFor(() -> a.findViewById(R.id.progressBar1).getVisibility() == View.GONE
                && a.findViewById(R.id.not_found).getVisibility() == View.VISIBLE);
        EditText msg = a.findViewById(R.id.bMsg);
        // No message is stored yet, so the field starts empty.
        assertEquals("", msg.getText().toString());
        msg.setText("Happy birthday!");
        a.findViewById(R.id.bSave).performClick();
        waitFor(() -> "Happy birthday!".equals(BirthdayEndpoints.message(DEVICE, "Female")));

        // bCard2 appends a blank line and CARD_URL plus this ID to the message.
        new SettingsDm(a).setUIDTwo("card-22");
        BirthdayCouponActivity b = open("Female");
        EditText msg2 = b.findViewById(R.id.bMsg);
        waitFor(() -> msg2.getText().toString().equals("Happy birthday!"));
        b.findViewById(R.id.bCard2).performClick();
        b.findViewById(R.id.bSave).performClick();
        String expected = "Happy birthday!\n\n" + Constants.CARD_URL + "card-22";
        waitFor(() -> expected.equals(BirthdayEndpoints.message(DEVICE, "Female")));
    }

    @Test
    public void customersOfTheGenderAreListedAndOneIsDeletedOnTheServer() throws Exception {
        BirthdayEndpoints.addCustomer(DEVICE, "Dana", "0501111111", "Female", "1990-05-01");
        BirthdayEndpoints.addCustomer(DEVICE, "Ron", "0502222222", "Male", "1985-02-03");
        // Two of the three are female, and only those are listed.
        BirthdayEndpoints.addCustomer(DEVICE, "Noa", "0503333333", "Female", "2001-12-24");
        BirthdayCouponActivity a = open("Female");
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dana", ((TextView) list.getChildAt(0).findViewById(R.id.uName)).getText().toString());
        assertEquals("1990-05-01", ((TextView) list.getChildAt(0).findViewById(R.id.uDate)).getText().toString());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Noa", ((TextView) list.getChildAt(0).findViewById(R.id.uName)).getText().toString());
        // Ron and Noa stay on the server, so the delete removed only Dana.
        assertEquals(2, BirthdayEndpoints.customers(DEVICE).size());
        assertEquals("Ron", BirthdayEndpoints.customers(DEVICE).get(0).name);
        // The toast text is the exact string the activity shows on a successful delete.
        assertEquals("User Delete Successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The row at an adapter position, with the whole list laid out. */
    private static View row(RecyclerView list, int position) {
        // Lays the list out at 1080 by 2000 so a holder exists for the asked position after data
        // changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen's list of these female customers, once loaded. */
    private RecyclerView listOf(String... names) throws Exception {
        for (String name : names) {
            BirthdayEndpoints.addCustomer(DEVICE, name, "0501111111", "Female", "1990-05-01");
        }
        RecyclerView list = open("Female").findViewById(R.id.recycler_view);
        // Waits for the adapter itself, since the list may not have laid out any rows yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == names.length);
        return list;
    }

    @Test
    public void twoQuickDeletesRemoveTheTwoTappedCustomers() throws Exception {
        RecyclerView list = listOf("Dana", "Noa", "Tal");
        // Both taps come before the first reply, so row 1 is still Noa. Tal must remain, so each
        // delete must go by the tapped customer.
        row(list, 0).findViewById(R.id.delete).performClick();
        row(list, 1).findViewById(R.id.delete).performClick();
        waitFor(() -> BirthdayEndpoints.customers(DEVICE).size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("Tal", ((TextView) row(list, 0).findViewById(R.id.uName)).getText().toString());
    }

    @Test
    public void aRowBoundBeforeItsPositionIsKnownShowsItsCustomer() throws Exception {
        RecyclerView list = listOf("Dana", "Noa");
        UserListAdapter adapter = (UserListAdapter) list.getAdapter();
        // The holder is bound without being attached to the list, so the row must show the
        // customer at the position passed to bindViewHolder.
        UserListAdapter.MyViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("Noa", ((TextView) holder.itemView.findViewById(R.id.uName)).getText().toString());
    }
}
