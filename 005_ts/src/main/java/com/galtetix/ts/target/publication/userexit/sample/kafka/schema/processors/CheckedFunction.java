package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;

/**
 * Functional interface that can throw a UserExitException.
 *
 * @param <T>
 *            The input type.
 * @param <R>
 *            The return type.
 */
@FunctionalInterface
interface CheckedFunction<T, R> {

	/**
	 * Apply a processor to a Record.
	 * 
	 * @param object
	 *            The object to process.
	 * @return A returned object that has been processed.
	 * @throws UserExitException
	 *             If an SDK or UserExit error has occured.
	 */
	R apply(T object) throws UserExitException;
}
