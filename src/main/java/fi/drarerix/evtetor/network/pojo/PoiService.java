/*
 * Lists the service kinds a point of interest can offer, each with a main-service flag and the
 * string and drawable resources used to show it. Poi turns the names in its services property into
 * constants through getByName and uses the flag to sort them into main and other lists.
 */
package fi.drarerix.evtetor.network.pojo;

import fi.drarerix.evtetor.R;

public enum PoiService {
    /**
     * The first five constants are main services; every later constant is an other service.
     */
    ELECTRICITY(true, R.string.poi_property_electric_point, R.drawable.poi_property_electric_point),
    WLAN(true, R.string.poi_property_wlan, R.drawable.poi_property_wlan),
    FUEL(true, R.string.poi_property_fuel, R.drawable.poi_property_fuel),
    DRINKING_WATER(true, R.string.poi_property_drinking_water, R.drawable.poi_property_drinking_water),
    SEPTIC_TANK(true, R.string.poi_property_sanitary_suction, R.drawable.poi_property_sanitary_suction),

    RECYCLING(false, R.string.poi_property_recycling_point, R.drawable.poi_property_recycling_point),
    RESTAURANT(false, R.string.poi_property_restaurant, R.drawable.poi_property_restaurant),
    /**
     * These three share one text and one image, which is why Poi keeps only the first of them it
     * meets.
     */
    FOODKIOSK(false, R.string.poi_property_foodstuff, R.drawable.poi_property_foodstuff),
    MARKETPLACE(false, R.string.poi_property_foodstuff, R.drawable.poi_property_foodstuff),
    SHOP(false, R.string.poi_property_foodstuff, R.drawable.poi_property_foodstuff),
    KIOSK(false, R.string.poi_property_kios, R.drawable.poi_property_kios),
    ALKO(false, R.string.poi_property_liquor_store, R.drawable.poi_property_liquor_store),
    PHARMACY(false, R.string.poi_property_pharmacy, R.drawable.poi_property_pharmacy),
    WC(false, R.string.poi_property_toilet, R.drawable.poi_property_toilet),
    SAUNA(false, R.string.poi_property_sauna, R.drawable.poi_property_sauna),
    SHOWER(false, R.string.poi_property_shower, R.drawable.poi_property_sauna),
    WASH_HOUSE(false, R.string.poi_property_laundry_room, R.drawable.poi_property_laundry_room),
    PLAYGROUND(false, R.string.poi_property_playground, R.drawable.poi_property_playground),
    BANK(false, R.string.poi_property_atm, R.drawable.poi_property_atm),
    POST_OFFICE(false, R.string.poi_property_post_office, R.drawable.poi_property_post_office),
    DOCTOR(false, R.string.poi_property_doctor, R.drawable.poi_property_doctor),
    VET(false, R.string.poi_property_veterinarian, R.drawable.poi_property_veterinarian),
    BUS(false, R.string.poi_property_public_transport, R.drawable.poi_property_public_transport),
    ENGINE(false, R.string.poi_property_engine_maintenance, R.drawable.poi_property_engine_maintenance),
    DOCK(false, R.string.poi_property_dock_yard, R.drawable.poi_property_dock_yard),
    MAST_ELEVATOR(false, R.string.poi_property_mast_crane, R.drawable.poi_property_mast_crane),
    BOAT_RAMP(false, R.string.poi_property_boat_ramp, R.drawable.poi_property_boat_ramp);

    /**
     * Decides which of Poi's two service lists the constant goes into.
     */
    private final boolean mainService;
    private final int textResourceId;
    private final int imageResourceId;

    PoiService(final boolean mainService,
               final int textResourceId,
               final int imageResourceId) {
        this.mainService = mainService;
        this.textResourceId = textResourceId;
        this.imageResourceId = imageResourceId;
    }

    /**
     * Matches against the constant names ignoring case, so a server value such as drinking_water
     * maps to DRINKING_WATER, and renaming a constant changes which value it accepts. Returns null
     * for an unknown or null name, which callers must handle. Each call scans a fresh copy of
     * values() in declaration order.
     */
    public static PoiService getByName(final String name) {
        for (final PoiService value : PoiService.values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getTextResourceId() {
        return textResourceId;
    }

    public boolean isMainService() {
        return mainService;
    }
}
