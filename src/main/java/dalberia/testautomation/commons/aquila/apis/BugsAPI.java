/*
 * Creates a bug through the test-cycle service by serialising a BugData object to JSON with
 * Jackson and posting it through the inherited JSON POST helper, which returns the status and
 * body.
 */
package dalberia.testautomation.commons.aquila.apis;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import dalberia.testautomation.commons.aquila.model.data.BugData;

public class BugsAPI extends AquilaAPI {
	
	public static final String INSERT_BUG_API = TEST_SERVICE_API_URL + "testcases/insertbug"; 
	
	public static APIResponse createNewBug(BugData bugData) throws ClientProtocolException, IOException {
		APIResponse response = null;
		ObjectMapper objectMapper = new ObjectMapper();
		String requestPayload = objectMapper.writeValueAsString(bugData); 
		response = postRequestInvoke(INSERT_BUG_API, requestPayload);
	  
		return response;
	}

}
