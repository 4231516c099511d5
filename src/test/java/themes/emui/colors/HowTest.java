/*
 * Tests the How activity under Robolectric. On open it should show the up arrow, the help text,
 * two banners and a loaded interstitial, and its home item should both finish the screen and show
 * the interstitial. A second test stores isPurchase as true in the default shared preferences
 * before opening How and Apply. It then expects every banner to stay empty and no interstitial to
 * load.
 */
package themes.emui.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HowTest {

    @Test
    public void opensWithHelpAndAdsThenHomeClosesAndShowsTheInterstitial() {
        How how = Robolectric.buildActivity(How.class).setup().get();
        assertTrue((how.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(((TextView) how.findViewById(R.id.help)).getText().toString().contains("Select Colors Theme"));
        assertEquals(1, ((AdView) how.findViewById(R.id.adView1)).getChildCount());
        assertEquals(1, ((AdView) how.findViewById(R.id.adView2)).getChildCount());
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(how, "interstitialAd")).isLoaded());
        // A one-element array lets the anonymous subclass below change a counter the test can read
        // afterwards.
        int[] shown = {0};
        // The stub's show does nothing, so this subclass reports itself loaded and counts calls to
        // show instead.
        ReflectionHelpers.setField(how, "interstitialAd", new InterstitialAd(how) {
            @Override public boolean isLoaded() { return true; }
            @Override public void show() { shown[0]++; }
        });
        shadowOf(how).clickMenuItem(android.R.id.home);
        assertTrue(how.isFinishing());
        assertEquals(1, shown[0]);
    }

    @Test
    public void purchaseFlagHoldsBackEveryAd() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isPurchase", true).commit();
        How how = Robolectric.buildActivity(How.class).setup().get();
        Apply apply = Robolectric.buildActivity(Apply.class).setup().get();
        // Zero children means loadAd never ran on these stub banners, so no placeholder was added.
        assertEquals(0, ((AdView) how.findViewById(R.id.adView1)).getChildCount());
        assertEquals(0, ((AdView) how.findViewById(R.id.adView2)).getChildCount());
        assertEquals(0, ((AdView) apply.findViewById(R.id.adView4)).getChildCount());
        assertFalse(((InterstitialAd) ReflectionHelpers.getField(how, "interstitialAd")).isLoaded());
        assertFalse(((InterstitialAd) ReflectionHelpers.getField(apply, "interstitialAd")).isLoaded());
    }
}
