// The start's stand-in for the phone: runs the app under Robolectric (see the class comment).
package stub.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.utils.Const;
import stub.server.GameServer;

/**
 * Stand-in for the phone: runs MainActivity (through HTOApplication, as the manifest names them)
 * under Robolectric against the game-server stand-in, with the main looper following real time,
 * and takes typed commands on standard input. Started by Start, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    static final String HELP = "commands: show | click ID | type ID TEXT | tap TEXT | back | send TPL | drop | quit";

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("hto.tablet")) {
            RuntimeEnvironment.setQualifiers("xlarge-land");
        }
        GameServer server = new GameServer().start();
        Const.Urls.ROUTING = server.routingUrl();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screen screen = new Screen(controller.get());
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println(HELP);
        String shown = "";
        long last = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            long now = System.currentTimeMillis();
            screen.advance(now - last);
            last = now;
            if (line != null) {
                String[] cmd = line.trim().split(" ", 3);
                if (cmd[0].equals("quit")) {
                    break;
                }
                String done = command(screen, server, cmd);
                System.out.println(done);
            }
            String text = screen.text();
            if (!text.equals(shown)) {
                shown = text;
                System.out.print("== screen ==\n" + text);
            }
        }
        controller.pause().stop().destroy();
        server.stop();
    }

    private static String command(Screen screen, GameServer server, String[] cmd) {
        switch (cmd[0]) {
            case "show":
                return "== screen ==\n" + screen.text();
            case "click":
                return cmd.length > 1 && screen.click(cmd[1]) ? "clicked " + cmd[1] : "no view " + (cmd.length > 1 ? cmd[1] : "");
            case "type":
                return cmd.length > 2 && screen.type(cmd[1], cmd[2]) ? "typed into " + cmd[1] : "no text field " + (cmd.length > 1 ? cmd[1] : "");
            case "tap":
                String text = String.join(" ", Arrays.asList(cmd).subList(1, cmd.length));
                return screen.tap(text) ? "tapped " + text : "nothing to tap " + text;
            case "back":
                screen.back();
                return "back";
            case "send":
                try {
                    server.sendOffer(cmd[1]);
                    return "sent " + cmd[1];
                } catch (RuntimeException e) {
                    return "send starterpack | action | achievement | newlevel | app_offer | game_request";
                }
            case "drop":
                server.dropConnections();
                return "connections dropped";
            default:
                return HELP;
        }
    }
}
