package com.galtetix.ts.target.publication.userexit;

/**
 * The exception signalling that data could not be set.
 */
@SuppressWarnings("serial")
public class InvalidSetDataException extends Exception {
}
