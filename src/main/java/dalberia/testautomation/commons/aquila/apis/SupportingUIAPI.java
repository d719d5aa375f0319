/*
 * Gathers the identifiers and test-case details needed before results are recorded for a task run.
 * A POST of the task run id returns the assignment and task ids, a GET for the chosen assignment
 * lists its test cases plus an intro block, and a GET for each test case fetches its steps and
 * expected result. Every parsed value is written into one TestCaseDetails object, which the public
 * entry points create, fill in that order and return. HTTP calls go through the request helpers
 * inherited from AquilaAPI.
 */
package dalberia.testautomation.commons.aquila.apis;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalberia.testautomation.commons.aquila.model.data.TestCaseData;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetail;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetails;
import dalberia.testautomation.commons.aquila.model.data.utils.URLUtil;

public class SupportingUIAPI extends AquilaAPI{

	public static final String GET_TASK_STATUS = TEST_SERVICE_API_URL + "testcases/gettaskstatusByTaskrunId";
	
	/**
	 * The placeholder constants referenced here are declared further down; the qualified name lets
	 * this forward reference compile, and as compile-time constants their text is already fixed
	 * when this URL is built.
	 */
	public static final String GET_TEST_CASEEXECUTION_V2 = AGENT_SERVICE_API_URL_V2 +"agentmobile/gettestcaseexecution_v2/${"+SupportingUIAPI.AGENT_ASSIGNMENT_ID_PLACE_HOLDER+"}";
	
	/**
	 * Holds two placeholders, so getTestCaseDetail fills the assignment id first and then the test
	 * case id in the partly filled URL.
	 */
	public static final String GET_TEST_CASE_DETAILS = AGENT_SERVICE_API_URL +"agentmobile/gettestcaseexecutiondetails/${"+ SupportingUIAPI.TEST_CASE_ID_PLACE_HOLDER+"}/${"+SupportingUIAPI.AGENT_ASSIGNMENT_ID_PLACE_HOLDER+"}";
	
	public static final String AGENT_ASSIGNMENT_ID_PLACE_HOLDER = "agent_assignment_id";
	
	public static final String TEST_CASE_ID_PLACE_HOLDER = "test_case_id";
	
	/**
	 * For id 3906 this yields {"task_runid" : 3906, "ip_status" : "O"} with the id as a JSON
	 * number; the object is serialized twice, once for the log and once for the return.
	 */
	public static final String buildTaskRunPayloadJson(Long task_run_id) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode rootNode = mapper.createObjectNode();
	    
		// "task_runid":"3906","ip_status":"O"
		rootNode.put("task_runid", task_run_id);
		rootNode.put("ip_status", "O");
		System.out.println(new StringBuilder("Task run ID playload Json").append(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(rootNode)));
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(rootNode);
		
	}
	
	/**
	 * Reads "key_val_id" from each element of the "result" array in response order; a response
	 * without "result" fails on the loop, and an empty array gives an empty list.
	 */
	private static final List<Long> getAgentAssignmentIds(String responseJson) throws JsonMappingException, JsonProcessingException {
		
		List<Long> agentAssignmentIds = new ArrayList<>();
		ObjectMapper mapper = new ObjectMapper();
	    JsonNode root = mapper.readTree(responseJson);
	    ArrayNode arrayNode = (ArrayNode) root.get("result");
	    
	    for(JsonNode arrayElement : arrayNode) {
	    	agentAssignmentIds.add(arrayElement.get("key_val_id").asLong());
	    }
	    
	    return agentAssignmentIds;
		
	}
	
	/**
	 * Takes only the first assignment, so an empty "result" array throws IndexOutOfBoundsException
	 * here.
	 */
	private static final Long parseAgentAssignmentId(String responseJson) throws JsonMappingException, JsonProcessingException {
		List<Long> agentAssignmentIds = getAgentAssignmentIds(responseJson);
		return agentAssignmentIds.get(0);
		
	}

	
	/**
	 * Only the test case, feature and result ids come from the element; the run-level ids come
	 * from testCaseDetails, so those must be set before this is called, and the status starts as
	 * "Fail".
	 */
	private static TestCaseData parseTestCaseDataObject(JsonNode arrayElement, TestCaseDetails testCaseDetails) {
		
		return new TestCaseData(arrayElement.get(TestCaseData.PayloadKeys.TEST_CASE_ID.getKey()).asLong(),
				testCaseDetails.getAgent_assignment_id(),
				testCaseDetails.getTask_run_id(),
				arrayElement.get(TestCaseData.PayloadKeys.FEATURE_ID.getKey()).asLong(),
				"",
				"",
				false,
				arrayElement.get(TestCaseData.PayloadKeys.TEST_CASE_RESULT_ID.getKey()).asLong(),
				"Fail");
		
	}
	
	/**
	 * Two passes: the first indexes every listed test case by its code, the second makes one
	 * detail request per code and stamps each detail with the shared pm id and build number.
	 */
	private static void updatePayloadsTestCaseData(TestCaseDetails testCaseDetails, String responseJson) throws Exception {
		
		Map<String, Long> testCodeToTestCaseIdMap = new HashMap<>();
		Map<String, TestCaseData> testCodeToTestCaseDataMap= new HashMap<>();
		Map<String, TestCaseDetail> testCodeToTestCaseDetailMap= new HashMap<>();
		
		ObjectMapper mapper = new ObjectMapper();
	    JsonNode root = mapper.readTree(responseJson);
	    ArrayNode arrayNode = (ArrayNode) root.get("gettestcases");
	    
	    for(JsonNode arrayElement : arrayNode) {
	    	// Keyed by test_case_code, so a repeated code keeps only the last element's values.
	    	testCodeToTestCaseIdMap.put(arrayElement.get("test_case_code").asText(),arrayElement.get("pm_test_case_id").asLong());
	        testCodeToTestCaseDataMap.put(arrayElement.get("test_case_code").asText(), parseTestCaseDataObject(arrayElement,testCaseDetails));
	    }
	    testCaseDetails.setTestCodeToTestCasesMap(testCodeToTestCaseIdMap);
	    testCaseDetails.setTestCodeToTestCasePayloadMap(testCodeToTestCaseDataMap);
	    // Only the first "gettestcaseintro" entry is read; its pm id, build number and project id
	    // apply to every test case.
	    Long pmId = root.get("gettestcaseintro").get(0).get("pmid").asLong();
	    String buildNumber = root.get("gettestcaseintro").get(0).get("build_number").asText();
	    Long project_id = root.get("gettestcaseintro").get(0).get("pm_project_id").asLong();
	    	
	    for (Map.Entry<String, TestCaseData> entry : testCodeToTestCaseDataMap.entrySet()) {
	    	TestCaseDetail testCaseDetail = getTestCaseDetail(testCaseDetails.getAgent_assignment_id(), entry.getValue().getTestCaseId());
	    	testCaseDetail.setPmId(pmId);
	    	testCaseDetail.setBuildNumber(buildNumber);
	    	// Run-level fields are set inside the loop, so with no test cases pmid and project_id
	    	// stay unset on testCaseDetails.
	    	testCaseDetails.setPmid(pmId);
	    	testCaseDetails.setProject_id(project_id);
	    	testCodeToTestCaseDetailMap.put(entry.getKey(), testCaseDetail);
	       
	    }
	    testCaseDetails.setTestCodeToTestCaseDetailMap(testCodeToTestCaseDetailMap);
	}
	

	private static TestCaseDetail getTestCaseDetail(Long agentAssignmentId, Long testCaseId) throws Exception {
		String testCaseDetailsURL =  
				URLUtil.parseReplaceURL(AGENT_ASSIGNMENT_ID_PLACE_HOLDER,GET_TEST_CASE_DETAILS,agentAssignmentId.toString());
		testCaseDetailsURL = URLUtil.parseReplaceURL(TEST_CASE_ID_PLACE_HOLDER,testCaseDetailsURL,testCaseId.toString());
		
		String gettestcasedetailsJsonResponse = getRequestInvoke(testCaseDetailsURL).getResponseJson();
		
		ObjectMapper mapper = new ObjectMapper();
	    JsonNode root = mapper.readTree(gettestcasedetailsJsonResponse);
	    // Reads only the first element of the top-level array; the detail's other text field and
	    // number start as "" and 0.
	    String expectedResult = root.get(0).get("expected_result").asText();
	    String testCaseSteps = root.get(0).get("test_case_steps").asText();
	    return new TestCaseDetail(expectedResult,"",testCaseSteps,0L);
		
		
	}
	
	/**
	 * Needs the agent assignment id already set; test_case_ids is copied from the map values, so
	 * its order follows HashMap iteration rather than the response.
	 */
	private static final void updateTestCaseDetails(TestCaseDetails testCaseDetails, String responseJson) throws Exception {
		
		String getURL =  URLUtil.parseReplaceURL(AGENT_ASSIGNMENT_ID_PLACE_HOLDER,GET_TEST_CASEEXECUTION_V2,testCaseDetails.getAgent_assignment_id().toString());
		String gettestcaseexecutionJsonResponse = getRequestInvoke(getURL).getResponseJson();
		updatePayloadsTestCaseData(testCaseDetails, gettestcaseexecutionJsonResponse);
		testCaseDetails.setTest_case_ids(new ArrayList<>(testCaseDetails.getTestCodeToTestCasesMap().values()));
	}
	
	public static TestCaseDetails getPreRequisitesForAquillaUpdate(Long task_run_id) throws Exception {
		
		// Result fields are filled in dependency order: ids from the POST response first, since
		// updateTestCaseDetails builds its URLs and TestCaseData from them.
		String jsonResponse = postRequestInvoke(GET_TASK_STATUS, buildTaskRunPayloadJson(task_run_id)).getResponseJson();
		System.out.println("Preparing the prerequisites for Aquila update");
		TestCaseDetails testCaseDetails = new TestCaseDetails();
		testCaseDetails.setTask_run_id(task_run_id);
		testCaseDetails.setAgent_assignment_id(parseAgentAssignmentId(jsonResponse));
		testCaseDetails.setNt_task_id(parseNtTaskId(jsonResponse));
		
		// Update Test Case Details to the test case details object.
		updateTestCaseDetails(testCaseDetails, jsonResponse);
		System.out.println(new StringBuilder("TestCase Details Built finally:\n").append(testCaseDetails));
		return testCaseDetails;
	}
	
	/**
	 * Uses the caller's work unit id as the assignment id instead of the first one returned.
	 */
	public static TestCaseDetails getPreRequisitesForAquillaUpdate(Long task_run_id, Long work_unit_id) throws Exception {
		
		String jsonResponse = postRequestInvoke(GET_TASK_STATUS, buildTaskRunPayloadJson(task_run_id)).getResponseJson();
		System.out.println("Preparing the prerequisites for Aquila update of work unit: "+work_unit_id);
		TestCaseDetails testCaseDetails = new TestCaseDetails();
		testCaseDetails.setTask_run_id(task_run_id);
		testCaseDetails.setAgent_assignment_id(work_unit_id);
		// Pairs ids by position: the nt_task_id at the same index as work_unit_id in "result" is
		// taken; if the id is absent, indexOf gives -1 and get throws.
		testCaseDetails.setNt_task_id(getNtTaskIds(jsonResponse).get(getAgentAssignmentIds(jsonResponse).indexOf(work_unit_id)));
		
		updateTestCaseDetails(testCaseDetails, jsonResponse);
		System.out.println(new StringBuilder("TestCase Details Built finally:\n").append(testCaseDetails));
		return testCaseDetails;
	}

	
	/**
	 * Like parseAgentAssignmentId, takes the first entry of "result", so the two values come from
	 * the same element.
	 */
	private static Long parseNtTaskId(String responseJson) throws JsonMappingException, JsonProcessingException {
		List<Long> ntTaskIds = getNtTaskIds(responseJson);
		return ntTaskIds.get(0);
	}

	/**
	 * Walks the same "result" array as getAgentAssignmentIds, keeping indexes aligned between the
	 * two lists.
	 */
	private static List<Long> getNtTaskIds(String responseJson) throws JsonMappingException, JsonProcessingException {
		
		List<Long> ntTaskIdsForAssignments = new ArrayList<>();
		ObjectMapper mapper = new ObjectMapper();
			    JsonNode root = mapper.readTree(responseJson);
			    ArrayNode arrayNode = (ArrayNode) root.get("result");
			    
			    for(JsonNode arrayElement : arrayNode) {
			    	ntTaskIdsForAssignments.add(arrayElement.get("nt_task_id").asLong());
			    }
			    
			    return ntTaskIdsForAssignments;
	}
	
}
