/*
 * Declares no members, so it supplies no error codes.
 */
package com.galtetix.ts.jdbc.mssql;

public class MssqlErrorCodes {
}
