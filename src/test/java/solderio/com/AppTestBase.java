package solderio.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import solderio.com.common.CommonUtitlites;
import solderio.com.stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once for the whole run, points the app at it and gives the tests the
 * few steps they share: making an account through the server's registration entry and waiting for
 * the app's answers, which Volley delivers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;
    private static final AtomicInteger accounts = new AtomicInteger();

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        CommonUtitlites.serverUrl = server.url();
        // an installed app is signed; Robolectric's package has no signature until given one
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("solderio.com").signatures = new Signature[]{new Signature("0102")};
    }

    /**
     * Runs the main looper until the condition holds, letting the clock move on a little each
     * round as it would while a user waits (layout passes and posted work run).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Brings a list at its last row to rest at its end twice, as two short flings would, before
     * the page that the first rest asks for has come; then waits until the list holds rows rows.
     */
    protected static void restAtTheEndTwice(final RecyclerView list, final int rows) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int k = 0; k < 2; k++) {
            list.smoothScrollBy(0, 10);
            list.stopScroll();
        }
        waitFor(() -> list.getAdapter().getItemCount() >= rows);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits for the activity to start another one and returns that Intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits until a view of the activity shows the text. */
    protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = activity.findViewById(id);
                return v instanceof TextView && ((TextView) v).getText().toString().contains(text);
            }
        });
    }

    /**
     * Waits until a Snackbar whose text contains the given text shows under root (an activity's
     * or a dialog's window: getWindow().getDecorView()).
     */
    protected static void waitForSnackbar(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasSnackbar(root, text);
            }
        });
    }

    private static boolean hasSnackbar(View v, String text) {
        if (v.getId() == android.support.design.R.id.snackbar_text && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasSnackbar(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Signs the account in as a user does, from GetStartActivity's sign-in page: its email and
     * password, then, where the app asks for it (no access PIN stored on this device yet), the
     * "Create Access PIN" step with account.get("pin") ("123456" when absent, then put into the
     * map). The session is stored as sign-in stores it; returns the Intent that starts MainActivity.
     */
    protected static Intent signIn(Map<String, String> account) throws Exception {
        if (account.get("pin") == null) {
            account.put("pin", "123456");
        }
        final solderio.com.login.GetStartActivity page = start(solderio.com.login.GetStartActivity.class,
                intent(solderio.com.login.GetStartActivity.class).putExtra("DUMMY", "DUMMY"));
        ((TextView) page.findViewById(R.id.input_email)).setText(account.get("email"));
        ((TextView) page.findViewById(R.id.input_password)).setText(account.get("password"));
        page.findViewById(R.id.login_btn).performClick();
        final Intent[] main = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                main[0] = shadowOf(page).getNextStartedActivity();
                return main[0] != null || page.findViewById(R.id.newpin_edtxt) != null;
            }
        });
        if (main[0] == null) {
            ((TextView) page.findViewById(R.id.newpin_edtxt)).setText(account.get("pin"));
            ((TextView) page.findViewById(R.id.confirmpin_edtxt)).setText(account.get("pin"));
            page.findViewById(R.id.changepswd_txt).performClick();
            main[0] = waitForStarted(page);
        }
        return main[0];
    }

    /** An account registered through entry 27; fields are email, mobile, password and user_id. */
    protected static Map<String, String> newAccount(boolean approved) throws Exception {
        int n = accounts.incrementAndGet();
        String tag = Long.toString(System.nanoTime() % 100000) + n;
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("type", "8");
        f.put("title", "Mr");
        f.put("username", "Test");
        f.put("last_name", "User" + n);
        f.put("email", "user" + tag + "@example.com");
        f.put("mobile", "9" + String.format("%09d", Long.parseLong(tag) % 1000000000L));
        f.put("password", "secret123");
        f.put("birthday", "1990-01-01");
        f.put("id_type", "aadhaar");
        f.put("aadhar_no", "123456789012");
        f.put("address_1", "1 Main Road");
        f.put("state", "1");
        f.put("city", "11");
        f.put("zipcode", "600001");
        String answer = postMultipart(server.url() + "27/?", f);
        String userId = new org.json.JSONObject(answer).getString("user_id");
        f.put("user_id", userId);
        synchronized (server.store()) {
            server.store().user(userId).mobileConfirmed = true;
            if (approved) {
                server.store().approveKyc(userId);
            }
        }
        return f;
    }

    private static String postMultipart(String url, Map<String, String> fields) throws Exception {
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"files_1\"; filename=\"id.png\""
                + "\r\nContent-Type: image/png\r\n\r\nPNG\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        out.write(body.toByteArray());
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) > 0; ) {
            answer.write(buf, 0, r);
        }
        return answer.toString("UTF-8");
    }
}
