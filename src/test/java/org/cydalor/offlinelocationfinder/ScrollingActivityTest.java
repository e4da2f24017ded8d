/*
 * Drives ScrollingActivity under Robolectric. Permissions, provider switches and fixes go in
 * through the shadow application and location manager, and the tests read the toolbar, text area,
 * snackbar, toasts and dialogs. The activity keeps its fixes and times in static fields, so
 * resetFixes restores them before every test; otherwise one test's fix would leak into the next.
 * The helpers run in a fixed order: launch sets permissions and providers before setup, fix
 * delivers a timestamped fix and idles the main looper, and click presses the button, idles and
 * returns the snackbar text.
 */
package org.cydalor.offlinelocationfinder;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the screen, with Robolectric's location manager as the phone's GPS and network. */
@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest {

    /**
     * Both fields are reassigned in resetFixes, since Robolectric gives each test a fresh
     * application.
     */
    private Application application;
    private LocationManager locationManager;

    @Before
    public void resetFixes() {
        ScrollingActivity.usingNetwork = false;
        ScrollingActivity.awaitingSettings = false;
        // Zero coordinates and null times are the starting point each test assumes; noFixYet
        // depends on no earlier fix being left behind.
        ScrollingActivity.gpsLatitude = ScrollingActivity.gpsLongitude = 0;
        ScrollingActivity.networkLatitude = ScrollingActivity.networkLongitude = 0;
        ScrollingActivity.gpsTime = ScrollingActivity.networkTime = null;
        // Set to now rather than null, so every test starts from the same value.
        ScrollingActivity.lastResultTime = new Date();
        application = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    private ActivityController<ScrollingActivity> launch(boolean gps, boolean network) {
        // Granting before setup matters: without it the activity requests permissions and leaves
        // the button without a listener, as startWithoutPermissionAsksForBoth shows.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Providers are switched before setup, so the activity sees them on start; noFixYet
        // enables GPS later to test the click path.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        return Robolectric.buildActivity(ScrollingActivity.class).setup();
    }

    private ScrollingActivity start(boolean gps, boolean network) {
        return launch(gps, network).get();
    }

    /**
     * Sets both timestamps and idles the main looper, so the listener's toast and static updates
     * are complete before the caller asserts.
     */
    private void fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the floating button and returns the snackbar's text. */
    private static String click(ScrollingActivity activity) {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found by the design library's id; it only exists once a click has shown a snackbar.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private static String text(ScrollingActivity activity) {
        return ((TextView) activity.findViewById(R.id.textarea)).getText().toString();
    }

    @Test
    public void startShowsToolbarTextAndButton() {
        ScrollingActivity activity = start(true, true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Offline Location Finder", toolbar.getTitle().toString());
        assertEquals("Find nearby places", toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString());
        // The placeholder text begins with a newline.
        assertEquals("\nClick above button find location.", text(activity));
        assertTrue(activity.findViewById(R.id.fab).hasOnClickListeners());
        // With both permissions granted at launch, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void startWithoutPermissionAsksForBoth() {
        // No grant here, so onCreate asks for permissions.
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        // Coarse is requested before fine, and that order is part of the assertion.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.findViewById(R.id.fab).hasOnClickListeners());
    }

    @Test
    public void permissionAnswer() {
        ScrollingActivity granted = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        String[] asked = shadowOf(granted).getLastRequestedPermission().requestedPermissions;
        // Request code 1 with both permissions granted: the activity finishes and starts a new
        // instance of itself, which then starts with the permissions in place.
        granted.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(ScrollingActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());

        ScrollingActivity denied = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        // When both are denied, the activity stays open and the text area explains that location
        // access is required.
        denied.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(denied.isFinishing());
        assertTrue(text(denied).startsWith("\nYou need to allow location services to this app for it to work!"));
    }

    @Test
    public void fixesReachTheirListeners() {
        start(true, true);
        // The stored coordinates are rounded to six decimals: 45.50171234 becomes 45.501712 and
        // -73.56730049 becomes -73.5673. The zero delta pins that rounding.
        fix(LocationManager.GPS_PROVIDER, 45.50171234, -73.56730049);
        assertEquals("New GPS Location Data ", ShadowToast.getTextOfLatestToast());
        assertEquals(45.501712, ScrollingActivity.gpsLatitude, 0);
        assertEquals(-73.5673, ScrollingActivity.gpsLongitude, 0);

        fix(LocationManager.NETWORK_PROVIDER, 43.6532, -79.3832);
        assertEquals("New Network Location Data ", ShadowToast.getTextOfLatestToast());
        assertEquals(43.6532, ScrollingActivity.networkLatitude, 0);
        // Each provider sets its own time once it has delivered a fix.
        assertTrue(ScrollingActivity.networkTime != null && ScrollingActivity.gpsTime != null);
    }

    @Test
    public void recreatedScreenListensInPlaceOfTheOldOne() {
        // recreate destroys the first instance and builds another. A list holding only the new
        // gpsListener shows the old one was removed from the manager and not left beside it.
        ActivityController<ScrollingActivity> controller = launch(true, false).recreate();
        assertEquals(Collections.singletonList(controller.get().gpsListener),
                shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void buttonListsNearbyPlacesNearestFirst() {
        ScrollingActivity activity = start(true, false);
        fix(LocationManager.GPS_PROVIDER, 45.5017, -73.5673);
        // The snackbar separates the coordinates with two spaces, the text area with one.
        assertEquals("Location (GPS): 45.5017  -73.5673", click(activity));
        String list = text(activity);
        // The nearest hit is 0.927 km, and 0.927 / 1.609344 gives 0.576 mi. The reverse bearing,
        // 250.37, is not exactly 70.36 + 180, because great-circle bearings change along the path.
        assertTrue(list.contains("Location (GPS): 45.5017 -73.5673\nResults:  18\n\nBasilique Notre-Dame \n  0.927 km / 0.576 mi  70.36° ENE \n"
                + "  - you are 250.37° WSW from it \n  - it is in Montréal, Quebec\n  - it is a church\n\nParc du Mont-Royal \n"));
        assertTrue(list.contains("Load Time: "));

        // A second click with no new fix leaves the very same CharSequence in place, so the text
        // is not set again.
        CharSequence shown = ((TextView) activity.findViewById(R.id.textarea)).getText();
        click(activity);
        assertSame(shown, ((TextView) activity.findViewById(R.id.textarea)).getText());
    }

    @Test
    public void networkFixMoreThan30sNewerIsTaken() {
        ScrollingActivity activity = start(true, true);
        fix(LocationManager.GPS_PROVIDER, 45.5017, -73.5673);
        fix(LocationManager.NETWORK_PROVIDER, 43.6532, -79.3832);
        // gpsTime is forced 30001 ms before networkTime, one millisecond past the 30 s margin, so
        // the network fix wins even though GPS also has one.
        ScrollingActivity.gpsTime = new Date(ScrollingActivity.networkTime.getTime() - 30001);
        assertEquals("Location (Network): 43.6532  -79.3832", click(activity));
        assertTrue(text(activity).contains("Location (Network): 43.6532 -79.3832\nResults:  13\n\nCN Tower \n"));
    }

    @Test
    public void noFixYet() {
        ScrollingActivity activity = start(false, false);
        // With both providers off there is no fix. The click shows this message and opens a dialog
        // pointing to the location settings.
        assertEquals("You need to have GPS or Network and enable it for this app ... ", click(activity));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS is settings", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button only dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        click(activity);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the system location source settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // GPS is now on but still has no fix, so the click asks the user to wait. It also leaves
        // one GPS listener and none for the still-disabled network provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("Aquiring GPS or Network Signal ... please try again in a moment ... ", click(activity));
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void fixOutsideCanadaFindsNothing() {
        ScrollingActivity activity = start(true, false);
        fix(LocationManager.GPS_PROVIDER, 48.8566, 2.3522);
        click(activity);
        // The whole text is the message with the raw coordinates, tab-indented, and no Results
        // list.
        assertEquals("No results could be found. \n\n  Are you in Canada? \n\n  Location:  \n\tLatitude: 48.8566\n\tLongitude: 2.3522", text(activity));
    }

    @Test
    public void menuItemRerunsTheLookup() {
        ScrollingActivity activity = start(true, false);
        fix(LocationManager.GPS_PROVIDER, 49.2827, -123.1207);
        // clickMenuItem returns true when the activity handles the item, and the item writes the
        // same Results block the button would.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity).contains("Location (GPS): 49.2827 -123.1207\nResults:  13\n\nWest End \n"));
    }
}
