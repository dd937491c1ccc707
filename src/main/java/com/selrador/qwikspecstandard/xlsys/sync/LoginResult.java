/*
 * Pairs a login status code with a message, both fixed by the constructor. The headers map starts
 * empty, and nothing here reads it.
 */
package com.selrador.qwikspecstandard.xlsys.sync;

import java.util.HashMap;
import java.util.Map;

public class LoginResult {

	private int code;
	private String message;
	private Map<String, String> headers = new HashMap<String, String>();

	public LoginResult(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
