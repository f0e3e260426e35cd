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
        MetadataModel model = new MetadataModel(null)
        {
            @Override
            public TsSourcesModel getTsSourcesModel()
            {
                return new TsSourcesModel(this)
                {
                    @Override
                    public TsSources queryBySrcSysId(String srcSysId)
                    {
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
                        return row[0];
                    }

                    @Override
                    public int update(TsDsConnectionInfo updated)
                    {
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
        AgentExecutive agent = new AgentExecutive(true)
        {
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

            @Override
            public void sendReply(EaMessage message)
            {
            }
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        byte[] name = "SUB1".getBytes(StandardCharsets.UTF_8);
        body.writeInt(name.length);
        body.write(name);
        body.writeInt(500);   // threshold rows
        body.writeInt(60);    // threshold seconds
        body.writeInt(1000);  // truncate CLOB characters
        body.writeInt(2000);  // truncate BLOB bytes
        MsgSetDatastageSubscriptionProperties message = new MsgSetDatastageSubscriptionProperties();
        message.readRequestBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), agent.getVersionAndFeatures());

        new MsgSetDatastageSubscriptionPropertiesHandler().handleMessage(message, agent);

        TsDsConnectionInfo stored = row[0];
        assertEquals(500, stored.getThresholdRows());
        assertEquals(2000, stored.getTruncateBlob());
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
}
