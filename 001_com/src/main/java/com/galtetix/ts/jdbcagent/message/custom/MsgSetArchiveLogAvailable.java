/*
 * Registers an archived Oracle redo log file named in a request. Request carries the file name
 * plus an optional thread ID and sequence. Handler logs in, takes the agent's database connection
 * and builds a RegisterArchiveLogFileCommand in one of two ways, then executes it and replies with
 * success. If either the thread ID or the sequence is 0, the file name is read against the log
 * archive format taken from the database; otherwise the given thread and sequence describe the
 * file directly. Parse and environment failures are rethrown as AgentException, for which
 * getErrorReplyMessage supplies the failure reply.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.commands.RegisterArchiveLogFileCommand;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VSystemParameterDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.OracleLogArchiveFormat;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.Serializable;
import java.sql.Connection;

/**
 * Indicates that an archived redo log file is available and registers it.
 */
public class MsgSetArchiveLogAvailable extends CustomMessage
{

	public static class Request extends CustomMessageRequest
	{
		static final long serialVersionUID = 1L;
		/**
		 * 0, the default, means no thread ID was given.
		 */
		private int threadId = 0;
		/**
		 * Also 0 by default, which likewise counts as not given.
		 */
		private long sequence; // 64 bit wide
		private String archiveLog = null;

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

		final public int getThreadId()
		{
			return threadId;
		}

		final public String getArchiveLog()
		{
			return archiveLog;
		}

		final public void setThreadId(int thread)
		{
			threadId = thread;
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

			// The fields are read directly, which works because nested classes share private
			// access within the outer class.
			int threadId = request.threadId;
			long sequence = request.sequence;
			String archiveLog = request.archiveLog;

			// Read from the TS properties once and used by either form of the command.
			OracleConfigurationMode configurationMode = OracleConfigurationMode.fromTsProperties();
			RegisterArchiveLogFileCommand command = null;

			try
			{
				Connection connection = agentExecutive.getDbConnection().getConnection();
				// Example: thread 1 with sequence 0 still takes the format path, because both
				// values must be non-zero to skip it.
				if (threadId == 0 || sequence == 0)
				{
					// no thread id and/or sequence given, so the file name is interpreted
					// with the database's archive log format
					VSystemParameterDAO dao = new VSystemParameterDAO();
					// The format string is queried over the same connection that the command is
					// later given.
					String archiveFormat = dao.extractLogArchiveFormat(connection);
					OracleLogArchiveFormat logArchiveFormat = new OracleLogArchiveFormat(archiveFormat);
			
					command = new RegisterArchiveLogFileCommand(
						agentExecutive.getMetadataModel(), archiveLog, logArchiveFormat, configurationMode, connection);
				}
				else
				{
					LogShippingFileInfo entry = new LogShippingFileInfo(archiveLog, threadId, sequence);
					
					command = new RegisterArchiveLogFileCommand(
							agentExecutive.getMetadataModel(), entry, configurationMode, connection);
				}

				// Both branches assign command, so execute always runs on a built command.
				command.execute();
			}
			catch (DataParseException e)
			{
				throw new AgentException(e);
			}
			catch (EnvironmentUserException e)
			{
				throw new AgentException(e);
			}

			// The success reply is sent only after execute returns; any exception skips it.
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
