// Stand-in for the support library's AppCompatActivity, under the names the screens call:
// a framework Activity whose l() hands on the framework's action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /** The action bar, or null where the theme has none. */
    public ActionBar l() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
