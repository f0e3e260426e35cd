/*
 * Routes diagnostic messages to the console, a view model and a logger, as set by a bitmask read
 * from the "dm.trace" system property. The static block reads the property once at class load;
 * calling initializeTracing again with a logger reads it again and attaches that logger. Each
 * trace call filters by message prefix, builds a TraceData holding a numbered timestamp, the
 * calling frame and the stack text, and then sends it to each destination whose bit is set. All
 * settings are shared static fields, changed through the setters and the two initializers.
 */
package com.galtetix.ts.client.messaging.common;

import com.galtetix.ts.client.resources.Messages;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Trace 
{

    /**
     * These are bit flags OR-ed into TRACE_MODE, so "console,db" gives 1 | 2 = 3, and any nonzero
     * mode counts as enabled.
     */
    public static final int TRACE_DISABLED = 0;
    public static final int TRACE_TO_CONSOLE = 1;
    public static final int TRACE_TO_DB = 2;
    public static final int TRACE_TO_VIEW = 4;
    /**
     * This bit is a filter, not a destination: when it is set, only messages starting with IMPORT
     * reach the outputs chosen by the other bits.
     */
    public static final int TRACE_IMPORT_ONLY = 8;

    public static final String INFO = Messages.TRACE_LOG_SEVERITY_INFO;
    public static final String WARNING = Messages.TRACE_LOG_SEVERITY_WARNING;
    public static final String ERROR = Messages.TRACE_LOG_SEVERITY_ERROR;
    public final static String DESCRIBE = "** DESCRIBE: ";
    public final static String MESSAGE_TO_COMMS = ">> COMMS ";
    public final static String MESSAGE_FROM_COMMS = "<< COMMS ";
    public final static String MESSAGE_TO_MODEL = "<< ";
    public final static String MODEL_TO_MESSAGE = ">> ";
    public final static String MESSAGE_THREAD = "THREAD: ";
    public final static String QUERY_REQUEST = ">> QUERY: ";
    public final static String QUERY_RESPONSE = "<< QUERY ";
    public final static String POINTBASE = "POINTBASE: ";
    public final static String REPLICATION = "** REPLICATION: ";
    public final static String UI_NOTIFIED = "UI: ";
    public final static String UI_REGISTER = "UI_REGISTER: ";
    public final static String UI_UNREGISTER = "UI_UNREGISTER: ";
    public final static String TODO = "TODO: ";
    public final static String MATCH_SUBSCRIPTION = "MATCH: ";
    public final static String IMPORT = "IMPORT: ";
    /**
     * With "noui" set, UI_NOTIFIED, UI_REGISTER and UI_UNREGISTER messages are also dropped,
     * because they start with this prefix too.
     */
    public final static String UI = "UI";  // used to denote that this message is a UI message
    public final static String COLON = ": ".intern();
    public final static String NEW_LINE = "\n".intern();
 	public final static String DASH = "-".intern();
    public final static String NOT_TRACED = "Not Traced";

    /**
     * This counter only goes up for messages that pass the prefix filters, and its value is added
     * to the timestamp after a dash.
     */
    public static int MSG_COUNTER = 0;
    
    public static boolean STANDALONE = false;
    
    private static boolean DEBUG_ENABLED = false;
    private static boolean EXCLUDE_UI_MESSAGES;
    private static boolean EXCLUDE_STACKTRACE;
    private static boolean RECORD_EXCEPTIONS_ENABLED;
    
    public static int TRACE_MODE;
    public static boolean TRACE_SUBSCRIPTION_MATCHING = false;

    private static ITraceLogger traceLogger;
    public static ITraceToViewModel traceToViewModel = null;
    
    /**
     * Set once, when the class loads.
     */
    public static String TRACE_LOG_START_TIME = currentFormattedTimestamp().toString();

    static
    {
        // Static initializers run in the order they are written, so this runs after the fields
        // above. It has no logger, so database output does nothing until initializeTracing is
        // called with one.
        initializeTracing(null);
    }

    /**
     * Call initializeTracing with a traceLogger when the trace should be output to logging.
     */
    public static void initializeTracing(ITraceLogger traceLogger)
    {
        // The mode is rebuilt from zero on each call. The noui, nostack and submatch flags below
        // are only ever set to true here, so once set they stay set.
        TRACE_MODE = TRACE_DISABLED;
        String trace = System.getProperty("dm.trace");
        if (trace != null && trace.length() != 0)
        {
            trace = trace.toLowerCase();
            // Keywords are found as substrings of the lowercased value, so "Console,NoUI" turns on
            // console output and also drops UI messages.
            if (trace.indexOf("console") != -1)
            {
                TRACE_MODE |= TRACE_TO_CONSOLE;
            }
            if (trace.indexOf("db") != -1)
            {
                TRACE_MODE |= TRACE_TO_DB;
            }
            if (trace.indexOf("view") != -1)
            {
                TRACE_MODE |= TRACE_TO_VIEW;
            }
            if (trace.indexOf("import") != -1)
            {
                TRACE_MODE |= TRACE_IMPORT_ONLY;
            }
            if (trace.indexOf("noui") != -1)
            {
                EXCLUDE_UI_MESSAGES = true;
            }
            if (trace.indexOf("nostack") != -1)
            {
                EXCLUDE_STACKTRACE = true;
            }
            if (trace.indexOf("submatch") != -1)
            {
                TRACE_SUBSCRIPTION_MATCHING = true;
            }
            // The logger is stored only when some mode bit is set. Otherwise the logger stored
            // earlier is left as it was.
            if( TRACE_MODE != TRACE_DISABLED )
            {
            	Trace.traceLogger = traceLogger;
            }
        }
        else
        {
            TRACE_MODE = TRACE_DISABLED;
        }
        // Boolean.getBoolean is true only when the property's text equals "true", ignoring case.
        // This does not depend on "dm.trace".
        boolean alwaysTraceErrors = Boolean.getBoolean("dm.alwaysRecordExceptions");
        RECORD_EXCEPTIONS_ENABLED = alwaysTraceErrors;
    }

    public static void setTraceToViewModel( ITraceToViewModel viewModel )
    {
    	traceToViewModel = viewModel;
    }
    
    public static boolean isTraceEnabled()
    {
        if (TRACE_MODE != TRACE_DISABLED)
        {
            return true;
        }
        return false;
    }

    public static boolean isDebugEnabled()
    {
        return DEBUG_ENABLED;
    }

    public static void setDebugEnabled(boolean debugEnabled)
    {
        DEBUG_ENABLED = debugEnabled;
    }

    public static boolean isRecordExceptionsEnabled()
    {
        return RECORD_EXCEPTIONS_ENABLED;
    }

    public static boolean isStandalone()
    {
        return STANDALONE;
    }

    public static void setStandalone(boolean standalone)
    {
        STANDALONE = standalone;
        
        // In standalone mode the mode is rebuilt from only the console and import keywords, so the
        // db and view bits are dropped. Passing false leaves TRACE_MODE as it is.
        if( standalone )
        {
            TRACE_MODE = TRACE_DISABLED;
            String trace = System.getProperty("dm.trace");
            if (trace != null && trace.length() > 0)
            {
                trace = trace.toLowerCase();
                if (trace.indexOf("console") != -1)
                {
                    TRACE_MODE |= TRACE_TO_CONSOLE;
                }
                if (trace.indexOf("import") != -1)
                {
                    TRACE_MODE |= TRACE_IMPORT_ONLY;
                }
            }                   
        }
    }

    public static void traceInfo(String message) 
    {
        trace(INFO, message);
    }

    public static void traceWarning(String message) 
    {
        trace(WARNING, message);
    }

    public static void traceError(String message) 
    {
        trace(ERROR, message);
    }

    public static void todo(String message) 
    {
        traceWarning(TODO + message);
    }

    /**
     * Only this overload checks the mode. Callers of the three- and four-argument overloads check
     * isTraceEnabled themselves, as XMLMementoInput does.
     */
    public static void trace(String type, String message)
    {
        if( TRACE_MODE != TRACE_DISABLED )
        {
	        trace(type, message, null, null);
        }
    }
    
    public static void trace(String type, String message, String[] additionalInfo) 
    {
        trace(type, message, additionalInfo, null);
    }

    /**
     * message must not be null, since startsWith is called on it before anything else.
     */
    public static void trace(String type, String message, String[] additionalInfo, Throwable t)
    {
        if( (EXCLUDE_UI_MESSAGES && message.startsWith(UI) )
        		|| (!TRACE_SUBSCRIPTION_MATCHING && message.startsWith(MATCH_SUBSCRIPTION)) )
        {
            return;
        }
        
        Throwable throwable;
        if (t != null)
        {
            throwable = t;
        }
        else
        {
            // A new Throwable records the current stack, so the source and stack text point at the
            // code that called trace.
            throwable = new Throwable();
        }

        String msg;
        // For message "Load" and additionalInfo {"a", "b"}, msg becomes "Load: a" then a newline
        // then "b".
        if (additionalInfo != null && additionalInfo.length > 0)
        {
            StringBuffer sb = new StringBuffer(); 
            sb.append(message); 
            sb.append(COLON); 
            sb.append(additionalInfo[0]); 
            for (int i = 1; i < additionalInfo.length; i++) 
            {
                sb.append(NEW_LINE); 
                sb.append(additionalInfo[i]); 
            }
            
            msg = sb.toString();
        }
        else
        {
            msg = message;
        }
        
        MSG_COUNTER++;
        
        String sourceText = TraceData.getSourceFromThrowable(throwable);
        String stackText;
        if (EXCLUDE_STACKTRACE)
        {
            stackText = NOT_TRACED;
        }
        else
        {
            stackText = TraceData.getStackTraceFromThrowable(throwable);
        }
        // The format is "yyyy-MM-dd HH:mm:ss.SSS" followed by "-N", so the seventh message traced
        // ends in "-7".
        String currentTimestamp = currentFormattedTimestamp() + DASH + MSG_COUNTER;

        TraceData traceData = new TraceData(type, msg, currentTimestamp, sourceText, stackText);

        // The IMPORT prefix is tested on the original message, not on msg with the extra info
        // added. Both branches then send to the same three destinations.
        if ((TRACE_MODE & TRACE_IMPORT_ONLY) != 0)
        {
            if (message.startsWith(IMPORT))
            {
                if ((TRACE_MODE & TRACE_TO_CONSOLE) != 0)
                {
                    System.out.println(traceData);
                }
			    // The view is skipped in standalone mode and whenever no view model has been set.
			    if (!STANDALONE && ((TRACE_MODE & TRACE_TO_VIEW) != 0) && traceToViewModel != null)
			    {
			    	traceToViewModel.traceToView(traceData);
			    }
                if ((TRACE_MODE & TRACE_TO_DB) != 0)
                {
                	// The database bit does nothing until a logger has been passed to
                	// initializeTracing while some mode bit was set.
                	if ( traceLogger != null )
                	{
                		traceLogger.logEvent(type, msg, sourceText, stackText, currentTimestamp);
                	}
                }
            }
        }
        else
        {
            if ((TRACE_MODE & TRACE_TO_CONSOLE) != 0)
            {
                System.out.println(traceData);
            }
		    if (!STANDALONE && ((TRACE_MODE & TRACE_TO_VIEW) != 0) && traceToViewModel != null)
		    {
		    	traceToViewModel.traceToView(traceData);
		    }
            if ((TRACE_MODE & TRACE_TO_DB) != 0)
            {
            	if ( traceLogger != null )
            	{
            		traceLogger.logEvent(type, msg, sourceText, stackText, currentTimestamp);
            	}
            }
        }
    }

    
	/**
     * Format a standard way for timestamp in logging.
     */
    public static StringBuffer currentFormattedTimestamp()
    {
        // The calendar holds the current time in the default time zone. MONTH counts from zero,
        // hence the +1 below.
        GregorianCalendar calendar = new GregorianCalendar();
        StringBuffer rvbuf = new StringBuffer();
        int temp = calendar.get(Calendar.YEAR);
        rvbuf.append(temp);
        rvbuf.append('-');
        temp = calendar.get(Calendar.MONTH) + 1;
        if (temp < 10)
        {
            rvbuf.append('0');
        }
        rvbuf.append(temp);
        rvbuf.append('-');
        temp = calendar.get(Calendar.DATE);
        if (temp < 10)
        {
            rvbuf.append('0');
        }
        rvbuf.append(temp);
        rvbuf.append(' ');
        temp = calendar.get(Calendar.HOUR_OF_DAY);
        if (temp < 10)
        {
            rvbuf.append('0');
        }
        rvbuf.append(temp);
        rvbuf.append(':');
        temp = calendar.get(Calendar.MINUTE);
        if (temp < 10)
        {
            rvbuf.append('0');
        }
        rvbuf.append(temp);
        rvbuf.append(':');
        temp = calendar.get(Calendar.SECOND);
        if (temp < 10)
        {
            rvbuf.append('0');
        }
        rvbuf.append(temp);
        rvbuf.append('.');
        temp = calendar.get(Calendar.MILLISECOND);
        // Milliseconds are padded to three digits: 42 becomes "042" and 5 becomes "005".
        if (temp > 9 & temp < 100)
        {
            rvbuf.append('0');
        }
        else if (temp < 10)
        {
            rvbuf.append('0');
            rvbuf.append('0');
        }
        rvbuf.append(temp);
        return rvbuf;
    }

	public static ITraceToViewModel getTraceToViewModel() 
	{
		return traceToViewModel;
	}

}
