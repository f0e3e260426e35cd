/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.api;

/**
 * How the log shipper is to end.
 */
public enum EndType
{
    Controlled,
    Immediate
}
