// Example host of the Flutter plug-in (com.aldedor.flutter_aldedor_service), standing in for the Flutter engine's part,
// with Robolectric as the Android host: attaches the plug-in with the application context, reads method calls from the
// file named on the command line (one a line: method name, then its JSON argument list; blank lines and lines starting
// with # are skipped), sends each over the channel in order with the base URL and a request id, and prints each reply
// and each invokeMethod that the plug-in sends back. README, "Starts".
package host;

import com.aldedor.flutter_aldedor_service.FlutterAldedorServicePlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PluginHost {
    /** Runs run() under Robolectric; the sandbox sees the arguments through system properties. */
    public static void main(String[] args) {
        System.setProperty("host.calls", args[0]);
        System.setProperty("host.baseUrl", args[1]);
        org.junit.runner.Result run = JUnitCore.runClasses(PluginHost.class);
        for (Failure failure : run.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    private final BinaryMessenger engine = new BinaryMessenger();
    private final MethodChannel channel = new MethodChannel(engine, "flutter_aldedor_service");
    private String baseUrl;
    private int calls;
    /** Sent with each call when set. */
    public String token;
    /** Each invokeMethod from the plug-in, as printed. */
    public final List<String> invoked = new ArrayList<>();

    /** Attaches a new plug-in, which sends its calls back to this host. */
    public PluginHost attach(String baseUrl) {
        this.baseUrl = baseUrl;
        new FlutterAldedorServicePlugin().onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine.connect()));
        channel.setMethodCallHandler((call, result) -> {
            invoked.add("invokeMethod " + call.method + " " + call.arguments);
            System.out.println(invoked.get(invoked.size() - 1));
            result.success(null);
        });
        return this;
    }

    /** Sends one call (request id "call<n>"), runs the main looper until it is answered and returns the reply. */
    public String send(String method, String jsonArgs) throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("baseUrl", baseUrl);
        arguments.put("args", jsonArgs);
        arguments.put("requestId", "call" + ++calls);
        if (token != null) {
            arguments.put("token", token);
        }
        String[] reply = new String[1];
        channel.invokeMethod(method, arguments, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = "success " + result; }
            public void error(String code, String message, Object details) {
                reply[0] = "error " + code + " " + message + " " + details;
            }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        while (reply[0] == null) {
            idle();
        }
        return reply[0];
    }

    /** Runs what the plug-in posted to the main thread, then waits a little for replies from the network. */
    public void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Thread.sleep(2);
    }

    @Test
    public void run() throws Exception {
        attach(System.getProperty("host.baseUrl"));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("host.calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.trim().split("\\s+", 2);
            System.out.println("> " + line.trim());
            System.out.println(send(call[0], call.length > 1 ? call[1] : "[]"));
        }
        // Background refreshes (trips pages) answer through invokeMethod after their call's reply.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            idle();
        }
    }
}
