package com.galtetix.ts.jdbcagent.messagehandler.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDatastageSubscriptionProperties;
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
 * The properties of a DataStage subscription that has no stored connection row yet, kept in memory.
 */
class MsgGetDatastageSubscriptionPropertiesHandlerTest
{
    @Test
    void aSubscriptionWithoutAStoredRowGetsTheDefaults() throws Exception
    {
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
                        return null;
                    }

                    @Override
                    public void insert(TsDsConnectionInfo row)
                    {
                    }
                };
            }
        };
        AgentExecutive agent = new AgentExecutive(true)
        {
            @Override
            public void ensureLoggedIn()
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
        MsgGetDatastageSubscriptionProperties message = new MsgGetDatastageSubscriptionProperties();
        message.readRequestBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), agent.getVersionAndFeatures());

        new MsgGetDatastageSubscriptionPropertiesHandler().handleMessage(message, agent);

        MsgGetDatastageSubscriptionProperties.Response response = message.getResponse();
        assertEquals(0, response.getStatus());
        assertEquals(100000, response.getThresholdRows());
        assertEquals(600, response.getThresholdSeconds());
        assertEquals(8000, response.getTruncClobChars());
        assertEquals(8000, response.getTruncBlobBytes());
    }
}
