/*
 * Keeps one process-wide RequestQueue and ImageLoader, created on the first getInstance call from
 * the application context so that no Activity is held by the singleton. Later calls ignore their
 * context argument and return the same instance. getInstance is synchronized, so two threads
 * calling it at once cannot create two queues.
 */
package ci.ui.AutoScrollViewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 共用的 Volley 佇列與圖片載入器, 圖片以記憶體快取保存.
 */
public class CustomVolleyRequest {

    private static CustomVolleyRequest s_instance = null;
    private final RequestQueue m_requestQueue;
    private final ImageLoader m_imageLoader;

    private CustomVolleyRequest(Context context) {
        m_requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // The LruCache does not override sizeOf, so its limit counts entries, not bytes; one large
        // bitmap and one small one each use one slot.
        m_imageLoader = new ImageLoader(m_requestQueue, new ImageLoader.ImageCache() {
            // Up to 20 images stay in memory.
            private final LruCache<String, Bitmap> m_cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return m_cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                m_cache.put(url, bitmap);
            }
        });
    }

    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new CustomVolleyRequest(context);
        }
        return s_instance;
    }

    public ImageLoader getImageLoader() {
        return m_imageLoader;
    }
}
