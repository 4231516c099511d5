/*
 * Shows the how-to screen from activity_how, with two banners and an interstitial that load only
 * when the stored isPurchase flag is false. When the user leaves through the action bar's up
 * arrow, the interstitial is shown if it has loaded by then.
 */
package themes.emui.colors;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Objects;

public class How extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean isPurchase = prefs.getBoolean("isPurchase", false);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        // Both banner ids must exist in activity_how, or the cast view is null and loadAd fails.
        if (!isPurchase) {
            ((AdView) findViewById(R.id.adView1)).loadAd(new AdRequest.Builder().build());
            ((AdView) findViewById(R.id.adView2)).loadAd(new AdRequest.Builder().build());
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // For purchasers this is always false, because loadAd was never called.
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
