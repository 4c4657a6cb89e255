/*
 * Wraps one Volley ImageLoader behind a lazily created singleton and loads URLs either straight
 * into an ImageView or into a TGIImageListener. The first getInstance call builds the loader from
 * its queue and cache, and later calls return that same instance. Load errors are wrapped in a
 * TGResponse whose timeout flag marks Volley timeouts.
 */
package com.ralvanix.service;

import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ralvanix.error.TGException;

public class TGImageLoader
{
    /**
     * Static, so getImageLoader returns null until getInstance has been called once.
     */
    private static ImageLoader imageLoader;

    private static TGImageLoader instance;

    /**
     * The arguments matter only on the first call; a later call with another queue or cache still
     * returns the first instance.
     */
    public static TGImageLoader getInstance(RequestQueue requestQueue, ImageLoader.ImageCache imageCache)
    {
        if (instance == null)
            instance = new TGImageLoader(requestQueue, imageCache);
        return instance;
    }

    private TGImageLoader(RequestQueue requestQueue, ImageLoader.ImageCache imageCache)
    {
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }



    public void loadImage(String requestUrl, ImageView imageView, int defaultImageResId, int errorImageResId)
    {
        // Volley's stock listener shows the default resource while loading and the error resource
        // on failure.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId);
        imageLoader.get(requestUrl, listener);
    }

    public void loadImage(String requestUrl, final TGIImageListener tgiImageListener) {
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {

                // Volley calls this with a null bitmap and an immediate flag when the image is not
                // cached yet, so the listener can receive a null bitmap before the real one.
                tgiImageListener.onLoad(imageContainer.getBitmap(), imageContainer.getRequestUrl());
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TGResponse tgResponse = new TGResponse();
                TGException TGException = new TGException(volleyError);
                tgResponse.setError(TGException.getError());
                // Exact class match, so a subclass of TimeoutError would not set the flag.
                if(volleyError.getClass().equals(TimeoutError.class))
                    tgResponse.setTimeout(true);
                tgiImageListener.onError(tgResponse);
            }
        };
        imageLoader.get(requestUrl, listener);
    }

    public static ImageLoader getImageLoader()
    {
        return imageLoader;
    }
}
