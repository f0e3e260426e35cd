package com.galtetix.ts.target.publication.userexit;

/**
 * UserExitException objects mark exceptions raised by user exits.
 */
public class UserExitException extends Exception {

	static final long serialVersionUID = -3387516993124229948L;

	/**
	 * Leaves the message null.
	 */
	public UserExitException() {
	}

	/**
	 * @param msg
	 */
	public UserExitException(String msg) {
		super(msg);
	}

}
