package solderio.com.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's home screen (MainActivity): an AppCompatActivity, so the screen has the
 * support fragment manager, the AppCompat dialogs and the drawer toggle.
 */
public class BaseActivity extends AppCompatActivity {
}
