/*
 * Walks through buying store items, topping up the balance by Google Play or SMS, and offers the
 * server pushes, checking dialogs, balance and requests sent. In the balance and SMS tests the
 * server setting is applied before startApp, so the first load sees it. The static
 * ActivityCheckout.setPaid flag is reset in finally because it outlives the test. seeBalance polls
 * the balance view for up to 15000 ms, and tap waits for a text, then taps the row holding it.
 */
package ru.pelnetor.hto.android;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.solovyev.android.checkout.ActivityCheckout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J13 store, J14 balance top-up (Google Play and SMS), J15 offers pushed by the server. */
public class StoreJobsTest extends JobTestBase {

    @Test
    public void j13StoreBuysAnItemAndLowersTheBalance() {
        startApp();
        click("iv_store");
        tap("Подсказка");
        see("Вы хотите купить товар \"Подсказка\"?");
        click("dialog_modal_info_positive");
        see("Вы успешно купили товар \"Подсказка\"!");
        // The hint costs 10 here, so 100 drops to 90.
        seeBalance(90);
        assertTrue(server.requests().toString().contains("/mobile/store/buy?"));
    }

    @Test
    public void j13StoreWithoutEnoughMoneyOffersTheSuggestedTopUp() {
        // With 5 coins the item cannot be bought, so confirming leads to the suggested top-up and
        // the balance stays 5.
        server.setBalance(5);
        startApp();
        click("iv_store");
        tap("Первый ход на неделю");
        click("dialog_modal_info_positive");
        see("Купить 200 монет за 99 рублей");
        seeBalance(5);
    }

    @Test
    public void j14GooglePlayUnpaidEndsWithoutCredit() {
        startApp();
        click("bl_balance_and_level_balance_container");
        tap("100 монет");
        see("Купить 100 монет за 49 рублей");
        click("iv_alert_pt_gplay");
        // An unpaid checkout closes both the progress view and the payment choice, and no Google
        // callback request is sent.
        assertTrue(screen.waitFor(() -> screen.find("progress_contant") == null && screen.find("iv_alert_pt_gplay") == null, 5000));
        seeBalance(100);
        assertFalse(server.requests().toString().contains("/cb/mobile/google"));
    }

    @Test
    public void j14GooglePlayPaidCreditsTheBalance() {
        ActivityCheckout.setPaid(true);
        try {
            startApp();
            click("iv_store");
            click("bl_balance_and_button_fl_balance_refill");
            tap("500 монет");
            see("Купить 500 монет за 199 рублей");
            click("iv_alert_pt_gplay");
            // Paid: 100 plus 500 gives 600, after a /cb/mobile/google callback request.
            seeBalance(600);
            assertTrue(server.requests().toString().contains("/cb/mobile/google?"));
            assertNull(screen.find("progress_contant"));
        } finally {
            ActivityCheckout.setPaid(false);
        }
    }

    @Test
    public void j14SmsRefusesABadPhoneThenReportsTheUnpaidOrder() {
        startApp();
        click("bl_balance_and_level_balance_container");
        tap("100 монет");
        click("iv_alert_pt_sms");
        // Nine digits are refused with a toast and no order request; the ten digits below pass and
        // are shown with +7.
        screen.type("et_phone_num", "912 345 67");
        click("iv_sms_send");
        assertEquals("Номер телефона введен не правильно!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("/mobile/store/order"));
        screen.type("et_phone_num", "912 345 67 89");
        click("iv_sms_send");
        see("На Ваш номер +7 912 345 67 89 в течении 20 секунд");
        // One second later the countdown shows 19 of 20 seconds, and the unpaid order then ends
        // with error 3.
        screen.advance(1000);
        see("в течении 19 секунд");
        see("Ошибка пополнения баланса: 3");
        seeBalance(100);
    }

    @Test
    public void j14SmsPaidTopsUpTheBalance() {
        server.setSmsPaid(true);
        startApp();
        click("bl_balance_and_level_balance_container");
        tap("200 монет");
        click("iv_alert_pt_sms");
        screen.type("et_phone_num", "9123456789");
        click("iv_sms_send");
        see("Баланс успешно пополнен");
        // 200 coins on top of the starting 100.
        seeBalance(300);
    }

    @Test
    public void j15StarterPackOfferOpensItsDialogAndTheMenuCountdown() {
        startApp();
        server.setBalance(150);
        server.sendOffer("starterpack");
        see("Популярное");
        seeBalance(150);
        click("iv_popup_close");
        // Only a prefix is matched because the seconds keep changing while the test waits.
        see("Акция 59:5");
        click("action_button");
        tap("500 монет");
        see("Купить 500 монет за 199 рублей");
    }

    @Test
    public void j15ActionOfferBuysInItsShopAndItsButtonRunsUntilTheEnd() {
        startApp();
        server.sendOffer("action");
        see("Скидки выходного дня");
        see("200 монет");
        click("dialog_msg_open_shop");
        tap("x2 к очкам");
        click("dialog_modal_info_positive");
        see("Вы успешно купили товар \"x2 к очкам\"!");
        click("dialog_modal_info_positive");
        // The x2 item costs 20 here, so 100 drops to 80.
        seeBalance(80);
        see("Акция 01:59:5");
        click("action_button");
        see("Скидки выходного дня");
        click("iv_popup_close");
        // A new action with to set to 2000 replaces the running one, and advancing 3000 ms past it
        // must remove the menu button.
        server.sendServiceMsg("action", "{\"to\":2000,\"current_balance\":80,\"payments\":[],\"items\":[],\"title\":\"Последние секунды\"}");
        see("Последние секунды");
        click("iv_popup_close");
        assertTrue(screen.find("action_button") != null);
        screen.advance(3000);
        assertNull(screen.find("action_button"));
    }

    private void seeBalance(int coins) {
        assertTrue("balance " + coins + " on\n" + screen.text(), screen.waitFor(() -> {
            View v = screen.find("bl_balance_and_level_tv_balance");
            return v != null && String.valueOf(coins).equals(((TextView) v).getText().toString());
        }, 15000));
    }

    /** Taps the row holding this text, once it is shown. */
    private void tap(String text) {
        see(text);
        // The failure message names the text and carries the whole screen text.
        assertTrue("nothing to tap with \"" + text + "\" on\n" + screen.text(), screen.tap(text));
    }
}
