/*
 * Declares the builder side of a DDL matches-rule field. The value is written from a long, from
 * raw bytes as a region, slice or whole array, or space is reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithDdlMatchesRuleBuilder extends EngineMessageBuilder {

    void putDdlMatchesRule(long rule);

    void putDdlMatchesRuleRaw(ByteArrayRegion value);

    void putDdlMatchesRuleRaw(byte[] value, int offset, int length);

    void putDdlMatchesRuleRaw(byte[] value);

    void reserveDdlMatchesRule(int length, ByteArrayRegion outputBytes);
}
