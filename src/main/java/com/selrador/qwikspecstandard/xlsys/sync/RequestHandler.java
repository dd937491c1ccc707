package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;

import org.apache.http.client.ClientProtocolException;

/* Executes a request using the given context. */
public interface RequestHandler {

	/**
	 * HTTP protocol errors go to the caller and are not handled here.
	 */
	public void handle(Context context) throws ClientProtocolException;
}
