/*
 * Checked error for trace player operations. It carries either a message shown to the user or a
 * wrapped AgentException or IOException as its cause.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.jdbcagent.message.AgentException;

import java.io.IOException;

public class TracePlayerException extends Exception {
    private static final long serialVersionUID = 1L;
    public TracePlayerException(AgentException e) {
        super(e);
    }
    public TracePlayerException(IOException e) {
        super(e);
    }
    public TracePlayerException(String error) {
        super(error);
    }
}
