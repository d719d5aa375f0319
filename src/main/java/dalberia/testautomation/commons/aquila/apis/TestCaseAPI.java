/*
 * Reports automated test outcomes to a remote test-management service over HTTP, using the
 * inherited postRequestInvoke and getRequestInvoke helpers. Each public status method first posts
 * the result for one test case to get a result id, then uploads evidence files against that id. A
 * pass links each upload to the result, while a fail collects the uploaded names into a new bug
 * filed through BugsAPI. Separate calls check whether every test case of an assignment is
 * complete, submit the task and send a completion notification. Request bodies are built with
 * Jackson, and no state is kept between calls.
 */
package dalberia.testautomation.commons.aquila.apis;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

import dalberia.testautomation.commons.aquila.apis.exceptions.APIInvocationFailure;
import dalberia.testautomation.commons.aquila.model.data.BugData;
import dalberia.testautomation.commons.aquila.model.data.BugEvidenceData;
import dalberia.testautomation.commons.aquila.model.data.TestCaseData;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetail;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetails;
import dalberia.testautomation.commons.aquila.model.data.TestCaseEvidenceStatus;
import dalberia.testautomation.commons.aquila.model.data.TestCases;
import dalberia.testautomation.commons.aquila.model.data.utils.URLUtil;

public class TestCaseAPI extends AquilaAPI{
	
	
	/**
	 * Maps each outcome to the exact text sent as the test result; updateTestCaseStatus writes
	 * getTestStatus() into the payload.
	 */
	public static enum TestStatus {
		PASS("Pass"),
		FAIL("Fail"),
		BLOCKED("Blocked");
		
		private final String testStatus;
		
		TestStatus(String status) {
			this.testStatus = status;
		}
		
		public String getTestStatus() {
			return this.testStatus;
		}
	}
	
	/**
	 * Sent as the createdby value of every bug filed by updateTestFailStatus.
	 */
	public static final Long AUTOMATION_AGENT_ID = 1629l;
	public static final String UPDATE_TESTCASE_RESULTS_API_URL = AGENT_SERVICE_API_URL+"agentmobile/addupdtestcaseresults/";
	public static final String GET_API = AGENT_SERVICE_API_URL + "gettestcaseexecutiondetails\u200b/{testcaseid}\u200b/{workunitid}";
	public static final String ADD_UPDATE_TEST_CASE_EVIDENCES_APIR_URL = AGENT_SERVICE_API_URL + "agentmobile/addupdtestcaseevidences/";
	public static final String SUBMIT_TASK_API_URL = AGENT_SERVICE_API_URL + "agentmobile/addtestcaseexecutionreults/";
	public static final String PM_NOTIFICATION_API = TEST_SERVICE_API_URL + "testcases/updateauttaskrunstatus/";
	

	/**
	 * Changes the caller's TestCaseData by setting its result text, then posts it wrapped in a
	 * one-element TestCases list. An id already on the data wins over the response, so the body is
	 * used only for new results: with getTestCaseResultId() null and a body of "42", 42 is
	 * returned. A non-numeric body makes Long.parseLong throw NumberFormatException, and a null or
	 * empty body raises APIInvocationFailure after the post has already been sent.
	 */
	private static Long updateTestCaseStatus(TestStatus testStatus, TestCaseData testCaseData) throws ClientProtocolException, IOException, APIInvocationFailure {
		
		testCaseData.setTestResult(testStatus.getTestStatus());
		ObjectMapper objectMapper = new ObjectMapper();
		
		//need to send a list through API
		String requestPayload = objectMapper.writeValueAsString(new TestCases(Arrays.asList(testCaseData)));
		String result_id = postRequestInvoke(UPDATE_TESTCASE_RESULTS_API_URL, requestPayload).getResponseJson();
		if(testCaseData.getTestCaseResultId()!=null) {
			return testCaseData.getTestCaseResultId();
		}
		if(result_id != null && !result_id.isEmpty()) {
			return Long.parseLong(result_id);
		}
		throw new APIInvocationFailure("Test Case Update did not return result_id");
		
	}
	
	//uploads each evidence and links it to the test result; the returned list stays empty
	protected static List<String> uploadEvidenceAndUpdateStatus(List<File> files, Long result_id)  throws Exception {
		List<String> fileNames = new ArrayList<>();
		// Files are handled in list order, and the first failed upload stops the loop, leaving
		// earlier files uploaded and already linked to the result; an empty list makes no calls.
		for(File file : files) {
			String generatedFileName = uploadFile(file,result_id);
			if(generatedFileName==null || generatedFileName.isEmpty()) {
				throw new APIInvocationFailure("File upload failed for filename: "+file.getName());
			}
			else {
				updateTestResultStatus(generatedFileName, result_id);
			}
		}
		return fileNames;
	}
	
	//uploads evidences and returns list of uploaded filenames
	protected static List<String> uploadEvidences(List<File> files, Long result_id)  throws Exception {
		List<String> fileNames = new ArrayList<>();
		// Unlike uploadEvidenceAndUpdateStatus, uploads are not linked to the result here; names
		// are collected in upload order for the caller to attach elsewhere, and the first null or
		// empty name aborts with earlier files already uploaded.
		for(File file : files) {
			String generatedFileName = uploadFile(file,result_id);
			if(generatedFileName==null || generatedFileName.isEmpty()) {
				throw new APIInvocationFailure("File upload failed for filename: "+file.getName());
			}
			else {
				fileNames.add(generatedFileName);
			}
		}
		return fileNames;
	}
	
	/**
	 * Produces a root object whose testcase_evidencedata key holds a one-entry array pairing the
	 * result id with the server-generated file name. The list is serialized and reparsed with
	 * readTree so it can be placed under the root key as a JSON array node.
	 */
	private static APIResponse updateTestResultStatus(String generatedFileName, Long result_id) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		
		String testEvidenceJson = objectMapper.writeValueAsString(Arrays.asList(new TestCaseEvidenceStatus(result_id, generatedFileName)));
		ObjectNode rootNode = objectMapper.createObjectNode();
		JsonNode testEvidenceNode =  objectMapper.readTree(testEvidenceJson);
		rootNode.put("testcase_evidencedata", testEvidenceNode);
		String requestPayload = objectMapper.writeValueAsString(rootNode);
		
		return postRequestInvoke(ADD_UPDATE_TEST_CASE_EVIDENCES_APIR_URL, requestPayload);
	}

	/**
	 * The status must be posted before the uploads because they need the result id it returns; if
	 * the status post throws, no file is uploaded.
	 */
	public static void updateTestPassStatus(TestCaseData testCaseData, List<File> evidences) throws Exception, APIInvocationFailure {
		Long result_id = updateTestCaseStatus(TestStatus.PASS, testCaseData);
		uploadEvidenceAndUpdateStatus(evidences, result_id);
	}
	
	/**
	 * Both maps are keyed by the test case code. A code missing from the payload map fails before
	 * any request, while one missing from the detail map fails only after the status post and the
	 * uploads. Evidence is attached to the new bug rather than linked to the result.
	 */
	public static void updateTestFailStatus(TestCaseDetails testCaseDetails, String testCaseCode, List<File> evidences, String failureMessage) throws Exception, APIInvocationFailure {
		TestCaseData testCaseData = testCaseDetails.getTestCodeToTestCasePayloadMap().get(testCaseCode);
		TestCaseDetail testCaseDetail = testCaseDetails.getTestCodeToTestCaseDetailMap().get(testCaseCode);
		Long result_id = updateTestCaseStatus(TestStatus.FAIL, testCaseData);
		List<String> generated_file_names = uploadEvidences(evidences, result_id);
		
		
		//Creating a bug in Aquila
		BugData bugData = new BugData(
				failureMessage, //summary
				1, //product_id
				testCaseData.getTestCaseId(), //testcase_id
				1, //default priority
				failureMessage, //description
				testCaseData.getTaskRunId(), //taskrunid
				AUTOMATION_AGENT_ID, //createdby
				testCaseDetail.getBuildNumber(), //build_number
				testCaseDetail.getTestCaseSteps(), //test_steps
				2, //tool_probid
				testCaseDetail.getPmId(), //pm id
				"", //updtby
				testCaseDetail.getExpectedResult(), //expected_result
				"1/1", //acquired_hours_spent
				"Open", //nt_bug_status_list_name
				failureMessage, //replica_of_field
				testCaseDetails.getAgent_assignment_id(), //agent_assignment_id
				buildBugEvidenceDataObjects(generated_file_names)
				);
		// Filed only when every upload succeeded, since a failed upload throws earlier; the
		// failure message serves as summary, description and replica field, and the bug gets one
		// evidence entry per uploaded name.
		BugsAPI.createNewBug(bugData);
		
	}
	
	
	/**
	 * Wraps each generated name with the same fixed 1 and "BC" values, keeping input order; an
	 * empty list gives an empty evidence list.
	 */
	private static List<BugEvidenceData> buildBugEvidenceDataObjects(List<String> generatedFileNames) {
		List<BugEvidenceData> bugEvidences = new ArrayList<>();
		for(String generatedFileName : generatedFileNames) {
			bugEvidences.add(new BugEvidenceData(1,generatedFileName,"BC"));
		}
		return bugEvidences;
	}

	/**
	 * Blocked results post status only, with no evidence, and the returned result id is discarded.
	 */
	public static void updateTestBlockedStatus(TestCaseData testCaseData) throws Exception, APIInvocationFailure {
		updateTestCaseStatus(TestStatus.BLOCKED, testCaseData);
	}
	
	
	
	/**
	 * Fills the assignment id into the execution-details URL and reads the first element of its
	 * gettestcasecount array; a missing array or field makes get return null, and the call throws
	 * NullPointerException. Example: totalTestcases 5 with completedtestcase 5 submits the task
	 * and returns true, while 5 and 4 returns false without a request.
	 */
	public static boolean submitTaskOnSuccessfulCompletion(Long ntTaskId, Long agentAssignmentId) throws Exception {
		String getURL = URLUtil.parseReplaceURL(SupportingUIAPI.AGENT_ASSIGNMENT_ID_PLACE_HOLDER, SupportingUIAPI.GET_TEST_CASEEXECUTION_V2, agentAssignmentId.toString());
		String gettestcaseexecutionJsonResponse = getRequestInvoke(getURL).getResponseJson();
		ObjectMapper mapper = new ObjectMapper();
		JsonNode testCaseCount = mapper.readTree(gettestcaseexecutionJsonResponse).get("gettestcasecount").get(0);
		Long totalTestCaseCount = testCaseCount.get("totalTestcases").asLong();
		Long completedTestCaseCount = testCaseCount.get("completedtestcase").asLong();
		
		System.out.println(new StringBuilder("Task Submit prerequisite status:\n").
				append("****** ntTaskId=").
				append(ntTaskId).
				append("\tagentAssignmentId=").
				append(agentAssignmentId).
				append("\ttotaltestcases:").
				append(totalTestCaseCount).
				append("\tcompletedtestcases").
				append(completedTestCaseCount).
				toString());
		
		// equals compares the boxed values; == would compare Long references and can be false for
		// equal counts outside the small-value cache.
		if(totalTestCaseCount.equals(completedTestCaseCount)) {
			submitTask(ntTaskId);
			return true;
		}
		return false;
	}
	
	/**
	 * Posts an object with nttask_id set to the id and task_status set to "Open"; the response is
	 * not inspected.
	 */
	public static void submitTask(Long ntTaskId) throws Exception{
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode payloadObject = objectMapper.createObjectNode();
		payloadObject.put("nttask_id",ntTaskId);
		payloadObject.put("task_status","Open");
		String requestPayload = objectMapper.writeValueAsString(payloadObject);
		System.out.println(new StringBuilder("Triggering task submit request for ntTaskId:").append(ntTaskId).toString());
		postRequestInvoke(SUBMIT_TASK_API_URL, requestPayload);
	}
	
	
	
	/**
	 * Sends the run id, a fixed "Completed" status, the pmid and the project id from the details;
	 * the listener calls it only after submitTaskOnSuccessfulCompletion has returned true.
	 */
	public static void triggerPmNotification(TestCaseDetails testCaseDetails) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode payloadObject = objectMapper.createObjectNode();
		payloadObject.put("taskrunid", testCaseDetails.getTask_run_id());
		payloadObject.put("status","Completed");
		payloadObject.put("pmid", testCaseDetails.getPmid());
		payloadObject.put("project_id", testCaseDetails.getProject_id());
		
		String requestPayload = objectMapper.writeValueAsString(payloadObject);
		System.out.println(new StringBuilder("Triggering pm notification request for taskrunId:").append(testCaseDetails.getTask_run_id()).toString());
		postRequestInvoke(PM_NOTIFICATION_API, requestPayload);
		
	}
	


}
