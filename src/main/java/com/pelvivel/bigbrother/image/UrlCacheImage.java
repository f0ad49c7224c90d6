/*
 * Shows remote images in image views and keeps each downloaded bitmap in memory, keyed by its URL,
 * for later requests. A request that finds its URL already cached sets the bitmap right away and
 * runs the callback before returning. Otherwise an AsyncTask downloads and decodes the image in
 * the background, then stores it, sets it on the view and runs the callback. The cache lives as
 * long as the UrlCacheImage instance and is never evicted.
 */
package com.pelvivel.bigbrother.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlCacheImage {

    // Used for debugging
    public static final String TAG = "UrlCacheImage";

    /**
     * Holds the target view and callback from construction; theUrl is set in the background step
     * and read again in onPostExecute.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        CacheCallback callback;
        String theUrl;

        public DownloadImageTask(ImageView bmImage, CacheCallback callback) {
            this.bmImage = bmImage;
            this.callback = callback;
        }

        /**
         * Only urls[0] is fetched; any failure to open or decode is logged and yields a null
         * bitmap.
         */
        protected Bitmap doInBackground(String... urls) {
            theUrl = urls[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(theUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            Log.d(TAG, String.format("Downloaded Image: %s", theUrl));

            // A null result is stored too, so later requests for that URL find the key and set
            // null without downloading again.
            urlToBitmapCache.put(theUrl, bitmap);
            setBitmapOnImage(bmImage, bitmap);

            // Runs after the bitmap is set, matching the order on a cache hit.
            if (callback != null) {
                callback.doCallback();
            }
        }
    }

    /******************************************************************************
     * Variable(s)
     * ****************************************************************************
     */

    // Maps the URL of each image to the bitmap downloaded for it
    private Map<String,Bitmap> urlToBitmapCache;

    /******************************************************************************
     * Constructor(s)
     * ****************************************************************************
     */

    public UrlCacheImage() {
        urlToBitmapCache = new HashMap<String, Bitmap>();
    }

    /******************************************************************************
     * Method(s)
     * ****************************************************************************
     */

    public interface CacheCallback {
        public void doCallback();
    }

    public void downloadImageSource(ImageView imageToSet, String imageUrl, CacheCallback callback) {

        // If we have this image URL saved, then we will set it on the image. If not, load it asycnly.
        if (urlToBitmapCache.containsKey(imageUrl)) {
            setBitmapOnImage(imageToSet, urlToBitmapCache.get(imageUrl));
            if (callback != null ) {
                callback.doCallback();
            }
        } else {
            // Two requests for the same URL made before the first finishes each start a download,
            // and the later result replaces the earlier entry.
            new DownloadImageTask(imageToSet, callback).execute(imageUrl);
        }
    }

    public void downloadImageSource(ImageButton imageToSet, String imageUrl, CacheCallback callback) {

        // If we have this image URL saved, then we will set it on the image. If not, load it asycnly.
        if (imageToSet == null){
            // Unlike the ImageView overload, a null button skips both the cache lookup and the
            // callback.
            return;
        }


        if (urlToBitmapCache.containsKey(imageUrl)) {
            // Sets the bitmap directly, without the refreshDrawableState call that
            // setBitmapOnImage adds.
            imageToSet.setImageBitmap(urlToBitmapCache.get(imageUrl));
            if (callback != null ) {
                callback.doCallback();
            }
        } else {
            new DownloadImageTask(imageToSet, callback).execute(imageUrl);
        }
    }

    private void setBitmapOnImage(ImageView image, Bitmap bitmap) {
        if (image != null) {
            image.setImageBitmap(bitmap);
            image.refreshDrawableState();
        }
    }


}
