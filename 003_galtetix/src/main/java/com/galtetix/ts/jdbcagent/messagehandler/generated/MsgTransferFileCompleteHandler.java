/*
 * Finishes a file transfer by deleting the named file, which must sit directly in the user
 * folder's support directory. When the request sets clearContent, the file is first opened as a
 * jar archive, and the support-directory files named by its elog/ entries are deleted too. A file
 * outside that directory, a directory, or a missing file all produce the same file-not-found
 * AgentException. An IOException while reading the archive aborts before the file itself is
 * deleted.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgTransferFileComplete;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class MsgTransferFileCompleteHandler extends MessageHandler
{
    public void handleMessage(MsgTransferFileComplete message, AgentExecutive agentExecutive) throws AgentException
    {
        // Find the file
        MsgTransferFileComplete.Request request = message.getRequest();
        String fileName = request.getFileName();

        File file = new File(fileName);
        File parent = file.getParentFile();
        //
        // DELETE should only be allowed in <user folder>/support!!
        //
        if (!parent.getAbsoluteFile().equals(new UserFolder("support").getAbsoluteFile()))
        {
            throw new AgentException(new LocalizableString(
                    ResourceKey.MsgTransferFileHandler_FileNotFound, new Object[]{fileName}));
        }

        //
        // If it was a directory or does not exist, return file not found.
        //
        if (file.isDirectory() || !file.exists())
        {
            throw new AgentException(new LocalizableString(
                    ResourceKey.MsgTransferFileHandler_FileNotFound, new Object[]{fileName}));
        }

        try
        {
            // Any non-zero byte means clear.
            boolean clearContent = request.getClearContent()!=0;
            if (clearContent)
            {
                clearContent(file);
            }
        }
        catch (IOException e)
        {
            throw new AgentException(e);
        }

        // Runs after clearContent, so the archive is read before it is removed.
        file.delete();

        agentExecutive.sendReply(message);
    }

    //
    // Delete the files in the support folder that match the archive's elog/ entries.
    //
    private void clearContent(File file) throws IOException
    {
        JarFile jarFile = new JarFile(file);
        try
        {
            // Canonical form resolves ".." and links, so the prefix test below compares real
            // locations.
            File supportDir = new UserFolder("support").getCanonicalFile();
            // The trailing separator makes the test require a path inside the directory: a sibling
            // such as support2/x does not match, nor does the directory itself.
            String supportPrefix = supportDir.getPath() + File.separator;
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements())
            {
                JarEntry entry = entries.nextElement();
                if (entry.getName().startsWith("elog/"))
                {
                    // An entry elog/a.log maps to support/elog/a.log and is deleted; one like
                    // elog/../../x resolves outside the directory and is skipped.
                    File target = new File(supportDir, entry.getName()).getCanonicalFile();
                    if (target.getPath().startsWith(supportPrefix))
                    {
                        target.delete();
                    }
                }
            }
        }
        finally
        {
            // Close failures are only traced, so they don't mask an exception from the loop.
            try
            {
                jarFile.close();
            }
            catch (IOException e)
            {
                Trace.trace(e);
            }
        }
    }



    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgTransferFileComplete message = new MsgTransferFileComplete();

        MsgTransferFileComplete.Response response = message.getResponse();
        response.setStatus((byte)1);
        response.getStatusInfo().add(localizedError);

        return message;
    }

}
