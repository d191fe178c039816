/*
 * Shows a placeholder bus-ticket page and, unless the launching intent carried a non-empty USER_ID
 * and the stored choice reads "YES", covers it with a sign-in prompt that cannot be dismissed.
 * onCreate sets up the page, takes the id from the intent and attaches the back action before it
 * runs that check. alertDialog then leaves this screen either way: Sign In opens GetStartActivity,
 * while Cancel only closes the page.
 */
package solderio.com.ticketbooking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solderio.com.R;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;

/**
 * Bus tickets (started with USER_ID): a titled page whose back icon returns; booking is not
 * offered yet. A guest is asked to sign in first.
 */
public class TicktetBookActivity extends AppCompatActivity {
    ImageView backIcon;
    TextView headTxt, contentTxt;
    String TAG = getClass().getName();
    /**
     * Starts as "" so the isEmpty check in onCreate counts a missing extra as a guest; a null here
     * would throw at that check.
     */
    String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_book);
        backIcon = findViewById(R.id.image_toggle_back);
        headTxt = findViewById(R.id.toolbar_txt);
        contentTxt = findViewById(R.id.content_txt);
        headTxt.setText("Book Tickets");
        contentTxt.setText("Bus ticket booking is coming soon.");

        Intent intent = getIntent();
        // The extra is read only when it is non-null, so userId keeps its "" default for a plain
        // launch.
        if (intent != null && intent.getStringExtra("USER_ID") != null) {
            userId = intent.getStringExtra("USER_ID");
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both must hold to skip the prompt: an id from the intent and the stored choice "YES".
        // Having one of them without the other still counts as a guest.
        if (userId.isEmpty() || !SharedPreference.getChoice(this).equals("YES")) {
            alertDialog();
        }
    }

    private void alertDialog() {
        // With setCancelable(false), back and outside taps do nothing, so the user must press Sign
        // In or Cancel, and both close this page.
        new AlertDialog.Builder(this).setMessage("Please Sign In to book tickets").setCancelable(false)
                .setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TicktetBookActivity.this, GetStartActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("DUMMY", "DUMMY");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing here means back from the sign-in screen does not land on this
                        // page and raise the prompt again.
                        finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }
}
