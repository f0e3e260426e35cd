/*
 * Deregisters an archived Oracle redo log file named in a request, together with earlier ones when
 * the removeAllEarlier flag is set. Handler logs in and builds a DeregisterArchiveLogFileCommand.
 * With a non-zero thread ID and sequence, the command describes the file by those values;
 * otherwise it interprets the file name against the log archive format queried from the agent's
 * database connection. The command is executed and a success Response is sent. Parse and
 * environment failures become AgentException, and getErrorReplyMessage builds the failure reply.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.commands.DeregisterArchiveLogFileCommand;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VSystemParameterDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.OracleLogArchiveFormat;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.Serializable;

/**
 * Indicates that an archived redo log file has been removed and deregisters it.
 */
public class MsgSetArchiveLogRemoved extends CustomMessage
{

	public static class Request extends CustomMessageRequest
	{
		static final long serialVersionUID = 1L;
		/**
		 * Passed to the command unchanged; getAll and setAll are its accessors.
		 */
		private boolean removeAllEarlier = false;
		/**
		 * Thread and sequence default to 0, meaning not given, which sends the handler down the
		 * archive-format path.
		 */
		private int threadId;
		private long sequence; // 64 bit wide
		private String archiveLog = null;

		final public boolean getAll()
		{
			return removeAllEarlier;
		}

		final public String getArchiveLog()
		{
			return archiveLog;
		}

		final public void setAll(boolean all)
		{
			removeAllEarlier = all;
		}

		/**
		 * @return the thread
		 */
		public int getThreadId()
		{
			return threadId;
		}

		/**
		 * @param threadId the thread to set
		 */
		public void setThreadId(int threadId)
		{
			this.threadId = threadId;
		}

		/**
		 * @return the sequence
		 */
		public long getSequence()
		{
			return sequence;
		}

		/**
		 * @param sequence the sequence to set
		 */
		public void setSequence(long sequence)
		{
			this.sequence = sequence;
		}

		final public void setArchiveLog(String file)
		{
			archiveLog = file;
		}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}

	public static class Response implements Serializable
	{
		static final long serialVersionUID = 1L;
		private boolean success;
		private String errorMessage = null;

		public boolean isSuccessful()
		{
			return success;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		/**
		 * @param success the success to set
		 */
		public void setSuccess(boolean success)
		{
			this.success = success;
		}

		/**
		 * @param errorMessage the errorMessage to set
		 */
		public void setErrorMessages(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}
	}

	public static class Handler extends CustomMessageHandler
	{

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
			throws AgentException
		{
			// ensure that the agent is logged in
			agentExecutive.ensureLoggedIn();
			Request request = (Request) requestObj;
			
			int threadId = request.threadId;
			long sequence = request.sequence;

			DeregisterArchiveLogFileCommand command = null;

			try
			{
				// The branch order is the reverse of the register handler, but the rule is the
				// same: both values must be non-zero to describe the file by thread and sequence.
				// Thread 2 with sequence 0 still uses the format.
				if (threadId != 0 && sequence != 0)
				{
					command = new DeregisterArchiveLogFileCommand(
							agentExecutive.getMetadataModel(),
							request.getAll(),
							new LogShippingFileInfo(request.archiveLog, threadId, sequence),
							OracleConfigurationMode.fromTsProperties());
				}
				else
				{
					// no thread id and/or sequence given, so the file name is interpreted
					// with the database's archive log format
					VSystemParameterDAO dao = new VSystemParameterDAO();
					// Only this path touches the database connection, and only to read the archive
					// format; the command is not given a connection.
					String archiveFormat = dao.extractLogArchiveFormat(agentExecutive.getDbConnection().getConnection());
					OracleLogArchiveFormat logArchiveFormat = new OracleLogArchiveFormat(archiveFormat);
			
					command = new DeregisterArchiveLogFileCommand(
						agentExecutive.getMetadataModel(),
						request.getAll(),
						request.archiveLog,
						logArchiveFormat,
						OracleConfigurationMode.fromTsProperties());
				}
				
				// Both branches assign command before this call.
				command.execute();
			}
			catch (EnvironmentUserException e)
			{
				throw new AgentException(e);
			}
			catch (DataParseException e)
			{
				throw new AgentException(e);
			}

			// Reached only when execute returned without throwing.
			Response response = new Response();
			response.setSuccess(true);

			agentExecutive.sendReply(message, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			// Failure reply carrying the localized text with success false.
			Response content = new Response();

			content.setErrorMessages(localizedError);
			content.setSuccess(false);

			return content;
		}
	}
}
