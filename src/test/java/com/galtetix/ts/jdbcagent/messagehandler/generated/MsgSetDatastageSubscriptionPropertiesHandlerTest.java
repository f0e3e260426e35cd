/*
 * Stores a fully filled DataStage connection row in an in-memory metadata model and sends a
 * set-properties request that carries only the two thresholds and two truncation limits. It then
 * checks that the handler writes the new limits and keeps every other stored setting. The static
 * helpers modelHolding, agentOn and request are shared with the get-properties test. The model
 * reads, inserts and updates through one array slot, the agent skips the login and target checks
 * and drops replies, and request builds the binary body that readRequestBinary parses.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetDatastageSubscriptionProperties;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.metadata.model.TsSourcesModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A request that sets only the thresholds and truncations of a DataStage subscription, whose row
 * holds the settings of the extendable message, kept in memory.
 */
class MsgSetDatastageSubscriptionPropertiesHandlerTest
{
    @Test
    void settingThresholdsKeepsTheStoredConnection() throws Exception
    {
        // A one-element array lets the anonymous model both return and replace the row, because
        // insert and update store into row[0]. The assertions read from the same slot.
        TsDsConnectionInfo[] row = new TsDsConnectionInfo[1];
        row[0] = new TsDsConnectionInfo();
        row[0].setSrcsysid("SUB1");
        row[0].setConnectionMethod(5);
        row[0].setProjectName("PROJ");
        row[0].setJobName("JOB");
        row[0].setRecordCount(true);
        row[0].setAutoStart(true);
        row[0].setConnectionKey("KEY");
        row[0].setTimeOut(30);
        row[0].setWebHdfsAuthType(TsDsConnectionInfo.WebHdfsAuthType.AUTH_KERBEROS);
        row[0].setConnectionUrl("http://hdfs:50070");
        row[0].setConnectionUser("hdfs");
        row[0].setConnectionPwd("secret");
        row[0].setConnectionKeytab("/etc/hdfs.keytab");
        MetadataModel model = modelHolding(row);
        AgentExecutive agent = agentOn(model);
        MsgSetDatastageSubscriptionProperties message = new MsgSetDatastageSubscriptionProperties();
        // threshold rows and seconds, truncate CLOB characters and BLOB bytes
        message.readRequestBinary(request("SUB1", 500, 60, 1000, 2000), agent.getVersionAndFeatures());

        // No reply is checked, since the agent's sendReply does nothing; the outcome is read from
        // the stored row.
        new MsgSetDatastageSubscriptionPropertiesHandler().handleMessage(message, agent);

        // Reading row[0] after the call sees whichever object the handler stored through insert or
        // update, not only the row set up above.
        TsDsConnectionInfo stored = row[0];
        assertEquals(500, stored.getThresholdRows());
        assertEquals(2000, stored.getTruncateBlob());
        // The settings from here on are not part of the request, so each must still equal what was
        // stored before the call.
        assertEquals(5, stored.getConnectionMethod());
        assertEquals("PROJ", stored.getProjectName());
        assertEquals("JOB", stored.getJobName());
        assertTrue(stored.getRecordCount());
        assertTrue(stored.getAutoStart());
        assertEquals("KEY", stored.getConnectionKey());
        assertEquals(30, stored.getTimeOut());
        assertEquals(TsDsConnectionInfo.WebHdfsAuthType.AUTH_KERBEROS, stored.getWebHdfsAuthType());
        assertEquals("http://hdfs:50070", stored.getConnectionUrl());
        assertEquals("hdfs", stored.getConnectionUser());
        assertEquals("secret", stored.getConnectionPwd());
        assertEquals("/etc/hdfs.keytab", stored.getConnectionKeytab());
    }

    /** A metadata model whose subscription SUB1 exists and whose connection row is row[0]. */
    static MetadataModel modelHolding(TsDsConnectionInfo[] row)
    {
        // The base model gets a null connection; the overrides below answer the source query, the
        // connection-info calls and commit from memory instead.
        return new MetadataModel(null)
        {
            @Override
            public TsSourcesModel getTsSourcesModel()
            {
                return new TsSourcesModel(this)
                {
                    @Override
                    public TsSources queryBySrcSysId(String srcSysId)
                    {
                        // Returns an empty but non-null source row whatever the id, so the
                        // subscription is found.
                        return new TsSources();
                    }
                };
            }

            @Override
            public TsDsConnectionInfoModel getTsDsConnectionInfoModel()
            {
                return new TsDsConnectionInfoModel(this)
                {
                    @Override
                    public TsDsConnectionInfo queryBySrcSysId(String srcsysid)
                    {
                        // Returns whatever the slot holds, which is null when the array was left
                        // empty, as in the get test.
                        return row[0];
                    }

                    @Override
                    public void insert(TsDsConnectionInfo inserted)
                    {
                        row[0] = inserted;
                    }

                    @Override
                    public int update(TsDsConnectionInfo updated)
                    {
                        // Replaces the slot with the updated object and reports one row changed.
                        row[0] = updated;
                        return 1;
                    }
                };
            }

            @Override
            public void commit()
            {
            }
        };
    }

    /** A logged-in agent with the target enabled, on the given metadata model. */
    static AgentExecutive agentOn(MetadataModel model) throws Exception
    {
        return new AgentExecutive(true)
        {
            // Login and target checks are emptied so the handler runs without a session or an
            // enabled target.
            @Override
            public void ensureLoggedIn()
            {
            }

            @Override
            public void ensureTargetEnabled()
            {
            }

            @Override
            public MetadataModel getMetadataModel()
            {
                return model;
            }

            // Replies are dropped; the tests read the message response or the stored row instead.
            @Override
            public void sendReply(EaMessage message)
            {
            }
        };
    }

    /** A request body: the subscription name, then the given integers. */
    static DataInputStream request(String subscription, int... values) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        byte[] name = subscription.getBytes(StandardCharsets.UTF_8);
        // DataOutputStream writes big-endian, so the name goes out as a 4-byte length and then its
        // UTF-8 bytes, and each integer as 4 bytes. For SUB1 with four values that is 4 + 4 + 16 =
        // 24 bytes.
        body.writeInt(name.length);
        body.write(name);
        for (int value : values)
        {
            body.writeInt(value);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }
}
