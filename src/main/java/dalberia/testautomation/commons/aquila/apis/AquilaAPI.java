/*
 * Shared HTTP helpers for calling the agent and test-cycle web services, with base URLs taken from
 * system properties or built from an environment suffix. Subclasses build endpoint URLs from these
 * constants and call the protected static methods. Each method opens a fresh default client, sends
 * one request, logs the URL and status to standard output and, on a normal return, closes the
 * client. GET and POST exchange JSON and wrap the status code, body text and entity in an
 * APIResponse, while the upload sends a multipart form and returns the raw response body.
 */
package dalberia.testautomation.commons.aquila.apis;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.tika.Tika;

public class AquilaAPI {

	public static final String DEV_SUBSTRING = "dev";
	public static final String QA_SUBSTRING = "qa";
	/**
	 * Read once at class load; static fields initialise in textual order, so this must stay above
	 * the URL constants that concatenate it. If the property is unset the value is null and the
	 * default URLs below contain the text null.
	 */
	public static final String ENV_SUBSTRING = System.getProperty("aquila.api.env");
	/**
	 * The aquila.agent.service.url property replaces the whole base; otherwise the suffix is
	 * appended right after agentservice in the host name, so suffix qa gives agentserviceqa.
	 */
	public static final String AGENT_SERVICE_URL = System.getProperty("aquila.agent.service.url", "https://agentservice"+ENV_SUBSTRING+".acmelabs.example");
	public static final String AGENT_SERVICE_API_URL = AGENT_SERVICE_URL+"/api/";
	public static final String AGENT_SERVICE_API_URL_V2 = AGENT_SERVICE_URL+"/api/v2/";
	public static final String TEST_SERVICE_API_URL = System.getProperty("aquila.test.service.url", "https://testcycleservice"+ENV_SUBSTRING+".acmelabs.example")+"/api/";
	public static final String FILE_UPLOAD_URL = AGENT_SERVICE_API_URL + "utility/accountfileupload/";
	public static final String FILE_DATA_KEY = "filedata";
	
	protected static APIResponse getRequestInvoke(String URL) throws ClientProtocolException, IOException {
		
		CloseableHttpResponse httpResponse = null;
		APIResponse response = null;
		CloseableHttpClient client = HttpClients.createDefault();
        HttpGet httpGet = new HttpGet(URL);
        
        
        try {
        	httpGet.setHeader("Accept","application/json");
        	httpGet.setHeader("Content-type", "application/json");
	        httpResponse = client.execute(httpGet);
	        // The body is read into a UTF-8 string here, before the finally block consumes and
	        // closes the response, so callers still get the text after the stream is closed.
	        response = new APIResponse(httpResponse.getStatusLine().getStatusCode(),EntityUtils.toString(httpResponse.getEntity(),"UTF-8"),httpResponse.getEntity());
	        System.out.println(" URL: "+ URL +"\nHttp Get request status: "+response.getStatus());
        } finally {
	        // A response exists only when execute succeeded; the entity is consumed before closing
	        // so the connection is released.
	        if (httpResponse != null) {
	            EntityUtils.consume(httpResponse.getEntity());
	            httpResponse.close();
	            client.close();
	        }
    	}
		return response;
	}
	
	
	
	
	
	
	
	

	protected static APIResponse postRequestInvoke(String URL, String requestPayload) throws ClientProtocolException, IOException {
		
		CloseableHttpResponse httpResponse = null;
		APIResponse response = null;
		CloseableHttpClient client = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost(URL);
        
        
        try {
        	// The payload must already be a serialised JSON string; it is encoded as UTF-8 and
        	// sent with JSON headers.
        	StringEntity entity = new StringEntity(requestPayload, "UTF-8");
            httpPost.setEntity(entity);
	        httpPost.setHeader("Accept","application/json");
	        httpPost.setHeader("Content-type", "application/json");
	        httpResponse = client.execute(httpPost);
	        response = new APIResponse(httpResponse.getStatusLine().getStatusCode(),EntityUtils.toString(httpResponse.getEntity(),"UTF-8"),httpResponse.getEntity());
	        System.out.println(" URL: "+ URL +"\nHttp POST request status: "+response.getStatus()+"\n Playload:\n\t"+requestPayload);
        } finally {
	        if (httpResponse != null) {
	            EntityUtils.consume(httpResponse.getEntity());
	            httpResponse.close();
	            client.close();
	        }
    	}
		return response;
	}

	
	
	
	
	
	
	
	

	protected static String uploadFile(File file, Long result_id) throws ClientProtocolException, IOException {
		CloseableHttpClient client = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(FILE_UPLOAD_URL);
		// Apache Tika detects the MIME type from the file, and that type becomes the content type
		// of the multipart part.
		String mimeType = new Tika().detect(file);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addBinaryBody(FILE_DATA_KEY, file, ContentType.parse(mimeType),file.getName());
		HttpEntity multipart = builder.build();
	    httpPost.setEntity(multipart);
	    CloseableHttpResponse response = client.execute(httpPost);
	    HttpEntity httpEntity = response.getEntity(); 
	    // The response body is returned as the server-generated file name whatever the status
	    // code.
	    String generatedFileName = EntityUtils.toString(httpEntity);
		
	    System.out.println(" URL: "+ FILE_UPLOAD_URL +"\nHttp POST response status: "+response.getStatusLine()+"\n Actual FileName:\n\t"+file.getName()+"\n Generated FileName:\n\t"+generatedFileName+"\n FileMimeType:\n\t"+mimeType);
	    client.close();
	    return generatedFileName;
	}
}
