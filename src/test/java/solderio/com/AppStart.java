package solderio.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import solderio.com.activities.MainActivity;
import solderio.com.activities.SplashActivity;
import solderio.com.login.GetStartActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens the launcher under Robolectric with the stand-in server
 * running, goes past the splash delay and saves a PNG of each screen it reaches in
 * target/screens/. Not a test of its own (its name keeps it out of the test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + server.url());
        SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        save(splash, "splash");
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        GetStartActivity startScreen = start(GetStartActivity.class, next);
        save(startScreen, "start");
        ViewPager pager = startScreen.findViewById(R.id.viewPager);
        pager.setCurrentItem(0, false);
        save(startScreen, "sign-in");
        pager.setCurrentItem(2, false);
        save(startScreen, "sign-up");

        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        startScreen.findViewById(R.id.guest_txt).performClick();
        MainActivity main = start(MainActivity.class, shadowOf(startScreen).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        save(main, "main-guest");

        // a signed-in user: an account made through the server's registration, approved
        MainActivity signedIn = start(MainActivity.class, signIn(newAccount(true)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        save(signedIn, "main-signed-in");
    }

    private void save(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file);
    }
}
