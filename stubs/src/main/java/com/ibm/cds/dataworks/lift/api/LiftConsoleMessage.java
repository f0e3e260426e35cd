/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.api;

/**
 * A message shown on the migration service's console.
 */
public class LiftConsoleMessage
{
    private final String text;

    public LiftConsoleMessage(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
