package com.galmenia.okbye.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.galmenia.okbye.R;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.CardsEndpoints;
import standin.StandInServer;

import static com.galmenia.okbye.activity.BusinessCardWizardTest.fetch;
import static com.galmenia.okbye.activity.BusinessCardWizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DummyActivityTest {
    /**
     * Delete runs over the network, so the tests below poll with waitFor instead of asserting
     * right away.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // StandInServer serves the card pages and endpoints. Its card map is emptied so no card
        // carries over between tests.
        StandInServer.start();
        CardsEndpoints.CARDS.clear();
    }

    /**
     * The array returns the built activity to the caller, while the method returns the page's
     * JavaScript interface.
     */
    private DummyActivity.WebAppInterface open(DummyActivity[] shown, String uid) {
        shown[0] = Robolectric.buildActivity(DummyActivity.class, new Intent(app, DummyActivity.class).putExtra("uid", uid)).setup().get();
        WebView webView = shown[0].findViewById(R.id.webView1);
        assertEquals(Constants.CARD_URL + uid, shadowOf(webView).getLastLoadedUrl());
        // The page reaches the activity through the interface registered under "Android".
        return (DummyActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    /**
     * Every text share goes through a chooser; the text sits in the wrapped intent.
     */
    private String sharedText(DummyActivity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void cardPageActionsDoWhatThePageAsks() throws Exception {
        DummyActivity[] shown = new DummyActivity[1];
        DummyActivity.WebAppInterface page = open(shown, "1001");
        page.ShareUrl(Constants.CARD_URL + "1001");
        assertEquals(Constants.CARD_URL + "1001", sharedText(shown[0]));
        page.ShareCoupon("10% off", "Until Sunday");
        // Coupon title and text are joined with a newline.
        assertEquals("10% off\nUntil Sunday", sharedText(shown[0]));
        page.ShareImage(0, Constants.CARD_URL + "no-image", "my link");
        // The share is typed image/jpeg even when the URL has no image behind it.
        assertEquals("image/jpeg", ((Intent) shadowOf(shown[0]).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        page.RandomCard("2002");
        assertEquals("2002", shadowOf(shown[0]).getNextStartedActivity().getStringExtra("uid"));
        // EDIT opens the business card editor for the card currently shown.
        page.nextScreen("EDIT");
        Intent edit = shadowOf(shown[0]).getNextStartedActivity();
        assertEquals(BusinessCardActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("forEdit", false));
        assertEquals("1001", edit.getStringExtra("uid"));
    }

    @Test
    public void thePageShowsTheCardAndDeletingFromItRemovesItOnTheServerAndFromItsSlot() throws Exception {
        Map<String, String> card = new LinkedHashMap<>();
        card.put("id", "3003");
        card.put("name", "Dana Levi");
        // The card is recorded with this device's token.
        card.put("device", CommonHelper.getDeviceToken(app));
        CardsEndpoints.CARDS.put("3003", card);
        SettingsDm dm = new SettingsDm(app);
        // The card occupies slot two, which deletion must clear.
        dm.setUIDTwo("3003");
        dm.setBCTwoPresent(true);
        DummyActivity[] shown = new DummyActivity[1];
        DummyActivity.WebAppInterface page = open(shown, "3003");
        String html = new String(fetch(shadowOf((WebView) shown[0].findViewById(R.id.webView1)).getLastLoadedUrl()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Dana Levi"));
        page.nextScreen("DELETE");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously, and the activity finishes only after the server
        // answers.
        waitFor(shown[0]::isFinishing);
        assertFalse(CardsEndpoints.CARDS.containsKey("3003"));
        assertEquals(app.getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());
        // The slot is cleared too: marked not present and its uid reset to "".
        assertFalse(dm.getBCTwoPresent());
        assertEquals("", dm.getUIDTwo());
    }
}
