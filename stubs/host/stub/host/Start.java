// The start: the command that runs the app under Robolectric against the game-server stand-in.
package stub.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs Phone (the app under Robolectric against the game-server stand-in).
 * Option --tablet starts it as a large landscape screen.
 */
public class Start {

    public static void main(String[] args) {
        for (String arg : args) {
            if (arg.equals("--tablet")) {
                System.setProperty("hto.tablet", "true");
            }
        }
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
