/*
 * Robolectric tests for the home screen, Main2Activity. Each test builds the screen and idles the
 * main looper first, then clicks buttons, taps tiles and delivers permission results by hand. The
 * tests check the started intents, the toasts, and the rationale dialog. Native graphics mode is
 * used so Paint measures real glyphs, which lets the font test tell typefaces apart by text width.
 * One test checks that the application, CustomFontApp, has made the asset font the default for the
 * standard typefaces.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main2ActivityTest {

    /**
     * Both permissions are granted together, matching the two GRANTED results passed to
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private Main2Activity home;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Runs any work the screen posted to the main thread during setup, so the tiles are there
        // before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsUnderTheAppWithItsFontAndFourteenTiles() throws Exception {
        assertTrue(app instanceof CustomFontApp);
        float appFontWidth = width(Typeface.createFromAsset(app.getAssets(), "CormorantUpright-Bold.ttf"));
        // The asset font must measure differently from monospace; otherwise the equality checks
        // below would prove nothing.
        assertNotEquals(appFontWidth, width(Typeface.create("monospace", Typeface.NORMAL)), 0.01f);
        for (String name : new String[]{"DEFAULT", "MONOSPACE", "SERIF", "SANS_SERIF"}) {
            // Each standard Typeface field is read by reflection and must measure exactly like the
            // asset font.
            assertEquals(name, appFontWidth, width((Typeface) Typeface.class.getField(name).get(null)), 0.01f);
        }
        assertEquals(14, ((RecyclerView) home.findViewById(R.id.adsrecycle)).getAdapter().getItemCount());
        assertEquals("Start", ((TextView) home.findViewById(R.id.tv1)).getText().toString());
    }

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(40);
        // Narrow and wide letters mixed in one string make width differences between fonts large
        // enough to see.
        return paint.measureText("Wide iiii mmmm");
    }

    @Test
    public void rateShareAndTileOpenTheirLinks() {
        home.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens the app's own store page.
        assertEquals("market://details?id=in.examplestudio.myeditor", rate.getDataString());

        home.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped inside a chooser, so its fields are read from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(home.getString(R.string.share_text_content), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(home.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The third tile opens a store page for another app.
        Gestures.tap((RecyclerView) home.findViewById(R.id.adsrecycle), 2);
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.demoworks.motionpicture", tile.getDataString());
    }

    @Test
    public void aTileWithNoAppToOpenItToasts() {
        // With this set, Robolectric fails startActivity for any intent that no activity resolves,
        // so tapping tile 0 reaches the toast.
        shadowOf(app).checkActivities(true);
        Gestures.tap((RecyclerView) home.findViewById(R.id.adsrecycle), 0);
        assertEquals("Sorry Playstore link not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAndCreationOpenTheirScreensWhenStorageIsGranted() {
        shadowOf(app).grantPermissions(STORAGE);
        home.findViewById(R.id.start).performClick();
        assertEquals(TypesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.creation).performClick();
        assertEquals(MyVideos.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutStorageItAsksAndAGrantOpensTheTappedScreen() {
        home.findViewById(R.id.creation).performClick();
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        // The permission request shows up as a started activity with the system's
        // request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(STORAGE);
        // The result is handed over directly, and the screen opens the screen for the button that
        // was tapped before it asked.
        home.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MyVideos.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDueRationaleShowsTheOwnDialogFirst() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        home.findViewById(R.id.start).performClick();
        // While a rationale is due, the screen shows its own dialog and asks for nothing yet.
        assertNull(shadowOf(home).getLastRequestedPermission());

        ShadowDialog.getLatestDialog().findViewById(R.id.continue1).performClick();
        // Continue in that dialog makes the request, with code 0.
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(TypesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
