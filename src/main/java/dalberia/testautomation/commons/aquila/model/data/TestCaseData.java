/*
 * Carries the result of one test case run for serialization. The getters publish nine values under
 * JSON keys that mix snake case (testcase_id, agent_assignment_id, testresult) with camel case
 * (taskRunId, featureId). The nested PayloadKeys enum holds a separate set of key strings that the
 * getters here do not use. All values come through the constructor; only the test result has a
 * setter.
 */
package dalberia.testautomation.commons.aquila.model.data;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreType;

@JsonIgnoreType
public class TestCaseData {
	
	/**
	 * These fields are package-private, so code in this package can read and write them directly,
	 * bypassing the getters.
	 */
	Long testCaseId;
	Long agentAssignmentId;
	
	Long taskRunId;		
	Long featureId;		
	String failedSteps;
	String comments;
	Boolean discussion;
	Long testCaseResultId;
	String testResult;
	
	/**
	 * Its strings differ from the getter keys: TEST_CASE_ID yields pm_test_case_id, while
	 * getTestCaseId serializes as testcase_id.
	 */
	@JsonIgnoreType
	public enum PayloadKeys {
		TEST_CASE_ID("pm_test_case_id"),
		TEST_RESULT("test_result"),
		FEATURE_ID("pm_feature_id"),
		TEST_CASE_RESULT_ID("pm_agent_testcase_result_id");
		
		private final String key;
		
		PayloadKeys(String key){
			this.key = key;
		}
		
		public String getKey(){
			return key;
		}
	}
	
	
	public TestCaseData(Long testCaseId, Long agentAssignmentId, Long taskRunId, Long featureId, String failedSteps,
			String comments, Boolean discussion, Long testCaseResultId, String testResult) {
		super();
		this.testCaseId = testCaseId;
		this.agentAssignmentId = agentAssignmentId;
		this.taskRunId = taskRunId;
		this.featureId = featureId;
		this.failedSteps = failedSteps;
		this.comments = comments;
		this.discussion = discussion;
		this.testCaseResultId = testCaseResultId;
		this.testResult = testResult;
	}

	@JsonGetter("testcase_id")
	public Long getTestCaseId() {
		return testCaseId;
	}
	@JsonGetter("agent_assignment_id")
	public Long getAgentAssignmentId() {
		return agentAssignmentId;
	}
	/**
	 * The only setter in the class, so the result can be overwritten after construction.
	 */
	public void setTestResult(String testResult) {
		this.testResult = testResult;
	}
	@JsonGetter("testresult")
	public String getTestResult() {
		return testResult;
	}
	@JsonGetter("taskRunId")
	public Long getTaskRunId() {
		return taskRunId;
	}
	@JsonGetter("featureId")
	public Long getFeatureId() {
		return featureId;
	}
	@JsonGetter("failedSteps")
	public String getFailedSteps() {
		return failedSteps;
	}
	@JsonGetter("comments")
	public String getComments() {
		return comments;
	}
	@JsonGetter("discussion")
	public Boolean getDiscussion() {
		return discussion;
	}
	@JsonGetter("testCaseResultId")
	public Long getTestCaseResultId() {
		return testCaseResultId;
	}

	
	/**
	 * Lists all nine fields with their raw values; a null field prints as the text null.
	 */
	@Override
	public String toString() {
		return "TestCaseData [testCaseId=" + testCaseId + ", agentAssignmentId=" + agentAssignmentId + ", taskRunId="
				+ taskRunId + ", featureId=" + featureId + ", failedSteps=" + failedSteps + ", comments=" + comments
				+ ", discussion=" + discussion + ", testCaseResultId=" + testCaseResultId + ", testResult=" + testResult
				+ "]";
	}
	
	
}
