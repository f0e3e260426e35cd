/*
 * Returns a byte range of a file that must lie directly in the user folder's support directory.
 * handleMessage checks the parent directory and that the file exists and is not a directory,
 * reporting every rejection as file not found. loadFileContent then reads the requested slice into
 * the response before the reply is sent. On failure, createErrorReply supplies status 1 and an
 * empty content array.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgTransferFile;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

public final class MsgTransferFileHandler extends MessageHandler
{

    public void handleMessage(MsgTransferFile message, AgentExecutive agentExecutive) throws AgentException
    {
        // Get filename from request.
        MsgTransferFile.Request request = message.getRequest();
        String fileName = request.getFileName();

        File file = new File(fileName);
        File parent = file.getParentFile();
        // Only the immediate parent is compared, as absolute paths, so files in subfolders of
        // support are rejected.
        if (!parent.getAbsoluteFile().equals(new UserFolder("support").getAbsoluteFile()))
        {
            throw new AgentException(new LocalizableString(
                    ResourceKey.MsgTransferFileHandler_FileNotFound, new Object[]{fileName}));
        }

        // Check if this is a directory, or something weird
        if (file.isDirectory() || !file.exists())
        {
            throw new AgentException(new LocalizableString(
                    ResourceKey.MsgTransferFileHandler_FileNotFound, new Object[]{fileName}));
        }

        try
        {
            MsgTransferFile.Response response = message.getResponse();
            // Starting byte and count come straight from the request as ints.
            response.setFileContent(loadFileContent(file, request.getStartingByte(), request.getNumberOfBytes()));
        }
        catch (IOException e)
        {
            throw new AgentException(e);
        }

        agentExecutive.sendReply(message);
    }

    private byte[] loadFileContent(File file, int startingByte, int numberOfBytes) throws IOException
    {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try
        {
            // The channel obtained below shares this file pointer, so reading starts at
            // startingByte; a negative offset makes seek throw IOException, which handleMessage
            // wraps in an AgentException.
            randomAccessFile.seek(startingByte);

            // readNBytes stops at end of file: a 100-byte file with start 90 and count 50 yields
            // 10 bytes, and a start at or past the end yields an empty array.
            return Channels.newInputStream(randomAccessFile.getChannel()).readNBytes(numberOfBytes);
        }
        finally
        {
            try
            {
                randomAccessFile.close();
            }
            catch (IOException e)
            {
                // Close failures are only traced, so they cannot replace the read result or an
                // earlier exception.
                Trace.trace(e);
            }
        }
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgTransferFile message = new MsgTransferFile();

        MsgTransferFile.Response response = message.getResponse();
        response.setStatus((byte)1);
        response.getStatusInfo().add(localizedError);

        // Content is set to an empty array so the error reply carries a defined value.
        byte[] empty = new byte[0];
        response.setFileContent(empty);

        return message;

    }

}
