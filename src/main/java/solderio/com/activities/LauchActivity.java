/*
 * Shows a screen whose toolbar text comes from the "TITLE" extra of the launching intent, and
 * whose back icon behaves like the system back button.
 */
package solderio.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solderio.com.R;

public class LauchActivity extends AppCompatActivity {
    ImageView backIcon,lauchImg;
    TextView headTxt;
    String TAG = getClass().getName();
    String title = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        backIcon = findViewById(R.id.image_toggle_back);
        lauchImg = findViewById(R.id.lauch_img);
        headTxt = findViewById(R.id.toolbar_txt);

        Intent intent = getIntent();
        if (intent != null) {
            // If the intent carries no "TITLE" extra, getStringExtra returns null, so title
            // becomes null and the toolbar is left with empty text.
            title = intent.getStringExtra("TITLE");
        }

        headTxt.setText(title);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed makes the icon follow the same back navigation as
                // the hardware button.
                onBackPressed();
            }
        });
    }
}
