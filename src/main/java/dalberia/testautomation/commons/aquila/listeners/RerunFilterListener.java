/*
 * Narrows a TestNG run to the methods picked for a rerun, plus every method they depend on. It
 * reads TestCaseDetails from a suite attribute and takes the keys of its test-code map as the
 * codes to keep. It then maps each simple method name to the simple names it depends on, and
 * chooses seed methods through the predicate. From the seeds it walks the dependency map into a
 * name set. Last, it keeps each original method instance whose name is in that set.
 */
package dalberia.testautomation.commons.aquila.listeners;

import static dalberia.testautomation.commons.aquila.apis.utils.APIUtils.TEST_CASES_DETAILS_KEY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.testng.IMethodInstance;
import org.testng.IMethodInterceptor;
import org.testng.ITestContext;

import dalberia.testautomation.commons.aquila.annotations.TestCase;
import dalberia.testautomation.commons.aquila.model.data.TestCaseDetails;

public class RerunFilterListener implements IMethodInterceptor {

	@Override
	public List<IMethodInstance> intercept(List<IMethodInstance> methods, ITestContext context) {
		System.out.println("*********Rerun filter processing started*********");
		List<IMethodInstance> filteredTestMethods = new ArrayList<>();
		// An empty input returns an empty list without reading the suite attribute.
		if (!methods.isEmpty()) {
			// The attribute must already be set on the suite before TestNG calls this interceptor.
			TestCaseDetails testCaseDetails = (TestCaseDetails) context.getSuite()
					.getAttribute(TEST_CASES_DETAILS_KEY);
			List<String> testCodesToFilter = new ArrayList<>(testCaseDetails.getTestCodeToTestCasesMap().keySet());
			System.out.println("Complete list of methods identified based on TestNG config" + getMethodNames(methods));
			System.out.println("TestCaseCodes fetched from Aquila for RerunId: " + testCodesToFilter);
			Map<String, Set<String>> dependenciesMap = new HashMap<>();
			// Entries are keyed by simple method name, so methods are matched by name alone from
			// here on.
			createDependencyMap(methods, dependenciesMap);
			System.out.println("Dependencies Map: " + dependenciesMap);
			Set<String> finalMethodList = new HashSet<>();
			getEntireDependencyChain(dependenciesMap, finalMethodList,
					methods.stream().filter(testCaseCodePredicate(testCodesToFilter)).collect(Collectors.toList()));

			// The loop walks the original list, so the result keeps TestNG's order rather than the
			// order in which dependencies were found.
			for (IMethodInstance iMethodInstance : methods) {
				String methodName = iMethodInstance.getMethod().getMethodName();
				if (finalMethodList.contains(methodName)) {
					filteredTestMethods.add(iMethodInstance);
				}
			}
		}
		System.out.println("List of methods filtered" + getMethodNames(filteredTestMethods));
		return filteredTestMethods;
	}

	private void getEntireDependencyChain(Map<String, Set<String>> dependenciesMap, Set<String> finalMethodList,
			List<IMethodInstance> filteredMethods) {
		filteredMethods.forEach(methodInstance -> {
			recurseAndPopulateMethodList(methodInstance.getMethod().getConstructorOrMethod().getMethod().getName(),
					finalMethodList, dependenciesMap);
		});
		System.out.println("Recursed values of method names: " + finalMethodList);
	}

	// Adds the method and, transitively, every method it depends on; visited entries are dropped from the map
	private void recurseAndPopulateMethodList(String name, Set<String> finalMethodList,
			Map<String, Set<String>> dependenciesMap) {
		finalMethodList.add(name);
		// Methods with no dependencies stay in the map. For example, if A depends on B and B
		// depends on C, a seed of A adds A, B and C, then removes the entries for B and A; C
		// stays.
		if (dependenciesMap.containsKey(name) && dependenciesMap.get(name) != null
				&& dependenciesMap.get(name).size() != 0) {
			for (String dependentMethodName : dependenciesMap.get(name)) {
				recurseAndPopulateMethodList(dependentMethodName, finalMethodList, dependenciesMap);
			}
			// Removing the entry after its subtree is walked means a later seed that reaches this
			// name only adds the name. Its dependencies are not walked again.
			dependenciesMap.remove(name);
		}
	}

	private Map<String, Set<String>> createDependencyMap(List<IMethodInstance> methods,
			Map<String, Set<String>> dependencyMap) {
		for (IMethodInstance iMethodInstance : methods) {
			// Strip the class qualifier so only the simple method name remains
			Set<String> dependentMethods = Arrays.asList(iMethodInstance.getMethod().getMethodsDependedUpon()).stream()
					.map(fullName -> fullName.replaceAll(".*\\.", "")).collect(Collectors.toSet());
			// The method name is used as the key so it matches the stripped names stored as
			// values.
			dependencyMap.put(iMethodInstance.getMethod().getConstructorOrMethod().getMethod().getName(),
					dependentMethods);
		}
		return dependencyMap;
	}

	// Non-ISAM methods are always kept; ISAM methods only when their code is in the rerun list
	private Predicate<IMethodInstance> testCaseCodePredicate(List<String> testCodesToFilter) {
		// The short-circuit means the annotation is read only for ISAM methods, and those always
		// carry one, since a missing annotation gives an empty code.
		return methodInstance -> !isISAMTestMethod(methodInstance) || testCodesToFilter.contains(methodInstance
				.getMethod().getConstructorOrMethod().getMethod().getDeclaredAnnotation(TestCase.class).testCaseCode());
	}

	private boolean isISAMTestMethod(IMethodInstance methodInstance) {
		TestCase testCase = methodInstance.getMethod().getConstructorOrMethod().getMethod()
				.getDeclaredAnnotation(TestCase.class);
		String testCaseCode = testCase == null ? "" : testCase.testCaseCode();
		// Any code that contains the substring counts, not only codes that start with it.
		if (testCaseCode.contains("ISAM")) {
			System.out.println("Is ISAM test Method" + testCaseCode);
			return true;
		}
		System.out.println("Not ISAM test Method" + testCaseCode);
		return false;
	}

	private List<String> getMethodNames(List<IMethodInstance> methods) {
		return methods.stream().map(methodInstance -> methodInstance.getMethod().getMethodName())
				.collect(Collectors.toList());
	}

}
