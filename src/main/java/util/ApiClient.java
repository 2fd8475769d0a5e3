package util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.drarerix.evtetor.data.DateDeserializer;
import fi.drarerix.evtetor.network.UserService;

import java.util.Date;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The account API and the JSON parser for the backend's answers. The backend's base URL is read
 * here and nowhere else: the system property evtetor.api.url, or this machine's port 8080.
 */
public final class ApiClient {
    public static final String BASE_URL_PROPERTY = "evtetor.api.url";

    private ApiClient() {
    }

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/");
    }

    /**
     * Reads the backend's dates and writes dates in the first form DateDeserializer reads.
     */
    public static Gson getJsonParser() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create();
    }

    public static UserService getService() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(getJsonParser()))
                .baseUrl(getBaseUrl())
                // Answers reach the callbacks on the main thread, as Retrofit hands them on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(UserService.class);
    }

    public static UserService getApi() {
        return getService();
    }
}
