package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetUserExit;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.target.publication.userexit.wrappers.COMUserExitParameters;
import com.galtetix.ts.target.publication.userexit.wrappers.DllUserExitParameters;
import com.galtetix.ts.target.publication.userexit.wrappers.MssqlSpUserExitParameters;
import com.galtetix.ts.target.publication.userexit.wrappers.UserExitParametersIF;
import com.galtetix.ts.target.publication.userexit.wrappers.UserExitWrapperParseException;
import com.galtetix.ts.target.publication.userexit.wrappers.sp.StoredProcedureUserExitParameters;

import java.util.ArrayList;

/**
 * Message handler for MsgGetUserExit message type.
 */

public final class MsgGetUserExitHandler extends MessageHandler {


    /**
     * Publisher operation codes as they appear in each user exit record. They are compared with
     * equals, so the match is case sensitive.
     */
    private static final String PUB_OPER_CLEAR = "C";
    private static final String PUB_OPER_DELETE = "D";
    private static final String PUB_OPER_INSERT = "I";
    private static final String PUB_OPER_UPDATE = "U";
    private static final String PUB_OPER_REFRSH = "R";
    private static final String PUB_OPER_STARTUP = "S";
    /**
     * Records with this code are skipped in getUserExits, so fromUserExitPublisherOperation never
     * needs a value for it.
     */
    private static final String PUB_OPER_CDR = "1";

    /**
     * Point codes. A record whose point is neither of these sets no user function name.
     */
    private static final String USER_EXIT_POINT_BEFORE = "B";
    private static final String USER_EXIT_POINT_AFTER = "A";

    /**
     * Handles message.
     * @param message message.
     * @throws AgentException on error
     */
    public void handleMessage(MsgGetUserExit message, AgentExecutive agentExecutive)
            throws AgentException {
        // Login is checked before the metadata model is read.
        agentExecutive.ensureLoggedIn();

        MsgGetUserExit.Request request = message.getRequest();
        MsgGetUserExit.Response response = message.getResponse();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        // getUserExits always appends exactly one UserExit entry, or throws before the status
        // below is set.
        getUserExits(request.getSrcsysid(), request.getSrcPath(), request.getSrcTable(),
                request.getTgtUser(), request.getTgtTable(), response.getUserExit(), metadataModel);

        // Status 0 with one empty info string marks success. createErrorReply uses status 1 with
        // the error text instead.
        response.setStatus(0);
        response.getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Get the user exits configuration for the given assignment
     * @param subscriptionName subscription
     * @param srcPath path to the source table
     * @param srcTableName source table name
     * @param tgtSchemaName user to the target table to which replication will occur
     * @param tgtTableName target table to which replication will occur
     * @param result where to store result
     * @param metadataModel metadata model to query
     * @throws AgentException on error
     */
    private void getUserExits(String subscriptionName, String srcPath, String srcTableName,
            String tgtSchemaName, String tgtTableName,
            ArrayList<MsgGetUserExit.Response.UserExit> result, MetadataModel metadataModel) throws AgentException {
        /*
         * Acquire the needed id to further identify the table link for which maintenance will be
         * performed. Note that since a single source table may be linked to multiple, it is
         * necessary to identify a specific target table to target user pair to maintain user exit
         * DB writes to.
         */
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath,
                srcTableName, metadataModel);
        int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName,
                metadataModel);
        // The user exit query below is keyed by this source and target table id pair, so the pair
        // is checked as an assignment first.
        TargetAgentUtils.ensureAssignmentExist(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId,
                tgtSchemaName, tgtTableName, metadataModel);

        // One UserExit is always returned. When no record matches, the reply is just the defaults
        // below.
        MsgGetUserExit.Response.UserExit ue = new MsgGetUserExit.Response.UserExit();

        // set defaults
        ue.setStdClr((byte)'Y');
        // By default the standard action is 'Y' and each user function is "N".
        ue.setUsrACFnc("N");
        ue.setUsrBCFnc("N");

        ue.setStdDlt((byte)'Y');
        ue.setUsrADFnc("N");
        ue.setUsrBDFnc("N");

        ue.setStdIns((byte)'Y');
        ue.setUsrAIFnc("N");
        ue.setUsrBIFnc("N");

        ue.setStdUdp((byte)'Y');
        ue.setUsrAUFnc("N");
        ue.setUsrBUFnc("N");

        ue.setUsrARFnc("N");
        ue.setUsrBRFnc("N");

        // Startup points default to an empty string, not "N", and the wrapper reset below keeps
        // them empty.
        ue.setUsrBSFnc("");
        ue.setUsrASFnc("");

        ue.setUseTgtImg((byte)'N');
        ue.setUseRawImg((byte)'N');

        // Type 4 remains when no record names an exit routine, or when its class name matches none
        // of the wrappers below.
        ue.setFunctionType(4);

        ue.setFncpath("");
        ue.setUpdTblNme("");
        ue.setKeyTblNme("");
        ue.setBfrTblNme("");
        ue.setJrnTblNme("");

        // Each log flag stays 0 unless a record for that operation has a message starting with
        // 'Y'.
        ue.setLogChangedDBActionUpdate((byte)0);
        ue.setLogChangedDBActionInsert((byte)0);
        ue.setLogChangedDBActionDelete((byte)0);

        // Set only from the first record that names a routine. It stays null for an unrecognized
        // class name, and then every matched point reports "Y".
        UserExitParametersIF userExitParameters = null;
        boolean isUserExitNameAndParamsSet = false;
        // go through metadata modal records mapping to the user exits configuration

        for (TsUserExits userExit : metadataModel.getTsUserExitsModel().queryBySrcTableIdAndTgtTableId(sourceTableId, targetTableId)) {
            String publisherOperation = userExit.getPublisheroperation();

            // CDR records are not user exits
            if (publisherOperation.equals(PUB_OPER_CDR)) {
                continue;
            }

            String tsOperation = userExit.getTsoperation();
            String point = userExit.getPoint();
            String logAction = userExit.getMsg();
            // default to "0"
            if (logAction == null) {
                // Only the first character is compared with 'Y' below.
                logAction = "0";
            }

            String className = userExit.getExitroutine();
            String classParameter = userExit.getExitparameter();

            // A record without a routine still sets the standard action and log flag, but never a
            // function name.
            boolean isUEDefined = null != className && 0 != className.length();

            // user exit is defined on the table; take its name and parameters from the first such record
            if (isUEDefined && !isUserExitNameAndParamsSet) {
                // The raw class name and parameter are stored first. A successful wrapper parse
                // replaces the path, and for the MSSQL stored procedure wrapper also the table
                // names.
                ue.setFncpath(className);
                ue.setUpdTblNme(classParameter);
                isUserExitNameAndParamsSet = true;

                // "N" stays the default for a routine whose class name matches no wrapper.
                String functionName = "N";

                if (className.equals(DllUserExitParameters.WRAPPER_CLASS_NAME)) {
                    userExitParameters = new DllUserExitParameters();

                    ue.setFunctionType(1);

                    // DLLs use an empty function name by default
                    functionName = "";
                } else if (className.equals(COMUserExitParameters.WRAPPER_CLASS_NAME)) {
                    userExitParameters = new COMUserExitParameters();

                    ue.setFunctionType(2);

                } else if (className.equals(MssqlSpUserExitParameters.WRAPPER_CLASS_NAME)) {
                    userExitParameters = new MssqlSpUserExitParameters();

                    ue.setFunctionType(3);

                  // same empty default as for DLLs
                    functionName = "";
                } else if (className.equals(StoredProcedureUserExitParameters.WRAPPER_CLASS_NAME)) {
                    userExitParameters = new StoredProcedureUserExitParameters();

                    ue.setFunctionType(5);

                    // so do same for SPs as for dlls
                    functionName = "";
                }


                // class parameters values
                if (userExitParameters != null) {
                    // A parse failure aborts the whole request, and the error includes the
                    // parameter text.
                    try {
                        userExitParameters.parse(classParameter);
                        ue.setFncpath(userExitParameters.getUserExitPath());

                        // Only this wrapper supplies table image names. For other wrappers the
                        // update table name keeps the raw parameter string, and the other three
                        // stay empty.
                        if (className.equals(MssqlSpUserExitParameters.WRAPPER_CLASS_NAME)) {
                            // parameters that identify the table map names
                            ue.setUpdTblNme(((MssqlSpUserExitParameters)userExitParameters).getUpdateTableImage());
                            ue.setKeyTblNme(((MssqlSpUserExitParameters)userExitParameters).getKeyTableImage());
                            ue.setBfrTblNme(((MssqlSpUserExitParameters)userExitParameters).getBeforeTableImage());
                            ue.setJrnTblNme(((MssqlSpUserExitParameters)userExitParameters).getJournalTableImage());
                        }
                    } catch (UserExitWrapperParseException e) {
                        LocalizableString ls = new LocalizableString(
                                ResourceKey.DMMDAccessLayer_userExitSpecParseError,
                                new Object[]{classParameter}, e.getLocalizableMessage());
                        throw new AgentException(ls, e);
                    }
                }

                // default function name for every operation and point
                ue.setUsrACFnc(functionName);
                ue.setUsrBCFnc(functionName);
                ue.setUsrADFnc(functionName);
                ue.setUsrBDFnc(functionName);
                ue.setUsrAIFnc(functionName);
                ue.setUsrBIFnc(functionName);
                ue.setUsrAUFnc(functionName);
                ue.setUsrBUFnc(functionName);
                ue.setUsrARFnc(functionName);
                ue.setUsrBRFnc(functionName);
                ue.setUsrBSFnc("");
                ue.setUsrASFnc("");
            }
            // Take these flag details for the particular operation
            String functionName = "Y";

            if (userExitParameters != null) {
                // This runs before the operation is checked. With parsed parameters, a point or
                // operation outside the known codes throws AssertionError here instead of being
                // ignored.
                int replicationEvent = fromUserExitPublisherOperation(publisherOperation, point);
                functionName = userExitParameters.getUserExitFunction(replicationEvent);
            }

            if (publisherOperation.equals(PUB_OPER_CLEAR)) {
                if (tsOperation != null) {
                    // Only the first character becomes the standard action byte. A null value
                    // keeps the 'Y' default.
                    ue.setStdClr((byte)tsOperation.charAt(0));
                }

                // isUEDefined comes from this record, so a later record without a routine leaves
                // the function names as they are.
                if (point.equals(USER_EXIT_POINT_AFTER) && isUEDefined) { // After user exit is defined on the source table
                    ue.setUsrACFnc(functionName);
                } else if (point.equals(USER_EXIT_POINT_BEFORE) && isUEDefined) { // before user exit is defined on the source table
                    ue.setUsrBCFnc(functionName);
                }
            }

            if (publisherOperation.equals(PUB_OPER_DELETE)) {
                if (tsOperation != null) {
                    ue.setStdDlt((byte)tsOperation.charAt(0));
                }

                if (point.equals(USER_EXIT_POINT_AFTER) && isUEDefined) { // After  user exit is defined on the source table
                    ue.setUsrADFnc(functionName);
                } else if (point.equals(USER_EXIT_POINT_BEFORE) && isUEDefined) { // before  user exit is defined on the source table
                    ue.setUsrBDFnc(functionName);
                }

                // A later record for the same operation overwrites this flag. Clear, refresh and
                // startup have no log flag.
                ue.setLogChangedDBActionDelete((byte)(logAction.charAt(0) == 'Y' ? 1 : 0));
            }

            if (publisherOperation.equals(PUB_OPER_INSERT)) {
                if (tsOperation != null) {
                    ue.setStdIns((byte)tsOperation.charAt(0));
                }

                if (point.equals(USER_EXIT_POINT_AFTER) && isUEDefined) { // After  user exit is defined on the source table
                    ue.setUsrAIFnc(functionName);
                } else if (point.equals(USER_EXIT_POINT_BEFORE) && isUEDefined) { // before  user exit is defined on the source table
                    ue.setUsrBIFnc(functionName);
                }

                ue.setLogChangedDBActionInsert((byte)(logAction.charAt(0) == 'Y' ? 1 : 0));
            }

            if (publisherOperation.equals(PUB_OPER_UPDATE)) {
                if (tsOperation != null) {
                    ue.setStdUdp((byte)tsOperation.charAt(0));
                }

                if (point.equals(USER_EXIT_POINT_AFTER) && isUEDefined) { // After  user exit is defined on the source table
                    ue.setUsrAUFnc(functionName);
                } else if (point.equals(USER_EXIT_POINT_BEFORE) && isUEDefined) { // before  user exit is defined on the source table
                    ue.setUsrBUFnc(functionName);
                }

                ue.setLogChangedDBActionUpdate((byte)(logAction.charAt(0) == 'Y' ? 1 : 0));
            }

            // Refresh and startup carry only function names, with no standard action.
            if (publisherOperation.equals(PUB_OPER_REFRSH)) {
                if (point.equals(USER_EXIT_POINT_AFTER) && isUEDefined) { // After  user exit is defined on the source table
                    ue.setUsrARFnc(functionName);
                } else if (point.equals(USER_EXIT_POINT_BEFORE) && isUEDefined) { // before  user exit is defined on the source table
                    ue.setUsrBRFnc(functionName);
                }
            }

            if (publisherOperation.equals(PUB_OPER_STARTUP)) {
                if (point.equals(USER_EXIT_POINT_AFTER) && isUEDefined) { // After  user exit is defined on the source table
                    ue.setUsrASFnc(functionName);
                } else if (point.equals(USER_EXIT_POINT_BEFORE) && isUEDefined) { // before  user exit is defined on the source table
                    ue.setUsrBSFnc(functionName);
                }
            }
        }

        result.add(ue);
    }

    /**
     * Maps a user exit publisher operation and point to the replication event
     * passed to the user exit parameters to look up the function to call.
     * @param publisherOperation publisher operation code
     * @param point user exit point, before or after
     * @return replication event
     */
    private int fromUserExitPublisherOperation(String publisherOperation, String point) {
        // Each after value is the before value shifted left 16 bits. For example, clear is 1 << 16
        // = 65536 and delete is 32 << 16 = 2097152. All twelve values are distinct single bits.
        final int returnValue;
        if (point.equals(USER_EXIT_POINT_AFTER)) {
            if (publisherOperation.equals(PUB_OPER_CLEAR)) {
                returnValue = 65536;
            } else if (publisherOperation.equals(PUB_OPER_DELETE)) {
                returnValue = 2097152;
            } else if (publisherOperation.equals(PUB_OPER_INSERT)) {
                returnValue = 1048576;
            } else if (publisherOperation.equals(PUB_OPER_UPDATE)) {
                returnValue = 4194304;
            } else if (publisherOperation.equals(PUB_OPER_REFRSH)) {
                returnValue = 131072;
            } else if (publisherOperation.equals(PUB_OPER_STARTUP)) {
                returnValue = 8388608;
            } else {
                // AssertionError is an Error, not an AgentException, so it is not turned into a
                // localized error here.
                throw new AssertionError(publisherOperation);
            }
        } else if (point.equals(USER_EXIT_POINT_BEFORE)) {
            if (publisherOperation.equals(PUB_OPER_CLEAR)) {
                returnValue = 1;
            } else if (publisherOperation.equals(PUB_OPER_DELETE)) {
                returnValue = 32;
            } else if (publisherOperation.equals(PUB_OPER_INSERT)) {
                returnValue = 16;
            } else if (publisherOperation.equals(PUB_OPER_UPDATE)) {
                returnValue = 64;
            } else if (publisherOperation.equals(PUB_OPER_REFRSH)) {
                returnValue = 2;
            } else if (publisherOperation.equals(PUB_OPER_STARTUP)) {
                returnValue = 128;
            } else {
                throw new AssertionError(publisherOperation);
            }
        } else {
            throw new AssertionError(point);
        }
        return returnValue;
    }


    /**
     * Creates error reply.
     * @param localizedError localized error
     * @return error reply
     */
    public EaMessage createErrorReply(String localizedError) {
        // The error reply is a new message carrying no UserExit entry.
        MsgGetUserExit message = new MsgGetUserExit();
        MsgGetUserExit.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }


}
