/*
 * Checked exception that only wraps a cause, as thrown when XML unmarshalling fails.
 */
package fr.belmerix.gind.commons.utils.jaxb;

public class SOAException extends Exception {

	private static final long serialVersionUID = 1L;

	public SOAException(Throwable cause) {
		super(cause);
	}

}
