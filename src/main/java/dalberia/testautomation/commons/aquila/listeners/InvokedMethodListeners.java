/*
 * Hooks TestNG method invocations to report each test method's outcome through TestCaseAPI. Before
 * a test runs, it reads the task run id and a TestCaseDetails object from suite attributes and the
 * code from the method's TestCase annotation, and skips the test when any of them is missing. The
 * details and code are kept in instance fields for afterInvocation, which reads evidence files and
 * a failure message from the result's attributes and posts the matching status. It then submits
 * the task and sends a notification once all test cases are done.
 */
package dalberia.testautomation.commons.aquila.listeners;

import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.FILE_UPLOAD_EVIDENCE_KEY;
import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.TASK_RUN_ID_KEY;
import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.TEST_CASES_DETAILS_KEY;
import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.TEST_FAILURE_MESSAGE_KEY;

import java.io.File;
import java.util.List;

import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ISuite;
import org.testng.ITestResult;
import org.testng.SkipException;

import dalberia.testautomation.commons.aquila.annotations.TestCase;
import dalberia.testautomation.commons.aquila.apis.TestCaseAPI;
import dalberia.testautomation.commons.aquila.apis.exceptions.APIInvocationFailure;
import dalberia.testautomation.commons.aquila.model.data.TestCaseData;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetails;

public class InvokedMethodListeners implements IInvokedMethodListener {

	/**
	 * Shared between the two callbacks of each test method; the details are not cleared between
	 * tests, while testCaseCode is reset at the start of each.
	 */
	TestCaseDetails testCaseDetails = null;
	String testCaseCode = null;
	
	public void beforeInvocation(IInvokedMethod method, ITestResult testResult) {
		if(!method.isTestMethod()) {
			return;
		}
		// Reset so that a test skipped here is not reported under the previous test's code.
		testCaseCode = null;
		Long task_run_id = null;
		 ISuite testSuite = testResult.getTestContext().getSuite();
		
		// Every exception in this block, including the SkipExceptions thrown inside it and a
		// ClassCastException from a wrongly typed attribute, is caught below and replaced by one
		// generic SkipException after its stack trace is printed.
		try {
			
			task_run_id =(Long) testSuite.getAttribute(TASK_RUN_ID_KEY);
			testCaseDetails = (TestCaseDetails) testSuite.getAttribute(TEST_CASES_DETAILS_KEY);
			System.out.println(new StringBuilder("TestCaseDetails fetched in method listener: \n").append(testCaseDetails).toString());
			
			
			
	        TestCase testCaseAnnotation =
	            method.getTestMethod().getConstructorOrMethod().getMethod().getDeclaredAnnotation(TestCase.class);    
	        
	        if (testCaseAnnotation == null || task_run_id==null) {
	        	throw new SkipException("Task Run ID/ TestCaseCode not present, hence skip this test");
	        }
	        testCaseCode = testCaseAnnotation.testCaseCode();   
	        if(testCaseCode.isEmpty()) {
	        	throw new SkipException("TestCase code is empty");
	        }
	        System.out.println(new StringBuilder("Task Run Id: ").append(task_run_id).append("\nTest Case code: ").append(testCaseCode).toString());
		}catch(Exception e) {
			e.printStackTrace();
			throw new SkipException("Test annotation processing failed");
		}
	}

	
	public void afterInvocation(IInvokedMethod method, ITestResult testResult) {
		if(!method.isTestMethod()) {
			return;
		}
		try {
			
			// A null testCaseDetails makes this line throw NullPointerException before the checks
			// below; it is caught and only printed.
			TestCaseData testCaseData = testCaseDetails.getTestCodeToTestCasePayloadMap().get(testCaseCode);
			List<File> evidences = (List<File>)testResult.getAttribute(FILE_UPLOAD_EVIDENCE_KEY);
			String failureMessage = (String) testResult.getAttribute(TEST_FAILURE_MESSAGE_KEY);
			
			
			System.out.println(new StringBuilder("Failure Message Attribute value:").append(failureMessage).toString());
			
			System.out.println("Printing file names");	
			if(evidences!=null)
			for(File evidence : evidences) {
				System.out.println(evidence.getAbsolutePath());
			}
			 
			if(testCaseCode==null) {
				throw new APIInvocationFailure("No test Case code mapped");
			}
			// Passed and failed tests must carry evidence; a skipped test need not, since a
			// blocked status sends none.
			if((evidences==null || evidences.isEmpty()) && testResult.getStatus()!=ITestResult.SKIP) {
				throw new APIInvocationFailure("Test evidences missing");
			}
			if(testCaseData==null) {
				throw new APIInvocationFailure("Test case data to be updated is missing");
			}
		
			// Any status other than success, failure or skip, such as TestNG's success-percentage
			// failure, is reported as a failure with the fixed message "Automation Failure".
			switch (testResult.getStatus()){
	        case ITestResult.SUCCESS:
	        	TestCaseAPI.updateTestPassStatus(testCaseData, evidences);
	            break;
	        case ITestResult.FAILURE:
	        	TestCaseAPI.updateTestFailStatus(testCaseDetails, testCaseCode ,evidences, failureMessage);
	            break;
	
	        case ITestResult.SKIP:
	        	TestCaseAPI.updateTestBlockedStatus(testCaseData);
	            break;
	   
	        default:
	        	TestCaseAPI.updateTestFailStatus(testCaseDetails, testCaseCode,evidences, "Automation Failure");
		}
			
			//submit the task once all its test cases are completed
			System.out.println(new StringBuilder("NtTaskId fetched").append(testCaseDetails.getNt_task_id()).toString());
			// Checked after every reported test, so submission and notification happen on the call
			// where the completed count reaches the total.
			boolean isTaskOver = TestCaseAPI.submitTaskOnSuccessfulCompletion(testCaseDetails.getNt_task_id(),testCaseDetails.getAgent_assignment_id());
			if(isTaskOver) {
				TestCaseAPI.triggerPmNotification(testCaseDetails);
			}
		} catch (APIInvocationFailure e) {
			// Both catches only print, so a reporting failure never changes the TestNG result of
			// the test.
			e.printStackTrace();
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	

	



	
}
