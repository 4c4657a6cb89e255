/*
 * Subclasses must implement onTokenRefresh and the remaining listener methods; onError does
 * nothing unless overridden.
 */
package com.galrenor.library.model;

import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGResponse;

public abstract class GalreNorResponseListener<T extends TGResponse> implements TGIResponseListener<T> {

    public abstract void onTokenRefresh();

    @Override
    public void onError(TGResponse response){

    }

}
