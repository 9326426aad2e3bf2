package com.galmenia.okbye.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.model.Store;
import com.galmenia.okbye.paymeservice.android.model.GetStatistics.StatisticsCurrencies;
import com.galmenia.okbye.paymeservice.android.model.GetStatistics.StatisticsItem;
import com.galmenia.okbye.util.Constants;
import com.squareup.moshi.Moshi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.PaymentEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Card payments from the screens the payment button opens, against the stand-in app server and gateways.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SettingsDm settingsDm;

    /**
     * Accounts, stores, configs and sales are static and keyed by device id. Every test starts
     * empty, as "device-1".
     */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        PaymentEndpoints.accounts.clear();
        PaymentEndpoints.stores.clear();
        PaymentEndpoints.configs.clear();
        PaymentEndpoints.sales.clear();
        settingsDm = new SettingsDm(context);
        settingsDm.setImeiNo("device-1");
    }

    /**
     * Runs the main looper, then sleeps 25 ms, for up to 200 rounds (about 5 s). The final assert
     * fails if the condition never held.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The row at an adapter position, with the whole list laid out. */
    private static View row(View list, int position) {
        // A RecyclerView binds view holders only during layout. Measuring and laying out at a
        // fixed size makes findViewHolderForAdapterPosition return the row instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The custom view of the latest alert dialog when it holds the given view, else null. */
    private static View dialogWith(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View view = dialog == null ? null : shadowOf(dialog).getView();
        // Null both when no alert dialog exists and when the latest one is some other dialog.
        return view != null && view.findViewById(id) != null ? view : null;
    }

    /** Fills the card dialog with this card number and a valid buyer. */
    private static void fillCard(View card, String number) {
        type(card, R.id.card_number, number);
        type(card, R.id.card_validate, "1229");
        type(card, R.id.card_cvv, "123");
        type(card, R.id.card_name, "Dana Levi");
        type(card, R.id.soicalId, "123456782");
        type(card, R.id.Email, "dana@example.com");
    }

    /** Saves a quick product into a slot through the slot's edit dialog. */
    private static void saveProduct(View grid, int slot, String title, String amount) {
        // The edit icon opens a dialog. It is taken as the latest dialog, so nothing else may open
        // in between.
        row(grid, slot).findViewById(R.id.edit_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText(title);
        ((EditText) dialog.findViewById(R.id.amount)).setText(amount);
        dialog.findViewById(R.id.save).performClick();
    }

    @Test
    public void paymentButtonLeadsToTheApplicationThenPendingThenInfoScreen() throws Exception {
        settingsDm.setContact("0501234567", "Dana");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
        // The popup first checks the account with the server. With none stored yet, it starts the
        // application form asynchronously.
        popup.findViewById(R.id.ll_coming_soon).performClick();
        waitUntil(() -> shadowOf(popup).peekNextStartedActivity() != null);
        CardPaymentSettingsActivity form = Robolectric.buildActivity(CardPaymentSettingsActivity.class,
                shadowOf(popup).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.btn_send_info).performClick();
        assertEquals(context.getString(R.string.cNameEmpty), String.valueOf(((android.support.design.widget.TextInputLayout) form.findViewById(R.id.ed_contactNameLayout)).getError()));
        type(form.getWindow().getDecorView(), R.id.ed_contactName, "Dana Levi");
        form.findViewById(R.id.btn_send_info).performClick();
        assertEquals(context.getString(R.string.tContactEmpty), String.valueOf(((android.support.design.widget.TextInputLayout) form.findViewById(R.id.ed_telContactlayout)).getError()));
        // Failed validation must send nothing to the server.
        assertTrue(PaymentEndpoints.accounts.isEmpty());

        type(form.getWindow().getDecorView(), R.id.ed_telContact, "0501112222");
        type(form.getWindow().getDecorView(), R.id.ed_bName, "Levi Lessons");
        form.findViewById(R.id.btn_send_info).performClick();
        waitUntil(() -> "Successfully".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        Map<String, String> account = PaymentEndpoints.accounts.get("device-1");
        // A new application is stored with status "0". The second press below then shows
        // "Pending".
        assertEquals("0", account.get("status"));
        assertEquals("Levi Lessons", account.get("business_name"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        popup.findViewById(R.id.ll_coming_soon).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Pending".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // While pending, pressing the button only shows the dialog and starts no screen.
        assertEquals(null, shadowOf(popup).getNextStartedActivity());

        // Once active, the popup opens the info screen with the caller's number.
        CardInfoActivity info = Robolectric.buildActivity(CardInfoActivity.class,
                new Intent(context, CardInfoActivity.class).putExtra("lastNumber", "0501234567")).setup().get();
        assertEquals("0501234567", ((TextView) info.findViewById(R.id.cNumberName)).getText().toString());
        info.findViewById(R.id.chkShow).performClick();
        assertTrue(settingsDm.getDontShow());
        info.findViewById(R.id.btn_startcharging).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(CardPaymentSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0501234567", next.getStringExtra("lastNumber"));
    }

    @Test
    public void amountIsFormattedAsTypedAndCalculatorEvaluates() throws Exception {
        CardPaymentSetupActivity setup = Robolectric.buildActivity(CardPaymentSetupActivity.class,
                new Intent(context, CardPaymentSetupActivity.class).putExtra("lastNumber", "0501234567")).setup().get();
        EditText amount = setup.findViewById(R.id.edt_Amount);
        // Appending one character at a time drives the amount's text watcher on each keystroke.
        // The thousands separator appears as typed.
        for (char c : "1234.5".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("1,234.5", amount.getText().toString());

        setup.findViewById(R.id.btn_calculator).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.calayout).getVisibility());
        // 1, 2, ×, 3, CE, 4, =. CE drops only the 3, so the result is 12 × 4 = 48.0.
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.buttonMultiplication, R.id.button3, R.id.buttonCE, R.id.button4, R.id.buttonEqaul}) {
            setup.findViewById(id).performClick();
        }
        assertEquals("48.0", ((TextView) setup.findViewById(R.id.displayOperationNumber)).getText().toString());

        amount.setText("");
        amount.append("90");
        setup.findViewById(R.id.closeCalculator).performClick();
        setup.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(CardPaymentActivity.class.getName(), next.getComponent().getClassName());
        // The amount travels without the separator: "90".
        assertEquals("90", next.getStringExtra("Amount"));
    }

    @Test
    public void quickProductsComeFromTheServerAndCanBeEditedAndChosen() throws Exception {
        products(new String[]{"0", "Lesson", "100"}, new String[]{"1", "Book", "50"});
        CardPaymentSetupActivity setup = Robolectric.buildActivity(CardPaymentSetupActivity.class,
                new Intent(context, CardPaymentSetupActivity.class).putExtra("lastNumber", "0501234567")).setup().get();
        // Eight product slots plus the add tile make nine items. Slots with no product from the
        // server are still shown.
        RecyclerView grid = loadedGrid(setup);
        assertEquals("Lesson", ((TextView) row(grid, 0).findViewById(R.id.title)).getText().toString());

        // Edit the empty third slot.
        saveProduct(grid, 2, "Pen", "20");
        waitUntil(() -> PaymentEndpoints.stores.get("device-1").containsKey(2)
                && "Pen".equals(((TextView) row(grid, 2).findViewById(R.id.title)).getText().toString()));

        // Select mode: tick two products (one twice), then continue.
        row(grid, 8).findViewById(R.id.addStore).performClick();
        // Slot 2 is clicked three times: ticked, unticked, ticked. Only Lesson 100 and Pen 20
        // remain, so 100 + 20 = 120.
        for (int position : new int[]{0, 2, 2, 2}) {
            row(grid, position).findViewById(R.id.chkSelected).performClick();
        }
        setup.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals("120", next.getStringExtra("Amount"));
        assertEquals(Arrays.asList("Lesson", "Pen"), next.getStringArrayListExtra("Title"));
        assertEquals("0501234567", next.getStringExtra("lastNumber"));
    }

    /** Quick products of device-1, each as {position, name, amount}; the id is "7" + position. */
    private static void products(String[]... products) {
        // TreeMap keyed by position, so products come back in slot order.
        PaymentEndpoints.stores.put("device-1", new java.util.TreeMap<>());
        for (String[] p : products) {
            Map<String, String> product = new java.util.LinkedHashMap<>();
            // Position "0" gives id "70". A product's id thus never equals the "0" that marks an
            // empty slot.
            product.put("id", "7" + p[0]);
            product.put("position", p[0]);
            product.put("icon_id", "0");
            product.put("name", p[1]);
            product.put("amount", p[2]);
            PaymentEndpoints.stores.get("device-1").put(Integer.parseInt(p[0]), product);
        }
    }

    /** The quick-product grid once its eight slots and the add tile have loaded. */
    private static RecyclerView loadedGrid(CardPaymentSetupActivity setup) throws Exception {
        RecyclerView grid = setup.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 9);
        return grid;
    }

    private CardPaymentSetupActivity openSetup() {
        return Robolectric.buildActivity(CardPaymentSetupActivity.class,
                new Intent(context, CardPaymentSetupActivity.class).putExtra("lastNumber", "0501234567")).setup().get();
    }

    @Test
    public void calculatorKeepsWorkingAfterADivisionByZeroAndAfterAResult() {
        CardPaymentSetupActivity setup = openSetup();
        TextView display = setup.findViewById(R.id.displayOperationNumber);
        // 5 ÷ 0 shows the message. A second = leaves it, and the following 2 and = append to the
        // message text: "Can't divide by 02".
        for (int id : new int[]{R.id.button5, R.id.buttonDivision, R.id.button0, R.id.buttonEqaul, R.id.buttonEqaul, R.id.button2, R.id.buttonEqaul}) {
            setup.findViewById(id).performClick();
        }
        assertEquals("Can't divide by 02", display.getText().toString());
        // After AC, 5 ÷ 2 = 2.5. The dot and 1 typed after the result append to it, and = leaves
        // "2.51".
        for (int id : new int[]{R.id.buttonAC, R.id.button5, R.id.buttonDivision, R.id.button2, R.id.buttonEqaul, R.id.buttonDot, R.id.button1, R.id.buttonEqaul}) {
            setup.findViewById(id).performClick();
        }
        assertEquals("2.51", display.getText().toString());
    }

    @Test
    public void productsWithDecimalAmountsAddUp() throws Exception {
        // 12.5 + 20 must give 32.5, so decimal amounts are summed without rounding.
        products(new String[]{"0", "Lesson", "12.5"}, new String[]{"1", "Book", "20"});
        CardPaymentSetupActivity setup = openSetup();
        RecyclerView grid = loadedGrid(setup);
        row(grid, 8).findViewById(R.id.addStore).performClick();
        row(grid, 0).findViewById(R.id.chkSelected).performClick();
        row(grid, 1).findViewById(R.id.chkSelected).performClick();
        setup.findViewById(R.id.btn_continue).performClick();
        assertEquals("32.5", shadowOf(setup).getNextStartedActivity().getStringExtra("Amount"));
    }

    /** Each product tile shows its own product's tick, and a send icon only for a product. */
    private static void assertTilesMatchTheirProducts(CardPaymentSetupActivity setup, RecyclerView grid) {
        for (int position = 0; position < 8; position++) {
            View tile = row(grid, position);
            Store store = (Store) setup.storeLayoutHelper.mDataArrayList.get(position);
            assertEquals("tick " + position, store.isCheck(), ((android.widget.CheckBox) tile.findViewById(R.id.chkSelected)).isChecked());
            // A store with ID "0" is an empty slot. It must show neither the send icon nor the
            // tick box.
            if (store.ID.equals("0")) {
                assertEquals("send " + position, View.GONE, tile.findViewById(R.id.send_icon).getVisibility());
                assertEquals("box " + position, View.GONE, tile.findViewById(R.id.chkSelected).getVisibility());
            }
        }
    }

    @Test
    public void reusedProductTilesShowTheirOwnProduct() throws Exception {
        // Products at slots 3 and 4 leave empty slots before them. A reused tile that keeps
        // another slot's state shows up here.
        products(new String[]{"3", "Lesson", "100"}, new String[]{"4", "Book", "50"});
        CardPaymentSetupActivity setup = openSetup();
        RecyclerView grid = loadedGrid(setup);
        assertTilesMatchTheirProducts(setup, grid);

        // Saving an edit redraws the grid, reusing the product tiles for other slots.
        saveProduct(grid, 0, "Pen", "20");
        waitUntil(() -> "Pen".equals(((TextView) row(grid, 0).findViewById(R.id.title)).getText().toString()));
        assertTilesMatchTheirProducts(setup, grid);

        // Ticking a product, then leaving and entering select mode again.
        row(grid, 8).findViewById(R.id.addStore).performClick();
        // Ticks slot 4, then leaves and re-enters select mode. Each tile must still match its own
        // store's check flag.
        row(grid, 4).findViewById(R.id.chkSelected).performClick();
        row(grid, 8).findViewById(R.id.addStore).performClick();
        assertTilesMatchTheirProducts(setup, grid);
        row(grid, 8).findViewById(R.id.addStore).performClick();
        assertTilesMatchTheirProducts(setup, grid);

        // A product added to the list shows as a tile of its own.
        setup.storeLayoutHelper.addItem("", new Store(1, "79", 0, 9, "Cap", "15"));
        setup.storeLayoutHelper.notifyDataSetChanged();
        assertEquals("Cap", ((TextView) row(grid, 9).findViewById(R.id.title)).getText().toString());
    }

    private CardPaymentActivity openPayment(String paymentType, String token, String amount) {
        settingsDm.setPaymentType(paymentType);
        settingsDm.setPaymeToken(token);
        Intent intent = new Intent(context, CardPaymentActivity.class).putExtra("Amount", amount)
                .putExtra("Title_single", "Lesson").putExtra("lastNumber", "0501234567");
        return Robolectric.buildActivity(CardPaymentActivity.class, intent).setup().get();
    }

    @Test
    public void cardSaleIsGeneratedWithInstallmentsAndPaidDuringTheCall() throws Exception {
        PaymentEndpoints.approve("device-1", "seller-key", "IsraCard", "");
        // "1,234.5" loses its separator and is sent times 100: 1234.5 × 100 = 123450.
        CardPaymentActivity payment = openPayment("IsraCard", "seller-key", "1,234.5");
        // Installment row 2 is the third row. The sale asks for 3 installments.
        row(payment.findViewById(R.id.installment_recycle), 2).performClick();
        payment.findViewById(R.id.billing).performClick();
        waitUntil(() -> !PaymentEndpoints.sales.isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        Map<String, Object> sale = PaymentEndpoints.sales.values().iterator().next();
        assertEquals(123450L, sale.get("price"));
        assertEquals(3.0, sale.get("installments"));
        assertEquals("credit-card", sale.get("sale_payment_method"));
        assertEquals("seller-key", sale.get("seller_payme_id"));

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An off-hook call state opens the card dialog for the generated sale.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        AlertDialog cardDialog = ShadowAlertDialog.getLatestAlertDialog();
        View card = dialogWith(R.id.pay);
        assertEquals(sale.get("payme_sale_id"), ((TextView) card.findViewById(R.id.PaySaleId)).getText().toString());
        // Only the last digit differs from the number that later succeeds. The gateway refuses it,
        // and the sale stays "initial".
        fillCard(card, "4111111111111112");
        card.findViewById(R.id.pay).performClick();
        waitUntil(() -> "onFailed: Invalid card number".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("initial", sale.get("sale_status"));

        type(card, R.id.card_number, "4111111111111111");
        card.findViewById(R.id.pay).performClick();
        waitUntil(() -> "completed".equals(sale.get("sale_status")) && !cardDialog.isShowing());
        assertEquals("1111", sale.get("card_last_digits"));
        assertEquals("Payment Done", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    private static long cardDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.pay) != null).count();
    }

    @Test
    public void onlyTheLatestSaleOfAnOpenScreenTakesTheCardWithTheTypedNumber() throws Exception {
        PaymentEndpoints.approve("device-1", "seller-key", "IsraCard", "");
        settingsDm.setPaymentType("IsraCard");
        settingsDm.setPaymeToken("seller-key");
        ActivityController<CardPaymentActivity> screen = Robolectric.buildActivity(CardPaymentActivity.class,
                new Intent(context, CardPaymentActivity.class).putExtra("Amount", "100").putExtra("Title_single", "Lesson").putExtra("lastNumber", "")).setup();
        CardPaymentActivity payment = screen.get();
        type(payment.getWindow().getDecorView(), R.id.btn_number, "0509876543");
        // Two sales from one screen. Each round waits until both the sale count and the toast
        // count reach the round number.
        for (int sale = 1; sale <= 2; sale++) {
            int sales = sale;
            payment.findViewById(R.id.billing).performClick();
            waitUntil(() -> PaymentEndpoints.sales.size() == sales && ShadowToast.shownToastCount() == sales);
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // A single card dialog opens, and it belongs to the later sale.
        assertEquals(1, cardDialogs());
        AlertDialog cardDialog = ShadowAlertDialog.getLatestAlertDialog();
        View card = dialogWith(R.id.pay);
        assertEquals("0509876543", ((TextView) card.findViewById(R.id.PhoneNumber)).getText().toString());
        fillCard(card, "4111111111111111");
        card.findViewById(R.id.pay).performClick();
        String saleId = ((TextView) card.findViewById(R.id.PaySaleId)).getText().toString();
        waitUntil(() -> "completed".equals(PaymentEndpoints.sales.get(saleId).get("sale_status")) && !cardDialog.isShowing());

        // Once the screen is gone, calls open nothing.
        screen.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(0, cardDialogs());
    }

    @Test
    public void bitSaleLinkIsSharedOverWhatsApp() throws Exception {
        PaymentEndpoints.approve("device-1", "seller-key", "IsraCard", "");
        // WhatsApp installed and an "il" SIM turn the caller 0501234567 into 972501234567 in the
        // link.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("il");
        CardPaymentActivity payment = openPayment("IsraCard", "seller-key", "1,234");
        payment.findViewById(R.id.bitPay).performClick();
        waitUntil(() -> dialogWith(R.id.tUrl) != null);
        Map<String, Object> sale = PaymentEndpoints.sales.values().iterator().next();
        assertEquals("bit", sale.get("sale_payment_method"));
        assertEquals(0.0, sale.get("capture_buyer"));

        View share = dialogWith(R.id.tUrl);
        assertEquals(sale.get("sale_url"), ((TextView) share.findViewById(R.id.tUrl)).getText().toString());
        share.findViewById(R.id.send).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first menu item is the one that must start WhatsApp with the sale URL.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
        Intent sent = shadowOf(payment).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getDataString().startsWith("https://api.whatsapp.com/send?phone=972501234567&text="));
        assertTrue(sent.getData().toString().contains(java.net.URLEncoder.encode((String) sale.get("sale_url"))));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void otherPaymentTypeSharesALinkSignedByTheOtherGateway() throws Exception {
        PaymentEndpoints.approve("device-1", "terminal-key", "YaadPay", "0010");
        // The terminal set here matches the approved YaadPay terminal "0010".
        settingsDm.setPaymeMassOf("0010");
        CardPaymentActivity payment = openPayment("YaadPay", "terminal-key", "1,234");
        payment.findViewById(R.id.btn_send_billing).performClick();
        waitUntil(() -> dialogWith(R.id.tUrl) != null);
        String link = ((TextView) dialogWith(R.id.tUrl).findViewById(R.id.tUrl)).getText().toString();
        assertTrue(link, link.contains("signature="));
        // The signed link is fetched as is. The server describes the sale with "1,234" read as
        // 1234.
        try (InputStream in = new URL(link).openStream()) {
            assertEquals("Pay 1234 ILS for Lesson in 1 payments", new String(readAll(in), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void paymentConfigLoadsAndUpdatesTheSellersSettings() throws Exception {
        Map<String, String> config = new java.util.LinkedHashMap<>();
        config.put("email", "seller@example.com");
        PaymentEndpoints.configs.put("device-1", config);
        PaymentConfigActivity screen = Robolectric.buildActivity(PaymentConfigActivity.class).setup().get();
        waitUntil(() -> "seller@example.com".equals(((TextView) screen.findViewById(R.id.textEmail)).getText().toString()));

        screen.findViewById(R.id.linYaadPay).performClick();
        View dialog = dialogWith(R.id.btnSave);
        type(dialog, R.id.edt_yaadpay_token, "yp-token");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("YaadPay Terminal Can't be empty", String.valueOf(((android.support.design.widget.TextInputLayout) dialog.findViewById(R.id.ed_yaadpayTerminalInput)).getError()));
        type(dialog, R.id.edt_yaadpay_terminal, "0010");
        dialog.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> "0010".equals(((TextView) screen.findViewById(R.id.txtYaadPayTerminal)).getText().toString()));
        assertEquals("yp-token", config.get("yaadpayToken"));
        assertEquals("0010", config.get("yaadpayTerminal"));
    }

    @Test
    public void paymentConfigClosesItsSpinnerWhenTheServerFails() throws Exception {
        // Constants fields are static and shared by every test. Pointing them at missing paths
        // makes both calls fail, and finally restores them.
        String get = Constants.GET_CONFIGS, update = Constants.UPDATE_CONFIGS;
        Constants.GET_CONFIGS = get + "_missing";
        Constants.UPDATE_CONFIGS = update + "_missing";
        try {
            PaymentConfigActivity screen = Robolectric.buildActivity(PaymentConfigActivity.class).setup().get();
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitUntil(() -> !loading.isShowing());
            screen.findViewById(R.id.linEmail).performClick();
            View dialog = dialogWith(R.id.btnSave);
            type(dialog, R.id.eEmailText, "seller@example.com");
            dialog.findViewById(R.id.btnSave).performClick();
            ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Saving must open its own spinner. The test then checks that this one closes too.
            assertNotSame(loading, saving);
            waitUntil(() -> !saving.isShowing());
        } finally {
            Constants.GET_CONFIGS = get;
            Constants.UPDATE_CONFIGS = update;
        }
    }

    @Test
    public void statisticsPartsParseIntoTheirOwnTypes() throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        Object currencies = StatisticsCurrencies.fromJson(moshi, "{\"ILS\":{\"validated\":{\"sum\":500,\"count\":2}}}");
        assertEquals(Long.valueOf(500), ((StatisticsCurrencies) currencies).getIls().getValidated().getSum());
        Object item = StatisticsItem.fromJson(moshi, "{\"average\":250,\"percentage\":12.5,\"sum\":500,\"count\":2}");
        assertEquals("250 12.5 500 2", ((StatisticsItem) item).getAverage() + " " + ((StatisticsItem) item).getPercentage()
                + " " + ((StatisticsItem) item).getSum() + " " + ((StatisticsItem) item).getCount());
    }

    @Test
    public void proAndWebViewScreensOpen() {
        assertTrue(((android.view.ViewGroup) Robolectric.buildActivity(ProPaymentActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildCount() > 0);
        CardPaymentWebViewActivity web = Robolectric.buildActivity(CardPaymentWebViewActivity.class,
                new Intent(context, CardPaymentWebViewActivity.class).putExtra(CardPaymentWebViewActivity.WEBSITE_ADDRESS, "https://www.cards.example/pay")).setup().get();
        assertEquals("https://www.cards.example/pay", shadowOf((WebView) web.findViewById(R.id.nyc_poi_webview)).getLastLoadedUrl());
        // Without a WEBSITE_ADDRESS extra, the web view screen finishes at once.
        assertTrue(Robolectric.buildActivity(CardPaymentWebViewActivity.class).setup().get().isFinishing());
    }
}
