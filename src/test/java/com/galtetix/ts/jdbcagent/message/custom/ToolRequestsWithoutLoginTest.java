/*
 * Sends four custom tool requests straight to their handlers on a fresh AgentExecutive with no
 * login, and checks the localized key of each refusal. Backup metadata, enable disconnected scrape
 * and clear change log are refused as unauthenticated. Import metadata, given an empty temporary
 * directory, is refused for the missing database connection instead.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

/**
 * Tool requests on a session that has not sent the tools' login (MsgLogin) nor opened the database
 * connection (MsgOpenDbConnection), as every tool does before its request.
 */
class ToolRequestsWithoutLoginTest
{
    /**
     * Each call builds its own AgentExecutive and empty MsgTsjavaTools, so no session state
     * carries from one request to the next; the result is the refusal's resource key string.
     */
    private static String refusal(CustomMessageRequest request)
    {
        AgentException refused = assertThrows(AgentException.class,
                () -> request.getHandler().handleRequest(new MsgTsjavaTools(), request, new AgentExecutive(true)));
        return refused.getLocalizableMessage().getKeyString();
    }

    @Test
    void backupMetadataIsRefused()
    {
        assertEquals("AgentExecutive_userNotAuthenticated", refusal(new MsgBackupMetadata.Request()));
    }

    @Test
    void enableDisconnectedScrapeIsRefused()
    {
        MsgEnableDisconnectedScrape.Request request = new MsgEnableDisconnectedScrape.Request();
        request.setEnable(true);
        assertEquals("AgentExecutive_userNotAuthenticated", refusal(request));
    }

    @Test
    void clearChangeLogIsRefused()
    {
        assertEquals("AgentExecutive_userNotAuthenticated", refusal(new MsgClearChangeLog.Request()));
    }

    @Test
    void importMetadataIsRefused(@TempDir File metadata)
    {
        MsgImportMetadata.Request request = new MsgImportMetadata.Request();
        // An existing empty directory is given so that the refusal is about the connection and not
        // about the directory.
        request.setMetadataDirectory(metadata);
        assertEquals("DMMDAccessLayer_dbms_connection_null", refusal(request));
    }
}
