/*
 * Checked exception that carries only a message, signalling a failed API invocation.
 */
package dalberia.testautomation.commons.aquila.apis.exceptions;

public class APIInvocationFailure extends Exception {
	
	public APIInvocationFailure(String message) {
        super(message);    
     }
}
