package ru.pelnetor.hto.android;

import org.junit.Test;

import ru.pelnetor.hto.android.utils.SharedPrefs;

import static org.junit.Assert.assertTrue;

public class StartTest extends JobTestBase {

    @Test
    public void startUpReachesMenuWithBalanceAndUserId() {
        startApp();
        see("ID " + SharedPrefs.getUID());
        System.out.println(screen.text());
    }
}
