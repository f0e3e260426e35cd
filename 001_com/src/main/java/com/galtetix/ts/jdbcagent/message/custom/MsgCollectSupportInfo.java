/*
 * Gathers support information into a zip file for an authenticated agent and replies with the zip
 * path, or with a localized error. Handler sets up a collector over the user "support" folder,
 * records a user-request cause and attaches error files from "support/elog". It then runs the
 * environment and server collection, followed by their slower variants. At the end it deletes the
 * attached error files if collection succeeded and closes the collector. The optional time range
 * in Request narrows the slow server collection only when both ends are set.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.support.SupportInfoCollectionException;
import com.galtetix.ts.support.SupportInfoCollector;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class MsgCollectSupportInfo extends CustomMessage {

	public static class Handler extends CustomMessageHandler
	{

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
			agentExecutive.ensureAuthenticated();

			Request request = (Request) requestObj;
			Date fromTime 	= request.fromTime;
			Date toTime 	= request.toTime;

			Response response = new Response();
			SupportInfoCollector supportInfoCollector = null;
			boolean collected = false;

			try {
				supportInfoCollector = SupportInfoCollector.newInstance(new UserFolder("support"));

				supportInfoCollector.addCause("User request", null, null);
				supportInfoCollector.attachErrorFiles(new UserFolder("support/elog"));

				// The path is stored before any collection step, so a reply sent after a later
				// SupportInfoCollectionException still names the zip file along with the error.
				response.fileLocation = supportInfoCollector.getZipFilePath();

				String fastloadPath = getFastloadPath();

				// A null fastload path gives a null array rather than an empty one.
				File[] fastLoadDirs = fastloadPath == null ? null : new File[]{new File(fastloadPath)};
				supportInfoCollector.collectEnvironmentInfo(fastLoadDirs);
				supportInfoCollector.collectServerInfo();

				supportInfoCollector.collectSlowEnvironmentInfo(fastLoadDirs);
				// A range with only one end set falls back to the call without times.
				if (fromTime != null && toTime != null)
					supportInfoCollector.collectSlowServerInfo(fromTime, toTime);
				else
					supportInfoCollector.collectSlowServerInfo();
				// Set only after every collection step has returned; the finally block checks it
				// to decide whether the attached error files are deleted.
				collected = true;

				agentExecutive.sendReply(message, response);

			} catch (SupportInfoCollectionException e) {
				Trace.traceAlways(e);
				response.isError = true;
				response.error = e.getLocalizableMessage().getLocalizedString(agentExecutive.getLocale());
				agentExecutive.sendReply(message, response);
			} finally {
				// Null only when newInstance threw, in which case there is nothing to delete or
				// close.
				if (supportInfoCollector != null) {
					// The error files are kept when a collection step failed.
					if (collected) {
						for (File file : supportInfoCollector.getErrorFiles())
						{
							FileAction action = new FileAction(file);
							action.delete();
						}
					}
					// A failure to close is only traced, so it neither changes the reply already
					// sent nor propagates to the caller.
					try {
						supportInfoCollector.close();
					} catch (SupportInfoCollectionException e) {
						Trace.trace(e);
					}
				}
			}
		}

		private String getFastloadPath() {
			// Returns the configured fastload path for the four products that use one and null for
			// the listed products without one. TSNEWPRODUCT, or any product value not listed here,
			// throws NecessityException.
			switch (TransformationServerProduct.getProduct()) {
			case TransformationServerProduct.TSUDB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSMSSQL:
			case TransformationServerProduct.NetezzaCDC:
				return TsProperties.getFastLoadPath();
			//These products don't have a fastload path
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSORACLE_REDO:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
			case TransformationServerProduct.TSDB2Z:
			case TransformationServerProduct.TSSQL92:
			case TransformationServerProduct.NetezzaDR:
			case TransformationServerProduct.TSKAFKA:
			case TransformationServerProduct.TSPOSTGRESQL:
			case TransformationServerProduct.TSMYSQL:
				return null;
			case TransformationServerProduct.TSNEWPRODUCT:
				throw new NecessityException();
			}
			throw new NecessityException();
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			// Marks the reply as an error and carries the given localized text; fileLocation stays
			// null.
			Response content = new Response();
			content.isError = true;
			content.error = localizedError;
			return content;
		}
	}

	public static class Request extends CustomMessageRequest {

		static final long serialVersionUID = 1L;

		private Date fromTime;
		private Date toTime;

		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}

		public void setFromTime(Date fromTime) {
			this.fromTime = fromTime;
		}

		public void setToTime(Date toTime) {
			this.toTime = toTime;
		}
	}

	public static class Response implements Serializable {

		static final long serialVersionUID = 1L;

		private String fileLocation;
		private boolean isError;
		private String error;

		public String getFileLocation() {
			return fileLocation;
		}

		public boolean isError() {
			return isError;
		}

		public String getError() {
			return error;
		}
	}
}
