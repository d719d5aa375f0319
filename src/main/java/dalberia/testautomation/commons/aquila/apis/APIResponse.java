/*
 * Holds an HTTP call's result: status code and body text, set once in the constructor and read
 * back through getters.
 */
package dalberia.testautomation.commons.aquila.apis;

import org.apache.http.HttpEntity;

public class APIResponse {

	private int status;
	/**
	 * Body text kept as passed in; nothing here parses or checks it.
	 */
	private String responseJson;
	private HttpEntity httpEntity;

	public APIResponse(int status, String responseJson, HttpEntity httpEntity) {
		super();
		this.status = status;
		this.responseJson = responseJson;
		this.httpEntity = httpEntity;
	}

	public int getStatus() {
		return status;
	}

	public String getResponseJson() {
		return responseJson;
	}

}
