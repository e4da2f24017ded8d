/*
 * Runs the app once under Robolectric as a command-line tool rather than a check: it asserts
 * nothing and prints the toolbar title, the result text and the snackbar text. Permissions are
 * granted and GPS enabled before the activity is built, so it starts in the state where it listens
 * for fixes. The fix is delivered after setup, and the main looper is idled after the fix and
 * again after the click, so posted work is done before the views are read.
 */
package org.cydalor.offlinelocationfinder;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host: grants the location permissions as the user would,
 * switches GPS on, opens ScrollingActivity, delivers one GPS fix at -Dlat, -Dlon through
 * Robolectric's location manager, presses the floating button and prints what the screen shows.
 * <p>
 * mvn -q test -Dtest=RunApp -Dlat=45.5017 -Dlon=-73.5673
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        // Without this grant the activity asks for permission on start instead of wiring the
        // button, and the click would do nothing.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Both -Dlat and -Dlon are required. Without them getProperty returns null and parseDouble
        // throws NullPointerException.
        fix.setLatitude(Double.parseDouble(System.getProperty("lat")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lon")));
        // Wall time and elapsed realtime are taken from the clocks, so the fix carries timestamps
        // as a real receiver's would.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        // Delivers the fix to the activity's listener before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.fab).performClick();
        // Lets the click's posted work finish, so the text area and snackbar hold their final
        // text.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println(((TextView) activity.findViewById(R.id.textarea)).getText());
        // Read only after the click, because it is the click that shows the snackbar.
        System.out.println(((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText());
    }
}
