/*
 * Turns a JSON string into a Date by trying each pattern in FORMATS in order, with a new US-locale
 * SimpleDateFormat for each. The first pattern that parses gives the result. If every pattern
 * fails, it throws a JsonParseException that names the input and lists all patterns.
 */
package fi.drarerix.evtetor.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer {
    private static final String[] FORMATS = new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd, yyyy hh:mm:ss a", "MMM dd, yyyy HH:mm:ss"};

    public DateDeserializer() {
    }

    @Override
    public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        String[] formats = FORMATS;
        int count = formats.length;
        // Try each supported format in turn until one parses
        for (int i = 0; i < count; ++i) {
            String format = formats[i];
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                // The first pattern keeps the JVM default time zone, because its 'Z' is quoted
                // text and not a zone. The other two patterns are read as UTC.
                if (!format.equals("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
                    parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                return parser.parse(element.getAsString());
            } catch (ParseException ignored) {
            }
        }
        throw new JsonParseException("Unparseable date: \"" + element.getAsString() + "\". Supported formats: " + Arrays.toString(FORMATS));
    }
}
