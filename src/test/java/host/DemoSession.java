/*
 * The host's part: one session of the demo app on the Robolectric device, driven by the commands
 * that DemoRunner reads. Not a test: surefire does not run it.
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DemoSession {
    static final String HELP = "commands: tap <text|id>, type <id> <text>, back, key <name>, wait <ms>,"
            + " go <url>, js <bridge>.<method> <args>, screen, png <file>, quit";

    @Test
    public void run() throws Exception {
        DemoHost host = DemoHost.launch();
        System.out.println("Stand-in server at " + DemoHost.server().url());
        // The first start asks for the game protocol once the SDK has its config.
        host.waitFor(() -> host.dialog() != null, 5000);
        System.out.print(host.screen());
        host.png(new File("demo-screen.png"));
        System.out.println("(screen written to demo-screen.png; " + HELP + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "tap":
                        host.tap(arg);
                        break;
                    case "type":
                        String[] field = arg.split("\\s+", 2);
                        host.type(field[0], field.length > 1 ? field[1] : "");
                        break;
                    case "back":
                        host.back();
                        break;
                    case "go":
                        host.go(arg);
                        break;
                    case "js":
                        host.js(arg);
                        break;
                    case "key":
                        host.key(arg);
                        break;
                    case "wait":
                        host.settle(Long.parseLong(arg));
                        break;
                    case "screen":
                        break;
                    case "png":
                        host.png(new File(arg.isEmpty() ? "demo-screen.png" : arg));
                        System.out.println("(written " + (arg.isEmpty() ? "demo-screen.png" : arg) + ")");
                        continue;
                    case "quit":
                        return;
                    default:
                        System.out.println(HELP);
                        continue;
                }
                host.settle(600);
                System.out.print(host.screen());
                if (host.top() == null) {
                    System.out.println("(the app has ended)");
                    return;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }
}
