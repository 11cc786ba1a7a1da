package ru.pelnetor.hto.android;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.pelnetor.hto.android.utils.Const;
import stub.host.Screen;
import stub.server.GameServer;

import static org.junit.Assert.assertTrue;

/** Runs MainActivity under Robolectric against the game-server stand-in, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected GameServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Screen screen;

    @Before
    public void startServer() {
        server = new GameServer().start();
        server.setBotDelayMs(100);
        Const.Urls.ROUTING = server.routingUrl();
    }

    /** Starts the app and waits for the main menu. */
    protected void startApp() {
        launch();
        see("ID ");
    }

    protected void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        screen = new Screen(activity);
    }

    protected void see(String text) {
        if (!screen.waitForText(text, 30000)) {
            throw new AssertionError("expected \"" + text + "\" on\n" + screen.text());
        }
    }

    protected void click(String id) {
        assertTrue("no view " + id + " on\n" + screen.text(), screen.click(id));
    }

    @After
    public void stopAll() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // WatchSocketTask busy-waits until its reader task is recorded as finished, which
        // AsyncTask does on the main looper: run it until the socket task has ended.
        if (screen != null && !screen.waitFor(() -> !socketTaskRunning(), 10000)) {
            throw new AssertionError("the socket task is still running");
        }
    }

    private static boolean socketTaskRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith(".WatchSocketTask")) {
                    return true;
                }
            }
        }
        return false;
    }
}
