/*
 * Example TestNG tests tagged with @TestCase codes: the first passes a text file as evidence to
 * APIUtils for the current result, the second also passes a failure message and then fails, and
 * the third has an empty body.
 */
package example;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.testng.Assert;
import org.testng.Reporter;
import org.testng.annotations.Test;

import dalberia.testautomation.commons.aquila.annotations.TestCase;
import dalberia.testautomation.commons.aquila.apis.utils.APIUtils;

public class AquilaExampleTests {

	@Test
	@TestCase(testCaseCode = "ISAM_101")
	public void signInOpensTheDashboard() throws IOException {
		APIUtils.addAquilaEvidences(Reporter.getCurrentTestResult(), List.of(evidence("dashboard", "Dashboard shown for user demo")));
	}

	@Test
	@TestCase(testCaseCode = "ISAM_102")
	public void searchListsTheLastOrder() throws IOException {
		// The failure message handed to APIUtils is the same text that Assert.fail throws on the
		// next line.
		APIUtils.addAquilaEvidencesWithFailureMessage(Reporter.getCurrentTestResult(),
				List.of(evidence("order-search", "Search for order 1042 returned no rows")), "Order 1042 is missing from the search");
		Assert.fail("Order 1042 is missing from the search");
	}

	@Test
	@TestCase(testCaseCode = "ISAM_900")
	public void exportsTheOrderList() {
		// not part of task run 3906: the rerun filter drops it
	}

	/**
	 * Writes content into a new temp file whose name is built from name, a generated middle part
	 * and .txt, then returns it. createTempFile needs a name of at least three characters, which
	 * "dashboard" and "order-search" meet.
	 */
	private static File evidence(String name, String content) throws IOException {
		File file = File.createTempFile(name, ".txt");
		Files.writeString(file.toPath(), content);
		return file;
	}
}
