/*
 * Stores Aquila data on TestNG results under fixed attribute keys, so other code can read evidence
 * files and failure messages back by those same keys.
 */
package dalberia.testautomation.commons.aquila.apis.utils;

import java.io.File;
import java.util.List;

import org.testng.ITestResult;

public class APIUtils {

	public static final String FILE_UPLOAD_EVIDENCE_KEY = "AQUILA_EVIDENCES";
	public static final String TEST_FAILURE_MESSAGE_KEY = "AQUILA_TEST_FAILURE_MESSAGE";
	public static final String TEST_CASES_DETAILS_KEY = "AQUILA_TEST_CASES_DETAILS";
	public static final String TASK_RUN_ID_KEY = "TASK_RUN_ID";
	
	
	public static void addAquilaEvidences(ITestResult testResult, List<File> files) {
		testResult.setAttribute(FILE_UPLOAD_EVIDENCE_KEY, files);
	}

	/**
	 * Stores the evidence list first and then the message, so both are set on the same result.
	 */
	public static void addAquilaEvidencesWithFailureMessage(ITestResult testResult, List<File> files, String failureMessage) {
		addAquilaEvidences(testResult, files);
		testResult.setAttribute(TEST_FAILURE_MESSAGE_KEY, failureMessage);
	}
	
	
}
