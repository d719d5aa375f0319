/*
 * Mutable holder for a test case's expected result, build number, steps and pmId, each with a
 * getter and a setter, plus a readable toString. It has no Jackson annotations, so if serialized
 * its keys follow the bean names, for example testCaseSteps. The same four values match BugData's
 * short constructor, where the steps go in as bugSteps.
 */
package dalberia.testautomation.commons.aquila.model.data;

public class TestCaseDetail {

	private String expectedResult;
	private String buildNumber;
	private String testCaseSteps;
	private Long pmId;

	public TestCaseDetail(String expectedResult, String buildNumber, String testCaseSteps, Long pmId) {
		super();
		this.expectedResult = expectedResult;
		this.buildNumber = buildNumber;
		this.testCaseSteps = testCaseSteps;
		this.pmId = pmId;
	}

	public String getExpectedResult() {
		return expectedResult;
	}

	public void setExpectedResult(String expectedResult) {
		this.expectedResult = expectedResult;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getTestCaseSteps() {
		return testCaseSteps;
	}

	public void setTestCaseSteps(String testCaseSteps) {
		this.testCaseSteps = testCaseSteps;
	}

	public Long getPmId() {
		return pmId;
	}

	public void setPmId(Long pmId) {
		this.pmId = pmId;
	}
	
	@Override
	public String toString() {
		return "TestCaseDetail [expectedResult=" + expectedResult + ", buildNumber=" + buildNumber + ", testCaseSteps="
				+ testCaseSteps + ", pmId=" + pmId + "]";
	}
	
	
}
