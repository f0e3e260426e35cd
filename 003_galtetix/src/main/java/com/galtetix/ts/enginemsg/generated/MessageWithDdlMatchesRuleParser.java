package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Declares parser access to a DDL matches-rule field. It exposes the value as a long, an
 * availability check, the raw bytes returned or copied into a caller array or region, and their
 * length.
 */
public interface MessageWithDdlMatchesRuleParser extends EngineMessageParser {

    long getDdlMatchesRule();

    boolean isDdlMatchesRuleAvailable();

    byte[] getDdlMatchesRuleRaw();

    void extractDdlMatchesRuleRaw(byte[] dst);

    void extractDdlMatchesRuleRaw(byte[] dst, int dstOffset);

    void extractDdlMatchesRuleRaw(ByteArrayRegion dst);

    int getDdlMatchesRuleRawLength();
}
