package dalberia.testautomation.commons.aquila.model.data;

import java.util.List;
import java.util.Map;

public class TestCaseDetails {
	
	@Override
	public String toString() {
		return "TestCaseDetails [task_run_id=" + task_run_id + ", agent_assignment_id=" + agent_assignment_id
				+ ", test_case_ids=" + test_case_ids + ", testCodeToTestCasesMap=" + testCodeToTestCasesMap
				+ ", testCodeToTestCasePayloadMap=" + testCodeToTestCasePayloadMap + ", testCodeToTestCaseDetailMap="
				+ testCodeToTestCaseDetailMap + ", nt_task_id=" + nt_task_id + ", pmid=" + pmid + ", project_id="
				+ project_id + "]";
	}
	private Long task_run_id;
	private Long agent_assignment_id;
	private List<Long> test_case_ids;
	private Map<String, Long> testCodeToTestCasesMap;
	private Map<String,TestCaseData> testCodeToTestCasePayloadMap;
	private Map<String,TestCaseDetail> testCodeToTestCaseDetailMap;
	private Long nt_task_id;
	private Long pmid;
	private Long project_id;
	
	/**
	 * @return the task_run_id
	 */
	public Long getTask_run_id() {
		return task_run_id;
	}
	/**
	 * @param task_run_id the task_run_id to set
	 */
	public void setTask_run_id(Long task_run_id) {
		this.task_run_id = task_run_id;
	}
	/**
	 * @return the agent_assignment_id
	 */
	public Long getAgent_assignment_id() {
		return agent_assignment_id;
	}
	/**
	 * @param agent_assignment_id the agent_assignment_id to set
	 */
	public void setAgent_assignment_id(Long agent_assignment_id) {
		this.agent_assignment_id = agent_assignment_id;
	}
	/**
	 * @return the test_case_ids
	 */
	public List<Long> getTest_case_ids() {
		return test_case_ids;
	}
	/**
	 * @param test_case_ids the test_case_ids to set
	 */
	public void setTest_case_ids(List<Long> test_case_ids) {
		this.test_case_ids = test_case_ids;
	}
	/**
	 * @return the testCodeToTestCasesMap
	 */
	public Map<String, Long> getTestCodeToTestCasesMap() {
		return testCodeToTestCasesMap;
	}
	/**
	 * @param testCodeToTestCasesMap the testCodeToTestCasesMap to set
	 */
	public void setTestCodeToTestCasesMap(Map<String, Long> testCodeToTestCasesMap) {
		this.testCodeToTestCasesMap = testCodeToTestCasesMap;
	}
	/**
	 * @return the testCodeToTestCasePayloadMap
	 */
	public Map<String, TestCaseData> getTestCodeToTestCasePayloadMap() {
		return testCodeToTestCasePayloadMap;
	}
	/**
	 * @param testCodeToTestCasePayloadMap the testCodeToTestCasePayloadMap to set
	 */
	public void setTestCodeToTestCasePayloadMap(Map<String, TestCaseData> testCodeToTestCasePayloadMap) {
		this.testCodeToTestCasePayloadMap = testCodeToTestCasePayloadMap;
	}
	/**
	 * @return the testCodeToTestCaseDetailMap
	 */
	public Map<String, TestCaseDetail> getTestCodeToTestCaseDetailMap() {
		return testCodeToTestCaseDetailMap;
	}
	/**
	 * @param testCodeToTestCaseDetailMap the testCodeToTestCaseDetailMap to set
	 */
	public void setTestCodeToTestCaseDetailMap(Map<String, TestCaseDetail> testCodeToTestCaseDetailMap) {
		this.testCodeToTestCaseDetailMap = testCodeToTestCaseDetailMap;
	}
	/**
	 * @return the nt_task_id
	 */
	public Long getNt_task_id() {
		return nt_task_id;
	}
	/**
	 * @param nt_task_id the nt_task_id to set
	 */
	public void setNt_task_id(Long nt_task_id) {
		this.nt_task_id = nt_task_id;
	}
	/**
	 * @return the pmid
	 */
	public Long getPmid() {
		return pmid;
	}
	/**
	 * @param pmid the pmid to set
	 */
	public void setPmid(Long pmid) {
		this.pmid = pmid;
	}
	/**
	 * @return the project_id
	 */
	public Long getProject_id() {
		return project_id;
	}
	/**
	 * @param project_id the project_id to set
	 */
	public void setProject_id(Long project_id) {
		this.project_id = project_id;
	}
	
	

}
