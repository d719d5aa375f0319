/*
 * Caches one TestCaseDetails, fetched through SupportingUIAPI, in a static field shared by every
 * caller; getAPIDataContext returns null until a build succeeds.
 */
package dalberia.testautomation.commons.aquila.listeners.utils;

import dalberia.testautomation.commons.aquila.apis.SupportingUIAPI;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetails;

public class APIDataContext {

	private static TestCaseDetails testCaseDetails;

	public static synchronized void buildAPIDataContext(Long taskRunId, Long workUnitId) throws Exception {
		// If the fetch throws, the field stays null and the next call retries; once set, later ids
		// are ignored.
		if (testCaseDetails == null) {
			testCaseDetails = SupportingUIAPI.getPreRequisitesForAquillaUpdate(taskRunId, workUnitId);
		}
	}

	public static synchronized TestCaseDetails getAPIDataContext() {
		return testCaseDetails;
	}

}
