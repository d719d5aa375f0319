package dalberia.testautomation.commons.aquila;

import org.testng.annotations.Test;

import dalberia.testautomation.commons.aquila.annotations.TestCase;

/** A suite for the rerun filter: TestNG resolves dependsOnMethods only on top-level classes. */
public class RerunSamples {
	@Test
	@TestCase(testCaseCode = "SMOKE_1")
	public void nonIsam() {
	}

	@Test
	public void unannotated() {
	}

	/**
	 * listedIsam depends on this method, so it must stay in the run for listedIsam to pass.
	 */
	@Test
	@TestCase(testCaseCode = "ISAM_999")
	public void prepareOrder() {
	}

	@Test(dependsOnMethods = "prepareOrder")
	@TestCase(testCaseCode = "ISAM_101")
	public void listedIsam() {
	}

	/**
	 * This is the only method the rerun filter is expected to drop.
	 */
	@Test
	@TestCase(testCaseCode = "ISAM_998")
	public void unlistedIsam() {
	}
}
