/*
 * Answers a full-diagnostics request by starting a worker thread that builds a support zip, and
 * replies as soon as that worker reports the zip path, not when collection finishes. The handler
 * thread and the worker share only a two-slot queue: the worker queues the zip path first and
 * queues any Throwable it catches, while the handler takes the first item and either sets the
 * response file name or throws. The request's start and end timestamps bound the slow server
 * collection only when both parse; otherwise the collector runs without a range. createErrorReply
 * builds a status-1 reply that carries the localized message.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.support.SupportInfoCollector;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class MsgCollectDiagnosticsFullHandler extends MessageHandler {

  public void handleMessage(final MsgCollectDiagnosticsFull message, final AgentExecutive agentExecutive) throws AgentException {
	        // Blocks until the worker has queued either the zip path or a failure; a failure is
	        // thrown as AgentException, which skips sendReply below.
	        startCollectingCustomerSupportInfo(message);
	        
	        // The reply can go out while the worker is still gathering the slower environment and
	        // server information into the zip.
	        agentExecutive.sendReply(message);
  }


    /**
     * Runs on the agent thread; it returns once the worker has put its first item on the queue.
     */
    private static void startCollectingCustomerSupportInfo(MsgCollectDiagnosticsFull message) throws AgentException {
        // Used to pass the zip file path or an error from the collecting thread back to the agent thread:
        final BlockingQueue<Object> workingThreadCommunicationQueue = new ArrayBlockingQueue<Object>(2);
        MsgCollectDiagnosticsFull.Request request = message.getRequest();
        // The timestamps stay strings until the worker parses them, so a bad value can only drop
        // the date range and never fails the request.
        final String from = request.getStartDateTime();
        final String to = request.getEndDateTime();
        TsThread collectJob = new TsThread("SupportInfoCollector") {

            @Override
            public void runThread() {
                SupportInfoCollector supportInfoCollector = null;
                boolean collected = false;
                try {
                    Date fromDate; Date toDate;
                    try {
                        // The pattern has no separators, so each value must be fourteen digits
                        // running from year down to seconds.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        fromDate = format.parse(from);
                        toDate = format.parse(to);
                    } catch (ParseException e) {
                        Trace.traceAlways(e);
                        // If either value fails to parse, both are cleared so the range check
                        // below falls back to the unbounded collection instead of using a single
                        // bound.
                        fromDate = null; toDate = null;
                    }
                    // If newInstance throws, nothing is on the queue yet, so the catch queues the
                    // Throwable first and the handler reports it as an agent error.
                    supportInfoCollector = SupportInfoCollector.newInstance(new UserFolder("support"));
                    // This is the only item the handler takes on success; a failure after this
                    // point is printed and queued, but the reply has already been sent.
                    workingThreadCommunicationQueue.add(supportInfoCollector.getZipFilePath());
                    String fastloadPath = getFastloadPath();
					// extraDirs is null for products with no fast-load path, and the same value
					// goes to both environment steps.
					File extraDirs[] = (fastloadPath == null) ? null : new File[]{ new File(fastloadPath) };
                    supportInfoCollector.addCause("User request", null,null);
					supportInfoCollector.attachErrorFiles(new UserFolder("support/elog"));
					// The quick environment and server steps run before their slower variants
					// below.
					supportInfoCollector.collectEnvironmentInfo(extraDirs);
					supportInfoCollector.collectServerInfo();
					supportInfoCollector.collectSlowEnvironmentInfo(extraDirs);
                    if (fromDate != null && toDate != null) {
                        supportInfoCollector.collectSlowServerInfo(fromDate, toDate);
                    } else {
                        supportInfoCollector.collectSlowServerInfo();
                    }
                    // Set only after every step has finished, and the finally block uses it to
                    // decide whether the error files are deleted.
                    collected = true;
                } catch (final Throwable e) {
                    e.printStackTrace();
                    workingThreadCommunicationQueue.add(e);
                } finally {
                    // The collector is null only when newInstance failed, which leaves nothing to
                    // delete or close.
                    if (supportInfoCollector != null) {
                        // The error files are kept when a collection step failed.
                        if (collected) {
                            for(File file: supportInfoCollector.getErrorFiles()) {
                                FileAction action = new FileAction(file);
                                action.delete();
                            }
                        }
                        // A failure in close is traced and swallowed so it cannot replace an
                        // earlier exception or escape the worker thread.
                        try { supportInfoCollector.close(); }catch(Throwable e){ Trace.trace(e); }
                    }
                }
            }

        };

        // The thread is started before take() so the handler waits only for the first queued item.
        collectJob.start();

        // Wait until the collecting thread reports an error or the path of the zip file:
        try {
            // take() has no timeout, so the handler thread waits for as long as the worker takes
            // to reach its first queue add.
            Object path = workingThreadCommunicationQueue.take();
            // Anything other than a String is the Throwable queued by the worker, wrapped so it
            // reaches the sender as an agent error.
            if(!(path instanceof String)) throw new AgentException((Throwable)path);
            // Ok we got our filename.
            MsgCollectDiagnosticsFull.Response response = message.getResponse();
            response.setFileName((String) path);
        } catch(InterruptedException ie) {
            // Our current thread got interrupted:
            throw new NecessityException(ie);
        }
    }


	/**
	 * Maps the running product to its fast-load directory. UDB, Teradata, MSSQL and NetezzaCDC
	 * read it from TsProperties, and the other listed products have none and return null.
	 * TSNEWPRODUCT and any unlisted value throw NecessityException, which inside the worker is
	 * caught and queued as a failure.
	 */
	private static String getFastloadPath() {
		int product = TransformationServerProduct.getProduct();
		switch ( product ) {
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
		case TransformationServerProduct.TSDB2Z:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.NetezzaDR:
		case TransformationServerProduct.TSKAFKA:
		case TransformationServerProduct.TSPOSTGRESQL:
		case TransformationServerProduct.TSMYSQL:
			return null;
		default:
			throw new NecessityException();
		}
	}

    @Override
	public EaMessage createErrorReply(final String localizedErrorMessage){
        final MsgCollectDiagnosticsFull replyMessage = new MsgCollectDiagnosticsFull();
        final MsgCollectDiagnosticsFull.Response response = replyMessage.getResponse();
        // Status 1 marks a failed reply; the success paths set 0.
        response.setStatus(1);
        response.getStatusInfo().add(localizedErrorMessage);
        return replyMessage;
    }
}
