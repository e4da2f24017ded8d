package org.cydalor.offlinelocationfinder;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;


public final class LocationFinder {

    private static String coordinatePattern(double d, double tolerance) {
        // Builds the pattern "(d|d+tolerance|d-tolerance)" with one decimal place. For example,
        // d=51.23 and tolerance=0.1 give "(51\.2|51\.3|51\.1)".
        String s = "(" +
                String.format(Locale.ROOT, "%.1f", d) + "|";
        s += String.format(Locale.ROOT, "%.1f", d + tolerance) + "|";
        s += String.format(Locale.ROOT, "%.1f", d - tolerance);
        s = s + ")";
        //escape the dots so they match literally in a regex
        s = s.replaceAll("\\.", "\\\\\\.");
        return s;
    }

    public static Vector<LocationResult> findNearby(double latitude, double longitude, Context context) throws IOException {
        final Set<String> possibleLines = new LinkedHashSet<>();
        Set<String> targetFiles = new HashSet<>();
        // The tile for the exact point is always searched, even without checking availableFiles.
        String targetfile = TileFiles.tileFileName(longitude, latitude);
        targetFiles.add(targetfile);
        System.out.println(targetfile);

        // Each pass widens the square by 0.1 degree and adds any available corner tiles. Files
        // already in the set are searched again; the set keeps each line found once.
        double tolerance = 0.1;
        //widen the search area until at least 5 candidate lines are found, or past one degree
        while (5 > possibleLines.size() && tolerance <= 1) {
            String tfn = TileFiles.tileFileName(longitude + tolerance, latitude + tolerance);
            if (TileFiles.availableFiles.contains(tfn))
                targetFiles.add(tfn);
            tfn = TileFiles.tileFileName(longitude + tolerance, latitude - tolerance);
            if (TileFiles.availableFiles.contains(tfn))
                targetFiles.add(tfn);
            tfn = TileFiles.tileFileName(longitude - tolerance, latitude - tolerance);
            if (TileFiles.availableFiles.contains(tfn))
                targetFiles.add(tfn);
            tfn = TileFiles.tileFileName(longitude - tolerance, latitude + tolerance);
            if (TileFiles.availableFiles.contains(tfn))
                targetFiles.add(tfn);
            for (final String filename : targetFiles) {

                String latPart = coordinatePattern(latitude, tolerance);
                String longPart = coordinatePattern(longitude, tolerance);
                possibleLines.addAll(searchAssetLines(latPart,longPart,filename,context));
            }

            tolerance += 0.1;
        }
        //now convert these strings into some actual locations, then sort by distance and return that
        Vector<LocationResult> rv = new Vector<>();
        for (String line : possibleLines) {
            // Lines that fail to parse are logged and dropped, so the result can hold fewer lines
            // than were collected.
            try {
                rv.add(new LocationResult(line, latitude,longitude));
            } catch (Exception e) {
                Log.e("OfflineLocationFinder",e.getMessage() + " " + line);
                //skip lines that cannot be parsed
            }
        }
        // Sorted nearest first, using compareTo.
        Collections.sort(rv);
        return rv;
    }

    private static Vector<String> searchAssetLines(String latPart, String longPart, String filename, Context context) throws IOException {
        InputStream input;
        try {
            // A tile that cannot be opened contributes no lines and raises no error.
            input = context.getAssets().open(filename);
        } catch (Exception e) {
            return new Vector<>();
        }
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(input));
        final Vector<String> rv = new Vector<>();
        String line;
        try {
            while ((line = streamReader.readLine()) != null) {
                // The latitude pattern must appear somewhere before the longitude pattern on the line.
                if (line.matches(".*" + latPart + ".*" + longPart + ".*")) {
                    rv.add(line);
                }
            }
        } finally {
            streamReader.close();
        }
        return rv;
    }
}
