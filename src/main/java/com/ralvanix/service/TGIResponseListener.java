/*
 * Listener for typed success responses, reported on two separate callbacks, and for errors typed
 * as the base TGResponse.
 */
package com.ralvanix.service;

public interface TGIResponseListener<T extends TGResponse> {

	void onSuccessMainThread(T tgResponse);
	void onSuccessBackgroundThread(T tgResponse);
	void onError(TGResponse tgResponse);
}
