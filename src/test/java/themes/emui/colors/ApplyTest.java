/*
 * Tests the Apply activity under Robolectric. On open it should show an up arrow and a banner,
 * load an interstitial and request storage permission with code 1. Each theme card should copy a
 * bundled .hwt asset into external storage or, at API 23, download one, depending on
 * Build.VERSION.SDK_INT at click time. Further tests cover the failure note, the dark-theme store
 * link, the applied dialog and the home item. The helpers open an activity, click a view and drain
 * the main looper, then read the latest dialog. Most tests change SDK_INT after open(), so the
 * version checks they exercise run when a card is clicked.
 */
package themes.emui.colors;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    @After
    public void restoreSdk() {
        // SDK_INT is a static field written by reflection, so it is set back to 35 after every
        // test and a version lowered by one test is not left in place.
        sdk(35);
    }

    private static void sdk(int version) {
        // The value is written straight into Build.VERSION, so any version check in Apply that
        // runs afterwards sees it, even on an activity created earlier.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", version);
    }

    private static Apply open() {
        // setup() drives the activity through create, start and resume, so the ads and the
        // permission request made on opening have already happened when a test looks.
        return Robolectric.buildActivity(Apply.class).setup().get();
    }

    private static void click(Apply apply, int card) {
        apply.findViewById(card).performClick();
        // Draining the main looper runs whatever the click posted, so its dialogs and toasts exist
        // before the test reads them.
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String message() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String title() {
        return ((TextView) latestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * The folder is relative to the external storage root. The installed bytes must match the
     * asset under src/main/assets exactly, and a success toast plus the applied dialog's title
     * must follow.
     */
    private static void assertInstalled(String asset, String folder) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + asset);
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets", asset)), Files.readAllBytes(file.toPath()));
        assertEquals("Theme Installed Successfully !", ShadowToast.getTextOfLatestToast());
        assertEquals("Succesfully Applied !", title());
    }

    @Test
    public void opensWithUpArrowAdsAndStoragePermissionRequest() {
        Apply apply = open();
        assertTrue((apply.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // One child means the stub banner's loadAd ran once and left its placeholder; zero would
        // mean the ad was held back.
        assertEquals(1, ((AdView) apply.findViewById(R.id.adView4)).getChildCount());
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(apply, "interstitialAd")).isLoaded());
        PermissionsRequest request = shadowOf(apply).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Once the permission is granted, a newly opened activity must not ask again.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(open()).getLastRequestedPermission());
    }

    @Test
    public void cardsInstallTheBundledThemeTheVersionAllows() throws Exception {
        // Trace: at 29 theme10 installs into Huawei/Themes. At 28 theme10 is refused and theme91
        // installs there. At 27 theme91 is refused. At 25 theme9 installs colors_theme.hwt into
        // HwThemes. From 28 on, the same activity is reused.
        sdk(29);
        click(open(), R.id.theme10);
        assertInstalled("colors_theme10.hwt", "Huawei/Themes");

        sdk(28);
        Apply apply = open();
        click(apply, R.id.theme10);
        assertTrue(message().contains("only for Emui-10"));
        click(apply, R.id.theme91);
        assertInstalled("colors_theme91.hwt", "Huawei/Themes");

        sdk(27);
        click(apply, R.id.theme91);
        assertTrue(message().contains("Emui 9.X Based Phones only"));

        sdk(25);
        click(apply, R.id.theme9);
        assertInstalled("colors_theme.hwt", "HwThemes");
    }

    @Test
    public void emui9ThemeIsDownloadedOnApi23AndBelow() throws Exception {
        byte[] body = "theme from the server".getBytes("UTF-8");
        // Port 0 lets the system pick a free loopback port, read back below with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            PausedExecutorService executor = new PausedExecutorService();
            // Background work of AsyncTask waits in this executor until runAll, so the progress
            // dialog can be seen while the download is still pending.
            ShadowPausedAsyncTask.overrideExecutor(executor);
            Apply apply = open();
            // The URL is replaced after opening and before the click, so the download goes to the
            // local server.
            apply.themeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/theme";
            sdk(23);
            click(apply, R.id.theme9);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());

            // runAll performs the queued download. The idle that follows delivers its completion
            // to the main thread, where the dialog is dismissed and the result shown.
            executor.runAll();
            shadowOf(getMainLooper()).idle();
            // The downloaded file is saved as colors_theme4.hwt, not under the bundled asset's
            // name.
            File file = new File(Environment.getExternalStorageDirectory(), "HwThemes/colors_theme4.hwt");
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            assertFalse(progress.isShowing());
            assertEquals("Succesfully Applied !", title());

            // The URL now ends in /theme/missing. HttpServer picks the longest matching context,
            // so this new context answers 404 with no body (-1) while "/" still serves the rest.
            apply.themeUrl += "/missing";
            server.createContext("/theme/missing", exchange -> {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            });
            click(apply, R.id.theme9);
            executor.runAll();
            shadowOf(getMainLooper()).idle();
            assertEquals("Failed to Install Theme !", ShadowToast.getTextOfLatestToast());
            assertTrue(message().contains("Allow the Storage permission"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedInstallShowsThePermissionNoteThatAsksAgain() {
        Apply apply = open();
        // A directory made where the theme file would go makes the write fail without revoking any
        // permission. mkdirs returns true only when it created the path, so the assertion also
        // proves the path was new.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Huawei/Themes/colors_theme10.hwt").mkdirs());
        click(apply, R.id.theme10);
        assertEquals("Failed to Install Theme !", ShadowToast.getTextOfLatestToast());
        assertTrue(message().contains("Allow the Storage permission"));

        PermissionsRequest first = shadowOf(apply).getLastRequestedPermission();
        // The note's positive button must issue a fresh permission request, seen as a new request
        // object that again uses code 1.
        press(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(apply).getLastRequestedPermission());
        assertEquals(1, shadowOf(apply).getLastRequestedPermission().requestCode);
    }

    @Test
    public void darkThemeCardOpensItsStorePage() {
        Apply apply = open();
        click(apply, R.id.black_theme);
        assertNotNull(((ImageView) latestDialog().findViewById(android.R.id.icon)).getDrawable());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(apply).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=themes.emui.colorsdark", store.getDataString());
    }

    @Test
    public void appliedDialogOpensTheThemeManagerOnlyWhenInstalled() {
        Apply apply = open();
        // Activities started during setup are cleared, so a null below means the positive button
        // itself started nothing.
        shadowOf(apply).clearNextStartedActivities();
        apply.showAppliedDialog();
        assertEquals(apply.getColor(R.color.cancel), latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
        assertEquals(apply.getColor(R.color.positive), latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        // No theme manager is registered yet, so the positive button must only close the dialog.
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(apply).getNextStartedActivity());

        apply.showAppliedDialog();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());

        // Registering this component with a MAIN/LAUNCHER filter in the shadow package manager
        // makes the theme manager look installed, so the positive button now launches it.
        ComponentName manager = new ComponentName("com.huawei.android.thememanager", "com.huawei.android.thememanager.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(apply.getPackageManager()).addActivityIfNotPresent(manager);
        shadowOf(apply.getPackageManager()).addIntentFilterForActivity(manager, launcher);
        apply.showAppliedDialog();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(manager, shadowOf(apply).getNextStartedActivity().getComponent());
    }

    @Test
    public void homeClosesTheScreen() {
        Apply apply = open();
        shadowOf(apply).clickMenuItem(android.R.id.home);
        assertTrue(apply.isFinishing());
    }
}
