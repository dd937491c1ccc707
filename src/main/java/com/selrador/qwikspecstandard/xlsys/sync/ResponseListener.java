package com.selrador.qwikspecstandard.xlsys.sync;

/**
 * Callbacks that report the result of a request.
 */
public interface ResponseListener {

	/* Callback carrying the outcome of a request together with its codes and values. */
	void onResponse(boolean success, Object response, int[] codes, int[] values);
	
	void onMessage(String message);

	void onFinished(boolean success);
}
