package com.galtetix.ts.exception;

/**
* An exception that is thrown if we fail to connect to the operational datastore.
*/
public class ConnectionFailureException extends Exception {
}
