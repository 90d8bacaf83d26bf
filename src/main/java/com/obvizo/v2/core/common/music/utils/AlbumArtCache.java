package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The album art of the media notification, by image url. An image not yet cached is fetched in the
 * background and shows from the next notification on.
 */
public class AlbumArtCache {

    private static AlbumArtCache sInstance;

    /**
     * sizeOf is not overridden, so the size counts entries: at most ten bitmaps.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<>(10);
    /**
     * add returns false for a url already in the set, so each url has only one fetch at a time.
     */
    private final Set<String> mFetching = Collections.synchronizedSet(new HashSet<String>());
    /**
     * A single thread, so fetches run one after another.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized AlbumArtCache getInstance() {
        if (sInstance == null) sInstance = new AlbumArtCache();
        return sInstance;
    }

    /** The cached image of url, or null while it is being fetched. */
    public Bitmap getBigImage(final String url) {
        Bitmap bitmap = mCache.get(url);
        if (bitmap == null && mFetching.add(url)) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        Bitmap fetched = BitmapFactory.decodeStream(in);
                        // A failed download or an image that cannot be decoded caches nothing, so
                        // the next call tries again.
                        if (fetched != null) mCache.put(url, fetched);
                    } catch (Exception ignored) {
                    } finally {
                        // Removed in every case, so the url can be fetched again.
                        mFetching.remove(url);
                    }
                }
            });
        }
        return bitmap;
    }
}
