/*
 * Holds the fields of a bug report and exposes them to Jackson under fixed JSON keys set by
 * @JsonGetter on each getter, so the Java names and the serialized names differ (testCaseId
 * becomes tc_id, pmId becomes ip_pm_id). Values come in through one of two constructors. After
 * that, only the task-run agent assignment id and the evidence list can be changed. Each evidence
 * entry is a BugEvidenceData, serialized under bugevidences.
 */
package dalberia.testautomation.commons.aquila.model.data;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreType;

import java.util.List;

/**
 * Jackson skips any property declared as BugData inside another object it serializes; serializing
 * a BugData directly still goes through the getters below.
 */
@JsonIgnoreType
public class BugData {
	
	
	private String bugTitle;
	/**
	 * A primitive int, so a BugData built without it still serializes priority_id as 0, never as
	 * null.
	 */
	private int priorityId; 
	private Long testCaseId;
	private int testCaseVersionId;
	private String bugDescription;
	private Long taskRunId; 
	private Long agentId;
	private String buildNumber;
	private String bugSteps;
	private int bugTypeId;
	private Long pmId;
	private String precondition;
	private String expectedResult;
	private String reproducedCount;
	private String bugStatus;
	private String actualResult;
	private Long taskRunAgentAssignmentId;
	private List<BugEvidenceData> bugEvidences;
	
	/**
	 * Stores every argument as given, with no null or range checks. The evidence list is kept by
	 * reference, so later changes to the caller's list show up when this object is serialized.
	 */
	public BugData(String bugTitle, int priorityId, Long testCaseId, int testCaseVersionId, String bugDescription,
			Long taskRunId, Long agentId, String buildNumber, String bugSteps, int bugTypeId, Long pmId,
			String precondition, String expectedResult, String reproducedCount, String bugStatus, String actualResult,
			Long taskRunAgentAssignmentId, List<BugEvidenceData> bugEvidences) {
		super();
		this.bugTitle = bugTitle;
		this.priorityId = priorityId;
		this.testCaseId = testCaseId;
		this.testCaseVersionId = testCaseVersionId;
		this.bugDescription = bugDescription;
		this.taskRunId = taskRunId;
		this.agentId = agentId;
		this.buildNumber = buildNumber;
		this.bugSteps = bugSteps;
		this.bugTypeId = bugTypeId;
		this.pmId = pmId;
		this.precondition = precondition;
		this.expectedResult = expectedResult;
		this.reproducedCount = reproducedCount;
		this.bugStatus = bugStatus;
		this.actualResult = actualResult;
		this.taskRunAgentAssignmentId = taskRunAgentAssignmentId;
		this.bugEvidences = bugEvidences;
	}
	
	/**
	 * Takes the same four values that TestCaseDetail carries. Every other reference field stays
	 * null and priorityId, testCaseVersionId and bugTypeId stay 0, so JSON from this object
	 * carries those defaults. Of them, only taskRunAgentAssignmentId and bugEvidences can be
	 * filled in afterwards through setters.
	 */
	public BugData(String buildNumber, String bugSteps, Long pmId, String expectedResult) {
		super();
		this.buildNumber = buildNumber;
		this.bugSteps = bugSteps;
		this.pmId = pmId;
		this.expectedResult = expectedResult;
	}

	@JsonGetter("bugtitle")
	public String getBugTitle() {
		return bugTitle;
	}
	
	@JsonGetter("tc_id")
	public Long getTestCaseId() {
		return testCaseId;
	}
	
	@JsonGetter("reproducedcount")
	public String getReproducedCount() {
		return reproducedCount;
	}
	
	@JsonGetter("bug_status")
	public String getBugStatus() {
		return bugStatus;
	}
	
	@JsonGetter("ip_actual_result")
	public String getActualResult() {
		return actualResult;
	}
	
	@JsonGetter("priority_id")
	public int getPriorityId() {
		return priorityId;
	}
	
	@JsonGetter("tc_version_id")
	public int getTestCaseVersionId() {
		return testCaseVersionId;
	}
	
	@JsonGetter("bugdescription")
	public String getBugDescription() {
		return bugDescription;
	}
	
	@JsonGetter("taskrun_id")
	public Long getTaskRunId() {
		return taskRunId;
	}
	
	@JsonGetter("agent_id")
	public Long getAgentId() {
		return agentId;
	}
	
	@JsonGetter("buildnumber")
	public String getBuildNumber() {
		return buildNumber;
	}
	
	@JsonGetter("bug_steps")
	public String getBugSteps() {
		return bugSteps;
	}
	
	@JsonGetter("bugtypeid")
	public int getBugTypeId() {
		return bugTypeId;
	}
	
	@JsonGetter("ip_pm_id")
	public Long getPmId() {
		return pmId;
	}
	
	@JsonGetter("ip_precondition")
	public String getPrecondition() {
		return precondition;
	}
	
	@JsonGetter("ip_expected_result")
	public String getExpectedResult() {
		return expectedResult;
	}
	
	@JsonGetter("ip_task_run_agent_assignment_id")
	public Long getTaskRunAgentAssignmentId() {
		return taskRunAgentAssignmentId;
	}
	
	/**
	 * Needed after the short constructor, which leaves this field null.
	 */
	public void setTaskRunAgentAssignmentId(Long taskRunAgentAssignmentId) {
		this.taskRunAgentAssignmentId = taskRunAgentAssignmentId;
	}

	@JsonGetter("bugevidences")
	public List<BugEvidenceData> getBugEvidences() {
		return bugEvidences;
	}

	/**
	 * Replaces the list reference; the old list is not changed.
	 */
	public void setBugEvidences(List<BugEvidenceData> bugEvidences) {
		this.bugEvidences = bugEvidences;
	}

	
	
	
}
