// Stand-in for Google Analytics' ecommerce Product (play-services-analytics-impl is not served).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }

    /** The hit parameters of this product, each name starting with the prefix (e.g. "&pr1"). */
    public Map<String, String> build(String prefix) {
        Map<String, String> hit = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            hit.put(prefix + field.getKey(), field.getValue());
        }
        return hit;
    }
}
