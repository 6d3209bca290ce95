/*
 * Entry point that runs the Run test class through JUnit from a plain main method, printing each
 * failure's trace and exiting with 0 on success or 1 otherwise.
 */
package start;

import com.valviza.net.request.act.IndexActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a fresh install under Robolectric and prints each screen as it changes.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric runs the test with TunShadow in place of VpnService and its Builder, so
     * establish hands out a named pipe.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {TunShadow.class, TunShadow.Builder.class})
    public static class Run {
        @Test
        public void app() throws Exception {
            Host host = new Host(true);
            host.launch(IndexActivity.class);
            // Runs for the start.millis system property if it is set, otherwise for 6000 ms, and
            // then the test ends.
            host.run(Long.getLong("start.millis", 6000));
        }
    }
}
