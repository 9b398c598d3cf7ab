package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README), not part of the default test run: starts the stand-in server,
 * launches the app's launcher activity and follows the screens it opens on to the home screen,
 * printing each one and saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server serving " + StubServerHarness.folder());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (true) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String name = screen.getClass().getSimpleName();
            System.out.println("screen: " + name + "  " + TestSupport.screenshot(screen, name));
            if (screen instanceof MainActivity) {
                return;
            }
            long end = System.currentTimeMillis() + 60_000;
            while ((intent = shadowOf(screen).getNextStartedActivity()) == null) {
                assertTrue("no screen followed " + name, System.currentTimeMillis() < end);
                TestSupport.advance(200);
                Thread.sleep(20);
            }
        }
    }
}
