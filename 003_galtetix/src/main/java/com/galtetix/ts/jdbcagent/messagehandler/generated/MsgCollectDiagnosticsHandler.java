/*
 * Builds a customer support archive on request and replies with the archive's path and size.
 * handleMessage first calls collectCustomerSupportInfo, which fills the response object of the
 * incoming message, and then sends that same message back. If collection fails, the failure
 * surfaces as an AgentException, and no success reply is sent. createErrorReply builds a fresh
 * message for the error path instead of reusing the request.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Instructs the agent to collect information about its situation and write it to
 * a zip file.
 *
 */
final public class MsgCollectDiagnosticsHandler extends MessageHandler
{
	public void handleMessage(com.galtetix.common.eamessage.generated.MsgCollectDiagnostics message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException
	{	
		// The helper writes the file name and size into this message's response, so it must run
		// before sendReply.
		collectCustomerSupportInfo(message); 
		agentExecutive.sendReply(message);
	}

	private static void collectCustomerSupportInfo(com.galtetix.common.eamessage.generated.MsgCollectDiagnostics message) throws com.galtetix.ts.jdbcagent.message.AgentException
	{		
		String path;
		com.galtetix.ts.support.SupportInfoCollector supportInfoCollector = null;
		
		try
		{
			supportInfoCollector = com.galtetix.ts.support.SupportInfoCollector.newInstance(
					new com.galtetix.ts.util.UserFolder("support")); //$NON-NLS-1$ 
				
			// All content goes into one collector in a fixed order: the cause, error files from
			// support/elog, environment, server and recent performance logs. Only after that is
			// the zip path read.
			supportInfoCollector.addCause("User request", null, null); //$NON-NLS-1$
			supportInfoCollector.attachErrorFiles(new com.galtetix.ts.util.UserFolder("support/elog")); //$NON-NLS-1$
			supportInfoCollector.collectEnvironmentInfo(null); 
			supportInfoCollector.collectServerInfo(); 
			supportInfoCollector.collectRecentPerformanceLogs();
			
			path = supportInfoCollector.getZipFilePath();			
		}
		catch (com.galtetix.ts.support.SupportInfoCollectionException e) 
		{
			throw new com.galtetix.ts.jdbcagent.message.AgentException(e);
		}
		finally
		{
			// close runs whether collection succeeded or failed. A failure while closing is only
			// traced, so it never hides the collection exception or blocks the reply.
			if (supportInfoCollector!= null)
			{
				try 
				{
					supportInfoCollector.close();
				} 
				catch (Throwable e) 
				{
					com.galtetix.ts.util.trace.Trace.trace(e);
				}
			}
		}

		// The file length is read after close has run. It is cast to int before it is stored in
		// the response.
		com.galtetix.common.eamessage.generated.MsgCollectDiagnostics.Response response = message.getResponse();
		response.setFileName(path);
		int fileLength = (int) (new java.io.File(path)).length();
		response.setFileSize( fileLength );
	}
	
	/**
	* Sets the error status and localized message in the reply payload
	*/
	public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError)
	{
		final com.galtetix.common.eamessage.generated.MsgCollectDiagnostics message = new com.galtetix.common.eamessage.generated.MsgCollectDiagnostics();
		final com.galtetix.common.eamessage.generated.MsgCollectDiagnostics.Response response = message.getResponse();
		// The error reply carries status 1 and the localized text.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);

		response.setFileName("".intern());
		
		return message;
		
	}
}
