/*
 * Writes a three-byte file under the support folder and sends a MsgTransferFile request for ten
 * bytes starting at byte 1. It checks that the reply holds only the two bytes left. The steps run
 * through InFreshClasses, so that UserFolder resolves inside a new temporary directory.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.common.eamessage.generated.MsgTransferFile;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.util.InFreshClasses;
import com.galtetix.ts.util.UserFolder;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A tool fetches a support file in chunks; the last chunk asks for more bytes than are left.
 */
class MsgTransferFileHandlerTest
{
    /** Run in fresh classes whose user folder is the test's directory. */
    public static class Steps
    {
        public static String lastChunk() throws Exception
        {
            File file = new UserFolder("support/collected.txt");
            file.getParentFile().mkdirs();
            // The file holds abc, so from byte 1 only b and c remain, and the request for 10 bytes
            // must come back as 2.
            Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream body = new DataOutputStream(bytes);
            // The request names the file by the path UserFolder resolved, written as a
            // length-prefixed UTF-8 string.
            byte[] name = file.getPath().getBytes(StandardCharsets.UTF_8);
            body.writeInt(name.length);
            body.write(name);
            body.writeInt(1);   // starting byte
            body.writeInt(10);  // number of bytes
            AgentExecutive agent = new AgentExecutive(true);
            MsgTransferFile message = new MsgTransferFile();
            message.readRequestBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), agent.getVersionAndFeatures());
            agent.startOutputCapture();
            new MsgTransferFileHandler().handleMessage(message, agent);
            agent.endOutputCapture();
            // The handler fills the message's response, which is decoded here and returned as a
            // plain String, so the outer assertEquals can compare it across the class loaders.
            return new String(message.getResponse().getFileContent(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void lastChunkHoldsOnlyTheBytesLeft() throws Exception
    {
        Path folder = Files.createTempDirectory("transferfile");
        // A fresh temporary folder serves as the user folder, so the support file is written there
        // and nowhere else.
        assertEquals("bc", InFreshClasses.run(folder, null, Steps.class, "lastChunk"));
    }
}
