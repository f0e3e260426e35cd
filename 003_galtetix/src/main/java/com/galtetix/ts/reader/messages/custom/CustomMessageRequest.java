/*
 * Base type that every deserialized custom request must extend, since the reader's stream check
 * rejects any other top-level class, and it supplies the handler that processes the request.
 */
package com.galtetix.ts.reader.messages.custom;

import java.io.Serializable;

public abstract class CustomMessageRequest implements Serializable
{
    private static final long serialVersionUID = 1L;
    public abstract CustomMessageHandler getHandler();
}//class CustomMessageRequest
