/*
 * Handles a transfer-file-complete request. It accepts only an existing regular file that sits
 * directly in the user "support" folder, and it can first read that file as a jar and delete the
 * matching "elog/" files under the support folder. It then deletes the file itself and sends the
 * request message back as the reply, and any failure is raised as an AgentException.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgTransferFileComplete;
import com.galtetix.ts.FileAction;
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
	public void handleMessage(MsgTransferFileComplete message, AgentExecutive agentExecutive)
		throws AgentException
	{
		MsgTransferFileComplete.Request request = message.getRequest();

		String fileName = request.getFileName();
		File file = new File(fileName);
        // The parent must equal the support folder itself, so a file in a subfolder of it is
        // rejected as not found.
        if (file.getParentFile().getAbsoluteFile().equals(new UserFolder("support").getAbsoluteFile()) == false
            || file.isDirectory()
            || file.exists() == false)
        {
            throw new AgentException(
        		new LocalizableString(
    				ResourceKey.MsgTransferFileHandler_FileNotFound,
    				new Object[] { fileName }));
        }

		try
		{
		    // Any nonzero byte turns clearing on, and zero skips it.
		    boolean clearContent = request.getClearContent() != 0;
		    if (clearContent)
		    {
		        clearContent(file);
		    }
    	}
    	catch(java.io.IOException ex)
    	{
    		throw new AgentException(ex);
    	}

        // The transferred file is deleted only after clearContent has finished reading it as a
        // jar.
        FileAction action = new FileAction(file);
        action.delete();

		agentExecutive.sendReply(message);
	}

    private void clearContent(File file) throws IOException
    {
        // The jar is only read: for each entry under "elog/", the file at the same relative path
        // under the support folder is deleted, so entry "elog/a.log" removes support/elog/a.log.
        JarFile jarFile = new JarFile(file);
        try
        {
            File supportFolder = new UserFolder("support").getAbsoluteFile();
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements())
            {
                JarEntry entry = entries.nextElement();
                if (entry.getName().startsWith("elog/"))
                {
                    File target = new File(supportFolder, entry.getName());
                    if (isInsideFolder(supportFolder, target))
                    {
                        FileAction action = new FileAction(target);
                        action.delete(); 
                    }
                }
            }
        }
        finally
        {
            // A close failure is traced instead of thrown, so it cannot replace an exception
            // raised while scanning entries.
            try { jarFile.close(); } catch(IOException ex) { Trace.trace(ex); }
        }
    }

    /**
     * Canonical paths resolve ".." and links, so "elog/../../x" fails the check. The trailing
     * separator stops "/s/support" from matching "/s/supportX/f", and the folder itself is never
     * counted as inside.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return targetPath.startsWith(prefix);
    }
	
    @Override
    public EaMessage createErrorReply(String localizedErrorText)
    {
		MsgTransferFileComplete message = new MsgTransferFileComplete();
		MsgTransferFileComplete.Response response = message.getResponse();
		// Status 1 marks failure, and the localized error text is the only status info entry.
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorText);
		return message;
    }
}
