package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgClearEventLog;
import com.galtetix.common.eamessage.generated.MsgGetSystemIds;
import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.ExtendedMessagingTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Clears the event log of subscriptions on the source and/or target side.
 */
public class ClearLog extends ExtendedMessagingTemplate 
    implements EAMessagesConstants, TagOptionNames, ArgFormatConstants {

    /** Header for display, customized with the product name */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(
    		ResourceKey.ClearLog_Header, new Object[]{TransformationServerProduct.getProductName()});    		

    /** Description of the utility, customized with the product name */
    private static final String DESCRIPTION = TSUtils.getLocalizedString(
    		ResourceKey.dmclearlog_Description, new Object[]{TransformationServerProduct.getProductName()});

    /** Applies-to text, customized with the product name */
    private static final String APPLIES_TO = TSUtils.getLocalizedString(
    		ResourceKey.DataStore, new Object[]{TransformationServerProduct.getProductName()});    		
    
    /** Option name and values for the side on which the event log needs to be cleared */
    private static final String SIDE = "side";
    private static final String SOURCE = "source";
    private static final String TARGET = "target";
    private static final String BOTH = "both";
    
    /** Instance variables for this class */
    private boolean sourceSideSelected = false;
    private boolean targetSideSelected = false;
    private String currDate;
    private String currTime;
    
    /** SubInfo holds information of a subscription -- it can be either a source subscription 
        or a target subscription. It being source or target is identified using the isSourceSub
        data member. */
    private static class SubInfo {
    	String subName;
        boolean isSourceSub;

        public SubInfo(String subName, boolean isSourceSub) {
        	this.subName = subName;
            this.isSourceSub = isSourceSub;
		}
        
    	/** @see java.lang.Object#toString() */
    	public String toString() {
    		String sourceOrTarget = (isSourceSub) ? 
    				TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_source_subscription) :
    				TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_target_subscription);
    		return sourceOrTarget + " : " + subName;    		
    	}
    }
    
    /** Public constructor */
    public ClearLog() {
    	// Initialize the date and time values for messages to be sent to the agent
        Calendar now = Calendar.getInstance();
        // Date and time are captured once, so every clear message sent by this instance carries
        // the same values.
        currDate = getFormattedDate(now);
        currTime = getFormattedTime(now);        
    }
    
    /** Helper method to get a formatted date */
    private String getFormattedDate(Calendar date) {
        // Calendar.MONTH is zero-based, hence the +1. The result is yyyyMMdd with month and day
        // padded to two digits; for example, day 5 of month index 2 ends in "0305".
        String dd = String.valueOf(date.get( Calendar.DATE ));
        String mm = String.valueOf(date.get( Calendar.MONTH ) + 1);
        return (String.valueOf(date.get( Calendar.YEAR ))
             + ((2 == mm.length()) ? mm : ("0" + mm))
             + ((2 == dd.length()) ? dd : ("0" + dd)));
    }

    /** Helper method to get a formatted time */
    private String getFormattedTime(Calendar date) {
        // The result is HHmmss on the 24-hour clock with each field padded to two digits; for
        // example, 9:05:07 gives "090507".
        String ss = String.valueOf(date.get( Calendar.SECOND ));
        String mm = String.valueOf(date.get( Calendar.MINUTE ));
        String hh = String.valueOf(date.get( Calendar.HOUR_OF_DAY ));
        return ((2 == hh.length()) ? hh : ("0" + hh))
             + ((2 == mm.length()) ? mm : ("0" + mm))
             + ((2 == ss.length()) ? ss : ("0" + ss));
    }
    
    /** Get the subscription names for the given side from the agent using the supplied messager
        and add the subName and isSourceSub data for each one to the subInfoList. If everything goes
        well the data member of ReturnValues will contain the updated ArrayList which is the
        subInfoList passed in. If there are any problems the subInfoList data is of little use */
    private ReturnValues addSubInfo(AgentMessager messager,
    		boolean isSourceSub, ArrayList subInfoList) throws AgentException {
        AgentClientSession session = messager.getSession();
        ReturnValues retValues;			
    
        // Source subscriptions are listed with MsgGetTargets, and target subscriptions with the
        // source system ids from MsgGetSystemIds.
        if (isSourceSub) {
        	// Set up the appropriate message implementation, send it to the agent and get
        	// the result. From the result create a temporary ReturnValues object 
            MsgGetTargets message = new MsgGetTargets();
            session.sendRequest(message);
            session.readResponse(message);
            // The return code is always 0 on this path, so the list is always built below.
            retValues = new ReturnValues(0, null, message.getResponse().getTargets());
		}
		else {
        	// Set up the appropriate message implementation, send it to the agent and get
        	// the result. From the result create a temporary ReturnValues object
			MsgGetSystemIds message = new MsgGetSystemIds();
            session.sendRequest(message);
            session.readResponse(message);
            ArrayList<MsgGetSystemIds.Response.SidAttrArray> sidAttrArray =
                message.getResponse().getSidAttrArray();
            ArrayList<String> names = new ArrayList<String>();
            for (MsgGetSystemIds.Response.SidAttrArray sidAttr : sidAttrArray) {
                names.add(sidAttr.getSrcSysId());
            }
            retValues = new ReturnValues(0, null, names);
		}
		
		// If there were no exceptions when getting subscription names from the agent, we
		// will construct the subInfoList from the message contents obtained from the agent
		if (0 == retValues.returnCode) { 	
	    	// Elements are cast to String below, so the response data must hold subscription names
	    	// as strings.
	    	ArrayList subNames = (ArrayList) retValues.data;
	        Enumeration enumeration = Collections.enumeration(subNames);
	        while (enumeration.hasMoreElements()) {
	        	String subName = (String) enumeration.nextElement();
	            SubInfo subInfo = new SubInfo(subName, isSourceSub);
	            subInfoList.add(subInfo);
	        }
	        // The caller's list is returned with the new entries appended, so a second call
	        // accumulates onto the first.
	        retValues.data = subInfoList;
		}
		return retValues;
    }
    
    /** Defines the subscription and side options of the utility */
    protected BaseUtility.AllOptions specifyOptions() {
        // Subscription names
        String description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_list_of_subscriptions_help);
    	String[] defaultArgs = new String[] {};
    	// Giving -s sets isDataListSpecified to true, so the names come from the command line. The
    	// default is an empty name list.
    	CmdTagOptionWithArgs subscriptionNames = new CmdTagOptionWithArgs("s",
        		description, -1, 0, "isDataListSpecified", true, 10,
            "subscriptionNames", defaultArgs);

        // All subscriptions
        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_all_subscriptions_help);
        CmdTagOptionWithNoArgs allSubscriptions = new CmdTagOptionWithNoArgs("A",
            description, "isDataListSpecified", false, "*ALL      ");

        // Put them in a set
		Constants.COMMAND_PROMPT_KEYS.getClass();
        CmdTagOptionSet subscriptions = new CmdTagOptionSet("SUB", "*CHAR", "DMU1001");
        subscriptions.addOption(subscriptionNames);
        subscriptions.addOption(allSubscriptions);
        // One of -s or -A must be supplied, which guarantees isDataListSpecified is present for
        // performMessaging.
        subscriptions.setRequired(true);

        // Side on which the event log needs to be cleared
        Constants.COMMAND_PROMPT_KEYS.getClass();
        CmdTagOptionSet side = new CmdTagOptionSet("LOC", "*CHAR", "DMU1004");
        
        // Both sides, and the default of both, are offered only when the product supports the
        // source side.
        if (TransformationServerProduct.isSourceSupported())
        {
        	CmdTagOptionWithNoArgs sourceSide = new CmdTagOptionWithNoArgs("S",
            		TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_clear_source_side_help), SIDE, SOURCE,
            		"*SOURCE   ");
            CmdTagOptionWithNoArgs bothSides = new CmdTagOptionWithNoArgs("B",
            		TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_clear_both_sides_help), SIDE, BOTH,
            		"*BOTH     ");
            CmdTagOptionWithNoArgs targetSide = new CmdTagOptionWithNoArgs("T",
            		TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_clear_target_side_help), SIDE, TARGET,
            		"*TARGET   ");

            side.addOption(sourceSide);
            side.addOption(targetSide);
            side.addOption(bothSides);
                // With no side given, both sides are cleared.
                side.setDefaultOption(bothSides);
        }
        else
        {
            
            CmdTagOptionWithNoArgs targetSide = new CmdTagOptionWithNoArgs("T",
                    TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_clear_target_side_help), SIDE, TARGET,
                    "*TARGET   ");
             
                side.addOption(targetSide);
                // Without source support, only the target side exists, and it is the default.
                side.setDefaultOption(targetSide);
        }

        // Put them all together
        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
        allCmdTagOptions.addSet(subscriptions);
        allCmdTagOptions.addSet(side);
        PositionalOption[] allPosOptions = new PositionalOption[0];
        return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
    }

    /** @see com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.ExtendedMessagingTemplate.processParams(Map) */
	protected void processParams(Map params) { 
    	// A default option always exists, so side is expected to be set. Any value other than
    	// source or target, in practice "both", selects both sides.
    	String side = (String) params.get(SIDE);
    	if (0 == side.compareTo(SOURCE)) {
	        sourceSideSelected = true;
	    } else if (0 == side.compareTo(TARGET)) {
	        targetSideSelected = true;
	    } else {
	        sourceSideSelected = true;
	        targetSideSelected = true;
	    }
    }
    
    /** @see com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.ExtendedMessagingTemplate.getDataListFromParams(Map) */
	protected ArrayList getDataListFromParams(Map params) { 
        ArrayList subInfoList = new ArrayList();
        String[] subNames = (String[]) params.get("subscriptionNames");
        // Each name yields one entry per selected side, source first. With -B and two names, the
        // list holds four entries.
        for (int i = 0; i < subNames.length; i++) {
        	if (sourceSideSelected) {
        		subInfoList.add(new SubInfo(subNames[i], true));
			}
        	if (targetSideSelected) {
        		subInfoList.add(new SubInfo(subNames[i], false));
			}
        }
        return subInfoList;
    }
    
    /** @see com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.ExtendedMessagingTemplate.getDataListFromAgent(AgentMessager) */
    protected ReturnValues getDataListFromAgent(AgentMessager messager) throws AgentException {
        // Create the subInfoList object. Create the ReturnValues object, starting with the
        // failure return code and the data member as the subInfoList
        ArrayList subInfoList = new ArrayList();
        // If neither side is selected, this -3 and the empty list are returned unchanged.
        ReturnValues retValues = new ReturnValues(-3, null, subInfoList);
        
    	if (sourceSideSelected) {
    		// The source side is queried first. A failure there returns before the target side is
    		// queried.
    		retValues = addSubInfo(messager, true, (ArrayList) retValues.data);
    		if (0 != retValues.returnCode) {
    			return retValues;
			}
    	}
    	
    	if (targetSideSelected) {
    		// Target entries are appended to the same list that holds the source entries.
    		retValues = addSubInfo(messager, false, (ArrayList) retValues.data);
    	}

        return retValues;
    }

    /** Create message implementation based on the subinfo object */
    private MsgClearEventLog createMessage(Object subInfo) {
        MsgClearEventLog msg = new MsgClearEventLog();
        MsgClearEventLog.Request request = msg.getRequest();
        // Every data list element must be a SubInfo, or this cast fails.
        request.setSubscription(((SubInfo) subInfo).subName);
        request.getAge().setDate(currDate);
        request.getAge().setTime(currTime);
        
        // Agent type 0 for source subscriptions, 1 for target subscriptions
        if (((SubInfo) subInfo).isSourceSub) {
        	request.setAgtType((byte) 0);
		}
        else {
        	request.setAgtType((byte) 1);
		}
        return msg;
    }
    
    /** Main method to start the application. */
    public static void main(String[] args) {
        ClearLog utility = new ClearLog();
        // The utility's result becomes the process exit status.
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }
    
    protected String getLegacyCmdName() {
    	Constants.NAME_MAPPING.getClass();
        return "CLRCDCLOG ";
    }
    
  protected String getJavaCmdName() {
        CommandToArgsMapping mapping =
        Constants.COMMAND_TO_ARGS_MAPPING;
        return "dmclearlog                    ";
    }
    
    protected String getLegacyCmdPromptMsgId() {
    	Constants.COMMAND_PROMPT_KEYS.getClass();
        return "DMU1203";
    }
    
    protected char getLegacyInvocationMode() {
		Constants.COMMAND_INVOCATION_MODE.getClass();
		return 'R';
    }
    
    protected char getLegacyInstanceIndicator() {
        return 'Y';
    }
    
    /** @see com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.ExtendedMessagingTemplate.performMainTask(ArrayList,AgentMessager) */
    protected ArrayList performMainTask(ArrayList dataList, AgentMessager messager) throws AgentException { 
        Enumeration enumeration = Collections.enumeration(dataList);
        ArrayList allRetValues = new ArrayList();
 
        while (enumeration.hasMoreElements()) {
        	Object dataElement = enumeration.nextElement();
        
            // Set up the appropriate message implementation, send it to the agent and 
            // create a temporary ReturnValues object based on the response
    		MsgClearEventLog message = createMessage(dataElement);
            // Messages go out one at a time, and each response is read before the next request is
            // sent.
            AgentClientSession session = messager.getSession();
            session.sendRequest(message);
            session.readResponse(message);
            ReturnValues retValues;
    	    // Status 0 means success. Otherwise the first status info entry is used as the error
    	    // text, so at least one entry must be present.
    	    if (message.getResponse().getStatus() == 0) {
                retValues = new ReturnValues(0, null, null);
    	    } else {
            retValues = new ReturnValues(-3, message.getResponse().getStatusInfo().get(0), null);
    	    }
	    
            // Add the temp return value to the list of return values
            allRetValues.add(retValues);
        }
        return allRetValues;
    }
  
   
    /** @see com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.ExtendedMessagingTemplate.processResults(ArrayList,ArrayList) */
    protected ReturnValues processResults(ArrayList allReturnValues, ArrayList dataList) {
        // enum for all Return Values
        StringBuilder messages = new StringBuilder();
        int exitCode = 0;
        Enumeration enumResults = Collections.enumeration(allReturnValues);
        // Results and data elements are walked in step. A data list shorter than the results would
        // throw NoSuchElementException.
        Enumeration enumData = Collections.enumeration(dataList);
        
        // Determine exit code and messages
        while (enumResults.hasMoreElements()) {
        	ReturnValues result = (ReturnValues) enumResults.nextElement();
        	// SubInfo.toString labels each line as a source or target subscription.
        	String dataAsString = enumData.nextElement().toString();
            
            if (0 != result.returnCode) {
                String tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_ts_engine_error,
                        new Object[]{dataAsString, TransformationServerProduct.getProductName()});
                messages.append(tempMsg);
                tempMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, 
                    new String[] { result.textMessages});
                messages.append(" " + tempMsg + "\n");
                // Any single failure makes the overall exit code -3, but the remaining results are
                // still reported.
                exitCode = -3;
            }
            
            else {
                String tempMsg = TSUtils.getLocalizedString(
                    ResourceKey.Agentmsgresources_send_command_successful, new String[] { dataAsString });
                messages.append(tempMsg + "\n");
            }
        }
       // The messages hold one line per subscription attempted.
       return new ReturnValues(exitCode, messages.toString(), null);
    }
  

    /** @see com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase.performMessaging(Map, AgentMessager) */
    final protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
        ArrayList dataList = null;
    
		// Process the parameters passed into the implementor. 
    	processParams(params);
    	
        // Determine if the user expects the data list to be obtained from the command 
        // line, or if they expect it to be obtained from the agent
    	if ((Boolean) params.get("isDataListSpecified")) {
            dataList = getDataListFromParams(params);
        }
        else {
        	ReturnValues retValues = getDataListFromAgent(messager);
	        // If the subscription list cannot be fetched, nothing is cleared and that failure is
	        // returned.
	        if (0 != retValues.returnCode) {
            	return retValues;
	        }
	        dataList = (ArrayList) retValues.data;
		}
                // The data list is passed to both steps so that results and subscriptions line up
                // by position.
                ArrayList allRetValues = performMainTask(dataList, messager);
        return processResults(allRetValues, dataList); 
    }
    
    protected String getUtilityHeader() {
        return DISPLAY_HEADER;
    }
    
    protected String getDescription() {
        return DESCRIPTION;
    }
    
    protected String getAppliesTo() {
        return APPLIES_TO;
    }
    
    /** @see com.galtetix.ts.commandlinetools.shared.BaseUtility.getSamples() */
    protected List<CommandSample> getSamples() {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
       String sample1Desc = TSUtils.getLocalizedString(
        		ResourceKey.ClearEvents_Sample_1);
        String sample1 =
                "dmclearevents -I MYINSTANCE -S -A";
        samples.add(new CommandSample(sample1Desc, sample1));
        
        String sample2Desc = TSUtils.getLocalizedString(
				ResourceKey.ClearEvents_Sample_2);
		String sample2 =
		        "dmclearevents -I MYINSTANCE -B -s MYSUB MYSUB1";
		samples.add(new CommandSample(sample2Desc, sample2));
        return samples;
    }
}
