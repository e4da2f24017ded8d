/*
 * Shows places near the device. Two listeners store the latest GPS and network fixes in static
 * fields; each button press picks one fix, passes it to LocationFinder.findNearby and prints up to
 * 100 results. onCreate registers the listeners only when a location permission is already held.
 * Otherwise it asks for permission, and onRequestPermissionsResult restarts the activity so
 * onCreate runs again with the grant. A press whose chosen fix has the same time as the last
 * search, kept in lastResultTime, does not search again. The settings menu item replays the button
 * press, and onDestroy unregisters both listeners.
 */
package org.cydalor.offlinelocationfinder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Vector;

public class ScrollingActivity extends AppCompatActivity {

    // GPS / Location stuff
    LocationManager locationManager;
    /**
     * Fetched from the same system service as locationManager; it is used only to register and
     * remove networkListener.
     */
    LocationManager networkLocationManager;
    LocationListener gpsListener;
    LocationListener networkListener;

    // gps location services variables
    boolean gpsRequested = false;
    /**
     * These fields are static, so the last fixes outlive the activity instance, for example across
     * the restart after a permission grant. The listeners write them and the button handler reads
     * them. A coordinate pair of 0, 0 means no fix has arrived yet, and gpsTime stays null until
     * the first GPS fix.
     */
    static Date gpsTime = null;
    static double gpsLatitude;
    static double gpsLongitude;
    static String gpsSource;

    // network location services variables
    boolean networkRequested = false;
    /**
     * Set on every search to record which source supplied the coordinates, then read when writing
     * the result header.
     */
    static boolean usingNetwork = false;
    /**
     * Set in the same callback as the network coordinates, so it is non-null once any network fix
     * has arrived.
     */
    static Date networkTime = null;
    static double networkLatitude;
    static double networkLongitude;
    static String networkSource;

    // Asking for location variables
    static boolean awaitingSettings = false;
    /**
     * Starts at class load time, so the first real fix, whose time differs, passes the repeat
     * check in the click handler. After each finished search it holds that fix's time.
     */
    static Date lastResultTime = new Date();
    Toast loadingToast;

    /**
     * Kept so the click handler can pass this activity to requestPermissions, since inside the
     * anonymous listener this refers to the listener.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final TextView resultView = findViewById(R.id.textarea);
        resultView.setText("\nClick above button find location.");

        activity = this;

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        gpsListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Rounds to six decimal places, half up, before storing: 45.4215296 becomes
                // 45.42153. The rounded value is the one shown and searched.
                gpsLatitude = new BigDecimal(location.getLatitude()).setScale(6, RoundingMode.HALF_UP).doubleValue();
                gpsLongitude = new BigDecimal(location.getLongitude()).setScale(6, RoundingMode.HALF_UP).doubleValue();
                gpsSource = "GPS";
                // Records when the fix reached this device, not the fix's own timestamp. The
                // source choice and the repeat check both compare these times.
                gpsTime = new Date();
                Toast.makeText(getApplicationContext(), "New GPS Location Data ", Toast.LENGTH_LONG).show();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) { }

            public void onProviderEnabled(String provider) { }

            public void onProviderDisabled(String provider) { }
        };

        networkLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        networkListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                networkLatitude = new BigDecimal(location.getLatitude()).setScale(6, RoundingMode.HALF_UP).doubleValue();
                networkLongitude = new BigDecimal(location.getLongitude()).setScale(6, RoundingMode.HALF_UP).doubleValue();
                networkSource = "Cell Network";
                networkTime = new Date();
                Toast.makeText(getApplicationContext(), "New Network Location Data ", Toast.LENGTH_LONG).show();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) { }

            public void onProviderEnabled(String provider) { }

            public void onProviderDisabled(String provider) { }
        };


        // Request Permission as needed
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED  &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            // Permission is requested only when neither fine nor coarse location is granted;
            // holding either one leads to the else branch. The answer arrives in
            // onRequestPermissionsResult with request code 1. In this branch the button handler is
            // not set up.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, 1);
        }
        else {
            // Request GPS Location  -  20 seconds 10 meters
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The flag keeps this activity from registering its listener twice; onDestroy
                // removes it.
                // Updates need a 20000 ms minimum interval and a 10 m minimum move.
                if (!gpsRequested) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 10, gpsListener);
                // The flag is set only when the provider is enabled, so a provider turned on later
                // is picked up by the awaitingSettings path in the click handler.
                gpsRequested = true;
            }
            // Request Network Location  -  20 seconds 10 meters
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (!networkRequested) networkLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 10, networkListener);
                networkRequested = true;
            }

            // Make toast for quick notifications
            loadingToast = Toast.makeText(getApplicationContext(), "Loading Results ... ", Toast.LENGTH_LONG);


            // ================================
            // Note: this is the onClick that happens when the location button is clicked
            // ================================
            FloatingActionButton fab = findViewById(R.id.fab);
            // Each press can register listeners, pick a fix, skip a repeated search, or run the
            // search and fill the text area. Failures inside are shown in a Snackbar instead of
            // propagating.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView resultView = findViewById(R.id.textarea);
                    try {
                        // check if user went to settings and if so ... request the updates ...
                        if (awaitingSettings) {
                            // Request GPS updates  - 20 seconds   10meters
                            if ( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
                                if (!gpsRequested) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 10, gpsListener);
                                gpsRequested = true;
                            }
                            // Request Network updates  - 20 seconds   10meters
                            if ( locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ) {
                                if (!networkRequested) networkLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 10, networkListener);
                                networkRequested = true;
                            }
                            // The flag is cleared even if a provider is still off, so listeners
                            // are registered again only after the user goes through the settings
                            // dialog once more.
                            awaitingSettings = false;
                        }

                        // time duration
                        long startTime = 0;
                        long endTime;

                        // location lat/long/timestamp
                        double lat;
                        double lon;
                        Date timeDate;

                        // All four coordinates at zero means neither listener has delivered a fix,
                        // so no search runs. A real fix at exactly 0, 0 is treated the same way.
                        if( gpsLatitude == 0 && gpsLongitude == 0 && networkLatitude == 0 && networkLongitude == 0 ) {
                            // show gps location status
                            if( gpsRequested || networkRequested) Snackbar.make(view, "Aquiring GPS or Network Signal ... please try again in a moment ... ", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            else Snackbar.make(view, "You need to have GPS or Network and enable it for this app ... ", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                            // check if last known location already in memory
                            boolean isGpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            // Only whether the last known locations are null matters here, with
                            // the network one taking over when present. Their coordinates are not
                            // used for the search.
                            Location lastKnownLocation = null;
                            Location lastKnownNetLocation = null;
                            if( isGpsOn ) {
                                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                lastKnownNetLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (lastKnownNetLocation != null) lastKnownLocation = lastKnownNetLocation;
                            }

                            if (lastKnownLocation == null) {  // Location is currently unavailable
                                // The dialog is offered only when there is no last known location
                                // and at least one of the two providers is disabled. With both
                                // enabled, the user sees only the Snackbar and must wait.
                                if (!isGpsOn || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {  // ask to go to settings to enable
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(ScrollingActivity.this);
                                    dialog.setTitle("GPS is settings");
                                    dialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                                    dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Set before leaving, so that after returning the next
                                            // press registers listeners for providers enabled in
                                            // settings.
                                            awaitingSettings = true;
                                            Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                            // No search runs; the user must press again once a listener has
                            // delivered a fix.
                            return;
                        }

                        // Just a quick variable to display if Network is being used or not
                        String locationType = "Location (GPS): ";

                        // Use network or GPS location?
                        if( gpsLatitude == 0 && gpsLongitude == 0 ) {
                            // Force use Network Coordinates
                            locationType = "Location (Network): ";
                            // There is no GPS fix yet, so the network fix is used. The guard above
                            // ensures at least one network coordinate is non-zero here.
                            lat = networkLatitude;
                            lon = networkLongitude;
                            usingNetwork = true;
                            timeDate = networkTime;
                        }
                        else if ( networkLatitude != 0 && networkLongitude != 0 && networkTime.getTime() - gpsTime.getTime() > 30000 ) {
                            // If both available, use the network location when it is more than 30 seconds newer
                            locationType = "Location (Network): ";
                            // Reached when both sources have fixes and the network fix arrived
                            // more than 30000 ms after the GPS one. A GPS fix at t=0 s and a
                            // network fix at t=45 s differ by 45000 ms, so network is used; at
                            // t=20 s the 20000 ms gap keeps GPS. gpsTime is non-null here because
                            // a GPS coordinate is non-zero.
                            lat = networkLatitude;
                            lon = networkLongitude;
                            usingNetwork = true;
                            timeDate = networkTime;
                        }
                        else {
                            // GPS is used when the network fix is absent, no more than 30 s newer,
                            // or older.
                            lat = gpsLatitude;
                            lon = gpsLongitude;
                            usingNetwork = false;
                            timeDate = gpsTime;
                        }

                        // show gps status snackbar
                        Snackbar.make(view, locationType + lat + "  " + lon, Snackbar.LENGTH_LONG).setAction("Action", null).show();


                        // Location Time Changed?
                        if (timeDate.getTime() != lastResultTime.getTime()) {
                            // The search runs only when the chosen fix's time differs from the
                            // last completed search. A repeated press with no new fix returns in
                            // the else branch and leaves the previous results on screen.
                            startTime = System.currentTimeMillis();
                        } else {
                            return;
                        }


                        // ===================
                        // Run Location Finder
                        // ===================
                        Vector<LocationResult> nearestResults = LocationFinder.findNearby(lat, lon, getApplicationContext());

                        // An empty result returns before lastResultTime is updated, so the same
                        // fix is searched again on the next press.
                        if ( nearestResults.size() == 0 ) {
                            resultView.setText("No results could be found. \n\n  Are you in Canada? \n\n  Location:  \n\tLatitude: " + lat + "\n\tLongitude: " + lon);
                            return;
                        }

                        String rawOutput = "";

                        // The header holds the time the fix was received, then the source and
                        // coordinates, then the result count.
                        rawOutput += timeDate.toString() + " \n\n";

                        if (usingNetwork) rawOutput += "Location (Network): " + lat + " " + lon + "\n";
                        else rawOutput += "Location (GPS): " + lat + " " + lon + "\n";

                        // More than 100 results are reported as a total, but only the first 100 in
                        // the returned order are printed below.
                        if( nearestResults.size() > 100 ) rawOutput += "Results:  top 100 of " + nearestResults.size() + "\n\n";
                        else rawOutput += "Results:  " + nearestResults.size() + "\n\n";

                        int counter = 0;
                        for (LocationResult result : nearestResults) {
                            try {
                                // Entries with an empty region show only the province.
                                String regionAndProvince = result.region.equals("") ? result.province : result.region + ", " + result.province;
                                // Distances are rounded half up to three decimals, so 12.34567 km
                                // prints as 12.346.
                                rawOutput += result.name + " \n" +
                                        "  " + new BigDecimal(result.distanceKm).setScale(3, RoundingMode.HALF_UP).doubleValue() + " km / " + new BigDecimal(result.distanceMiles).setScale(3, RoundingMode.HALF_UP).doubleValue() + " mi " +
                                        " " + result.bearingToTarget + " \n" +  "  - you are " + result.bearing + " from it \n  - it is in " + regionAndProvince + "\n" +
                                        "  - it is a " + result.featureCode + "\n\n";
                                // The counter grows only after an entry is appended, so entries
                                // that throw do not count toward the 100 shown.
                                if (++counter == 100) break;
                            } catch (Exception ex) {
                                // A failing entry is logged and skipped, and the rest of the list
                                // is still printed.
                                Log.e("OfflineLocationFinder", ex.getMessage() + " " + result);
                            }
                        }

                        endTime = System.currentTimeMillis();
                        // The time covers the search and the text building, measured from the
                        // startTime set when the fix was found to be new.
                        long loadTime = endTime - startTime;

                        rawOutput += "Load Time: " + loadTime + "ms\n\n\n\n\n";
                        resultView.setText( rawOutput );

                        // Recorded only after the text is shown, so a search that threw or found
                        // nothing is repeated on the next press with the same fix.
                        lastResultTime = timeDate;

                    } catch (SecurityException e) {
                        e.printStackTrace();
                        Snackbar.make(view, "Please Enable Location Services " + e.getMessage(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        // A SecurityException during registration or lookup asks for both location
                        // permissions again, with the same request code 1 as onCreate.
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    } catch (Exception e) {
                        Log.e("ERROR", Log.getStackTraceString(e));
                        e.printStackTrace();
                        Snackbar.make(view, "An Error Occured " + e, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
            });
        }   // end else ...
    }

    @Override
    protected void onDestroy() {
        // Unregisters this instance's listeners. A new instance starts with gpsRequested and
        // networkRequested false and registers its own listeners in onCreate.
        locationManager.removeUpdates(gpsListener);
        networkLocationManager.removeUpdates(networkListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            FloatingActionButton fab = findViewById(R.id.fab);
            // The settings item runs the same handler as the button, so it does exactly what a
            // press does.
            fab.performClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only the first result is checked, which is coarse location in both request arrays.
            // An interrupted request delivers an empty array; indexing it throws, the empty catch
            // swallows the exception, and the screen stays as it was.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted! Refresh activity so it triggers Location Update Listener
                Intent intent = getIntent();
                // Finishing and starting the same intent creates a new instance whose onCreate
                // sees the grant and registers the listeners and the button handler.
                finish();
                startActivity(intent);
            } else {
                TextView textArea = findViewById(R.id.textarea);
                // The refusal message is enlarged to 26 density-independent pixels. No listeners
                // are registered, so nothing more happens until the app is restarted.
                textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                textArea.setText("\nYou need to allow location services to this app for it to work!\n\nPlease Restart (or Rotate) this App and Allow location services!");
                return;
            }
        }
        catch (Exception ex) { }
    }
}
