/*
 * Wraps a list of TestCaseData in one object. The list is stored by reference, and the getter name
 * gives Jackson the property testcasedata.
 */
package dalberia.testautomation.commons.aquila.model.data;

import java.util.List;

public class TestCases {
	
	public TestCases(List<TestCaseData> testcasedata) {
		super();
		this.testcasedata = testcasedata;
	}
	private List<TestCaseData> testcasedata;
	public List<TestCaseData> getTestcasedata() {
		return testcasedata;
	}
	public void setTestcasedata(List<TestCaseData> testcasedata) {
		this.testcasedata = testcasedata;
	}

}
