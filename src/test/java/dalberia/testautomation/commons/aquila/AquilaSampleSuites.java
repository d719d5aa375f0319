/*
 * Nested test classes that AquilaListenersTest runs one at a time, each shaped for one reporting
 * case: reading the suite attribute, a pass, a failure with a message, skips, methods that should
 * report nothing, and reporting from an @AfterMethod. Evidence comes from the shared evidence
 * helper, and its text is what the tests later find among the stub's uploads.
 */
package dalberia.testautomation.commons.aquila;

import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.TEST_CASES_DETAILS_KEY;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.testng.Assert;
import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.Reporter;
import org.testng.SkipException;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import dalberia.testautomation.commons.aquila.annotations.TestCase;
import dalberia.testautomation.commons.aquila.apis.utils.APIUtils;
import dalberia.testautomation.commons.aquila.listeners.utils.AquilaAPIProcessor;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetails;

/** Small annotated suites that the listener tests run through TestNG. */
public class AquilaSampleSuites {

	/**
	 * Returns a one-element immutable list holding a new temp file with the given text.
	 * IOException is wrapped as IllegalStateException so test methods need no throws clause.
	 */
	static List<File> evidence(String content) {
		try {
			File file = File.createTempFile("evidence", ".txt");
			Files.writeString(file.toPath(), content);
			return List.of(file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static class SuiteData {
		/**
		 * Static so the test can read it after TestNG has dropped the instance. Nothing here
		 * resets it between runs, so callers clear it themselves.
		 */
		static TestCaseDetails details;

		@Test
		public void readSuite(ITestContext context) {
			// TestNG injects the ITestContext parameter. If the suite has no such attribute the
			// cast yields null.
			details = (TestCaseDetails) context.getSuite().getAttribute(TEST_CASES_DETAILS_KEY);
		}
	}

	public static class PassCase {
		String page;

		@BeforeMethod
		public void openLogin() {
			// Runs before signIn, so the evidence file text is "signed in", which the pass test
			// compares against the upload.
			page = "signed in";
		}

		@Test
		@TestCase(testCaseCode = "ISAM_101")
		public void signIn() {
			APIUtils.addAquilaEvidences(Reporter.getCurrentTestResult(), evidence(page));
		}
	}

	public static class FailCase {
		@Test
		@TestCase(testCaseCode = "ISAM_102")
		public void searchOrder() {
			APIUtils.addAquilaEvidencesWithFailureMessage(Reporter.getCurrentTestResult(), evidence("no rows"), "order not found");
			Assert.fail("order not found");
		}
	}

	public static class SkipCase {
		@Test
		@TestCase(testCaseCode = "ISAM_101")
		public void signIn() {
			// Evidence is added before the skip so that a skipped case carrying evidence is
			// covered too.
			APIUtils.addAquilaEvidences(Reporter.getCurrentTestResult(), evidence("login page down"));
			throw new SkipException("login page down");
		}

		@Test
		@TestCase(testCaseCode = "ISAM_102")
		public void searchOrder() {
			throw new SkipException("no orders to search");
		}
	}

	public static class Unreported {
		@Test
		@TestCase(testCaseCode = "")
		public void emptyCode() {
			APIUtils.addAquilaEvidences(Reporter.getCurrentTestResult(), evidence("unmapped"));
		}

		@Test
		@TestCase(testCaseCode = "ISAM_101")
		public void noEvidence() {
		}

		@Test
		public void unannotated() {
		}
	}

	public static class ProcessorCase {
		@Test
		@TestCase(testCaseCode = "ISAM_101")
		public void signIn() {
		}

		@Test
		@TestCase(testCaseCode = "ISAM_102")
		public void searchOrder() {
			throw new SkipException("no orders to search");
		}

		@AfterMethod
		public void report(ITestResult result) {
			// Skipped results pass an empty evidence list and all others one file; the third
			// argument is null in every call.
			AquilaAPIProcessor.afterInvocation(result, result.getStatus() == ITestResult.SKIP ? List.of() : evidence("signed in"), null);
		}
	}
}
