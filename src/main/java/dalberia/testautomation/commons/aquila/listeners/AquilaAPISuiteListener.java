/*
 * Before a suite runs, fetches the Aquila task run id and its test-case details and stores both as
 * suite attributes under the APIUtils keys; onFinish removes them again. If the id is absent or
 * any step throws, onStart throws SkipException.
 */
package dalberia.testautomation.commons.aquila.listeners;

import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.TASK_RUN_ID_KEY;
import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.TEST_CASES_DETAILS_KEY;

import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.SkipException;

import dalberia.testautomation.commons.aquila.apis.SupportingUIAPI;
import dalberia.testautomation.commons.aquila.model.data.utils.AquillaProjectUtil;

public class AquilaAPISuiteListener implements ISuiteListener {

	public void onStart(ISuite suite) {
		System.out.println("Invoking Aquila Suite Listener for data setup");
		Long task_run_id = null;
		try {
			 task_run_id = AquillaProjectUtil.getTaskRunId();
		        if(task_run_id!=null) {
		        	suite.setAttribute(TASK_RUN_ID_KEY, task_run_id);
		        	suite.setAttribute(TEST_CASES_DETAILS_KEY, SupportingUIAPI.getPreRequisitesForAquillaUpdate(task_run_id));
		        }else {
		        	throw new SkipException("Aquila task_run_id is missing, hence skip this test");
		        }
			
		}catch(Exception e) {
			e.printStackTrace();
			throw new SkipException("Test Suite Aquila data processing failed");
		}
	}

	


	public void onFinish(ISuite suite) {
		
		suite.removeAttribute(TASK_RUN_ID_KEY);
		suite.removeAttribute(TEST_CASES_DETAILS_KEY);
	}

}
