/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.api;

/**
 * The source database types of the migration service.
 */
public enum LiftDatabaseType
{
    DB2
}
