/*
 * Lets the user install one of several theme files into external storage and then directs them to
 * the system theme manager. Each card click chooses a path by SDK level: installTheme copies a
 * bundled asset into a folder picked by SDK level, DownloadTask fetches a file over HTTP into
 * HwThemes, and the remaining branches only show a dialog or a Play Store link. Both install paths
 * end in showAppliedDialog on success, or in a toast plus showPermissionRationale on failure,
 * which leads back to requestStoragePermission. Banner and interstitial ads load only while the
 * stored isPurchase flag is false.
 */
package themes.emui.colors;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

public class Apply extends AppCompatActivity {
    /**
     * Created in onCreate but loaded only for non-purchasers, so for purchasers isLoaded stays
     * false and every show call below is skipped.
     */
    private InterstitialAd interstitialAd;
    /**
     * Default shared preferences, read once in onCreate for the isPurchase flag.
     */
    SharedPreferences prefs;
    /**
     * Set by bindViews, which must run after setContentView and before the click listeners are
     * attached, or the listeners would be set on null.
     */
    CardView theme10Card, blackThemeCard, theme9Card, theme91Card;
    /**
     * Passed to DownloadTask only from theme9Card, and only when the SDK level is M or lower.
     */
    String themeUrl="https://drive.google.com/uc?export=download&id=YOUR_FILE_ID" ;

    // Downloads the theme file into HwThemes while showing a progress dialog
    private class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute, which AsyncTask runs before the background work, so
         * onProgressUpdate and onPostExecute can use it without a null check.
         */
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... urls) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(urls[0]);
                // This connection is used only to read the content length; the bytes themselves
                // come from the separate stream opened by url.openStream() below.
                URLConnection conn = url.openConnection();
                conn.connect();
                int lengthOfFile = conn.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                // The trailing slash lets the file name be appended directly when the output
                // stream is opened.
                String PATH=Environment.getExternalStorageDirectory() + File.separator + "HwThemes/" ;
                File dir=new File(PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Any existing file of this name in the folder is overwritten.
                output = new FileOutputStream(PATH+"colors_theme4.hwt");
                byte[] data = new byte[1024];
                long total = 0;
                // Reads 1 KB chunks until read returns -1. Only then are the streams flushed and
                // closed and null returned; an exception closes them and returns its text.
                while (true) {
                    int count = input.read(data);
                    if (count != -1) {
                        total += count;
                        // Worked example: after 51,200 of 204,800 bytes, 100 * 51200 / 204800 =
                        // 25, sent as "25" and parsed back in onProgressUpdate; the product is
                        // computed as a long because total is long, so large files do not overflow
                        // int.
                        publishProgress("" + (int) (100 * total / lengthOfFile));
                        output.write(data, 0, count);
                    } else {
                        output.flush();
                        output.close();
                        input.close();
                        return null;
                    }
                }
            } catch (Exception e) {
                // Closes whichever streams were opened before the failure; a failed close is only
                // logged, so the original exception's text is still returned.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns. A null result means the download
            // ran to its end; otherwise the failure is shown as for a bundled theme.
            progressDialog.dismiss();
            if (result == null) {
                Apply.this.showAppliedDialog();
            } else {
                Toast.makeText(Apply.this, "Failed to Install Theme !", Toast.LENGTH_SHORT).show();
                Apply.this.showPermissionRationale();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] is the decimal percentage string built in doInBackground.
            this.progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(Apply.this);
            this.progressDialog.setTitle("Colors Theme");
            this.progressDialog.setMessage("Don't close, its downloading");
            // The horizontal bar shows the percentage set in onProgressUpdate.
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back press cannot close the dialog. The Hide button only dismisses the dialog while
            // the download keeps running.
            this.progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Hide", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            this.progressDialog.show();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 and closes neither stream, leaving that to the
     * caller; any IOException propagates to installTheme.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buff = new byte[1024];
        while (true) {
            int read = in.read(buff);
            if (read == -1) {
                return;
            }
            out.write(buff, 0, read);
        }
    }

    // Copies a bundled theme from the assets into the theme folder
    private void installTheme(String fileName) {
        // From API 26 (O) on, the theme goes to the first folder; on earlier levels it goes to
        // HwThemes, the same folder DownloadTask writes to.
        String PATH;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            PATH=Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/Themes" ;
        }else {
            PATH=Environment.getExternalStorageDirectory().getAbsolutePath() + "/HwThemes" ;
        }
        File dir=new File(PATH);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the output
        // file throws and the failure branch runs.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getAssets().open(fileName);
            out = new FileOutputStream(new File(PATH, fileName));
            copyStream(in, out);
            // The success toast and dialog appear before the streams are closed, since they follow
            // straight after the copy.
            Toast.makeText(this, "Theme Installed Successfully !", Toast.LENGTH_SHORT).show();
            showAppliedDialog();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // A missing asset or an unwritable target lands here, and the rationale dialog then
            // offers the storage permission so the user can retry the card.
            e.printStackTrace();
            Toast.makeText(this, "Failed to Install Theme !", Toast.LENGTH_SHORT).show();
            showPermissionRationale();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (Throwable th) {
            // Any other error still closes both streams and is then rethrown out of installTheme.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Shown when theme91Card is tapped below API 28 (P).
     */
    private void showEmui9Unavailable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("Sorry !\nThis option is available for Emui 9.X Based Phones only");
        builder.setCancelable(false);
        builder.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Shown when theme10Card is tapped on API 28 (P) or lower.
     */
    private void showEmui10Unavailable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("This option is only for Emui-10, Kindly try other option");
        builder.setCancelable(false);
        builder.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Shown after a failed install; it can be dismissed, and only its button leads to
     * requestStoragePermission.
     */
    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("Kindly Allow the Storage permission to store this theme into your Phone's Storage");
        builder.setCancelable(true);
        builder.setPositiveButton("Allow Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Apply.this.requestStoragePermission();
            }
        });
        builder.show();
    }

    /**
     * The ids come from the activity_install layout set in onCreate.
     */
    private void bindViews() {
        this.theme9Card = findViewById(R.id.theme9);
        this.theme91Card = findViewById(R.id.theme91);
        this.blackThemeCard = findViewById(R.id.black_theme);
        this.theme10Card = findViewById(R.id.theme10);
    }

    private void requestStoragePermission() {
        // The permission is requested only when it is not yet granted. Request code 1 must match the
        // one checked in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (showRationale) {
                ActivityCompat.requestPermissions(this,permissions, 1);
            } else {
                ActivityCompat.requestPermissions(this,permissions, 1);
            }
        }
    }

    /**
     * Public success dialog, reached from both installTheme and DownloadTask.onPostExecute.
     */
    public void showAppliedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Succesfully Applied !");
        builder.setMessage("1- Open Theme Manager\n2- Go to Me Tab\n3- Select My Themes\n4- Select Colors Theme\n5- Apply it and Restart Your Phone");
        builder.setCancelable(true);
        builder.setPositiveButton("Open Theme Manager", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The launch intent is null when the named package is not installed; the tap then
                // only closes the dialog.
                Intent thememanager = Apply.this.getPackageManager().getLaunchIntentForPackage("com.huawei.android.thememanager");
                if (thememanager != null) {
                    Apply.this.startActivity(thememanager);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog apply = builder.create();
        apply.show();
        // Set after show(), as the buttons exist only from then on.
        apply.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.cancel));
        apply.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.positive));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        // requireNonNull throws if the activity's theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to false, so ads load unless the flag has been stored as true.
        boolean isPurchase = prefs.getBoolean("isPurchase", false);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        if (!isPurchase) {
            ((AdView) findViewById(R.id.adView4)).loadAd(new AdRequest.Builder().build());
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        bindViews();
        this.blackThemeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Apply.this);
                builder.setTitle("Colors Dark Theme");
                builder.setCancelable(false);
                // getDrawable(int) on a context exists only from API 21, so below that the dialog
                // has no icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setIcon(Apply.this.getDrawable(R.drawable.dark_pic));
                }
                builder.setMessage("Install Colors Dark Theme from Google Play Store (Free)");
                builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A VIEW intent with the BROWSABLE category opens the Play Store page of
                        // the separate dark theme app.
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        i.addCategory("android.intent.category.BROWSABLE");
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=themes.emui.colorsdark"));
                        Apply.this.startActivity(i);
                    }
                });
                builder.show();
            }
        });
        theme9Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked example: API 24 or higher is above M (23) and copies the bundled asset,
                // while API 23 or lower downloads from themeUrl instead.
                if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                    Apply.this.installTheme("colors_theme.hwt");
                }else {
                    new DownloadTask().execute(themeUrl);
                }
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }

            }
        });
        theme91Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API 28 (P) and above install this theme; API 27 and below get the unavailable
                // dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Apply.this.installTheme("colors_theme91.hwt");
                } else {
                    Apply.this.showEmui9Unavailable();
                }
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }

            }
        });
        theme10Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A strict greater-than, so only API 29 and above install this theme; API 28 gets
                // the unavailable dialog.
                if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P) {
                    Apply.this.installTheme("colors_theme10.hwt");
                } else {
                    Apply.this.showEmui10Unavailable();
                }
                // The interstitial is shown after every tap, whichever branch ran, provided it has
                // finished loading.
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }

            }
        });
        // Runs on every creation of the activity; when the permission is already granted it does
        // nothing.
        requestStoragePermission();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 1 with a first result of PERMISSION_GRANTED. Denial or an empty
        // result array does nothing.
        if (requestCode != 1 || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        } else {
            ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }
}
