/*
 * TestNG calls onExecutionStart once before the run; it reads the task run and work unit ids from
 * AquillaProjectUtil and has APIDataContext fetch and cache the test case details, turning missing
 * ids or any exception into a SkipException.
 */
package dalberia.testautomation.commons.aquila.listeners;

import org.testng.IExecutionListener;
import org.testng.SkipException;

import dalberia.testautomation.commons.aquila.listeners.utils.APIDataContext;
import dalberia.testautomation.commons.aquila.model.data.utils.AquillaProjectUtil;

public class AquilaAPIDataListener implements IExecutionListener {
	public void onExecutionStart() {
		Long startTime = System.nanoTime();
		System.out.println("Started Aquila data builder listener at : " + startTime);
		Long task_run_id = null;
		Long work_unit_id = null;
		try {
			task_run_id = AquillaProjectUtil.getTaskRunId();
			work_unit_id = AquillaProjectUtil.getWorkUnitId();
			// The SkipException thrown here is caught below, so it surfaces with the generic
			// failure message.
			if (task_run_id == null || work_unit_id == null) {
				throw new SkipException("Aquila task_run_id/work_unit_id is missing, hence skip this test");
			}
			APIDataContext.buildAPIDataContext(task_run_id, work_unit_id);
			// Integer division yields whole seconds, so 1.8 s prints 1.
			System.out.println("Time taken for Aquila Data setup: " + (System.nanoTime() - startTime) / 1000000000);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SkipException("Aquila API data context processing failed");
		}
	}

	public void onExecutionFinish() {
	}
}
