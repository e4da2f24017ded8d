/*
 * Turns the province and district code columns of a location record into readable Canadian names
 * by looking them up in two fixed tables. A province code is prefixed with "CA." and looked up in
 * PROVINCES. A district code is joined with its province code as "CA.<province>.<district>" and
 * looked up in REGIONS. GeoLocation's constructor calls getProvinceName with column 10 and
 * getRegionName with columns 10 and 11 of each tab-separated line. Neither lookup returns null for
 * a non-null code: provinces fall back to "Canada" and regions to an empty string.
 */
package org.cydalor.offlinelocationfinder;

import java.util.HashMap;

/**
 * All members are static, so callers use the tables and lookups without creating an instance.
 */
public final class RegionNames {

    // Province codes for Canada, keyed as "CA.<code>"
    public static final HashMap<String, String> PROVINCES = new HashMap<String, String>() {
        {
            // Each key is "CA." plus the province code exactly as the data writes it, two digits
            // with a leading zero. getProvinceName("08") builds "CA.08" and gets "Ontario", while
            // "8" builds "CA.8", finds nothing and falls back to "Canada".
            put("CA.01", "Alberta");
            put("CA.02", "British Columbia");
            put("CA.03", "Manitoba");
            put("CA.04", "New Brunswick");
            put("CA.13", "Northwest Territories");
            put("CA.07", "Nova Scotia");
            put("CA.14", "Nunavut");
            put("CA.08", "Ontario");
            put("CA.09", "Prince Edward Island");
            put("CA.10", "Quebec");
            put("CA.11", "Saskatchewan");
            put("CA.12", "Yukon");
            // Entries are not in numeric order, and order has no effect on a HashMap lookup. A
            // second put with an existing key would replace the earlier name.
            put("CA.05", "Newfoundland and Labrador");
        }
    };

        // Region codes, keyed as "CA.<province code>.<region code>"
        public static final HashMap<String, String> REGIONS = new HashMap<String, String>(){
            {
                // ================================================ REGIONS ================================================
                put("CA.10.08", "Abitibi-Témiscamingue");
                // The district part of a key is matched as an exact string, and its length varies
                // by province. Quebec mostly uses two digits, such as "CA.10.08", while others use
                // four or more, such as "CA.04.1306" or "CA.08.5883638". getRegionName("04",
                // "1306") builds "CA.04.1306" and returns "Albert County".
                put("CA.04.1306", "Albert County");
                put("CA.08.5883638", "Algoma");
                put("CA.07.1205", "Annapolis County");
                put("CA.07.1214", "Antigonish County");
                put("CA.08.5907982", "Brant");
                put("CA.08.5910071", "Bruce County");
                put("CA.07.5915565", "Cape Breton County");
                put("CA.02.5917", "Capital Regional District");
                put("CA.02.5941", "Cariboo Regional District");
                put("CA.04.1311", "Carleton County");
                put("CA.02.5945", "Central Coast Regional District");
                put("CA.04.1302", "Charlotte County");
                put("CA.08.5920450", "Chatham-Kent");
                put("CA.08.5924616", "Cochrane District");
                put("CA.07.1210", "Colchester");
                put("CA.02.5939", "Columbia-Shuswap Regional District");
                put("CA.10.09", "Côte-Nord");
                put("CA.02.5919", "Cowichan Valley Regional District");
                put("CA.07.1211", "Cumberland County");
                put("CA.07.5939237", "Digby County");
                put("CA.08.5943542", "Dufferin County");
                put("CA.08.5944369", "Durham");
                put("CA.08.5947587", "Elgin County");
                put("CA.08.5949533", "Essex County");
                put("CA.10.05", "Estrie");
                put("CA.02.5909", "Fraser Valley Regional District");
                put("CA.08.5958506", "Frontenac County");
                put("CA.02.5915", "Greater Vancouver Regional District");
                put("CA.08.5966925", "Grey County");
                put("CA.07.5968620", "Guysborough County");
                put("CA.08.5969093", "Haldimand County");
                put("CA.08.5969392", "Haliburton County");
                put("CA.07.5969424", "Halifax County");
                put("CA.08.5969719", "Halton");
                put("CA.08.5969784", "Hamilton");
                put("CA.08.5971841", "Hastings County");
                put("CA.08.5978829", "Huron County");
                put("CA.07.1215", "Inverness County");
                put("CA.08.5989818", "Kawartha Lakes");
                put("CA.08.5991054", "Kenora District");
                put("CA.04.1308", "Kent County");
                // One name can sit under several keys: Kings County is stored for provinces 09, 07
                // and 04. A region name alone therefore does not identify its province; it is
                // paired with getProvinceName.
                put("CA.09.1101", "Kings County");
                put("CA.07.1207", "Kings County");
                put("CA.04.1305", "Kings County");
                put("CA.08.6049019", "Lambton County");
                put("CA.08.6049130", "Lanark County");
                put("CA.10.14", "Lanaudière");
                put("CA.10.15", "Laurentides");
                put("CA.10.13", "Laval");
                put("CA.08.6052311", "Lennox and Addington County");
                put("CA.07.6062070", "Lunenburg County");
                put("CA.08.6065217", "Manitoulin District");
                put("CA.10.04", "Mauricie");
                put("CA.08.6073256", "Middlesex County");
                // Quebec keys are not all two-digit; this one carries a long district code, so
                // each form must be stored exactly as the data writes it.
                put("CA.10.6074643", "Minganie");
                put("CA.10.16", "Montérégie");
                put("CA.10.06", "Montréal");
                put("CA.08.6084939", "District Municipality of Muskoka");
                put("CA.08.6087883", "Regional Municipality of Niagara");
                put("CA.08.6088501", "Nipissing District");
                put("CA.04.1309", "Northumberland County");
                put("CA.08.6090772", "Northumberland County");
                put("CA.10.07", "Outaouais");
                put("CA.08.6095780", "Oxford County");
                put("CA.08.6098746", "Parry Sound District");
                put("CA.02.5955", "Peace River Regional District");
                put("CA.08.6100475", "Peel");
                put("CA.08.6101545", "Perth County");
                put("CA.08.6101646", "Peterborough County");
                put("CA.07.1212", "Pictou County");
                put("CA.03.6111530", "Rural Municipality of Portage la Prairie");
                put("CA.02.5927", "Powell River Regional District");
                put("CA.09.1103", "Prince County");
                put("CA.08.6113354", "Prince Edward County");
                put("CA.09.1102", "Queens County");
                put("CA.07.6115099", "Queens County");
                put("CA.04.1304", "Queens County");
                put("CA.08.6116135", "Rainy River District");
                put("CA.02.5923", "Regional District of Alberni-Clayoquot");
                put("CA.02.5951", "Regional District of Bulkley-Nechako");
                put("CA.02.5903", "Regional District of Central Kootenay");
                put("CA.02.5935", "Regional District of Central Okanagan");
                put("CA.02.5901", "Regional District of East Kootenay");
                put("CA.02.5953", "Regional District of Fraser-Fort George");
                put("CA.02.5949", "Regional District of Kitimat-Stikine");
                put("CA.02.5905", "Regional District of Kootenay-Boundary");
                put("CA.02.5943", "Regional District of Mount Waddington");
                put("CA.02.5921", "Regional District of Nanaimo");
                put("CA.02.5937", "Regional District of North Okanagan");
                put("CA.02.5907", "Regional District of Okanagan-Similkameen");
                put("CA.08.6119449", "Renfrew County");
                put("CA.07.1216", "Richmond County");
                put("CA.10.02", "Saguenay/Lac-Saint-Jean");
                put("CA.04.1301", "Saint John County");
                put("CA.07.6145888", "Shelburne County");
                put("CA.08.6147963", "Simcoe County");
                put("CA.02.5947", "Skeena-Queen Charlotte Regional District");
                put("CA.02.5931", "Squamish-Lillooet Regional District");

                // Two different district codes under province 08 both map to Sudbury, so distinct
                // keys may return equal names.
                put("CA.08.6158840", "Sudbury");
                put("CA.08.6158841", "Sudbury");
                put("CA.04.1303", "Sunbury County");
                put("CA.02.5929", "Sunshine Coast Regional District");
                put("CA.02.5933", "Thompson-Nicola Regional District");
                put("CA.08.6166139", "Thunder Bay District");
                put("CA.08.6166724", "Timiskaming District");
                put("CA.08.6172001", "United Counties of Leeds and Grenville");
                // Names are returned unchanged, so this one comes back in French, and accented
                // names such as "Montréal" keep their accents.
                put("CA.08.6172002", "Comtés unis de Prescott et Russell");
                put("CA.08.6172003", "United Counties of Stormont, Dundas and Glengarry");
                put("CA.07.1218", "Victoria County");
                put("CA.08.6176824", "Regional Municipality of Waterloo");
                put("CA.08.6177913", "Wellington County");
                put("CA.04.1307", "Westmorland County");
                put("CA.01.6184011", "Wood Buffalo");
                put("CA.07.6185218", "Yarmouth County");
                put("CA.04.1310", "York County");
                put("CA.08.6185560", "York");

                put("CA.10.01", "Bas-Saint-Laurent");
                put("CA.10.03", "Capitale-Nationale");
                put("CA.10.10", "Nord-du-Québec");
                put("CA.10.11", "Gaspésie-Îles-de-la-Madeleine");
                put("CA.10.12", "Chaudière-Appalaches");
                put("CA.04.1314", "Restigouche");
                put("CA.08.8133394", "Toronto county");
                put("CA.10.17", "Centre-du-Québec");
                put("CA.08.8581623", "Ottawa");
                put("CA.02.5926", "Comox Valley Regional District");
                put("CA.02.5959", "Northern Rockies Regional Municipality");
                put("CA.02.5957", "Stikine Region");
                put("CA.02.5924", "Strathcona Regional District");
                put("CA.04.1315", "Gloucester County");
                put("CA.04.1313", "Madawaska County");
                put("CA.04.1312", "Victoria County");
            }
        };

    /**
     * Returns the province name for a province code, or "Canada" when the code is empty or not in
     * PROVINCES.
     */
    public static String getProvinceName(String regionCode) {
        // The empty check comes before the lookup, so an empty column maps straight to "Canada"; a
        // null code throws NullPointerException at this call.
        if( regionCode.equals("")) return "Canada";
        String result = PROVINCES.get("CA." + regionCode);
        // An unknown code, for example "99" building "CA.99", also yields "Canada" rather than
        // null.
        return result == null ? "Canada" : result;
    }

    /**
     * Returns the region name for a province and district code pair, or "" when the district code
     * is empty or the pair is unknown. The province code is part of the key, so the same district
     * code under another province does not match: getRegionName("10", "06") gives "Montréal" but
     * getRegionName("08", "06") gives "".
     */
    public static String getRegionName(String regionCode, String districtCode) {
        // An empty district column returns "" without building a key; a null district code throws
        // here.
        if( districtCode.equals("")) return "";
        // Both codes are used as given, with no trimming or padding, so "CA.10.1" would not match
        // the stored "CA.10.01".
        String result = REGIONS.get("CA." + regionCode + "." + districtCode);
        return result == null ? "" : result;
    }
}
