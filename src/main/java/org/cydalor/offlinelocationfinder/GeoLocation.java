package org.cydalor.offlinelocationfinder;

import java.util.Arrays;

/**
 * One place record parsed from a tab-separated line. Columns 12 to 16 are never read, so dem
 * always stays 0.
 */
public class GeoLocation {
    int id;                  // integer id of record in geonames database
    String name;             // name of geographical point (utf8)
    String asciiName;        // name of geographical point in plain ascii characters
    String[] alternateNames; // comma separated alternate names
    double latitude;         // latitude in decimal degrees (wgs84)
    double longitude;        // longitude in decimal degrees (wgs84)
    String featureClass;     // description of the feature class, see http://www.geonames.org/export/codes.html
    String featureCode;
    String featureCodeDesc;
    String countryCode;
    String cc2;              // alternate country codes
    String province;
    String region;
    int dem;                 // digital elevation model, average elevation in meters
    String timezone;         // the timezone id
    String modificationDate; // date of last modification

    public GeoLocation(String line) {
        // The limit -1 keeps trailing empty fields, so a line ending in empty columns still has
        // 19 parts. A line that cannot be parsed throws, and the caller skips it.
        String[] split = line.split("\t", -1);
        try {
            id = Integer.parseInt(split[0]);
            name = split[1];
            asciiName = split[2];
            // An empty column gives a one-element array holding "".
            alternateNames = split[3].split(",");
            latitude = Double.parseDouble(split[4]);
            longitude = Double.parseDouble(split[5]);
            featureClass = FeatureCodes.getClassDescription(split[6]);
            featureCode = FeatureCodes.getFeatureName(split[6], split[7]);
            featureCodeDesc = FeatureCodes.getFeatureDescription(split[6], split[7]);
            countryCode = split[8];
            cc2 = split[9];
            province = RegionNames.getProvinceName(split[10]);
            region = RegionNames.getRegionName(split[10], split[11]);
            timezone = split[17];
            modificationDate = split[18];
        } catch (Exception e) {
            System.err.println("parsing error");
            e.printStackTrace();
            throw new IllegalArgumentException("parsing error", e);
        }
    }

    @Override
    public String toString() {
        return "Location{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", asciiname='" + asciiName + '\'' +
                ", alternatenames=" + Arrays.toString(alternateNames) +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", featureClass='" + featureClass + '\'' +
                ", featureCode='" + featureCode + '\'' +
                ", featureCodeDesc='" + featureCodeDesc + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", cc2='" + cc2 + '\'' +
                ", province='" + province + '\'' +
                ", region='" + region + '\'' +
                ", dem=" + dem +
                ", timezone='" + timezone + '\'' +
                ", modificationDate='" + modificationDate + '\'' +
                '}';
    }
}
