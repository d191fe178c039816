/*
 * Drives the app's launch routing in Robolectric, starting from the splash screen. The shared
 * splashRoute helper starts the splash, runs its delayed work and returns the intent it started.
 * Each test then checks which screen that intent names, based on the stored access status and the
 * build tags. Some tests also start the next screen and use its controls.
 */
package solderio.com;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.TimeUnit;

import solderio.com.activities.AccessActivity;
import solderio.com.activities.MainActivity;
import solderio.com.activities.RootDeviceActivity;
import solderio.com.activities.SplashActivity;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch routes, from the manifest's launcher on. */
public class LaunchTest extends AppTestBase {

    /**
     * Starts the splash, lets it finish, and returns the one intent it launched. Each test uses
     * this intent to find the next screen.
     */
    private Intent splashRoute() {
        SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        // Advances the main looper's clock by 1800 ms, so that work the splash posted with a delay
        // up to that long runs before the checks.
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensTheStartScreenWithoutAStoredAccess() {
        Intent next = splashRoute();
        assertEquals(GetStartActivity.class.getName(), next.getComponent().getClassName());

        GetStartActivity startScreen = start(GetStartActivity.class, next);
        ViewPager pager = startScreen.findViewById(R.id.viewPager);
        // A fresh start screen opens on page 1. The steps below move away from it and back.
        assertEquals(1, pager.getCurrentItem());

        // the sign-in page's register link opens the sign-up page
        pager.setCurrentItem(0);
        // Runs the tasks posted by the page change, so the click below hits the page that is now
        // shown.
        ShadowLooper.idleMainLooper();
        startScreen.findViewById(R.id.register_txt).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(startScreen.findViewById(R.id.register_btn).isShown());

        // the guest way in
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        startScreen.findViewById(R.id.guest_txt).performClick();
        Intent main = shadowOf(startScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = start(MainActivity.class, main);
        assertTrue(home.findViewById(R.id.container_main).isShown());
    }

    @Test
    public void splashOpensThePinPadWhenAccessIsStored() {
        // The access status is stored as the string "true". With it set, the route leads to the
        // PIN pad.
        SharedPreference.setAccessStatus(RuntimeEnvironment.getApplication(), "true");
        assertEquals(AccessActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void splashWarnsOnARootedDeviceSaysWhyAndOkCloses() {
        // Build tags that contain "test-keys" make the splash route to the root warning, even
        // though the access status stored on the next line would otherwise lead to the PIN pad.
        ShadowBuild.setTags("release-keys,test-keys");
        SharedPreference.setAccessStatus(RuntimeEnvironment.getApplication(), "true");
        Intent next = splashRoute();
        assertEquals(RootDeviceActivity.class.getName(), next.getComponent().getClassName());
        RootDeviceActivity warning = start(RootDeviceActivity.class, next);
        // innerText joins the text of the views under the content root, so the warning's reason
        // can be matched anywhere on the screen.
        assertTrue(shadowOf((android.view.ViewGroup) warning.findViewById(android.R.id.content)).innerText()
                .contains("does not run on a rooted device"));
        warning.findViewById(R.id.ok_txt).performClick();
        assertTrue(warning.isFinishing());
    }
}
