package solderio.com;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import solderio.com.activities.MainActivity;
import solderio.com.library.Rotate3dAnimation;
import solderio.com.library.SharedPreference;
import solderio.com.stub.server.Store;
import solderio.com.wallet.AccessPinActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cards and the KYC: virtual card, physical card (view, apply, link), wallet activation. */
public class CardsTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Stores the session the way SigInFragment's success handler does, then opens the main screen. */
    private MainActivity signedIn(Map<String, String> account) throws Exception {
        Store.User u = user(account);
        SharedPreference.setLogindetails(app, u.id, u.fullName(), u.email, u.mobile, u.referalId, u.userName(),
                URLEncoder.encode(u.password, "utf-8"));
        SharedPreference.setCardStatus(app, u.virtualCard != null);
        SharedPreference.setWalletStatus(app, u.wallet != null);
        SharedPreference.setLoggedIn(app, true, "YES");
        SharedPreference.setPCardStatus(app, u.physicalCardStatus);
        SharedPreference.setAadharStatus(app, u.kycStatus);
        SharedPreference.setVCardId(app, u.virtualCard == null ? "" : u.virtualCard.id);
        SharedPreference.setDayLimitAmt(app, "10000");
        SharedPreference.setMonthLimitAmt(app, "50000");
        return start(MainActivity.class, intent(MainActivity.class));
    }

    private static Store.User user(Map<String, String> account) {
        synchronized (server.store()) {
            return server.store().user(account.get("user_id"));
        }
    }

    /** My Wallet from the header's balance, once the balance is known. */
    private MainActivity myWallet(Map<String, String> account) throws Exception {
        final MainActivity main = signedIn(account);
        main.findViewById(R.id.wallet_balance_linear).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPreference.getWalletAmt(app).isEmpty() && main.findViewById(R.id.virtualcard_linear) != null;
            }
        });
        return main;
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private static String snackbar(MainActivity main) {
        TextView t = main.findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void virtualCardShowsItsDetailsFlipsAndAddsFundThroughThePin() throws Exception {
        Map<String, String> account = newAccount(true);
        Store.Card card = user(account).virtualCard;
        MainActivity main = myWallet(account);
        main.findViewById(R.id.virtualcard_linear).performClick();

        waitForText(main, R.id.cvv_txt, card.cvv);
        waitForText(main, R.id.card_number_txt, card.number.substring(0, 4) + " " + card.number.substring(4, 8));
        assertEquals(card.expiry.substring(5, 7) + "/" + card.expiry.substring(2, 4),
                ((TextView) main.findViewById(R.id.expire_date_txt)).getText().toString());
        assertEquals("Rs.0.00", ((TextView) main.findViewById(R.id.available_amt_txt)).getText().toString());

        ViewFlipper flipper = main.findViewById(R.id.card_viewflipper);
        main.findViewById(R.id.card_front_cview).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(flipper.getInAnimation() instanceof Rotate3dAnimation);

        main.findViewById(R.id.fund_txt).performClick();
        type(main, R.id.amount_edtxt, "100");
        main.findViewById(R.id.activate_card_txt).performClick();
        Intent pin = waitForStarted(main);
        assertEquals(AccessPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("3", pin.getStringExtra("TYPE"));
        assertEquals("100", pin.getStringExtra("AMOUNT"));
    }
}
