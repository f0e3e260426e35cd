package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetEvents;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The purpose of this class is to act as the Java implementation and legacy 
 * compatible agent utility of the same name. It 
 * has the following jobs: <ol><li>parse options given to the utility from the 
 * command line,</li><li>get connected to the agent specified,</li><li>send an 
 * appropriate message to the agent to carry out the requested operation,</li> 
 * <li>process the agent's response,</li><li>print results to stdout, and/or 
 * print errors to stderr, as appropriate, and</li><li>and exit with a code 
 * that will pass through back to the command line invocation, for use in 
 * scripting operations.</li></ol>
 */
public class ShowEvents extends AgentMessagingBase 
	implements TagOptionNames, ArgFormatConstants
{
    private static final String DISPLAY_HEADER = 
        TSUtils.getLocalizedString(
            ResourceKey.ShowEvent_Header,
            new Object[] { TransformationServerProduct.getProductName() } );
    private static final String DESCRIPTION = 
        TSUtils.getLocalizedString(
            ResourceKey.dmshowevents_Description,
            new Object[] { TransformationServerProduct.getProductName() } );
    private static final String APPLIES_TO = 
        TSUtils.getLocalizedString(
            ResourceKey.DataStore,
            new Object[] { TransformationServerProduct.getProductName() } );
    
	private static final String FIELD_SEPARATOR = "|";
    
    private static final String MAX_EVENTS = "maxEvents";
    private static final String SOURCE = "source";
    private static final String TARGET = "target";
    private static final String PRINT_HEADERS = "printHeaders";
    private static final String PRINT_ALL = "printAll";
    private static final String TIME_PERIOD = "timePeriod";
    private static final String SINCE_TIME = "sinceTime";
    
    /**
     * Sets are registered in a fixed order: max, source, target, all, header, since time, period.
     * No positional options are accepted.
     */
    protected BaseUtility.AllOptions specifyOptions()
	{
        // max_events
        String description;
        String[] defaultArgs;
        
        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_max_events_help);
        // Integer.MAX_VALUE as default means no practical cap unless -c is given.
        defaultArgs = new String[] { Integer.toString(Integer.MAX_VALUE) };
        CmdTagOptionWithArgs maxEventsValue = new CmdTagOptionWithArgs (
                "c", description, 1, 1, null, null, 10, 
                MAX_EVENTS, defaultArgs);

        CmdTagOptionSet maxEvents = new CmdTagOptionSet("MAXEVT", "*CHAR", "DMU1016");
        maxEvents.addOption(maxEventsValue);
        maxEvents.setDefaultOption(maxEventsValue);
        
        // source 
        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_source_help);
		// The same empty array serves as the default for source, target, since time and period.
		String[] emptyDefault = new String[0];
        CmdTagOptionWithArgs sourceValue = new CmdTagOptionWithArgs (
                "s", description, 1, 0, null, null, 10, 
                SOURCE, emptyDefault);
        
        CmdTagOptionSet source = new CmdTagOptionSet("SUB", "*CHAR", "DMU1009");
        source.addOption(sourceValue);

        // target
        description = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_target_help);
        CmdTagOptionWithArgs targetValue = new CmdTagOptionWithArgs (
                "t", description, 1, 0, null, null, 10, 
                TARGET, emptyDefault);
                
        CmdTagOptionSet target = new CmdTagOptionSet("SRCID", "*CHAR", "DMU1010");
        target.addOption(targetValue);

        // print header
        CmdTagOptionWithNoArgs printHeaders = new CmdTagOptionWithNoArgs("h", 
                TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_print_header_help), PRINT_HEADERS, true,
        		"*INCHDR   ");
        
        CmdTagOptionSet printDetail = new CmdTagOptionSet("DTL", "*CHAR", "DMU1011", false);
        printDetail.addOption(printHeaders);
        // Headers are the default choice of the detail set.
        printDetail.setDefaultOption(printHeaders);
        
        CmdTagOptionSet showEventsForAllSubsSet = new CmdTagOptionSet("GEN", "*CHAR", "DMU1017");
        // print_all
        CmdTagOptionWithNoArgs printAll = new CmdTagOptionWithNoArgs("a", 
                TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_print_all_help), PRINT_ALL, true,
        												"*ALL      ");
        showEventsForAllSubsSet.addOption(printAll);
        
        // since_time
        CmdTagOptionSet sinceTime = new CmdTagOptionSet("SINCETIME", "*CHAR", "DMU1022");
    	CmdTagOptionWithArgs sinceTimeOption = new CmdTagOptionWithArgs(
    		"T", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_since_time_help), 1, 3, null, null, 19, 
    		SINCE_TIME, emptyDefault);
    	sinceTime.addOption(sinceTimeOption);
    	// Both time options are optional; when neither is supplied, sinceTime stays 0L.
    	sinceTime.setRequired(false);

    	// time_period
    	CmdTagOptionSet timePeriod = new CmdTagOptionSet("PERIOD", "*CHAR", "DMU1021");
    	CmdTagOptionWithArgs timePeriodOption = new CmdTagOptionWithArgs(
    		"P", TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_time_period_help), 1, 0, null, null, 19, 
    		TIME_PERIOD, emptyDefault);
    	timePeriod.addOption(timePeriodOption);
    	timePeriod.setRequired(false);
    	
        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
        
        allTagOptions.addSet(maxEvents);
        allTagOptions.addSet(source);
        allTagOptions.addSet(target);
        allTagOptions.addSet(showEventsForAllSubsSet);
        allTagOptions.addSet(printDetail);
        allTagOptions.addSet(sinceTime);
        allTagOptions.addSet(timePeriod);

        PositionalOption[] allPosOptions = new PositionalOption[0];

        return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
    }
    
	/**
	 * This is the heart of the messaging process and is invoked 
	 * by the main() from modules that extend this one. This is the 
	 * functional/important part of this class where we will typically 
	 * validate the parameters supplied by the caller, send the 
	 * appropriate message to the agent, and decode the response.
	 * 
	 * @return a success result; failures are reported as an AgentException.
	 */
	protected ReturnValues performMessaging(Map params, AgentMessager agentClientSession) throws AgentException 
	{
		Boolean printHeaders = (Boolean) params.get(PRINT_HEADERS);
		
		// Headers are written before any agent request, so they appear even when the request later
		// fails.
		if (printHeaders != null &&
				printHeaders.booleanValue())
			printColumnNames();
		
		// Defaults to Integer.MAX_VALUE when no max is given. A non-numeric value throws
		// NumberFormatException here, uncaught.
		int numberOfEventsToPrint =
				Integer.parseInt(((String[]) params.get(MAX_EVENTS))[0]);
		
		// Process optional since_time, time_period params
		long sinceTime = 0L;
		String[] sinceTimeParams = (String[]) params.get(SINCE_TIME);
		String[] timePeriodParams = (String[]) params.get(TIME_PERIOD);
		// since_time wins when both options are given; time_period is then never parsed.
		if (sinceTimeParams != null && sinceTimeParams.length > 0)
		{
			// Expects input like "yyyy-MM-dd HH:mm". Only the first of the up to three arguments
			// is used.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				sinceTime = dateFormat.parse(sinceTimeParams[0]).getTime();
			}
			catch (ParseException e) {
				// Precondition not met: sinceTime == 0L
				Trace.traceAlways(e);
			}
		}
		else if (timePeriodParams != null && timePeriodParams.length > 0)
		{
			try
			{
				// Every unit is optional but must appear in w, d, h, m, s order. "1w2d3h" matches,
				// but "3h1w" does not. An empty string matches with no groups and yields the
				// current time.
				Pattern pattern = Pattern.compile("(?:(\\d+)w)?(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)s)?");
				Matcher matcher = pattern.matcher(timePeriodParams[0]);
				if (!matcher.matches())
					throw new AgentException(new LocalizableString(ResourceKey.ShowEvents_InvalidPeriod, 
						new Object[] { timePeriodParams[0], "#w#d#h#m#s"} ));
				
				// Each unit is subtracted from now in turn. Example: "1d12h" gives now minus one
				// day, then minus twelve hours.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				MatchResult matchResult = matcher.toMatchResult();
				String group;
				if ((group = matchResult.group(1)) != null) // w
				{
					int weeks = Integer.parseInt(group);
					calendar.add(Calendar.WEEK_OF_MONTH, -weeks);
				}
				if ((group = matchResult.group(2)) != null) // d
				{
					int days = Integer.parseInt(group);
					calendar.add(Calendar.DATE, -days);
				}
				if ((group = matchResult.group(3)) != null)  // h
				{
					int hours = Integer.parseInt(group);
					calendar.add(Calendar.HOUR_OF_DAY, -hours);
				}
				if ((group = matchResult.group(4)) != null) // m
				{
					int minutes = Integer.parseInt(group);
					calendar.add(Calendar.MINUTE, -minutes);
				}
				if ((group = matchResult.group(5)) != null) // s
				{
					int seconds = Integer.parseInt(group);
					calendar.add(Calendar.SECOND, -seconds);
				}
				
				sinceTime = calendar.getTimeInMillis();
			}
			catch (NumberFormatException e)
			{
				throw new AgentException(
					new LocalizableString(ResourceKey.ShowEvents_InvalidPeriod,
						new Object[] { timePeriodParams[0], "#w#d#h#m#s"}, TSUtils.getLocalizableExceptionMessage(e)), e);
			}
		}
		
		Boolean printAll = (Boolean) params.get(PRINT_ALL);
		
		// When print_all is set, source and target options are ignored. The remaining budget is
		// dropped because only one request follows.
		if (printAll != null &&
				printAll.booleanValue())
		{
			// ...to print events for all subscriptions, the default special-case subscription name is used.
			// the "true" parameter indicates that it's a source event we want information for.
			printEventsForSubscription(agentClientSession.getSession(), numberOfEventsToPrint, "${AllSubscriptions}", true, sinceTime);
		}
		else
		{
			String[] subscriptions = (String[]) params.get(SOURCE);
		
			if (subscriptions != null)
			{
				// if we're given a subscription (or subscriptions), we'll print it for the source
				numberOfEventsToPrint = printEventsForSubscriptions(agentClientSession.getSession(), numberOfEventsToPrint, subscriptions, true, sinceTime);
			}
			
			// Target runs after source with the budget source left over. Swapping the two blocks
			// changes which events a small max lets through.
			subscriptions = (String[]) params.get(TARGET);
			
			if (subscriptions != null)
			{
				// ...and if we were given one (or more) target subscriptions, we'll print those too.
				numberOfEventsToPrint = printEventsForSubscriptions(agentClientSession.getSession(), numberOfEventsToPrint, subscriptions, false, sinceTime);
			}
		}
		
		return new ReturnValues(0, null, null);
	}
	
	/**
	 * Constructs an instance of the utility class and calls its main entry point, 
	 * entryPoint(), passing back the result from that call as the exit code for the process.
	 */
	public static void main (String[] args) 
	{
		ShowEvents utility = new ShowEvents();
		
		// The value from entryPoint becomes the process exit status, so scripts can test it.
		int exitCode = utility.entryPoint (args);
		System.exit (exitCode);
	}
	
	private int printEventsForSubscriptions(AgentClientSession agentClientSession, 
			int numberOfEventsToPrint, String[] subscriptionIDs, boolean source, 
			long sinceTime) throws AgentException
	{
		// Upper-cases the caller's array in place, so the params map sees the changed IDs
		// afterwards.
		int length = subscriptionIDs.length;
		toUpperCase(subscriptionIDs);
		
		for (int i=0; i<length; i++)
		{
			String subscriptionID = subscriptionIDs[i];
			
			numberOfEventsToPrint = 
				printEventsForSubscription(agentClientSession, numberOfEventsToPrint, 
						subscriptionID, source, sinceTime);
		}
		
		return numberOfEventsToPrint;
	}
	
	/**
	 * Spends a shared event budget: the count passed in is what remains for the whole run, and the
	 * count returned is what remains after this subscription. Example: budget 10, agent returns 4
	 * events, so 6 is returned for the next subscription.
	 */
	private int printEventsForSubscription(AgentClientSession agentClientSession, 
			int numberOfEventsToPrint, String subscriptionID, boolean source, long sinceTime) 
		throws AgentException
	{
		// We've printed all the events we were asked for, return immediately.
		if (numberOfEventsToPrint <= 0)
		{
			// Returning 0 rather than the negative input resets the budget to zero for the caller.
			return 0;
		}
		
		sendRequest(agentClientSession, source, subscriptionID, numberOfEventsToPrint, sinceTime);
		
		int eventsPrinted = printEvents(agentClientSession);
		
		// aggregate the total, and return it
		return numberOfEventsToPrint -= eventsPrinted;
	}
	
	private void sendRequest(AgentClientSession agentClientSession, boolean source, 
			String subscriptionID, int numberOfEventsToPrint, long sinceTime) 
		throws AgentException
	{
		MsgGetEvents.Request request = new MsgGetEvents.Request();
		request.setMaxEvents(numberOfEventsToPrint);
		request.setSource(source);
		request.setSubscription(subscriptionID);
		request.setSinceTime(sinceTime);
		
		agentClientSession.sendCustomRequest(request);
	}
	
	/**
	 * Reads responses until one is flagged as the last. Each response carries its own date format,
	 * so it is rebuilt per response. A failed response throws after earlier batches were already
	 * written to stdout.
	 */
	private int printEvents(AgentClientSession agentClientSession) 
		throws AgentException
	{
		int eventsPrinted = 0;
		
		MsgGetEvents.Response response;		
		do
		{
			response = (MsgGetEvents.Response)agentClientSession.readCustomResponse();
			ExtendedDateFormat preferredDateFormat = 
				new ExtendedDateFormat(response.getPreferredDateFormat());
			
			if (!response.isSuccessful())
			{
				// An unsuccessful response ends the whole run, including any subscriptions still
				// queued.
				throw new AgentException(ResourceKey.StringKey, new Object[]{response.getError()});
			}
			
			// print the events from this response.
			Event[] events = response.getEvents();
			for (int i=0; i<events.length; i++)
			{
				Event event = events[i];
				
				printEvent(event, preferredDateFormat);
			}
			
			eventsPrinted += events.length;
		} while (!response.isLastMessage());
		
		return eventsPrinted;
	}
		
	/**
	 * Writes one pipe-separated line whose seven fields must stay in step with printColumnNames.
	 * Field order: time, agent type, subscription, event ID, severity, an empty program field,
	 * text.
	 */
	private void printEvent(Event event, ExtendedDateFormat dateFormat) 
	{
		TSUtils.stdoutPrint(dateFormat.format(new ExtendedTimestamp(event.getTime())));
		TSUtils.stdoutPrint(FIELD_SEPARATOR);
		// Any agent type other than TARGET is shown as source.
		TSUtils.stdoutPrint((event.getEventAgentType() == EventAgentType.TARGET ? "T" : "S")); //$NON-NLS-1$ //$NON-NLS-2$
		TSUtils.stdoutPrint(FIELD_SEPARATOR);
		TSUtils.stdoutPrint(event.getSubscription());
		TSUtils.stdoutPrint(FIELD_SEPARATOR);
		TSUtils.stdoutPrint(event.getEventType().getId());
		TSUtils.stdoutPrint(FIELD_SEPARATOR);
		printSeverity(event.getEventType().getSeverity());
		TSUtils.stdoutPrint(FIELD_SEPARATOR);
		// Keeps the empty sixth column so the text lands under the EventText header.
		TSUtils.stdoutPrint(FIELD_SEPARATOR); // print an empty entry instead of event type resource ID
		printText(event.getMessage());
		// end the line
		TSUtils.stdoutPrintln();
	}
	
	/**
	 * Removing line breaks keeps each event on exactly one output line, so the pipe-separated
	 * lines stay one per event.
	 */
	private void printText(String text) 
	{
		// we don't want to print '\n' or '\r', so we replace it with a space
        text = text.replace('\n', ' ').replace('\r', ' ');
        
        TSUtils.stdoutPrint(text);
	}

	/**
	 * Only codes 2, 4 and 16 have names; any other value prints the Unknown label.
	 */
	private void printSeverity(int severity) 
	{
		switch (severity)
		{
			case 2: // error
				TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_Error));//$NON-NLS-1$
				break;
			case 4: // information
				TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_Information));//$NON-NLS-1$
				break;
			case 16: // warning
				TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_Warning));//$NON-NLS-1$
				break;
			default:
				TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_Unknown));//$NON-NLS-1$
				break;
		}
	}

	/**
	 * Seven headings, in the same order and with the same separator as printEvent.
	 */
	private void printColumnNames()
	{
		TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_Time));
        TSUtils.stdoutPrint(FIELD_SEPARATOR);
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_AgentType));
        TSUtils.stdoutPrint(FIELD_SEPARATOR);
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_Subscription));
        TSUtils.stdoutPrint(FIELD_SEPARATOR);
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_EventId));
        TSUtils.stdoutPrint(FIELD_SEPARATOR);
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_Severity));
        TSUtils.stdoutPrint(FIELD_SEPARATOR);
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_EventProgram));
        TSUtils.stdoutPrint(FIELD_SEPARATOR);
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.ShowEvents_EventText));
        TSUtils.stdoutPrintln();
	}
	
	// convert string array to upper case -- we need to search for source subscription
	// or source identifier ignoring case
	private void toUpperCase(String[] subscriptionIDs)
	{
		int length = subscriptionIDs.length;
		for (int i=0; i<length; i++)
		{
			String subscriptionID = subscriptionIDs[i];
			subscriptionIDs[i] = subscriptionID.toUpperCase();
		}
	}
    protected String getLegacyCmdName() 
    { return "DSPCDCLOG "; }
    
    protected String getJavaCmdName() 
    { return "dmshowevents                  "; }
    
    protected String getLegacyCmdPromptMsgId()
    { return "DMU1218"; }
	
	protected char getLegacyInvocationMode() 
	{ return 'S'; }
	
    protected char getLegacyInstanceIndicator()
    { return 'Y'; }

    protected String getUtilityHeader()
    { return DISPLAY_HEADER; }

    protected String getDescription()
    { return DESCRIPTION; }

    protected String getAppliesTo()
    { return APPLIES_TO; }

    protected List<CommandSample> getSamples() 
    {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        
        samples.add(
        		new CommandSample(
        			TSUtils.getLocalizedString(ResourceKey.ShowEvents_Sample_1), 
        			"dmshowevents -I MYINSTANCE -s MYSUB"
        		)
        );

		return samples;
	}
}
