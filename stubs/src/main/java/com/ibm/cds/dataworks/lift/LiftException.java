/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift;

/**
 * A failure reported to the migration service.
 */
public class LiftException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LiftException(Throwable cause)
    {
        super(cause);
    }
}
