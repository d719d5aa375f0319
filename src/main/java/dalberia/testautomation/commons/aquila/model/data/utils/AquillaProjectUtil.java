/*
 * Reads Aquila run identifiers for a test run. The task run and work unit ids come from JVM system
 * properties and are echoed to standard output, while a private helper reads the task run id from
 * a classpath properties file instead.
 */
package dalberia.testautomation.commons.aquila.model.data.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.map.HashedMap;

public class AquillaProjectUtil {

	

	public static final String TASK_RUN_ID_KEY="task_run_id";
	public static final String AQUILA_TASK_RUN_ID_CMD_ARG = "aquila.task.run.id";
	public static final String AQUILA_WORK_UNIT_ID_CMD_ARG = "aquila.work.unit.id";
	public static final String AQUILA_PROPERTIES_FILE_NAME = "aquila-project.properties";
	/**
	 * Static and shared by all callers; the reference is final but the map's contents can still
	 * change.
	 */
	public static final Map<String,String> taskRunVsTestCasesMap= new HashedMap();
	
	
	public static final Long getTaskRunId() throws IOException
	{
		// A missing property gives null, so parseLong throws NumberFormatException;
		// -Daquila.task.run.id=42 yields 42.
		Long taskRunId=Long.parseLong(System.getProperty(AQUILA_TASK_RUN_ID_CMD_ARG));
		System.out.println("Aquila task run id fetched from command line:"+taskRunId);		
		
		return taskRunId;
	}
	
	public static final Long getWorkUnitId() throws IOException
	{
		Long workUnitId=Long.parseLong(System.getProperty(AQUILA_WORK_UNIT_ID_CMD_ARG));
		System.out.println("Aquila work unit id fetched from command line:"+workUnitId);
		
		return workUnitId;
	}
	
	
	private static final Long getTaskRunIdFromProjProperties() throws IOException {
		// The file is looked up through the current thread's context class loader, so it must be
		// on that classpath.
		InputStream inputStream =  Thread.currentThread().getContextClassLoader().getResourceAsStream(AQUILA_PROPERTIES_FILE_NAME);		
		Properties prop = new Properties();
		
		prop.load(inputStream);
				
		// parseLong throws NumberFormatException when the task_run_id key is absent or not
		// numeric.
		return Long.parseLong(prop.getProperty(TASK_RUN_ID_KEY));
		
	}
	
	
}
