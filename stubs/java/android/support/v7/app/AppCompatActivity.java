// Stand-in for the support library's AppCompatActivity (not served by any registry): a plain
// framework activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
