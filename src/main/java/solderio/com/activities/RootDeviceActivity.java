/*
 * Shows a notice screen, which SplashActivity opens when its root check succeeds, and closes it
 * when the OK text is tapped or back is pressed.
 */
package solderio.com.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solderio.com.R;

public class RootDeviceActivity extends AppCompatActivity {
    TextView okTxt;
    ImageView rootImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooted_device);
        okTxt = findViewById(R.id.ok_txt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached on each resume, and each call replaces the previous one, so
        // only one handler is ever active.
        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes this screen; SplashActivity has already finished itself, so
                // nothing of the app remains behind it.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
