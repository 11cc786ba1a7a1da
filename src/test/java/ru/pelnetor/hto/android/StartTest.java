/*
 * A normal launch must reach the menu with the user's ID, level 1 and a balance of 100. When the
 * routing URL points at a closed local port, the no-connection dialog shows. The real URL is
 * restored before OK, so the retry reaches the menu.
 */
package ru.pelnetor.hto.android;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class StartTest extends JobTestBase {

    @Test
    public void startUpReachesMenuWithBalanceAndUserId() {
        startApp();
        see("ID " + SharedPrefs.getUID());
        see("1 уровень");
        see("100");
    }

    @Test
    public void unreachableServerAtStartShowsNoConnectionAndOkRetries() throws Exception {
        String routing = Const.Urls.ROUTING;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Const.Urls.ROUTING = "http://127.0.0.1:" + closed.getLocalPort() + "/route";
        }
        launch();
        see("Интернет-сервер недоступен");
        Const.Urls.ROUTING = routing;
        click("dialog_modal_info_positive");
        see("ID ");
    }
}
