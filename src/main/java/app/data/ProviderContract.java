/*
 * Builds and parses content URIs for the app's content provider, with one nested contract per
 * table: routes, current_user, user_settings, pois and scout_routes. Each contract has a fixed
 * collection URI. It builds an item URI by appending the table name and an id to the shared base,
 * and reads the id back from the item URI's last segment.
 */
package app.data;

import android.net.Uri;

import util.Preconditions;

public abstract class ProviderContract {
    /**
     * Root that every item URI built below starts from.
     */
    private static final Uri baseUri = Uri.parse("content://fi.drarerix.evtetor.data.EvtetorContentProvider");

    /**
     * Appends each argument as one encoded path segment. For example, ("routes", "5") gives
     * .../EvtetorContentProvider/routes/5.
     */
    private static Uri buildUri(String... paths) {
        // buildUpon returns a new builder, so appending segments never changes baseUri itself.
        Uri.Builder builder = baseUri.buildUpon();
        for (String path : paths) {
            builder = builder.appendPath(path);
        }
        Uri uri = builder.build();
        Preconditions.checkNotNull(uri, "Uri cannot be null.");
        return uri;
    }

    public abstract static class RoutesContract {
        public static final Uri CONTENT_URI = Uri.parse("content://fi.drarerix.evtetor.data.EvtetorContentProvider/routes");

        /**
         * Returns the id from an item URI, for example 5 from .../routes/5; a non-numeric or
         * missing last segment makes Integer.parseInt throw NumberFormatException.
         */
        public static Integer parseId(Uri ri) {
            return Integer.parseInt(ri.getLastPathSegment());
        }

        public static Uri buildUri(long id) {
            // The id goes in as its decimal text, so buildUri(5) and parseId round-trip only while
            // the id fits in an int.
            return ProviderContract.buildUri("routes", String.valueOf(id));
        }
    }

    public abstract static class CurrentUserContract {
        public static final Uri CONTENT_URI = Uri.parse("content://fi.drarerix.evtetor.data.EvtetorContentProvider/current_user");

        public static Integer parseId(Uri ri) {
            return Integer.parseInt(ri.getLastPathSegment());
        }

        public static Uri buildUri(Integer id) {
            return ProviderContract.buildUri("current_user", String.valueOf(id));
        }
    }

    public abstract static class UserSettingsContract {
        public static final Uri CONTENT_URI = Uri.parse("content://fi.drarerix.evtetor.data.EvtetorContentProvider/user_settings");

        public static Integer parseId(Uri ri) {
            return Integer.parseInt(ri.getLastPathSegment());
        }

        public static Uri buildUri(long id) {
            return ProviderContract.buildUri("user_settings", String.valueOf(id));
        }
    }

    public abstract static class PoisContract {
        public static final Uri CONTENT_URI = Uri.parse("content://fi.drarerix.evtetor.data.EvtetorContentProvider/pois");

        public static Integer parseId(Uri ri) {
            return Integer.parseInt(ri.getLastPathSegment());
        }

        public static Uri buildUri(Integer id) {
            return ProviderContract.buildUri("pois", String.valueOf(id));
        }
    }

    public abstract static class ScoutRoutesContract {
        public static final Uri CONTENT_URI = Uri.parse("content://fi.drarerix.evtetor.data.EvtetorContentProvider/scout_routes");

        public static Integer parseId(Uri ri) {
            return Integer.parseInt(ri.getLastPathSegment());
        }

        public static Uri buildUri(long id) {
            return ProviderContract.buildUri("scout_routes", String.valueOf(id));
        }
    }
}
