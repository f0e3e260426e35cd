package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetUserExit;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.target.apply.kafka.KafkaOperationProcessorUserExitCoordinator;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.wrappers.COMUserExitParameters;
import com.galtetix.ts.target.publication.userexit.wrappers.DllUserExitParameters;
import com.galtetix.ts.target.publication.userexit.wrappers.MssqlSpUserExitParameters;
import com.galtetix.ts.target.publication.userexit.wrappers.UserExitParametersIF;
import com.galtetix.ts.target.publication.userexit.wrappers.sp.StoredProcedureUserExitParameters;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MsgSetUserExitHandler extends MessageHandler {

	private static final String USER_EXIT_POINT_BEFORE = "B";
	private static final String USER_EXIT_POINT_AFTER = "A";

	private static final int PUB_FNC_DELETE = 1;
	private static final int PUB_FNC_INSERT = 2;
	private static final int PUB_FNC_UPDATE = 3;

	private static final int ROW_FNC_NORMAL = 0;
	private static final int ROW_FNC_INSUPD = 1;
	private static final int ROW_FNC_NONUPD = 2;
	private static final int ROW_FNC_NONEDEL = 3;
	private static final int ROW_FNC_AUDIT = 4;
	private static final int ROW_FNC_AUDIT_BOTH = 5;

	private static final String ROW_OPER_NORMAL = "Y";
	private static final String ROW_OPER_NONE = "N";
	private static final String ROW_OPER_INSUPD = "I";
	private static final String ROW_OPER_NONUPD = "U";
	private static final String ROW_OPER_NONEDEL = "D";
	private static final String ROW_OPER_AUDIT = "A";
	private static final String ROW_OPER_AUDIT_BOTH = "B";

	private static final String PUB_OPER_CLEAR = "C";
	private static final String PUB_OPER_DELETE = "D";
	private static final String PUB_OPER_INSERT = "I";
	private static final String PUB_OPER_UPDATE = "U";
	private static final String PUB_OPER_REFRSH = "R";
	private static final String PUB_OPER_STARTUP = "S";
	private static final String PUB_OPER_CDR = "1";

	private static final String MAPPING_CLEAR = "C";
	private static final String MAPPING_REFRESH = "R";
	private static final String MAPPING_UPDATE = "U";
	private static final String MAPPING_INSERT = "I";
	private static final String MAPPING_DELETE = "D";

	// Arrays for binary to char and char to binary conversion
	private static final String[] PUB_OPERS =
	{
		PUB_OPER_CLEAR, PUB_OPER_DELETE, PUB_OPER_INSERT, PUB_OPER_UPDATE,
		PUB_OPER_REFRSH, PUB_OPER_STARTUP
	};

	private static final int STD_CLEAR_NORMAL =	         0x0001;
	private static final int STD_CLEAR_INSUPD =	        0x00000000;
	private static final int STD_CLEAR_NONUPD =	        0x00000000;
	private static final int STD_CLEAR_NONEDEL =        0x00000000;
	private static final int STD_CLEAR_AUDIT =               0x0100;
	private static final int STD_CLEAR_AUDIT_BOTH =     0x00000000;
	private static final int STD_DELETE_NORMAL =         0x0002;
	private static final int STD_DELETE_INSUPD =           0x0020;
	private static final int STD_DELETE_NONUPD =        0x00000000;
	private static final int STD_DELETE_NONEDEL =          0x0010;
	private static final int STD_DELETE_AUDIT =               0x0200;
	private static final int STD_DELETE_AUDIT_BOTH =    0x00000000;
	private static final int STD_INSERT_NORMAL =         0x0004;
	private static final int STD_INSERT_INSUPD =           0x0040;
	private static final int STD_INSERT_NONUPD =         0x2000;
	private static final int STD_INSERT_NONEDEL =       0x00000000;
	private static final int STD_INSERT_AUDIT =               0x0400;
	private static final int STD_INSERT_AUDIT_BOTH =    0x00000000;
	private static final int STD_UPDATE_NORMAL =         0x0008;
	private static final int STD_UPDATE_INSUPD =           0x0080;
	private static final int STD_UPDATE_NONUPD =        0x4000;
	private static final int STD_UPDATE_NONEDEL =       0x00000000;
    private static final int STD_UPDATE_AUDIT_AFTER =     0x0800;
    private static final int STD_UPDATE_AUDIT_BOTH =     0x1000;

	private static final int[][] STD_MASKS =
	{
		{STD_CLEAR_NORMAL, STD_CLEAR_INSUPD, STD_CLEAR_NONUPD, STD_CLEAR_NONEDEL, STD_CLEAR_AUDIT, STD_CLEAR_AUDIT_BOTH},
		{STD_DELETE_NORMAL, STD_DELETE_INSUPD, STD_DELETE_NONUPD, STD_DELETE_NONEDEL, STD_DELETE_AUDIT, STD_DELETE_AUDIT_BOTH},
		{STD_INSERT_NORMAL, STD_INSERT_INSUPD, STD_INSERT_NONUPD, STD_INSERT_NONEDEL, STD_INSERT_AUDIT, STD_INSERT_AUDIT_BOTH},
		{STD_UPDATE_NORMAL, STD_UPDATE_INSUPD, STD_UPDATE_NONUPD, STD_UPDATE_NONEDEL, STD_UPDATE_AUDIT_AFTER, STD_UPDATE_AUDIT_BOTH}
	};

	/**
	 * Validates the request, writes the user-exit rows and commits them, then replies with status
	 * 0. Any AgentException thrown before the commit leaves nothing committed.
	 */
	public void handleMessage(MsgSetUserExit message, AgentExecutive agentExecutive)
		throws AgentException
	{
		// Check preconditions
	    agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

		// get the request element from the message
		MsgSetUserExit.Request request = message.getRequest();

        // get remaining values from the request object
        byte actIns = request.getLogChangedDBActionInsert();
        byte actUpd = request.getLogChangedDBActionUpdate();
        byte actDel = request.getLogChangedDBActionDelete();
		String userExitName = request.getFncpath();

		// get request type to make sure it's one of the official ones
		int fcnType = request.getFncType();

		// Validate the user exit class for function type 4
		int product = TransformationServerProduct.getProduct();
		// A function type 4 exit name is validated before anything is changed. An empty or null
		// name skips the check.
		if ((null!=userExitName && !"".equals(userExitName)) &&
			(fcnType == 4))
		{
		    try
		    {
		        if (product == TransformationServerProduct.TSKAFKA)
		        {
		            KafkaOperationProcessorUserExitCoordinator.validateKafkaUserExitClass(userExitName);
		        }
		        else
		        {
    		        // The proxy is built only for the check its constructor makes and is then
    		        // discarded. The CdcConfigurationException from either branch is rethrown as
    		        // AgentException.
    		        new UserExitProxy(userExitName, null, null, null);
		        }
            }
            catch (CdcConfigurationException ex)
            {
                throw new AgentException(ex);
            }
		}

		// Function types 1 and 2 are accepted only for products 8, 6 and 7.
		if ((fcnType == 1
				|| fcnType == 2)
			&& TransformationServerProduct.TSORACLE_REDO != product
				&& TransformationServerProduct.TSORACLE_TRIGGER != product
				&& TransformationServerProduct.TSSYBASE != product)
		{
			throw new AgentException(
					new LocalizableString(ResourceKey
							.DEDataBuiltInUserFunc_UserExitFunctionTypeUnsupported,
							new String[]
							{
								Integer.toString(fcnType)
							}));

		}

		// Function type 3 is rejected only for product 4.
		if (fcnType == 3
			&& TransformationServerProduct.TSMSSQL == product)
		{
			throw new AgentException(
					new LocalizableString(ResourceKey
							.DEDataBuiltInUserFunc_UserExitFunctionTypeUnsupported,
							new String[]
					          {
								Integer.toString(fcnType)
							  }));
		}

		// get data model object
		MetadataModel metadataModel =
			agentExecutive.getMetadataModel();

		// setUserExits will throw an exception before we do anything permanent
		setUserExits(
			request.getSrcsysid(),
			request.getSrcPath(),
			request.getSrcTable(),
			request.getTgtUser(),
			request.getTgtTable(),
			fcnType,
			userExitName,
			request.getUpdTblImg(),
			request.getKeyTblImg(),
			request.getBfrTblImg(),
			request.getJrnTblImg(),
			request.getStdOperation(),
			request.getUeOperation(),
			actIns,
			actUpd,
			actDel,
			metadataModel);

		// commit whatever we got
		metadataModel.commit();

		// set the response.
		message.getResponse().setStatus(0);
		// A success reply carries status 0 and one empty status entry. createErrorReply uses
		// status 1 with the error text.
		message.getResponse().getStatusInfo().add("");

		// send the message
		agentExecutive.sendReply(message);
	}

	/**
	 * Sets user exits for the target.
	 *
	 * @param subscriptionName The source system ID
	 * @param srcPath Source schema
	 * @param srcTableName Source table name
	 * @param tgtSchemaName Target schema
	 * @param tgtTableName Target table name
	 * @param functionType The type of user exit function
	 * @param className The function to call
	 * @param parameter The parameter data (may be binary)
	 * @param stdOption	The standard options of the target.
	 *   These options indicate row filtering for the supplied operations and
	 *   whether operations that are not supplied run as standard or not.
	 * @param ueOperations Array of user exit operations to execute for the
	 *   supplied table.
	 * @throws AgentException
	 */
	public void setUserExits(
            String subscriptionName,
            String srcPath,
            String srcTableName,
            String tgtSchemaName,
            String tgtTableName,
            int functionType,
            String className,
            String parameter,
            String keyTblImg,
            String bfrTblImg,
            String jtnTblImg,
            int stdOption,
            ArrayList<MsgSetUserExit.Request.UeOperation> ueOperations,
            int logInsert,
            int logUpdate,
            int logDelete,
            MetadataModel metadataModel)
		throws AgentException
	{
	    int subscriptionId =
            TargetAgentUtils.getSubscriptionId(
            subscriptionName,
            metadataModel);

    	int sourceTableId =
    		TargetAgentUtils.getSourceTableId(
    			subscriptionId,
    			subscriptionName,
    			srcPath,
    			srcTableName,
    			metadataModel);

    	int targetTableId =
    		TargetAgentUtils.getTargetTableId(
    			subscriptionName,
    			tgtSchemaName,
    			tgtTableName,
    			metadataModel);

        // Fails with an exception if no assignment links the two tables, before any rows are
        // deleted.
        TargetAgentUtils.ensureAssignmentExist(
            subscriptionName,
            sourceTableId,
            srcPath,
            srcTableName,
            targetTableId,
            tgtSchemaName,
            tgtTableName,
            metadataModel);

        //before we insert we need to delete the old entries...the new
        //entries, even if empty might have fewer entries.

        for(TsUserExits oldEntry: metadataModel.getTsUserExitsModel()
            .queryBySrcTableIdAndTgtTableId(sourceTableId, targetTableId))
        {
            //leave CDR entries, else blow away the others.
            String currOper = oldEntry.getPublisheroperation();
            // CDR rows ("1") survive the delete, so the ten default combinations below never
            // include them.
            if(!currOper.equals("1"))
            {
                metadataModel.getTsUserExitsModel().delete(oldEntry);
            }

        }

        // Keep track what user exits were provided
        Set<String> userExitsProvided = new HashSet<String>();

        // Only function types 1, 2, 3 and 5 get a parameters wrapper. Other types store className
        // and parameter exactly as received.
        UserExitParametersIF userExitParameters = null;
        if (ueOperations != null)
        {
            // Every operation's entry point and function name is collected into the one wrapper
            // before anything is stored.
            if (functionType == 1
                || functionType == 2
                || functionType == 3
                || functionType == 5)
            {
                if (functionType == 1)
                {
                    //is a DLL user exit
                     userExitParameters = new DllUserExitParameters();
                }
                else if (functionType == 2)
                {
                    //is a COM user exit
                     userExitParameters = new COMUserExitParameters();
                }
                else if (functionType == 3)
                {
                    //is a SQL server user exit function
                     userExitParameters = new MssqlSpUserExitParameters();
                    //the parameter parameter just contains the update
                    //table image, the rest of the table images are
                    //passed to us explicitly.
                    ((MssqlSpUserExitParameters) userExitParameters)
                        .setUpdateTableImage(parameter);
                    ((MssqlSpUserExitParameters) userExitParameters)
                        .setKeyTableImage(keyTblImg);
                    ((MssqlSpUserExitParameters) userExitParameters)
                        .setBeforeTableImage(bfrTblImg);
                    ((MssqlSpUserExitParameters) userExitParameters)
                        .setJournalTableImage(jtnTblImg);
                }
                else
                {
                    //must be a stored procedure call
                    userExitParameters = new StoredProcedureUserExitParameters();
                }

                //set user exit path regardless!
                userExitParameters.setUserExitPath(className);

                for (MsgSetUserExit.Request.UeOperation msg : ueOperations)
                {
                    int entryPoint = msg.getEntryPoint();
                    String fncName = msg.getFncName();

                    //transform the entryPoint
                    //to its constituents.
                    entryPoint = fromUserExitEntryPoint(entryPoint);
                    // The wrapper receives the translated entry point, while the storage loop
                    // below works from the raw entry point.
                    userExitParameters.setUserExitFunction(entryPoint, fncName);
                }

                // the wrapper class and its encoded parameters are stored instead
                className = userExitParameters.getWrapperClassName();
                parameter = userExitParameters.toString();
            }
            // Go through the user exit operations processing each one

            for (MsgSetUserExit.Request.UeOperation msg : ueOperations)
            {
                int entryPoint = msg.getEntryPoint();
                String fncName = msg.getFncName();

                // the user exit is on unless fncName is null, empty or "N"/"n"
                boolean isUserExitOn;
                if(null == fncName
                    || fncName.length() == 0)
                {
                    isUserExitOn = false;
                }
                else
                {
                    if(fncName.equalsIgnoreCase("N"))
                    {
                        isUserExitOn = false;
                    }
                    else
                    {
                        //is on.
                        isUserExitOn = true;
                    }
                }

                String point;
                // The low bit of the raw entry point picks the point. Odd entry points are
                // "before" and even ones are "after", e.g. 7 is update before and 8 is update
                // after.
                if ((entryPoint & PUB_FNC_DELETE) != 0)
                {
                    point = USER_EXIT_POINT_BEFORE;
                }
                else
                {
                    point = USER_EXIT_POINT_AFTER;
                }

                // Maps the raw entry point (not the fromUserExitEntryPoint value) to a PUB_OPERS
                // index, in before/after pairs: 1,2→0 clear; 3,4→1 delete; 5,6→2 insert; 7,8→3
                // update; 9,10→4 refresh; 11,12→5 startup. 13 and above give 6+ and are skipped
                // below.
                int pub = (entryPoint + 1) / 2 - 1;
                //skip entry points beyond the known publisher operations
                if (pub >= PUB_OPERS.length)
                {
                    continue;
                }
                String publisherOperation = PUB_OPERS[pub];
                String tsOperation = ROW_OPER_NORMAL;

                // Look at standard options and set normal append/write decision

                if (pub < STD_MASKS.length)
                {
                    // Checked in precedence order: audit, audit-both, insert/update, no-delete,
                    // no-update, then normal. Normal maps to "N" and means the standard operation
                    // is suppressed. Zero masks never match. Example: for update (pub 3),
                    // stdOption 0x0800 gives "A", 0x1000 gives "B", and 0x0008 alone gives "N".
                    if ((STD_MASKS[pub][ROW_FNC_AUDIT] & stdOption) != 0)
                    {
                        tsOperation = ROW_OPER_AUDIT;
                    }
                    else if ((STD_MASKS[pub][ROW_FNC_AUDIT_BOTH] & stdOption)!= 0)
                    {
                        tsOperation = ROW_OPER_AUDIT_BOTH;
                    }
                    else if ((STD_MASKS[pub][ROW_FNC_INSUPD] & stdOption) != 0)
                    {
                        tsOperation = ROW_OPER_INSUPD;
                    }
                    else if ((STD_MASKS[pub][ROW_FNC_NONEDEL] & stdOption) != 0)
                    {
                        tsOperation = ROW_OPER_NONEDEL;
                    }
                    else if ((STD_MASKS[pub][ROW_FNC_NONUPD] & stdOption) != 0)
                    {
                        tsOperation = ROW_OPER_NONUPD;
                    }
                    else if ((STD_MASKS[pub][ROW_FNC_NORMAL] & stdOption) != 0)
                    {
                        tsOperation = ROW_OPER_NONE;
                    }
                }

                //pick the log action for the publisher operation

                int logAction = 0;
                // Clear, refresh and startup have no log action, so their rows get msg "N".
                switch(pub)
                {
                    case 1: logAction = logDelete; break;
                    case 2: logAction = logInsert; break;
                    case 3: logAction = logUpdate; break;
                    default: break;
                }

                // Rows for an exit that is off are written without the event check. An exit that
                // is on for a disallowed event aborts the whole request before handleMessage
                // reaches the commit.
                if (!isUserExitOn || replicationEventAllowed(publisherOperation, point))
                {
                    if (publisherOperation != null)
                    {
                        TsUserExits ueRow = new TsUserExits();
                        ueRow.setSrctableid(sourceTableId);
                        ueRow.setTgttableid(targetTableId);
                        ueRow.setMsg(logAction == 0 ? "N" : "Y");
                        ueRow.setPoint(point);
                        ueRow.setPublisheroperation(publisherOperation);
                        ueRow.setTsoperation(tsOperation);
                        //if off, write out an emtpy string - otherwise it is on.
                        ueRow.setExitroutine(isUserExitOn ? className : "");
                        ueRow.setExitparameter(isUserExitOn ? parameter : "");

                        metadataModel.getTsUserExitsModel().insert(ueRow);

                        //we just added an entry, for this point, etc.
                        //so lets keep it in mind.
                        userExitsProvided.add(publisherOperation + point);
                    }
                }
                else // replication event not allowed
                {
                    int event = getReplicationEvent(publisherOperation, point);
                    throw new AgentException(
                        new LocalizableString(
                            ResourceKey.agentmsgresources_event_not_allowed,
                            new Object[] {
                                event,
                                ReplicationEventTypes.getReplicationEventName(event)}));
                }
            }
        }


        // Add user exits for any point that was not provided - e.g. insert B

        String[] requiredUserExits =
            new String[]{
              PUB_OPER_CLEAR  + USER_EXIT_POINT_BEFORE,
              PUB_OPER_CLEAR  + USER_EXIT_POINT_AFTER,
              PUB_OPER_DELETE + USER_EXIT_POINT_BEFORE,
              PUB_OPER_DELETE + USER_EXIT_POINT_AFTER,
              PUB_OPER_INSERT + USER_EXIT_POINT_BEFORE,
              PUB_OPER_INSERT + USER_EXIT_POINT_AFTER,
              PUB_OPER_UPDATE + USER_EXIT_POINT_BEFORE,
              PUB_OPER_UPDATE + USER_EXIT_POINT_AFTER,
              PUB_OPER_REFRSH + USER_EXIT_POINT_BEFORE,
              PUB_OPER_REFRSH + USER_EXIT_POINT_AFTER};

        // Fast path: when all ten combinations were written by the loop, nothing is added.
        if (!userExitsProvided.containsAll(Arrays.asList(requiredUserExits)))
        {
            for (int i=0; i<requiredUserExits.length; i++)
            {
                if (!userExitsProvided.contains(requiredUserExits[i]))
                {
                    // Each key is exactly two characters: the operation letter, then the point.
                    String publisherOperation = requiredUserExits[i].substring(0, 1);
                    String point = requiredUserExits[i].substring(1, 2);

                    if (Trace.isOn())
                    {
                        Trace.trace("User exit was not provided for source operation " +
                            publisherOperation + " and point " + point +
                            ".  Inserting a default value.");
                    }

                    TsUserExits ueRow = new TsUserExits();
                    ueRow.setSrctableid(sourceTableId);
                    ueRow.setTgttableid(targetTableId);
                    ueRow.setMsg("N");
                    //we have no CDR entry here, since we are saying that
                    //it isn't provided.
                    ueRow.setPoint(point);
                    ueRow.setPublisheroperation(publisherOperation);
                    // Defaults are written as normal standard processing with no exit and no
                    // message.
                    ueRow.setTsoperation(ROW_OPER_NORMAL);
                    //if off, write out and empty string
                    ueRow.setExitroutine("");
                    ueRow.setExitparameter("");

                    metadataModel.getTsUserExitsModel().insert(ueRow);
                }
            }

        }

        //if we are doing DataStage, lets make sure that we have a DS
        //connectionInfo entry.

        if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS)
        {
            TsDsConnectionInfoModel tblInfo =
                metadataModel.getTsDsConnectionInfoModel();

            TsDsConnectionInfo connectionInfo =
                tblInfo.queryBySrcSysId(subscriptionName);

            // An existing connection entry for the subscription is left unchanged, and only a
            // missing one is created with defaults.
            if(null == connectionInfo)
            {
                //then we need to add one.
                connectionInfo =
                    new TsDsConnectionInfo();

                //try to determine type from exit name
                // The longer name is tested first, because "DataStageFlatFileInHdfs" also
                // contains "DataStageFlatFile".
                if(null != className && className.indexOf("DataStageFlatFileInHdfs") > -1)
                {
                    connectionInfo.setConnectionMethod(5);
                }
                else if(null != className && className.indexOf("DataStageFlatFile") > -1)
                {
                    connectionInfo.setConnectionMethod(2);
                }
                else
                {
                    //default is connected
                    connectionInfo.setConnectionMethod(1);
                }

                connectionInfo.setSrcsysid(subscriptionName);
                //not set
                connectionInfo.setProjectNameNull();
                connectionInfo.setJobNameNull();
                if(3 == connectionInfo.getConnectionMethod()
                    || 5 == connectionInfo.getConnectionMethod())
                {
                    //default for connection methods 3 and 5 - 10,000,000.
                    connectionInfo.setThresholdRows(10000000);
                }
                else
                {
                    //100,000 default
                    connectionInfo.setThresholdRows(100000);
                }
                //10 mins => 600
                connectionInfo.setThresholdSeconds(600);
                connectionInfo.setTruncateClob(8000);
                connectionInfo.setTruncateBlob(8000);
                connectionInfo.setRecordCountNull();
                connectionInfo.setAutoStart(false);
                //not set - ignore
                connectionInfo.setConnectionKeyNull();
                connectionInfo.setTimeOutNull();

                //now add
                tblInfo.insert(connectionInfo);
            }
        }

        //now if we are doing XML, lets go look for user exits attached
        //to this table and replace all of the assignements.
        if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSES)
        {
            ArrayList<TsXmlAssignment> resultVector =
                metadataModel.getTsXmlAssignmentModel().queryBySrcTableId(sourceTableId);

            //now go look for entries associated with this table (src) in order to
            //copy the assignments.
            if(resultVector.size() != 0)
            {
                // Only the first XML assignment's target table is used as the destination for the
                // copied exits.
                TsXmlAssignment currMsg = resultVector.get(0);
                int tgtTableIdTo = currMsg.getTgttableid();

                //first make sure the old user exits are gone.
                AssignmentUtils.deleteUserExit(sourceTableId, tgtTableIdTo, metadataModel);

                //then copy over the new ones that have just been added,
                //for every operation.
                HashMap<String, String> operations = new HashMap<String, String>();
                operations.put(MAPPING_REFRESH, ROW_OPER_NORMAL);
                operations.put(MAPPING_CLEAR, ROW_OPER_NORMAL);
                operations.put(MAPPING_UPDATE, ROW_OPER_NORMAL);
                operations.put(MAPPING_INSERT, ROW_OPER_NORMAL);
                operations.put(MAPPING_DELETE, ROW_OPER_NORMAL);

                // Copies every mapping operation with normal ("Y") processing from the rows just
                // written for targetTableId.
                AssignmentUtils.copyUserExit(sourceTableId, targetTableId, tgtTableIdTo, operations, metadataModel);
            }
        }
	}

	private int fromUserExitEntryPoint(int userExitEntryPoint)
	{
	    int returnValue = 0;

	    // Each value is the replication event bit for the same operation and point, the bit
	    // getReplicationEvent builds. For example, 5 (insert before) gives 16, and 6 (insert
	    // after) gives 16<<16 = 1048576. Any value outside 1..12 throws AssertionError rather than
	    // AgentException.
	    switch(userExitEntryPoint)
	    {
	        case 1: returnValue = 1; break;
            case 2: returnValue = 65536; break;
            case 3: returnValue = 32; break;
            case 4: returnValue = 2097152; break;
            case 5: returnValue = 16; break;
            case 6: returnValue = 1048576; break;
            case 7: returnValue = 64; break;
            case 8: returnValue = 4194304; break;
            case 9: returnValue = 2; break;
            case 10: returnValue = 131072; break;
            case 11: returnValue = 128; break;
            case 12: returnValue = 8388608; break;
            default:
                //no default, this is an assertion error.
                throw new AssertionError(userExitEntryPoint);
	    }

	    return returnValue;
	}

    /**
     * Maps an operation and point to one event bit. Before bits are 1, 2, 16, 32 and 64 for clear,
     * refresh, insert, delete and update, and 128 for startup. Any other operation throws
     * AssertionError.
     */
    private int getReplicationEvent(String publisherOperation, String point)
    {
        int event = 0;
        if (PUB_OPER_CLEAR.equals(publisherOperation))
        {
            event = 1;
        }
        else if (PUB_OPER_REFRSH.equals(publisherOperation))
        {
            event = 2;
        }
        else if (PUB_OPER_INSERT.equals(publisherOperation))
        {
            event = 16;
        }
        else if (PUB_OPER_DELETE.equals(publisherOperation))
        {
            event = 32;
        }
        else if (PUB_OPER_UPDATE.equals(publisherOperation))
        {
            event = 64;
        }
        else if (PUB_OPER_STARTUP.equals(publisherOperation))
        {
            event = 128;
        }
        else
        {
            throw new AssertionError("Unknown publisherOperation: <" + publisherOperation + ">");
        }

        if (USER_EXIT_POINT_BEFORE.equals(point))
        {
            return event;
        }
        else if (USER_EXIT_POINT_AFTER.equals(point))
        {
            // Each replication event bit for USER_EXIT_POINT_AFTER must be
            //   the same bit for "BEFORE", but shifted exactly 16 bits.
            event <<= 16;
        }
        else
        {
            throw new AssertionError("Unknown point: <" + point + ">");
        }
        return event;
    }

    private boolean replicationEventAllowed(String publisherOperation, String point)
    {
        int event = getReplicationEvent(publisherOperation, point);

        // Check if replication event is allowed
        return ReplicationEventTypes.isReplicationEventAllowed(event);
    }

    @Override
    public EaMessage createErrorReply(String localizedErrorText)
    {
		MsgSetUserExit message = new MsgSetUserExit();
		MsgSetUserExit.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorText);
		return message;
    }
}
