// The start, for this machine: Robolectric stands in for the Android device. It opens the app's launcher
// screen, then follows the steps typed on standard input (see Device.step), printing the screen after
// each and writing screenshots to target/screens. Not part of the app.
package stubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class start_app {
    @Test
    public void run() throws Exception {
        new Device().run_from_stdin(new File("target/screens"));
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(start_app.class).wasSuccessful() ? 0 : 1);
    }
}
