/*
 * Reports one finished TestNG result to a remote test case API. It reads the TestCaseDetails
 * stored as a suite attribute and finds the test's payload by the code in its TestCase annotation.
 * It then sends a pass, fail or blocked update chosen by the result status, and asks whether the
 * task is complete, triggering a notification if so. Exceptions are caught and printed rather than
 * thrown to the caller.
 */
package dalberia.testautomation.commons.aquila.listeners.utils;

import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.TEST_CASES_DETAILS_KEY;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.testng.ISuite;
import org.testng.ITestResult;

import dalberia.testautomation.commons.aquila.annotations.TestCase;
import dalberia.testautomation.commons.aquila.apis.TestCaseAPI;
import dalberia.testautomation.commons.aquila.apis.exceptions.APIInvocationFailure;
import dalberia.testautomation.commons.aquila.model.data.TestCaseData;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetails;

public class AquilaAPIProcessor {

	public static void afterInvocation(ITestResult tResult, List<File> testEvidence,String failureMessage) {

		try {
			ISuite suite = tResult.getTestContext().getSuite();
			// If this attribute was never set, this is null and the payload lookup below throws,
			// which the outer catch only prints.
			TestCaseDetails testCaseDetails = (TestCaseDetails) suite.getAttribute(TEST_CASES_DETAILS_KEY);
			System.out.println("Failure Message Attribute value:" + failureMessage);
			System.out.println("Printing file names");
			if (testEvidence != null)
			for (File evidenceFile : testEvidence) {
				System.out.println(evidenceFile.getAbsolutePath());
			}

			Method testMethod = tResult.getMethod().getConstructorOrMethod().getMethod();
			TestCase tCaseAnnotation = testMethod.getDeclaredAnnotation(TestCase.class);
			String testCaseCode = tCaseAnnotation.testCaseCode();
			TestCaseData testCasePayload = testCaseDetails.getTestCodeToTestCasePayloadMap().get(testCaseCode);
			if (testCaseCode != null) {
				// Because && binds tighter than ||, a skipped test goes on without evidence, while
				// any other status needs a non-null, non-empty evidence list.
				if (tResult.getStatus() == ITestResult.SKIP || testEvidence != null && !testEvidence.isEmpty()) {
					if (testCasePayload != null) {
						switch (tResult.getStatus()) {
						case ITestResult.SUCCESS:
							TestCaseAPI.updateTestPassStatus(testCasePayload, testEvidence);
							break;

						case ITestResult.FAILURE:
							// The failure update takes the details and the code, not the payload
							// found above.
							TestCaseAPI.updateTestFailStatus(testCaseDetails, testCaseCode, testEvidence,
									failureMessage);
							break;
						case ITestResult.SKIP:
							TestCaseAPI.updateTestBlockedStatus(testCasePayload);
							break;
						// Any other TestNG status is reported as a failure with this fixed message
						// in place of failureMessage.
						default:
							TestCaseAPI.updateTestFailStatus(testCaseDetails, testCaseCode, testEvidence,
									"Automation Failure");
							break;
						}
						// Runs after every status update, and the notification is sent only when
						// this call returns true.
						boolean allTestExecuted = TestCaseAPI.submitTaskOnSuccessfulCompletion(testCaseDetails.getNt_task_id(),testCaseDetails.getAgent_assignment_id());
						if(allTestExecuted) {
							TestCaseAPI.triggerPmNotification(testCaseDetails);
						}
						
						
					}

					else
						throw new APIInvocationFailure("Test case data to be updated is missing");

				}

				else
					throw new APIInvocationFailure("Test evidences missing");
			}

			else
				throw new APIInvocationFailure("No test Case code mapped");

		} catch (APIInvocationFailure ae) {
			ae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
