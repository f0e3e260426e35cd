/*
 * Runs a Sybase transaction log analysis on the agent and streams its text output back to the
 * requester. A client fills in a Request with a scope (file, positions, time interval, end of log)
 * and a choice of what to show. Handler builds a SybaseLogAnalyzer, points its printer at a
 * ReplyWriter, and runs one print operation. ReplyWriter turns buffered text into INFO responses
 * on the same message, and a final SUCCESS response with an empty message ends the exchange.
 * Checked failures are rewrapped as AgentException, and the analyzer is closed whenever it was
 * created.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.LogHoleDetectedException;
import com.galtetix.ts.scrapers.sybasescraper.PositionNotFoundException;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzer;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.sql.SQLException;

public class MsgAnalyzeSybaseLog extends CustomMessage
{
	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;

		private String file;
		private String positions;
		private String timeInterval;
		private boolean endOfLog;
		private boolean verbose;
		private boolean hexDump;
		/**
		 * Must be one of ARCHIVE_FILES through STATS (1 to 5); the unset default 0 reaches the
		 * handler's default branch and raises an AssertionError.
		 */
		private int objectToShow;
		/**
		 * Defaults to true, so the analyzer uses a database connection unless the requester turns
		 * it off; the log-backup note below is checked only in that case.
		 */
		private boolean useDbConection = true;

		/**
		 * Both values are passed straight to the SybaseLogAnalyzer constructor and stay 0 if never
		 * set.
		 */
		private int pageSize;
		private int dbVersion;

		public final void setHexDump(boolean hexDump)
		{
			this.hexDump = hexDump;
		}

		public final void setVerbose(boolean verbose)
		{
			this.verbose = verbose;
		}

		public final void setObjectToShow(int objectToShow)
		{
			this.objectToShow = objectToShow;
		}

		public final void setFile(String file)
		{
			this.file = file;
		}

		public final void setPositions(String positions)
		{
			this.positions = positions;
		}

		public final void setTimeInterval(String timeInterval)
		{
			this.timeInterval = timeInterval;
		}

		public final void setEndOfLog(boolean endOfLog)
		{
			this.endOfLog = endOfLog;
		}

		public void setUseDbConnection(boolean useDbConnection)
		{
			this.useDbConection = useDbConnection;
		}

		public void setPageSize(int pageSize)
		{
			this.pageSize = pageSize;
		}

		public void setDbVersion(int dbVersion)
		{
			this.dbVersion = dbVersion;
		}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}
	}

	public static class Handler extends CustomMessageHandler
	{
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
		{
			// Runs before the request object is cast or read, so an unauthenticated session gets
			// no analysis.
			agentExecutive.ensureAuthenticated();

			request = (Request) requestObj;

			String file = request.file;
			String positions = request.positions;
			String timeInterval = request.timeInterval;
			boolean endOfLog = request.endOfLog;
			boolean verbose = request.verbose;
			boolean hexDump = request.hexDump;
			int objectToShow = request.objectToShow;

			boolean useDbConnection = request.useDbConection;
			int pageSize = request.pageSize;
			int dbVersion = request.dbVersion;

			SybaseLogAnalyzer logAnalyzer = null;

			try
			{
				// All analyzer output goes through this printer into ReplyWriter, which sends it
				// to the requester in INFO chunks.
				PrintWriter printer = new PrintWriter(new ReplyWriter(agentExecutive, message));
				logAnalyzer = new SybaseLogAnalyzer(useDbConnection, pageSize, dbVersion);
				logAnalyzer.setPrinter(printer);
				// Set once, ahead of the single print operation chosen below.
				logAnalyzer.setScopeLimits(file, positions, timeInterval, endOfLog);

				switch (objectToShow)
				{
				case ARCHIVE_FILES:
					logAnalyzer.printArchives(verbose, hexDump);
					break;
				case ONLINE_FILES:
					logAnalyzer.printOnlineLogFiles(verbose, hexDump);
					break;
				case PAGES:
					logAnalyzer.printPages(verbose, hexDump);
					break;
				case RECORDS:
					logAnalyzer.printRecords(verbose, hexDump);
					break;
				case STATS:
					logAnalyzer.printStats(verbose);
					break;
				default:
					// The AssertionError is not caught by the handlers below, but the finally
					// block still closes the analyzer.
					throw new AssertionError(objectToShow);
				}

				if (useDbConnection && logAnalyzer.logBackupMade())
				{
					printer.println(
							TSUtils.getLocalizedString(ResourceKey.MsgAnalyzeSybaseLog_notCorrect));
				}

				// Sends any text still under the 4096-character threshold as a last INFO reply, so
				// all output arrives before the SUCCESS reply.
				printer.flush();

				Response content = new Response();
				content.setStatus(SUCCESS);
				content.setMessage(""); //$NON-NLS-1$
				agentExecutive.sendReply(message, content);
			}
			catch (SQLException e)
			{
				// Each checked failure becomes the cause of a new AgentException; the last catch
				// takes any remaining CdcException.
				throw new AgentException(e);
			}
			catch (LogIOException e)
			{
				throw new AgentException(e);
			}
			catch (PositionNotFoundException e)
			{
				throw new AgentException(e);
			}
			catch (LogHoleDetectedException e)
			{
				throw new AgentException(e);
			}
			catch (EnvironmentUserException e)
			{
				throw new AgentException(e);
			}
			catch (CdcException e)
			{
				throw new AgentException(e);
			}
			finally
			{
				if (logAnalyzer != null) logAnalyzer.close();
			}
		}

		/**
		 * Writer adapter that buffers characters and sends them as INFO responses on the original
		 * message instead of writing to a stream.
		 */
		public static class ReplyWriter extends Writer
		{
			private final AgentExecutive agentExecutive;
			private final StringBuilder buffer = new StringBuilder();
			private final MsgTsjavaTools message;

			public ReplyWriter(AgentExecutive agentExecutive, MsgTsjavaTools message)
			{
				this.agentExecutive = agentExecutive;
				this.message = message;
			}

			@Override
			public void write(char cbuf[], int off, int len) throws IOException
			{
				buffer.append(cbuf, off, len);
				// Whole writes are appended before the check. For example, three 1500-char writes
				// give 3000 chars (no send) and then 4500 chars, so one INFO reply carries all
				// 4500 chars.
				if (buffer.length() >= 4096)
					flush();
			}

			@Override
			public void flush() throws IOException
			{
				Response content = new Response();
				content.setStatus(INFO);
				content.setMessage(buffer.toString());

				// The buffer is cleared before sending, so text is not resent on a later flush
				// even if sendReply fails.
				buffer.setLength(0);

				try
				{
					agentExecutive.sendReply(message, content);
				}
				catch (AgentException e)
				{
					// Writer methods may throw only IOException; PrintWriter above catches it and
					// sets its error flag instead of propagating it.
					throw new InternalIOException(e);
				}
			}

			@Override
			public void close() throws IOException
			{
				flush();
			}
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			// The failure reply carries only the FAIL status; its message stays null.
			Response content = new Response();
			content.setStatus(FAIL);
			return content;
		}
	}

	/**
	 * One reply unit. status is SUCCESS, FAIL or INFO, and message holds an output chunk for INFO
	 * or is empty for SUCCESS.
	 */
	public static class Response implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private int status;
		private String message;

		public final String getMessage()
		{
			return message;
		}

		public final void setMessage(String message)
		{
			this.message = message;
		}

		public final int getStatus()
		{
			return status;
		}

		public final void setStatus(int status)
		{
			this.status = status;
		}
	}

	/**
	 * Values of Request.objectToShow, each selecting one SybaseLogAnalyzer print method in
	 * Handler.
	 */
	public static final int ARCHIVE_FILES = 1;
	public static final int ONLINE_FILES = 2;
	public static final int PAGES = 3;
	public static final int RECORDS = 4;
	public static final int STATS = 5;

	/**
	 * Values of Response.status: INFO for streamed output chunks, SUCCESS for the closing reply,
	 * FAIL for the error reply.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int INFO = 2;
}
