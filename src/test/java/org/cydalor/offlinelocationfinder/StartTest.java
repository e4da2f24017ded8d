package org.cydalor.offlinelocationfinder;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the screen opens with its toolbar, text and button, and asks for location permission. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensTheScreenWithThePermissionsGranted() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Offline Location Finder", toolbar.getTitle().toString());
        assertEquals("\nClick above button find location.",
                ((TextView) activity.findViewById(R.id.textarea)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertTrue(activity.findViewById(R.id.fab).hasOnClickListeners());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void asksForBothLocationPermissionsWhenNoneIsGranted() {
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();

        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(!activity.findViewById(R.id.fab).hasOnClickListeners());
    }
}
