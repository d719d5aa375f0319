/*
 * Runs the sample suites through an embedded TestNG with chosen listeners against an
 * AquilaServiceStub on a free localhost port. Each test then asserts either what the stub recorded
 * (results, uploads, evidence links, bugs, submitted tasks, task run status) or what a suite
 * captured. Both service URL properties point at that port from class initialisation on. Each test
 * method gets a fresh stub and task run id 3906, and both run and work unit properties are cleared
 * afterwards. Some tests run two suites against the same stub, so the second run sees what the
 * first recorded.
 */
package dalberia.testautomation.commons.aquila;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.testng.ITestNGListener;
import org.testng.ITestResult;
import org.testng.SkipException;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import com.fasterxml.jackson.databind.JsonNode;

import aquilastub.AquilaServiceStub;
import dalberia.testautomation.commons.aquila.listeners.AquilaAPIDataListener;
import dalberia.testautomation.commons.aquila.listeners.AquilaAPISuiteListener;
import dalberia.testautomation.commons.aquila.listeners.InvokedMethodListeners;
import dalberia.testautomation.commons.aquila.listeners.RerunFilterListener;
import dalberia.testautomation.commons.aquila.listeners.utils.APIDataContext;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetails;

public class AquilaListenersTest {

	/**
	 * Chosen once when the class loads, so every per-method stub binds the same port that the URL
	 * properties name.
	 */
	private static final int PORT = freePort();
	static {
		// Set in the static initializer so both properties already hold the stub address before
		// any test method or listener runs.
		System.setProperty("aquila.agent.service.url", "http://localhost:" + PORT);
		System.setProperty("aquila.test.service.url", "http://localhost:" + PORT);
	}

	private AquilaServiceStub stub;

	@BeforeMethod
	public void startStub() throws IOException {
		// A new stub per method starts with empty recorded maps, so assertions see only this
		// method's runs. Its task runs are read from this path, relative to the working directory.
		stub = new AquilaServiceStub(PORT, "stubs/aquila-data.json");
		stub.start();
		System.setProperty("aquila.task.run.id", "3906");
	}

	@AfterMethod
	public void stopStub() {
		// Stopping releases PORT so the next method's stub can bind it again.
		stub.stop();
		System.clearProperty("aquila.task.run.id");
		System.clearProperty("aquila.work.unit.id");
	}

	@Test
	public void suiteStartFetchesTheTaskRunCasesOnlyWithATaskRunId() {
		// With task run id 3906 the suite attribute is expected to carry assignment 501, nt task
		// 9001 and the two codes ISAM_101 and ISAM_102.
		run(AquilaSampleSuites.SuiteData.class, AquilaAPISuiteListener.class);
		assertEquals(AquilaSampleSuites.SuiteData.details.getAgent_assignment_id(), 501L);
		assertEquals(AquilaSampleSuites.SuiteData.details.getNt_task_id(), 9001L);
		assertEquals(AquilaSampleSuites.SuiteData.details.getTestCodeToTestCasesMap().keySet(), Set.of("ISAM_101", "ISAM_102"));
		assertEquals(AquilaSampleSuites.SuiteData.details.getTestCodeToTestCaseDetailMap().get("ISAM_102").getBuildNumber(), "2.4.1");

		System.clearProperty("aquila.task.run.id");
		// The static field still holds the first run's value, so it is reset before the second run
		// to make the null check meaningful.
		AquilaSampleSuites.SuiteData.details = null;
		// Without a task run id, TestNG.run is expected to throw SkipException out to the caller
		// before readSuite runs, so details stays null.
		assertThrows(SkipException.class, () -> run(AquilaSampleSuites.SuiteData.class, AquilaAPISuiteListener.class));
		assertNull(AquilaSampleSuites.SuiteData.details);
	}

	@Test
	public void rerunFilterKeepsListedIsamCodesTheirDependenciesAndNonIsamMethods() {
		// Task run 3906 lists ISAM_101 but not ISAM_999 or ISAM_998. So listedIsam is kept,
		// prepareOrder (ISAM_999) is kept only because listedIsam depends on it, non-ISAM and
		// unannotated methods pass untouched, and unlistedIsam is dropped.
		TestListenerAdapter ran = run(RerunSamples.class, AquilaAPISuiteListener.class, RerunFilterListener.class);
		assertEquals(names(ran.getPassedTests()), Set.of("nonIsam", "unannotated", "prepareOrder", "listedIsam"));
	}

	@Test
	public void passIsReportedWithItsEvidenceLinked() {
		run(AquilaSampleSuites.PassCase.class, AquilaAPISuiteListener.class, InvokedMethodListeners.class);
		// 7101 is the result id the stub data gives ISAM_101; the stub keys results and evidence
		// links by that id.
		assertEquals(stub.results.get(7101L), "Pass");
		List<String> linked = stub.evidences.get(7101L);
		assertEquals(linked.size(), 1);
		// The uploaded bytes equal the page text set in PassCase's @BeforeMethod, so the evidence
		// file reached the stub unchanged.
		assertEquals(new String(stub.uploads.get(linked.get(0))), "signed in");
	}

	@Test
	public void failIsReportedWithABugCarryingTheEvidence() {
		run(AquilaSampleSuites.FailCase.class, AquilaAPISuiteListener.class, InvokedMethodListeners.class);
		assertEquals(stub.results.get(7102L), "Fail");
		assertEquals(stub.bugs.size(), 1);
		JsonNode bug = stub.bugs.values().iterator().next();
		assertEquals(bug.get("bugtitle").asText(), "order not found");
		// The test case id 1102 and build 2.4.1 come from task run 3906, matching the build
		// asserted for ISAM_102 in the suite data test.
		assertEquals(bug.get("tc_id").asLong(), 1102L);
		assertEquals(bug.get("buildnumber").asText(), "2.4.1");
		assertEquals(bug.get("ip_expected_result").asText(), "The search lists the order");
		// The bug's evidence file name is the one the stub generated on upload, so looking it up
		// in uploads returns the file body.
		String fileName = bug.get("bugevidences").get(0).get("filename").asText();
		assertEquals(new String(stub.uploads.get(fileName)), "no rows");
	}

	@Test
	public void skipIsReportedAsBlocked() {
		run(AquilaSampleSuites.SkipCase.class, AquilaAPISuiteListener.class, InvokedMethodListeners.class);
		// Both skipped cases are expected as Blocked, whether or not evidence was added before the
		// skip.
		assertEquals(stub.results.get(7101L), "Blocked");
		assertEquals(stub.results.get(7102L), "Blocked");
	}

	@Test
	public void taskIsSubmittedOnlyOnceEveryCaseHasAResult() {
		// After this run only ISAM_101 of the assignment's two cases has a result, so nothing may
		// be submitted yet.
		run(AquilaSampleSuites.PassCase.class, AquilaAPISuiteListener.class, InvokedMethodListeners.class);
		assertTrue(stub.submittedTasks.isEmpty());
		assertTrue(stub.taskRunStatus.isEmpty());

		// The same stub now has results for both cases, so nt task 9001 is expected to be
		// submitted once and run 3906 marked Completed.
		run(AquilaSampleSuites.FailCase.class, AquilaAPISuiteListener.class, InvokedMethodListeners.class);
		assertEquals(stub.submittedTasks, Set.of(9001L));
		assertEquals(stub.taskRunStatus.get(3906L), "Completed");
	}

	@Test
	public void emptyCodeIsSkippedAndMissingEvidenceRecordsNothing() {
		TestListenerAdapter ran = run(AquilaSampleSuites.Unreported.class, AquilaAPISuiteListener.class, InvokedMethodListeners.class);
		// Both the empty code and the missing annotation are expected as skipped. noEvidence runs
		// but, with no evidence, no result and no upload reach the stub.
		assertEquals(names(ran.getSkippedTests()), Set.of("emptyCode", "unannotated"));
		assertTrue(stub.results.isEmpty());
		assertTrue(stub.uploads.isEmpty());
	}

	@Test
	public void processorCalledFromAfterMethodReports() {
		// Only the suite listener is registered here, so reporting comes solely from
		// ProcessorCase's @AfterMethod call.
		run(AquilaSampleSuites.ProcessorCase.class, AquilaAPISuiteListener.class);
		assertEquals(stub.results.get(7101L), "Pass");
		assertEquals(stub.evidences.get(7101L).size(), 1);
		assertEquals(stub.results.get(7102L), "Blocked");
	}

	@Test
	public void dataListenerBuildsTheContextOfTheGivenWorkUnit() {
		// Work unit 502 selects the other assignment, which the context is expected to report with
		// nt task 9002 and the single code ISAM_201.
		System.setProperty("aquila.work.unit.id", "502");
		run(AquilaSampleSuites.SuiteData.class, AquilaAPIDataListener.class);
		TestCaseDetails context = APIDataContext.getAPIDataContext();
		assertEquals(context.getAgent_assignment_id(), 502L);
		assertEquals(context.getNt_task_id(), 9002L);
		assertEquals(context.getTestCodeToTestCasesMap().keySet(), Set.of("ISAM_201"));
	}

	@SafeVarargs
	private static TestListenerAdapter run(Class<?> testClass, Class<? extends ITestNGListener>... listeners) {
		TestListenerAdapter ran = new TestListenerAdapter();
		TestNG testng = new TestNG(false);
		testng.setOutputDirectory("target/aquila-runs");
		testng.setTestClasses(new Class[] { testClass });
		testng.setListenerClasses(List.of(listeners));
		testng.addListener(ran);
		testng.run();
		return ran;
	}

	private static Set<String> names(List<ITestResult> results) {
		// Collected into a set, so the order of results is ignored and repeated names count once.
		return results.stream().map(ITestResult::getName).collect(Collectors.toSet());
	}

	private static int freePort() {
		// Port 0 asks the OS for any free port; the socket is closed on return so the stub can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
