/*
 * Reports the character encodings a client may choose. It walks the JVM's available charsets and
 * keeps each one that is not on a fixed ignore list and that CharsetRegistry supports. The ignore
 * list is built once in a static initializer and only read afterwards.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetEncodingList;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MsgGetEncodingListHandler extends MessageHandler {

    /**
     * No login or source check is made, and the request is not read.
     */
    public void handleMessage(MsgGetEncodingList msg, AgentExecutive agExec) throws AgentException
    {
        // Charset.availableCharsets returns a map sorted by canonical name, so the encodings keep
        // that order.
        final Map<String, Charset> charsets = Charset.availableCharsets();
        
        MsgGetEncodingList.Response resp;

        resp = msg.getResponse();

        List<String> encodings = resp.getEncoding();

        // Only canonical names are tested, and aliases are neither checked nor returned.
        for (String key : charsets.keySet()) {
            // don't return confusing charset
            if (IGNORED_CONFUSING_CHARSETS.contains(key)) {
                // List.contains uses String.equals, so the match is exact and case-sensitive
                // against the canonical name.
                continue;
            }

            // need to make sure TSMA support this encoding too
            if (CharsetRegistry.isEncodingSupported(key)) {
                // A charset the JVM has but CharsetRegistry does not support is left out.
                encodings.add(key);
            }
        }

        msg.getResponse().setStatus((byte) 0);
        msg.getResponse().getStatusInfo().add("");
        agExec.sendReply(msg);
    }

    @Override
    public EaMessage createErrorReply(String errMsg)
    {
        final MsgGetEncodingList msg = new MsgGetEncodingList();

        MsgGetEncodingList.Response resp = msg.getResponse();
        resp.setStatus((byte) 1);
        resp.getStatusInfo().add(errMsg);

        return msg;
    }
    
    /**
     * Canonical names never offered to clients. Lookup is a linear scan over a short list.
     */
    private static final List<String> IGNORED_CONFUSING_CHARSETS;
    static {
        IGNORED_CONFUSING_CHARSETS = new ArrayList<String>();
        IGNORED_CONFUSING_CHARSETS.add("UTF-16");
        IGNORED_CONFUSING_CHARSETS.add("UTF-32");
        IGNORED_CONFUSING_CHARSETS.add("X-UnicodeLittle");
        IGNORED_CONFUSING_CHARSETS.add("X-UTF-32BE-BOM");
        IGNORED_CONFUSING_CHARSETS.add("X-UTF-32LE-BOM");
        IGNORED_CONFUSING_CHARSETS.add("x-IBM-udcJP");
        IGNORED_CONFUSING_CHARSETS.add("JISAutoDetect");
        IGNORED_CONFUSING_CHARSETS.add("JIS_X0212-1990");
        IGNORED_CONFUSING_CHARSETS.add("UTF32_PlatformEndian");
        IGNORED_CONFUSING_CHARSETS.add("x-UTF32_OppositeEndian");
        IGNORED_CONFUSING_CHARSETS.add("x-UTF32_PlatformEndian");
        IGNORED_CONFUSING_CHARSETS.add("x-UTF16_PlatformEndian");
        IGNORED_CONFUSING_CHARSETS.add("x-UTF16_OppositeEndian");
        IGNORED_CONFUSING_CHARSETS.add("x-mac-turkish");
        IGNORED_CONFUSING_CHARSETS.add("x-mac-cyrillic");
        IGNORED_CONFUSING_CHARSETS.add("x-mac-greek");
        IGNORED_CONFUSING_CHARSETS.add("x-IMAP-mailbox-name");
        IGNORED_CONFUSING_CHARSETS.add("x-JIS7");
    }
}
