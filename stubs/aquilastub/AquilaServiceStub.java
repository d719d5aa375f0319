/*
 * Stand-in for the Aquila agent service and test cycle service, for the tests and the example on localhost.
 * It is not Aquila: it answers only the calls this library makes, from the task runs of a JSON data file
 * and from what it has recorded since it started, and prints one line for each thing it records.
 * Start: java aquilastub.AquilaServiceStub <port> <dataFile>
 */
package aquilastub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AquilaServiceStub {

	private static final Pattern UPLOAD_PART = Pattern.compile("name=\"filedata\"; filename=\"([^\"]*)\".*?\r\n\r\n", Pattern.DOTALL);

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode taskRuns;
	private final HttpServer server;
	private final AtomicLong sequence = new AtomicLong(1);

	/** recorded test result by result id */
	public final Map<Long, String> results = new ConcurrentHashMap<>();
	/** uploaded file contents by generated file name */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	/** generated file names linked to each result id */
	public final Map<Long, List<String>> evidences = new ConcurrentHashMap<>();
	/** bugs by bug id, as they were posted */
	public final Map<Long, JsonNode> bugs = new ConcurrentHashMap<>();
	/** submitted nt task ids */
	public final Set<Long> submittedTasks = ConcurrentHashMap.newKeySet();
	/** task run status by task run id */
	public final Map<Long, String> taskRunStatus = new ConcurrentHashMap<>();

	public AquilaServiceStub(int port, String dataFile) throws IOException {
		taskRuns = mapper.readTree(new File(dataFile)).get("task_runs");
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		AquilaServiceStub stub = new AquilaServiceStub(Integer.parseInt(args[0]), args[1]);
		stub.start();
		System.out.println("[aquila-stub] listening on http://localhost:" + stub.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] segments = path.split("/");
		byte[] body = exchange.getRequestBody().readAllBytes();
		int status = 200;
		Object answer;
		try {
			if (path.startsWith("/api/v2/agentmobile/gettestcaseexecution_v2/")) {
				answer = testCaseExecution(assignment(Long.parseLong(segments[5])));
			} else if (path.startsWith("/api/agentmobile/gettestcaseexecutiondetails/")) {
				JsonNode testCase = testCase(assignment(Long.parseLong(segments[5])), "pm_test_case_id", Long.parseLong(segments[4]));
				ObjectNode detail = mapper.createObjectNode();
				detail.set("expected_result", testCase.get("expected_result"));
				detail.set("test_case_steps", testCase.get("test_case_steps"));
				answer = mapper.createArrayNode().add(detail);
			} else if (path.equals("/api/utility/accountfileupload/")) {
				answer = upload(body, exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", ""));
			} else {
				answer = post(path, mapper.readTree(body));
			}
		} catch (NotFound e) {
			status = 404;
			answer = e.getMessage();
		} catch (IllegalArgumentException e) {
			status = 400;
			answer = e.getMessage();
		}
		byte[] response = (answer instanceof String ? (String) answer : mapper.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, response.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(response);
		}
	}

	private Object post(String path, JsonNode payload) {
		switch (path) {
		case "/api/testcases/gettaskstatusByTaskrunId": {
			ArrayNode result = mapper.createArrayNode();
			for (JsonNode assignment : taskRun(payload.get("task_runid").asLong()).get("agent_assignments")) {
				result.addObject().put("key_val_id", assignment.get("key_val_id").asLong()).put("nt_task_id", assignment.get("nt_task_id").asLong());
			}
			ObjectNode answer = mapper.createObjectNode();
			answer.set("result", result);
			return answer;
		}
		case "/api/agentmobile/addupdtestcaseresults/": {
			Long resultId = null;
			for (JsonNode data : payload.get("testcasedata")) {
				JsonNode testCase = testCase(assignment(data.get("agent_assignment_id").asLong()), "pm_test_case_id", data.get("testcase_id").asLong());
				resultId = testCase.get("pm_agent_testcase_result_id").asLong();
				results.put(resultId, data.get("testresult").asText());
				record("result " + data.get("testresult").asText() + " for test case " + testCase.get("test_case_code").asText() + " (result id " + resultId + ")");
			}
			return String.valueOf(resultId);
		}
		case "/api/agentmobile/addupdtestcaseevidences/":
			for (JsonNode evidence : payload.get("testcase_evidencedata")) {
				Long resultId = evidence.get("result_id").asLong();
				String fileName = evidence.get("evidence_filename").asText();
				if (!results.containsKey(resultId)) {
					throw new NotFound("result id " + resultId);
				}
				if (!uploads.containsKey(fileName)) {
					throw new IllegalArgumentException("file name never issued: " + fileName);
				}
				evidences.computeIfAbsent(resultId, id -> new CopyOnWriteArrayList<>()).add(fileName);
				record("evidence " + fileName + " linked to result id " + resultId);
			}
			return "";
		case "/api/testcases/insertbug": {
			taskRun(payload.get("taskrun_id").asLong());
			Long bugId = sequence.getAndIncrement();
			bugs.put(bugId, payload);
			record("bug " + bugId + " \"" + payload.get("bugtitle").asText() + "\" build " + payload.get("buildnumber").asText()
					+ ", steps \"" + payload.get("bug_steps").asText() + "\", expected \"" + payload.get("ip_expected_result").asText()
					+ "\", evidences " + payload.get("bugevidences").findValuesAsText("filename"));
			return String.valueOf(bugId);
		}
		case "/api/agentmobile/addtestcaseexecutionreults/": {
			Long ntTaskId = payload.get("nttask_id").asLong();
			find(taskRuns.findParents("nt_task_id"), "nt_task_id", ntTaskId, "nt task");
			submittedTasks.add(ntTaskId);
			record("task " + ntTaskId + " submitted");
			return "";
		}
		case "/api/testcases/updateauttaskrunstatus/": {
			Long taskRunId = payload.get("taskrunid").asLong();
			taskRun(taskRunId);
			taskRunStatus.put(taskRunId, payload.get("status").asText());
			record("task run " + taskRunId + " " + payload.get("status").asText());
			return "";
		}
		default:
			throw new NotFound(path);
		}
	}

	private ObjectNode testCaseExecution(JsonNode assignment) {
		JsonNode taskRun = taskRuns.findParents("agent_assignments").stream()
				.filter(run -> run.get("agent_assignments").findValues("key_val_id").contains(assignment.get("key_val_id"))).findFirst().get();
		long completed = assignment.get("test_cases").findValues("pm_agent_testcase_result_id").stream()
				.filter(resultId -> results.containsKey(resultId.asLong())).count();
		ObjectNode answer = mapper.createObjectNode();
		answer.set("gettestcases", assignment.get("test_cases"));
		answer.putArray("gettestcaseintro").addObject().put("pmid", taskRun.get("pm_id").asLong())
				.put("build_number", taskRun.get("build_number").asText()).put("pm_project_id", taskRun.get("project_id").asLong());
		answer.putArray("gettestcasecount").addObject().put("totalTestcases", assignment.get("test_cases").size()).put("completedtestcase", completed);
		return answer;
	}

	private String upload(byte[] body, String boundary) {
		// ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the body
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Matcher part = UPLOAD_PART.matcher(text);
		if (!part.find()) {
			throw new IllegalArgumentException("no filedata part");
		}
		int end = text.indexOf("\r\n--" + boundary, part.end());
		String fileName = "evidence_" + sequence.getAndIncrement() + "_" + part.group(1);
		uploads.put(fileName, Arrays.copyOfRange(body, part.end(), end));
		record("upload " + part.group(1) + " kept as " + fileName + " (" + (end - part.end()) + " bytes)");
		return fileName;
	}

	private JsonNode taskRun(Long taskRunId) {
		return find(taskRuns, "task_run_id", taskRunId, "task run");
	}

	private JsonNode assignment(Long agentAssignmentId) {
		return find(taskRuns.findParents("key_val_id"), "key_val_id", agentAssignmentId, "agent assignment");
	}

	private JsonNode testCase(JsonNode assignment, String key, Long id) {
		return find(assignment.get("test_cases"), key, id, "test case");
	}

	private static JsonNode find(Iterable<JsonNode> array, String key, Long id, String what) {
		for (JsonNode node : array) {
			if (node.get(key).asLong() == id) {
				return node;
			}
		}
		throw new NotFound(what + " " + id);
	}

	private static void record(String line) {
		System.out.println("[aquila-stub] " + line);
	}

	private static class NotFound extends RuntimeException {
		NotFound(String message) {
			super(message);
		}
	}
}
