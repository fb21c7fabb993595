// Stand-in for the support library's ActionBarActivity: a plain Activity, which has the platform's
// own action bar (the support library is not served here).
package android.support.v7.app;

import android.app.Activity;

/**
 * This stub has no getSupportActionBar, unlike the support library's class.
 */
public class ActionBarActivity extends Activity {
}
