/*
 * Read-side view of a received engine message, exposing its request tag, message id, optional
 * identifiers and an XML rendering.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;

public interface EngineMessageParser extends MemoryEstimatable {
    int getRequestTag();

    EngineMessageId getMessageId();

    void setResponseQTag(Integer responseQTag);

    Integer getResponseQTag();

    Integer getOptionalRequestId();

    String toXml();
}
