/*
 * The host's part: one session of the demo app on the Robolectric device, driven by the commands
 * that DemoRunner reads. Not a test: surefire does not run it.
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceRecorder.class, DeviceRecorder.Retriever.class, DeviceWebView.class, DeviceServices.Starter.class})
public class DemoSession {
    // The command list, printed once at start and again for any unknown command word.
    static final String HELP = "commands: tap <text|id|window>[ @x,y], hold <text|id|window>, drag <text|id|window>[ @x,y] <dx> <dy>,"
            + " swipe <up|down|left|right> [text|id], shake, type <id> <text>, back, key <name>, wait <ms>,"
            + " go <url|link text|form button [name=value...]>, js <bridge>.<method> <args>, install <package> <version>,"
            + " network <on|off>, sim <operator> <number>, screen, png <file>, start (after the app ended), quit";

    // Reads stdin one line at a time until end of input or quit. Each command that breaks out of
    // the switch is then settled and the screen printed; png, the refused start and unknown words
    // continue instead and skip that.
    @Test
    public void run() throws Exception {
        // The device's frames come as device time passes, as on a device, not each time one is asked
        // for (Robolectric's default moves device time on for each, so time leaps while a view animates).
        ShadowChoreographer.setPaused(true);
        DemoHost first = DemoHost.launch();
        System.out.println("Stand-in server at " + DemoHost.server().url());
        // The first start asks for the game protocol once the SDK has its config.
        first.waitFor(() -> first.dialog() != null, 5000);
        // The current app process: start replaces it, so every later command goes to the new one,
        // while first stays the launched one.
        DemoHost host = first;
        DemoHost.storeFfmpeg(null);
        // From here the device's player takes each video's length from the file itself, read with
        // ffprobe.
        DeviceRecorder.readVideos();
        System.out.print(host.screen());
        host.png(new File("demo-screen.png"));
        System.out.println("(screen written to demo-screen.png; " + HELP + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // At most two parts, the command word and the rest as written: "tap OK button" gives
            // arg "OK button".
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "tap":
                        host.tap(arg);
                        break;
                    case "type":
                        String[] field = arg.split("\\s+", 2);
                        // The first word is the field's id and the rest, spaces kept, is the text;
                        // with no rest the text is empty.
                        host.type(field[0], field.length > 1 ? field[1] : "");
                        break;
                    case "hold":
                        host.longPress(arg);
                        break;
                    case "drag":
                        String[] move = arg.split("\\s+");
                        // The last two words are dx and dy, and the regex strips them off to leave
                        // the target with its optional @x,y. For example "drag Slider @10,20 50
                        // -30" gives target "Slider @10,20", dx 50 and dy -30. With fewer than two
                        // words the index throws, and the catch below reports it.
                        host.drag(arg.replaceFirst("\\s+\\S+\\s+\\S+$", ""), Float.parseFloat(move[move.length - 2]),
                                Float.parseFloat(move[move.length - 1]));
                        break;
                    case "swipe":
                        String[] way = arg.split("\\s+", 2);
                        host.swipe(way[0], way.length > 1 ? way[1] : "");
                        break;
                    case "shake":
                        host.shake();
                        break;
                    case "back":
                        host.back();
                        break;
                    case "go":
                        host.go(arg);
                        break;
                    case "js":
                        Object answer = host.js(arg);
                        if (answer != null) {
                            System.out.println("= " + answer);
                        }
                        break;
                    case "install":
                        // Words past the second are dropped; a missing version is passed as empty.
                        String[] app = arg.split("\\s+");
                        host.install(app[0], app.length > 1 ? app[1] : "");
                        break;
                    case "sim":
                        String[] sim = arg.split("\\s+");
                        host.sim(sim[0], sim.length > 1 ? sim[1] : "");
                        break;
                    case "network":
                        // Only the exact word "on" turns the network on; anything else, empty
                        // included, turns it off.
                        host.network("on".equals(arg));
                        break;
                    case "key":
                        host.key(arg);
                        break;
                    case "wait":
                        // An empty or non-numeric argument throws NumberFormatException, reported
                        // below.
                        host.settle(Long.parseLong(arg));
                        break;
                    case "screen":
                        break;
                    case "png":
                        host.png(new File(arg.isEmpty() ? "demo-screen.png" : arg));
                        System.out.println("(written " + (arg.isEmpty() ? "demo-screen.png" : arg) + ")");
                        // Writes the image only: no settle, and no screen printed.
                        continue;
                    case "start":
                        // top() is null only after the app has ended, so start never opens a
                        // second process beside a running one.
                        if (host.top() != null) {
                            System.out.println("(the app is running)");
                            continue;
                        }
                        // The user opens the app again from the launcher: a new process on the same device.
                        host = DemoHost.reopen();
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println(HELP);
                        continue;
                }
                // Gives the app 600 ms to finish the work the command caused before its screen is
                // shown.
                host.settle(600);
                System.out.print(host.screen());
                // Checked after the settle, since the command may end the app only once its posted
                // work runs.
                if (host.top() == null) {
                    System.out.println("(the app has ended; start opens it again)");
                }
            } catch (RuntimeException e) {
                // Runtime failures, such as bad numbers or missing words, are printed and the
                // session goes on; checked exceptions still end run.
                System.out.println("! " + e);
            }
        }
    }
}
