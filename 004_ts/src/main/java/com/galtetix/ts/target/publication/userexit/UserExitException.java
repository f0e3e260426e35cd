/*
 * Checked exception for user exit failures, with constructors that take no detail, a message, a
 * cause, or a message and a cause.
 */
package com.galtetix.ts.target.publication.userexit;

public class UserExitException extends Exception {

	static final long serialVersionUID = -3387516993124229948L;

	/**
	 * Constructs an <code>UserExitException</code> with no specified detail
	 * message.
	 */
	public UserExitException() {
		super();
	}

	public UserExitException(String p_Message) {
		super(p_Message);
	}

	/**
	 * With only a cause, Throwable builds the detail message from the cause's toString when the
	 * cause is not null.
	 */
	public UserExitException(Throwable p_Cause) {
		super(p_Cause);
	}

	public UserExitException(String p_Message, Throwable p_Cause) {
		super(p_Message, p_Cause);
	}
}
