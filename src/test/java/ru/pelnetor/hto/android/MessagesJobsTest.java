/*
 * Drives the running app through offers the server pushes, level and achievement dialogs, a game
 * invitation, turn notifications and GCM pushes. Each test checks what the screen shows, which
 * requests reach the server and which intents the app starts. Most tests call startApp, then
 * trigger an event with server.sendOffer or a broadcast, then use see and click. Each wait goes
 * through screen.waitFor because the UI reacts asynchronously. notification polls the
 * NotificationManager shadow, tap fires a notification's PendingIntent and reads the started
 * activity from the application shadow, and count tallies recorded requests that contain a
 * fragment.
 */
package ru.pelnetor.hto.android;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import ru.pelnetor.hto.android.gcm.GcmIntentService;
import ru.pelnetor.hto.android.utils.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesJobsTest extends JobTestBase {

    @Test
    public void levelAndAchievementDialogsShareToVkWhenSignedInWithVk() {
        startApp();
        server.sendOffer("newlevel");
        see("Вы перешли на 2 уровень!");
        click("msg_okay");
        // Waits up to 5000 ms for the level text to leave the screen, so the next clicks act on
        // the menu and not on the dialog.
        assertTrue(screen.waitFor(() -> !screen.text().contains("уровень!"), 5000));
        click("iv_tb_preferences");
        click("iv_vk");
        see("ID 100000002");
        server.sendOffer("achievement");
        see("Вы открыли новое достижение");
        see("Бонус: 10");
        see("Поделиться");
        // The post counter is read before the okay click, so the wait below proves that closing
        // the achievement dialog while signed in with VK made exactly one share post.
        int posts = sharedPosts();
        click("msg_okay");
        assertTrue(screen.waitFor(() -> sharedPosts() == posts + 1, 5000));
        assertFalse(screen.text().contains("достижение"));
    }

    @Test
    public void appOfferOpensItsUrl() {
        startApp();
        server.sendOffer("app_offer");
        see("Установите приложение и получите 50 монет");
        click("dialog_msg_open");
        // The open button must start an ACTION_VIEW activity, and getNextStartedActivity takes it
        // from the activity shadow's queue.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data string is the assert message, so a failure shows which URL was opened.
        assertTrue(view.getDataString(), view.getDataString().endsWith("/offer"));
    }

    @Test
    public void gameRequestDeclinedStaysOnMenuAcceptedStartsTheGame() {
        startApp();
        server.sendOffer("game_request");
        see("Игрок Ирина пригласил вас играть!");
        click("dialog_modal_info_negative");
        // Declining must close the dialog and leave the menu, whose ID line is checked next.
        assertTrue(screen.waitFor(() -> !screen.text().contains("пригласил"), 5000));
        see("ID ");
        server.sendOffer("game_request");
        see("пригласил вас играть!");
        click("dialog_modal_info_positive");
        see("Начать");
        // Accepting sends exactly one rival search, and that request carries a requestId
        // parameter; count matches fragments anywhere in a request.
        assertEquals(1, count("/mobile/rival_search"));
        assertEquals(1, count("requestId="));
        click("rival_start");
        see("Что люди чаще всего пьют по утрам?");
    }

    @Test
    public void turnInTheBackgroundIsNotifiedAndTheTapBringsTheAppForward() {
        startApp();
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(activity, MainActivity.class);
        // The ActivityManager shadow reports one recent task based on MainActivity, which the
        // notification tap is expected to bring forward.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));
        click("iv_start_game");
        see("Начать");
        click("rival_start");
        myTurn();
        // A 1000 ms bot delay keeps the rival's move pending while the activity is paused and
        // stopped, so the next turn arrives in the background.
        server.setBotDelayMs(1000);
        assertTrue(screen.type("game_edit_text", "Трамвай"));
        // The activity is stopped before the turn arrives, and the turn is then expected to show
        // up as a notification.
        controller.pause().stop();
        Notification n = notification();
        assertEquals("Ваш ход! Успей за 20 секунд", shadowOf(n).getContentText().toString());
        assertEquals(new ComponentName(activity, MainActivity.class), tap(n).getComponent());
        // Brings the activity back to the resumed state after the checks.
        controller.restart().resume();
    }

    @Test
    public void gcmPushPostsItsTextsAndItsTapOpensMainActivity() {
        startApp();
        Application app = activity.getApplication();
        // An ordered broadcast with the GCM receive action must make the app start
        // GcmIntentService, and the null permission argument requires none.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Турнир").putExtra("subtitle", "Сегодня в 20:00").putExtra("description", "Приз 500 монет"), null);
        assertTrue(screen.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, GcmIntentService.class), service.getComponent());
        // Robolectric records started services without running them, so the captured intent is
        // handled by an IntentService built from it.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        Notification n = notification();
        assertEquals("Турнир", shadowOf(n).getContentTitle().toString());
        assertEquals("Сегодня в 20:00", shadowOf(n).getContentText().toString());
        // The description extra becomes the big-text body, while title and subtitle fill the
        // content title and text.
        assertEquals("Приз 500 монет", shadowOf(n).getBigText().toString());
        assertEquals(new ComponentName(app, MainActivity.class), tap(n).getComponent());
    }

    @Test
    public void gcmRegistrationSendsTheIdAndALaterStartSendsTheStoredIdAgain() {
        startApp();
        // Allows up to 10000 ms for the first configurate request, after which the stored GCM id
        // is read.
        assertTrue("no /mobile/configurate", screen.waitFor(() -> count("/mobile/configurate") == 1, 10000));
        String id = SharedPrefs.getGCMId();
        assertEquals(1, count("push=" + id));
        // After destroying the activity and starting again, the id kept in SharedPrefs must be
        // sent again, so push=id appears twice across two configurate requests.
        controller.pause().stop().destroy();
        startApp();
        assertTrue(screen.waitFor(() -> count("/mobile/configurate") == 2, 10000));
        assertEquals(2, count("push=" + id));
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 10000 ms for any posted notification, then returns the first in the shadow's
        // list.
        assertTrue("no notification", screen.waitFor(() -> shadowOf(nm).size() > 0, 10000));
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Sends the notification's intent and returns the activity it started. */
    private Intent tap(Notification n) {
        try {
            n.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test as an unchecked exception.
            throw new IllegalStateException(e);
        }
        Application app = activity.getApplication();
        // The started activity is read from the application shadow, with up to 5000 ms for it to
        // appear.
        assertTrue(screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        return shadowOf(app).getNextStartedActivity();
    }

    private void myTurn() {
        // It is the player's turn when the input layout exists and its edit text is enabled, and
        // the failure message carries the screen text.
        assertTrue("not my turn:\n" + screen.text(), screen.waitFor(() -> screen.find("game_edit_layout") != null
                && screen.find("game_edit_text").isEnabled(), 15000));
    }

    private long count(String part) {
        // Counts recorded requests containing the fragment anywhere, so it matches a path or a
        // query parameter.
        return server.requests().stream().filter(r -> r.contains(part)).count();
    }

    /** The VK share stand-in counts the posts it made in lastPostId. */
    private int sharedPosts() {
        try {
            java.lang.reflect.Field f = com.vk.sdk.dialogs.VKShareDialog.class.getDeclaredField("lastPostId");
            f.setAccessible(true);
            // getInt(null) reads the field without an instance, which works only because
            // lastPostId is static.
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
