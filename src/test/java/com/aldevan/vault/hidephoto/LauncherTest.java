/*
 * Checks that the package's launch intent names the MainLauncher component, and that starting the
 * dialer with that intent with no stored preferences leads straight on to the intro.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The launcher entry opens the dialer, which sends a fresh install to the intro first. */
    @Test
    public void launcherEntryOpensDialerThenIntroOnFreshInstall() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // The launch intent's component is MainLauncher, yet the test builds DialerMainActivity
        // with that intent directly instead of resolving the component.
        assertEquals(context.getPackageName() + ".MainLauncher", launch.getComponent().getClassName());

        Activity dialer = Robolectric.buildActivity(DialerMainActivity.class, launch).setup().get();
        // Robolectric records started activities instead of running them, and
        // getNextStartedActivity pops the earliest one. So the first thing a fresh dialer starts
        // must be the intro.
        Intent next = shadowOf(dialer).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());
    }
}
