package helpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the backend's error bodies, shaped {"errors": {"field": ["message", ...]}}.
 */
public final class ErrorBodies {
    private ErrorBodies() {
    }

    /**
     * True when the body says the email has already been taken. The body is read, so it can't be
     * read again.
     */
    public static boolean isEmailTaken(ResponseBody body) {
        try {
            JsonElement errors = JsonParser.parseString(body.string()).getAsJsonObject().get("errors");
            JsonElement email = errors != null && errors.isJsonObject() ? errors.getAsJsonObject().get("email") : null;
            return email != null && email.toString().contains("taken");
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
