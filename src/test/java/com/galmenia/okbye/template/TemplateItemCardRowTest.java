package com.galmenia.okbye.template;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.BusinessCardActivity;
import com.galmenia.okbye.activity.BusinessCardBackgroundActivity;
import com.galmenia.okbye.activity.DummyActivity;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.CardsEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateItemCardRowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // CARDS is static and outlives a test, so each test starts with no stored cards.
        CardsEndpoints.CARDS.clear();
    }

    /**
     * Polls at most 150 times, each sleeping 30 ms of real time and advancing the main looper by
     * 50 ms. That is about 4.5 s in all before the final assertion fails the test.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    /** The card row (card true) or a plain template row of the screen. */
    static TemplateItem find(View view, boolean card) {
        // The search is depth-first and returns the first match in child order; a row counts as
        // the card row when its l2_bc view is visible.
        if (view instanceof TemplateItem && (view.findViewById(R.id.l2_bc).getVisibility() == View.VISIBLE) == card) {
            return (TemplateItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TemplateItem found = find(((ViewGroup) view).getChildAt(i), card);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** MainActivity as the user sees it once the privacy policy is accepted. */
    static MainActivity openMain() {
        // commit writes synchronously, so the flag is stored before MainActivity is built and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putBoolean("PermissionAccept", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posted work runs here so the template rows are in the view tree when find walks it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private TemplateItem cardRow() {
        main = openMain();
        return find(main.getWindow().getDecorView(), true);
    }

    private void agreeToTerms(TemplateItem row, int slot) {
        row.findViewById(slot).performClick();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView agree = terms.findViewById(R.id.agree);
        // Agree stays unclickable until the checkbox is ticked, so ticking it is a required step.
        assertFalse(agree.isClickable());
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        agree.performClick();
    }

    private void addCard(String id, String name, String title) {
        Map<String, String> card = new LinkedHashMap<>();
        card.put("id", id);
        card.put("name", name);
        card.put("title", title);
        card.put("phone", "0501234567");
        // The card carries this device's token, so it is among the cards fetched for this device.
        card.put("device", CommonHelper.getDeviceToken(app));
        CardsEndpoints.CARDS.put(id, card);
    }

    @Test
    public void firstAddFetchesTheDevicesCardsThenAddOpensTheEditor() throws Exception {
        addCard("11", "Dana Levi", "Cafe Blue");
        addCard("12", "Ron Levi", "Bakery");
        TemplateItem row = cardRow();
        agreeToTerms(row, R.id.tv_add_bc);
        SettingsDm dm = new SettingsDm(app);
        waitFor(() -> dm.getBCTwoPresent());
        // The first stored card fills slot one and the second fills slot two; slot three stays
        // empty.
        assertEquals("11|Dana Levi|Cafe Blue|12|Ron Levi", dm.getUID() + "|" + dm.getUname() + "|" + dm.getUTitle() + "|" + dm.getUIDTwo() + "|" + dm.getUnameTwo());
        assertFalse(dm.getBCThreePresent());
        assertEquals("Dana Levi", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("Ron Levi", ((TextView) row.findViewById(R.id.tv_msg_two)).getText().toString());

        agreeToTerms(row, R.id.tv_add_bc_three);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessCardActivity.class.getName(), editor.getComponent().getClassName());
        // Slot three has no card, so adding there opens the editor for card number 3.
        assertEquals("3", editor.getStringExtra("businessCardNo"));
    }

    @Test
    public void aNewDevicesFirstCardIsMadeForTheTappedSlot() throws Exception {
        TemplateItem row = cardRow();
        agreeToTerms(row, R.id.tv_add_bc);
        // With no cards for this device, the fetch ends by opening the editor. The fetch is
        // asynchronous, so the test waits for the start.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessCardActivity.class.getName() + "|1", editor.getComponent().getClassName() + "|" + editor.getStringExtra("businessCardNo"));
    }

    private void pick(Menu menu, int label) {
        // Items are matched by their localised title, and every item with that title is invoked as
        // if tapped.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(app.getString(label))) {
                ((MenuItemImpl) menu.getItem(i)).invoke();
            }
        }
    }

    @Test
    public void storedCardIsViewedSharedEditedAndDeleted() throws Exception {
        addCard("21", "Dana Levi", "Cafe Blue");
        SettingsDm dm = new SettingsDm(app);
        dm.setFirst();
        dm.setUIDTwo("21");
        dm.setUNameTwo("Dana Levi");
        dm.setBCTwoPresent(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TemplateItem row = cardRow();
        row.findViewById(R.id.tv_add_bc_two).performClick();
        // Slot two already holds a card, so tapping it opens a popup menu instead of the terms
        // dialog.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();

        pick(menu, R.string.view);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName() + "|21", view.getComponent().getClassName() + "|" + view.getStringExtra("uid"));
        pick(menu, R.string.share);
        // Sharing goes through a chooser, and the real share intent is inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constants.CARD_URL + "21", share.getStringExtra(Intent.EXTRA_TEXT));
        pick(menu, R.string.edit);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessCardActivity.class.getName() + "|21", edit.getComponent().getClassName() + "|" + edit.getStringExtra("uid"));
        assertTrue(edit.getBooleanExtra("forEdit", false));

        pick(menu, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server-side removal and the cleared local flag must happen before the row can
        // be checked.
        waitFor(() -> !CardsEndpoints.CARDS.containsKey("21") && !dm.getBCTwoPresent());
        // The label update is posted to the main looper, so it is drained before reading the text.
        shadowOf(Looper.getMainLooper()).idle();
        // A deleted slot keeps an empty string as its id.
        assertEquals("", dm.getUIDTwo());
        assertEquals(app.getString(R.string.add_business_card), ((TextView) row.findViewById(R.id.tv_add_bc_two)).getText().toString());
    }
}
