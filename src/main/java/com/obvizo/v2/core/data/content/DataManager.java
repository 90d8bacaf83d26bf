package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.data.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's data: settings images and fonts from the assets, section items and their images from
 * the backend (at the settings' base url). Network work runs off the main thread; every result is
 * handed back on the main thread.
 */
public class DataManager {

    /**
     * Every callback of this class runs on the main thread.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /** A backend answer: its HTTP status (0 when the backend can't be reached) and its body. */
    public static class ApiResponse {
        public final int status;
        public final String body;

        ApiResponse(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public boolean isSuccess() {
            // Only 2xx counts; status 0 and redirects count as failure.
            return status >= 200 && status < 300;
        }
    }

    private static DataManager sInstance;

    /**
     * Threads are made as needed and reused, so image loads and API calls run side by side.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Results are posted here so that callbacks and view updates run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, GBItem> mItems = new HashMap<>();
    private final Map<String, Bitmap> mSettingsBitmaps = new HashMap<>();
    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    /**
     * Synchronized so that two threads calling at once still get one shared instance.
     */
    public static synchronized DataManager instance() {
        if (sInstance == null) sInstance = new DataManager();
        return sInstance;
    }

    /** The settings image, or a plain drawable of the fallback color when there is none. */
    public static Drawable getDefaultDrawable(String imageUrl, int fallbackColor) {
        Drawable drawable = instance().getSettingsDrawable(imageUrl);
        return drawable != null ? drawable : new ColorDrawable(fallbackColor);
    }

    public Drawable getSettingsDrawable(String url) {
        Bitmap bitmap = getSettingsBitmap(url);
        return bitmap == null ? null : new BitmapDrawable(GBApplication.getAppResources(), bitmap);
    }

    /** An image of the settings, read from the assets; null when it is not there. */
    public Bitmap getSettingsBitmap(String url) {
        if (url == null || url.isEmpty()) return null;
        // containsKey, not get, so a missing image is cached as null and its file is not opened
        // again.
        if (!mSettingsBitmaps.containsKey(url)) {
            try (InputStream in = GBApplication.getAppContext().getAssets().open(url)) {
                mSettingsBitmaps.put(url, BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                mSettingsBitmaps.put(url, null);
            }
        }
        return mSettingsBitmaps.get(url);
    }

    /** A font file of the assets; null (the system font) when there is none. */
    public Typeface getTypeface(String fontUrl) {
        if (fontUrl == null || fontUrl.isEmpty()) return null;
        // containsKey, not get, so a font that failed once is cached as null and not loaded again.
        if (!mTypefaces.containsKey(fontUrl)) {
            try {
                mTypefaces.put(fontUrl, Typeface.createFromAsset(GBApplication.getAppContext().getAssets(), fontUrl));
            } catch (RuntimeException e) {
                mTypefaces.put(fontUrl, null);
            }
        }
        return mTypefaces.get(fontUrl);
    }

    /** An item that a section list loaded. */
    public GBItem getItemFromCacheForDetails(String id) {
        // Null until a loadSectionItems call has returned this id; all sections share one map, so
        // a later item with the same id replaces it.
        return mItems.get(id);
    }

    /** Loads the section's items from the backend; the result is null when that fails. */
    public void loadSectionItems(String sectionId, Callback<List<GBItem>> callback) {
        callApi("GET", "/sections/" + sectionId + "/items", null, response -> {
            List<GBItem> items = null;
            try {
                if (response.isSuccess()) {
                    items = new ArrayList<>();
                    // Each element of the body's top-level JSON array becomes one item.
                    for (JsonNode node : new ObjectMapper().readTree(response.body)) {
                        // Only type "sound" gives a GBSound; any other or missing type gives a
                        // plain GBItem.
                        GBItem item = "sound".equals(node.path("type").asText()) ? new GBSound(node) : new GBItem(node);
                        // Items are cached for detail screens before the list is handed back.
                        mItems.put(item.getId(), item);
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                // One bad element drops the whole list; items cached before it stay in the map.
                items = null;
            }
            callback.onResult(items);
        });
    }

    /** Shows the placeholder, then the image at url once it is loaded. */
    public void loadItemImage(String url, ImageView target, Bitmap placeholder) {
        // The placeholder goes first, so a reused view doesn't keep its previous image while this
        // one loads.
        target.setImageBitmap(placeholder);
        // The tag marks which url the view waits for; a result for an older url is dropped below.
        target.setTag(url);
        // With no url the view keeps only the placeholder.
        if (url == null || url.isEmpty()) return;
        mExecutor.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = open(url, "GET", null).getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            Bitmap loaded = bitmap;
            mMainHandler.post(() -> {
                // A failed load leaves the placeholder in place.
                if (loaded != null && url.equals(target.getTag())) target.setImageBitmap(loaded);
            });
        });
    }

    /** Calls the backend: path is under the base url, body is JSON (or null). */
    public void callApi(String method, String path, String body, Callback<ApiResponse> callback) {
        mExecutor.execute(() -> {
            ApiResponse response;
            try {
                HttpURLConnection connection = open(path, method, body);
                int status = connection.getResponseCode();
                // Bodies with status 400 and up come from the error stream, which may be null.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
                response = new ApiResponse(status, out.toString("UTF-8"));
            } catch (Exception e) {
                // Any failure, such as no network, a timeout or a malformed url, becomes status 0
                // with an empty body, so isSuccess is false.
                response = new ApiResponse(0, "");
            }
            ApiResponse result = response;
            mMainHandler.post(() -> callback.onResult(result));
        });
    }

    private HttpURLConnection open(String url, String method, String body) throws Exception {
        // A url starting with "/" goes under the base url, e.g. "/sections/7/items"; any other url
        // is used as it is.
        URL full = new URL(url.startsWith("/") ? Settings.getGbsettingsApiBaseurl() + url : url);
        HttpURLConnection connection = (HttpURLConnection) full.openConnection();
        connection.setRequestMethod(method);
        // 5 s to connect and 10 s per read; going over either throws, which callApi reports as
        // status 0.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (body != null) {
            // Only a non-null body is sent with a JSON content type; an empty string still sends
            // zero bytes.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }
}
