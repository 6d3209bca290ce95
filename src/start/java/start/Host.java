/*
 * Drives the app inside a Robolectric test the way Android would. The constructor resets the app's
 * static state and starts a local BackendServer. Once per JVM, it also starts a microsocks SOCKS5
 * proxy on a shared port with the backend's credentials, then creates and binds the real
 * S5VPNService. launch and open push activities onto a simulated back stack, and step repeatedly
 * idles the main looper and feeds it started services and activities until nothing changes. run
 * and until advance real and looper time together, and screen turns visible views, dialogs and the
 * foreground notification into text for printing.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AdFlags;
import app.api.AccountStore;
import app.tunnel.relay.SessionCache;

import backend.BackendServer;

import com.valviza.net.request.UnlimitedApplication;
import com.valviza.net.request.act.MainActivity;
import com.valviza.net.request.vpn.S5VPNService;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Plays Android's part for the app under Robolectric: it starts the activities and the service the
 * app asks for, binds the service, runs the main thread as time passes, and can print what each
 * screen shows. Debian's microsocks is the proxy line and the backend stand-in the app's servers.
 */
public class Host {
    /**
     * Static, so one microsocks process and port serve every Host in the JVM; a shutdown hook
     * destroys the process.
     */
    public static Process socks;
    public static int socksPort;
    /**
     * Kept so the next Host can stop the previous backend before starting its own.
     */
    public static BackendServer lastBackend;

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer backend;
    public final S5VPNService service;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (store, share chooser), which the host only records. */
    public final List<Intent> asked = new ArrayList<>();
    public final boolean print;
    public String lastScreen = "";
    /**
     * Counts onStartCommand calls so each delivered start gets a new, increasing id.
     */
    public int startId;

    /**
     * A fresh process: the app's statics are back at their first values.
     */
    public Host(boolean print) throws Exception {
        this.print = print;
        AccountStore.current = null;
        UnlimitedApplication.dbHelper = null;
        MainActivity.firstRun = true;
        MainActivity.skipNext = true;
        MainActivity.needsLoad = false;
        MainActivity.pendingPrefReset = true;
        S5VPNService.lowTimeWarning = true;
        AdFlags.vpnConnected = false;
        SessionCache.entries.clear();
        TunShadow.Builder.refuse = false;
        // The user allowed the VPN before, so prepare asks nothing.
        ShadowVpnService.setPrepareResult(null);
        if (socksPort == 0) {
            socksPort = freePort();
        }
        if (lastBackend != null) {
            lastBackend.stop();
        }
        // Port 0 lets the backend pick its own port; the proxy host and port it is given are those
        // microsocks listens on.
        backend = lastBackend = new BackendServer(0, "127.0.0.1", socksPort);
        backend.start();
        // Published as a system property before the service or any activity is created.
        System.setProperty("api.origin", backend.origin());
        if (socks == null) {
            socks = new ProcessBuilder("microsocks", "-i", "127.0.0.1", "-p", String.valueOf(socksPort),
                    "-u", backend.proxyUser(), "-P", backend.proxyPassword()).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(socks::destroy));
            // microsocks starts asynchronously, so the constructor waits until its port accepts
            // connections.
            waitForPort(socksPort);
        }
        // The service is built and created directly; step delivers the starts the app requests to
        // this instance, and binds get its onBind binder.
        service = Robolectric.buildService(S5VPNService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, S5VPNService.class),
                service.onBind(new Intent(app, S5VPNService.class)));
        // As on Android, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    public static int freePort() throws Exception {
        // Binding to port 0 makes the OS choose a free port; the socket closes on return so the
        // caller can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void waitForPort(int port) throws Exception {
        // Tries 100 times, 50 ms apart (about five seconds), before giving up.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("microsocks did not start on port " + port);
    }

    public <T extends Activity> T launch(Class<T> activity) {
        open(new Intent(app, activity));
        T launched = activity.cast(top());
        if (print) {
            // The first screen is printed before step, so the state right after setup shows even
            // if step moves on.
            System.out.println(lastScreen = screen());
        }
        step();
        return launched;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets real and main-thread time pass together for the given milliseconds.
     */
    public void run(long millis) throws InterruptedException {
        // Each 10 ms slice sleeps in real time, letting the tunnel thread and sockets progress,
        // then advances the looper clock by the same amount so posted delays fire; 6000 ms is 600
        // slices.
        for (long waited = 0; waited < millis; waited += 10) {
            step();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        step();
    }

    /**
     * Runs until the condition holds; fails after ten seconds.
     */
    public void until(BooleanSupplier condition) throws InterruptedException {
        // Polls after each 10 ms run, up to 1000 times (about ten seconds), then checks once more
        // so a condition met on the last slice passes.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            run(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached; screen: " + screen());
        }
    }

    /**
     * Runs the main thread's due work and answers what the app asked of the system meanwhile.
     */
    public void step() {
        // Runs up to 20 rounds, each idling the looper and then answering requests; a round that
        // changes nothing ends the loop, and the cap stops requests that cause more requests from
        // looping forever.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean acted = false;
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; acted = true) {
                service.onStartCommand(intent, 0, ++startId);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; acted = true) {
                open(intent);
            }
            // Walks from the top down so removing an entry does not shift the ones still to be
            // checked. Only a finishing top is paused and stopped first, and the one below it is
            // then restarted and resumed, as when returning to a screen.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    if (wasTop) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                    stack.remove(i);
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    acted = true;
                }
            }
            if (!acted) {
                break;
            }
        }
        if (print) {
            String screen = screen();
            if (!screen.equals(lastScreen)) {
                System.out.println(screen);
                lastScreen = screen;
            }
        }
    }

    public void open(Intent intent) {
        ComponentName component = intent.getComponent();
        // Intents without a component or for another package are only recorded in asked, never
        // started.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            asked.add(intent);
            if (print) {
                System.out.println("(asks the system: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : "") + ")");
            }
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            // For a singleTask activity already on the stack, every activity above it is
            // destroyed, and it receives the intent through onNewIntent instead of a new instance
            // being created.
            for (int i = 0; i < stack.size() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    stack.get(i).newIntent(intent);
                    return;
                }
            }
            if (!stack.isEmpty()) {
                // The current top is paused and stopped before setup creates, resumes and shows
                // the new activity.
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown list can hold dismissed dialogs, so each one is checked with isShowing.
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /**
     * The top screen's visible texts and those of each dialog over it.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top != null) {
            out.append("[").append(top.getClass().getSimpleName()).append("]");
            texts(top.getWindow().getDecorView(), out);
        }
        for (Dialog dialog : dialogs()) {
            out.append("\n    [").append(dialog.getClass().getSimpleName()).append("]");
            texts(dialog.getWindow().getDecorView(), out);
        }
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // A notification is listed only while the service is still in the foreground.
        if (notification != null && !shadowOf(service).isForegroundStopped()) {
            out.append("\n    [notification] | ").append(shadowOf(notification).getContentTitle())
                    .append(" | ").append(shadowOf(notification).getContentText());
        }
        return out.toString();
    }

    static void texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so none of its children is visited.
        if (!view.isShown()) {
            return;
        }
        // Texts are appended depth-first in child order, each after a ' | ' separator, and empty
        // texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
