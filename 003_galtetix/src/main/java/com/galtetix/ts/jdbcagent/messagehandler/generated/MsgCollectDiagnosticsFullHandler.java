/*
 * Runs customer support collection on a separate TsThread and blocks the handler until the worker
 * posts the zip file path or a Throwable to a shared two-slot queue. The path is stored in the
 * response before sendReply. The worker posts the path as soon as the collector exists, so the
 * handler returns while the worker goes on with the slower collection steps. A failure before that
 * point reaches the handler as an AgentException.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import java.io.File;

/**
 * Triggers agent side gathering of customer support information into a zip file
 *     and replies with the path of the resulting zip file.
 */
public final class MsgCollectDiagnosticsFullHandler extends com.galtetix.ts.jdbcagent.messagehandler.MessageHandler {
    public void handleMessage(com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException {
        // Must run before sendReply, because it fills in the reply's file name.
        startCollectingCustomerSupportInfo(message);
        agentExecutive.sendReply(message);
    }

    /**
     * Gathers customer support information into a zip file, and stores the path of
     * the zip file in the response.
     *
     * @param message the message for triggering the zip file collection.
     * @throws com.galtetix.ts.jdbcagent.message.AgentException
     */
    private static void startCollectingCustomerSupportInfo(com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull message) throws com.galtetix.ts.jdbcagent.message.AgentException {
        // Start a working thread to collect zip file information from the agent's machine
        // and wait for a control structure to come back

        final java.util.concurrent.BlockingQueue<Object> workingThreadCommunicationQueue = new java.util.concurrent.ArrayBlockingQueue<Object>(2);
        com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull.Request request = message.getRequest();
        // Copied into finals so the anonymous worker thread can read them.
        final String from = request.getStartDateTime();
        final String to = request.getEndDateTime();

        try {
            new com.galtetix.ts.util.TsThread("SupportInfoCollector") {
                public void runThread() {
                    com.galtetix.ts.support.SupportInfoCollector supportInfoCollector = null;
                    try {
                        java.text.DateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
                        java.util.Date fromDate = null;
                        java.util.Date toDate = null;
                        try {
                            // If either bound fails to parse, it stays null. The check below then
                            // falls back to collecting server information with no time range.
                            fromDate = format.parse(from);
                            toDate = format.parse(to);
                        }
                        catch (java.text.ParseException e) {
                            com.galtetix.ts.util.trace.Trace.traceAlways(e);
                        }

                        supportInfoCollector = com.galtetix.ts.support.SupportInfoCollector
                                .newInstance(new com.galtetix.ts.util.UserFolder("support"));
                        // Posting here releases the waiting handler before any collection step
                        // runs. Errors raised later therefore no longer change the reply.
                        workingThreadCommunicationQueue.add(supportInfoCollector.getZipFilePath());
                        String fastloadPath = getFastloadPath();
                        // Only a configured fast load path adds an extra directory, otherwise null
                        // is passed.
                        File[] extraDirs = (fastloadPath == null) ? null : new File[] { new File(fastloadPath) };
                        supportInfoCollector.addCause("User request", null, null);
                        supportInfoCollector.attachErrorFiles(new com.galtetix.ts.util.UserFolder("support/elog"));
                        supportInfoCollector.collectEnvironmentInfo(extraDirs);
                        supportInfoCollector.collectServerInfo();
                        supportInfoCollector.collectSlowEnvironmentInfo(extraDirs);

                        if (fromDate != null && toDate != null)
                            supportInfoCollector.collectSlowServerInfo(fromDate, toDate);
                        else
                            supportInfoCollector.collectSlowServerInfo();
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                        // With capacity 2, the path plus one later error fit, so this add does not
                        // throw on a full queue. The handler only takes the first item.
                        workingThreadCommunicationQueue.add(e);
                    }
                    finally {
                        // Runs after success or failure: it deletes the attached error files, and
                        // a failure to close the collector is only traced.
                        if (supportInfoCollector != null) {
                            for (File file : supportInfoCollector.getErrorFiles()) {
                                file.delete();
                            }

                            try {
                                supportInfoCollector.close();
                            }
                            catch (Throwable e) {
                                com.galtetix.ts.util.trace.Trace.trace(e);
                            }
                        }
                    }
                }
            }.start();

            // Blocks until the worker posts its first item.
            Object path = workingThreadCommunicationQueue.take();
            // The worker only ever posts a String path or a caught Throwable, so the cast is safe.
            if (!(path instanceof String)) {
                throw new com.galtetix.ts.jdbcagent.message.AgentException((Throwable) path);
            }

            // The collection of zip file information was successful. Store the results in the
            // response.
            com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull.Response response = message.getResponse();
            response.setFileName((String) path);

        }
        catch (InterruptedException e) {
            // An interrupted wait is rethrown wrapped in a NecessityException, not as an
            // AgentException.
            throw new com.galtetix.ts.assertion.NecessityException(e);
        }
    }

    /**
     * Only TSUDB, TSTERADATA, TSMSSQL and NetezzaCDC read a fast load path from TsProperties. The
     * other listed products give null. TSNEWPRODUCT and any unlisted product throw a
     * NecessityException. That throw happens in the worker after the path was posted, so it ends
     * the collection but leaves the reply unchanged.
     */
    private static String getFastloadPath() {
        String fastLoadPath = null;

        switch (com.galtetix.ts.TransformationServerProduct.getProduct()) {
        case com.galtetix.ts.TransformationServerProduct.TSNEWPRODUCT:
            // should never happen
            throw new com.galtetix.ts.assertion.NecessityException();
        case com.galtetix.ts.TransformationServerProduct.TSUDB:
        case com.galtetix.ts.TransformationServerProduct.TSTERADATA:
        case com.galtetix.ts.TransformationServerProduct.TSMSSQL:
        case com.galtetix.ts.TransformationServerProduct.NetezzaCDC:
            // only these products have a fast load path
            fastLoadPath = com.galtetix.ts.properties.TsProperties.getFastLoadPath();
            break;
        case com.galtetix.ts.TransformationServerProduct.TSPB:
        case com.galtetix.ts.TransformationServerProduct.TSES:
        case com.galtetix.ts.TransformationServerProduct.TSORACLE_TRIGGER:
        case com.galtetix.ts.TransformationServerProduct.TSSYBASE:
        case com.galtetix.ts.TransformationServerProduct.TSORACLE_REDO:
        case com.galtetix.ts.TransformationServerProduct.TSDS:
        case com.galtetix.ts.TransformationServerProduct.TSINFORMIX:
        case com.galtetix.ts.TransformationServerProduct.TSSQL92:
        case com.galtetix.ts.TransformationServerProduct.NetezzaDR:
        case com.galtetix.ts.TransformationServerProduct.TSKAFKA:
            fastLoadPath = null;
            break;
        default:
            // should never happen
            throw new com.galtetix.ts.assertion.NecessityException();
        }

        return fastLoadPath;
    }

    /**
     * Create an Error EaMessage to send back to TSMain.
     *
     * @param 	localizedError	The localized error String to display.
     * @return	The error EaMessage.
     */
    public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError) {
        // The reply signals failure only by status 1 plus the localized message, with no file name
        // set.
        com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull errorMsg = new com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull();
        com.galtetix.common.eamessage.generated.MsgCollectDiagnosticsFull.Response response = errorMsg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return errorMsg;
    }
}
