/*
 * Maps product SKU strings to the app's product kinds; each constant's toString gives its SKU, and
 * parse maps a string back.
 */
package app.billing;

// Subscribable products for which the app is setup to.
enum PurchaseType {
    NONE {
        @Override
        public String toString() {
            return "";
        }
    },
    PREMIUM_USER {
        @Override
        public String toString() {
            return "evtetor_premium";
        }
    },
    SCOUT_USER {
        @Override
        public String toString() {
            return "scout_subscription";
        }
    };

    /**
     * Case-insensitive substring match, with premium checked first: "EVTETOR_PREMIUM_yearly" gives
     * PREMIUM_USER. Empty or unmatched strings give NONE, and null throws.
     */
    public static PurchaseType parse(String string) {
        if (string.isEmpty()) {
            return NONE;
        }
        if (string.toLowerCase().contains((PREMIUM_USER.toString().toLowerCase()))) {
            return PREMIUM_USER;
        }
        if (string.toLowerCase().contains((SCOUT_USER.toString().toLowerCase()))) {
            return SCOUT_USER;
        }
        return NONE;
    }
}
