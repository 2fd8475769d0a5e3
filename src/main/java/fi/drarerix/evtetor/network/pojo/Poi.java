/*
 * Models a point of interest read from JSON and placed on a map as a clustering item. Its position
 * comes from float lat/lon fields. Services and localized texts are read on demand from the
 * free-form properties map: the services array is split lazily into main and other lists on first
 * access, and text properties may be plain strings or per-language maps. The Builder creates
 * minimal instances carrying only an id, a name and a position.
 */
package fi.drarerix.evtetor.network.pojo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

import com.google.maps.android.clustering.ClusterItem;

public class Poi implements ClusterItem {
    private final int id;

    @SerializedName("lat") private final float latitude;
    @SerializedName("lon") private final float longitude;

    private final String name;
    @SerializedName("poi_type") private final String poiType;
    /**
     * Free-form map as Gson builds it for Object values, so nested JSON arrays arrive as ArrayList
     * and nested objects as Map, which the lookups below rely on.
     */
    @SerializedName("properties") private final Map<String, Object> properties;

    @SerializedName("is_official") private final boolean isOfficial;
    @SerializedName("is_scout_port") private final boolean isScoutPort;
    @SerializedName("is_mk_port") private final boolean isMkPort;

    /**
     * Both lists stay null until the first getMainServices or getOtherServices call, which fills
     * both at once.
     */
    private List<PoiService> mainServices;
    private List<PoiService> otherServices;

    public Poi(final int id,
               final float latitude,
               final float longitude,
               final String name,
               final String poiType,
               final Map<String, Object> properties,
               final boolean isOfficial,
               final boolean isScoutPort,
               final boolean isMkPort) {
        this.id = id;

        this.latitude = latitude;
        this.longitude = longitude;

        this.name = name;
        this.poiType = poiType;
        this.properties = properties;

        this.isOfficial = isOfficial;
        this.isScoutPort = isScoutPort;
        this.isMkPort = isMkPort;
    }

    /**
     * Empty placeholder with id 0, a null name, position 0,0, no properties and all flags false.
     */
    public static Poi none() {
        return new Builder().build();
    }

    private void populateServiceLists() {
        mainServices = new ArrayList<>();
        otherServices = new ArrayList<>();

        // A missing properties map or services key leaves both lists empty rather than null.
        final Object serviceProp = properties != null ? properties.get("services") : null;
        if (serviceProp instanceof ArrayList<?>) {
            boolean storeAdded = false;

            for (final Object o : (ArrayList<?>) serviceProp) {
                if (o instanceof String) {
                    final String name = (String) o;

                    final PoiService service = PoiService.getByName(name);
                    // Unknown names and non-string entries are skipped.
                    if (service != null) {
                        // All three store names map to the same text and icon, so only the first
                        // one listed is kept. For example, services [shop, fuel, foodkiosk, sauna]
                        // give main [FUEL] and other [SHOP, SAUNA].
                        if (name.equals("foodkiosk") || name.equals("marketplace") || name.equals("shop")) {
                            if (storeAdded) {
                                continue;
                            }
                            storeAdded = true;
                        }

                        if (service.isMainService()) {
                            mainServices.add(service);
                        } else {
                            otherServices.add(service);
                        }
                    }
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public List<PoiService> getMainServices() {
        if (mainServices == null) {
            populateServiceLists();
        }

        return mainServices;
    }

    public String getName() {
        return name;
    }

    public List<PoiService> getOtherServices() {
        if (otherServices == null) {
            populateServiceLists();
        }

        return otherServices;
    }

    public String getPoiType() {
        return poiType;
    }

    @Override
    public LatLng getPosition() {
        // Widens the stored floats to doubles and builds a new LatLng on every call.
        return new LatLng(latitude, longitude);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * A plain string value is returned as it is, whatever the language. A map value is looked up
     * by language, with fi used when none is given, so {fi: Satama, en: Harbour} with en gives
     * Harbour. Numbers, lists, a missing key or a missing language all yield null.
     */
    public String getPropertyStringByKey(final String key, final String language) {
        final Object prop = properties != null ? properties.get(key) : null;

        if (prop instanceof String) {
            return prop.toString();
        } else if (prop instanceof Map<?, ?>) {
            final Object langProp = ((Map<?, ?>) prop).get(language != null ? language : "fi");
            if (langProp != null) {
                return langProp.toString();
            }
        }

        return null;
    }

    public String getPropertyStringByKey(final String key) {
        return getPropertyStringByKey(key, null);
    }

    @Override
    public String getSnippet() {
        // Both ClusterItem text getters return null.
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public boolean isMkPort() {
        return isMkPort;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public boolean isScoutPort() {
        return isScoutPort;
    }

    @Override
    public String toString() {
        return Poi.class.getSimpleName() + "(" + id + ", " + latitude + ", " + longitude + ", " + name + ", " + poiType + ")";
    }


    public static class Builder {
        private int id;
        private double latitude;
        private double longitude;
        private String name;

        public Builder() {
            id = 0;
        }

        /**
         * Copies only the id, name and position; a null poi keeps the defaults, and build leaves
         * out the type, properties and flags.
         */
        public Builder(final Poi poi) {
            if (poi != null) {
                id = poi.id;
                name = poi.name;
                latitude = poi.latitude;
                longitude = poi.longitude;
            }
        }

        public Poi build() {
            // Coordinates are held as doubles here and narrowed to float, so any precision beyond
            // float is lost.
            return new Poi(id, (float) latitude, (float) longitude, name, null, null, false, false, false);
        }

        public Builder setLatitude(final double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(final double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setName(final String name) {
            this.name = name;
            return this;
        }
    }
}
