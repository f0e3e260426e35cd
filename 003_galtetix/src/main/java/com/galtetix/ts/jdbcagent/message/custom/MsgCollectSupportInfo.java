/*
 * Builds a support bundle on request. The Handler creates a SupportInfoCollector over the
 * "support" user folder, records the cause, and attaches error files from "support/elog". It then
 * gathers environment and server info, doing the quick steps before the slow ones, and replies
 * with the zip path. A time window from the Request narrows slow server collection only when both
 * ends are set. Collection failures are traced and returned as a localized error in the Response.
 * In every case that reaches the finally block, the collector's error files are deleted and the
 * collector is closed.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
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

/**
 * Used to collect the support information. It collects information about the server and environment in which it runs.
 */
public class MsgCollectSupportInfo extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1;
		
		/**
		 * Both bounds are optional; if either is null, handleRequest collects slow server info
		 * with no time range.
		 */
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
		static final long serialVersionUID = 1;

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
	
	
	public static class Handler extends CustomMessageHandler {
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
			agentExecutive.ensureAuthenticated();
			// requestObj must be this Request type; any other type fails here with
			// ClassCastException.
			Request request = (Request)requestObj;
			Date fromTime = request.fromTime;
			Date toTime = request.toTime;
			
			Response response = new Response();
			
			SupportInfoCollector supportInfoCollector = null;
			try {
				supportInfoCollector = SupportInfoCollector.newInstance(new UserFolder("support"));
				supportInfoCollector.addCause("User request", null, null);
				supportInfoCollector.attachErrorFiles(new UserFolder("support/elog"));
				// The path is set before collection starts, so a reply sent after a later failure
				// still carries it.
				response.fileLocation = supportInfoCollector.getZipFilePath();
				
				String fastloadPath = getFastloadPath();
				// For example, on TSUDB extraDirs holds the one configured fast load directory; on
				// TSKAFKA getFastloadPath returns null, and extraDirs is null.
				File[] extraDirs = fastloadPath == null ? null : new File[] { new File(fastloadPath) };
				supportInfoCollector.collectEnvironmentInfo(extraDirs);
				supportInfoCollector.collectServerInfo();
				supportInfoCollector.collectSlowEnvironmentInfo(extraDirs);
				
				if ((fromTime != null) && (toTime != null)) {
					supportInfoCollector.collectSlowServerInfo(fromTime, toTime);
				}
				else {
					supportInfoCollector.collectSlowServerInfo();
				}
				
				agentExecutive.sendReply(message, response);
				
			} catch (SupportInfoCollectionException e) {
				Trace.traceAlways(e);
				response.isError = true;
				// isError is set only on this path; a successful reply leaves it false and error
				// null.
				response.error = e.getLocalizableMessage().getLocalizedString(
						agentExecutive.getResourceBundle());
				agentExecutive.sendReply(message, response);
				
			} finally {
				// The collector is null if newInstance itself threw, so there is nothing to clean
				// up.
				if (supportInfoCollector != null) {
					// These deletions run after either reply path, and also when an unchecked
					// exception escapes.
					for (File file : supportInfoCollector.getErrorFiles()) {
						file.delete();
					}
					
					try {
						supportInfoCollector.close();
					} catch (SupportInfoCollectionException e) {
						// A failure to close is only traced, so it cannot replace the reply
						// already sent or an exception already in flight.
						Trace.trace(e);
					}
				}
			}
		}

		// Only some product editions have a fast load directory to include
		private String getFastloadPath() {
			// TSNEWPRODUCT and any unlisted product throw NecessityException. The four products in
			// the next group return the configured fast load path, and the remaining listed
			// products return null.
			switch (TransformationServerProduct.getProduct()) {
			case TransformationServerProduct.TSNEWPRODUCT:
				throw new NecessityException();
			case TransformationServerProduct.TSUDB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSMSSQL:
			case TransformationServerProduct.NetezzaCDC:
				return TsProperties.getFastLoadPath();
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSORACLE_REDO:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
			case TransformationServerProduct.TSSQL92:
			case TransformationServerProduct.NetezzaDR:
			case TransformationServerProduct.TSKAFKA:
				return null;
			default:
				throw new NecessityException();
			}
		}
		
		@Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response content = new Response();
            // Only error is set; isError stays false and fileLocation stays null, so a caller
            // checking isError alone will not see this failure.
            content.error = localizedError;
            return content;
        }
	}
}
