/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.galtetix.ts.util.mysql;

public class MysqlDatabaseVersion {
}
