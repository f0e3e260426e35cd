/*
 * Holds one trace entry as five strings: type, message, timestamp, source frame and stack text.
 * Trace.trace builds it, and the two static helpers work out the source and stack text from a
 * Throwable. As an ISearchable it gives out the message, source or timestamp by column index, but
 * only after a sort handler has been set. Otherwise it gives the message. equals and hashCode both
 * use all five fields.
 */
package com.galtetix.ts.client.messaging.common;

public class TraceData implements ISearchable
{
    /**
     * These are the column numbers getSearchText accepts. Any other index falls back to the
     * message.
     */
    private static final int COLUMN_INDEX_MESSAGE = 0;
    private static final int COLUMN_INDEX_SOURCE = 1;
    private static final int COLUMN_INDEX_TIMESTAMP = 2;
    
    private static final String DASH = " - ".intern();
    private static final String DOT = ".".intern();
    private static final String COLON = ":".intern();
    private static final String TRACE = "Trace";

    private String traceMsg;
    private String traceTime;
    private String traceType;
    private String source;
    private String stackTraceText;

    private Object sortHandler;

    public TraceData(String trace, String message, String timestamp, String source, String stackTraceText)
    {
        this.traceType = trace;
        this.traceMsg = message;
        this.traceTime = timestamp;
        this.source = source;
        this.stackTraceText = stackTraceText;
    }

    @Override
    public String toString()
    {
        return "TraceData [traceMsg=" + traceMsg + ", traceTime=" + traceTime + ", traceType=" + traceType
            + ", source=" + source + ", stackTraceText=" + stackTraceText + "]";
    }

    
    /**
     * The handler is only checked for null. Its value is never used.
     */
    public void setSortHandler(Object columnIndexSortHandler)
    {
        sortHandler = columnIndexSortHandler;
    }
    
    /**
     * Five are reported, but only indexes 0 to 2 pick their own field. Indexes 3 and 4 return the
     * message.
     */
    public int getSearchCount()
    {
        return 5;
    }
    
    /**
     * With no handler set, or when the chosen field is null, the message is returned for every
     * index.
     */
    public String getSearchText(int searchIndex)
    {
        String sortObject = null;
        if( sortHandler != null )
        {
            switch(searchIndex)
            {
                case COLUMN_INDEX_MESSAGE :
                {
                    sortObject = getTraceMsg();
                    break;
                }
                case COLUMN_INDEX_SOURCE :
                {
                    sortObject = getSource();
                    break;
                }
                case COLUMN_INDEX_TIMESTAMP :
                {
                    sortObject = getTraceTime();
                    break;
                }
            }
        }
        if( sortObject == null )
        {
            sortObject = getTraceMsg();
        }
        return sortObject;
    }

    @Override
    public boolean equals(Object obj)
    {
        if( this == obj )
            return true;
        if( obj instanceof TraceData ) 
        {
            TraceData otherObj = (TraceData)obj;
            
	        // All five fields must be non-null on both objects, because compareTo is called on
	        // them.
	        boolean sameMsg = otherObj.getTraceMsg().compareTo( getTraceMsg() )  == 0;
	        boolean sameTimeStamp = otherObj.getTraceTime().compareTo( getTraceTime() ) == 0;
	        boolean sameSource = otherObj.getSource().compareTo( getSource() ) == 0;
	        boolean sameStackTrace = otherObj.getStackTrace().compareTo( getStackTrace() ) == 0;
	        boolean sameType = otherObj.getTraceType().compareTo( getTraceType() ) == 0;
	        if( sameMsg && sameTimeStamp && sameSource && sameStackTrace && sameType ) 
	        	return true;
		}
		
		return false;
    }

    @Override
    public int hashCode()
    {
        // The fields are joined with " - " and that string is hashed, so objects that are equal by
        // the rule above get equal hash codes.
        StringBuffer buffer = new StringBuffer(getTraceType());
        buffer.append( DASH );
        buffer.append( getTraceTime() );
        buffer.append( DASH );
        buffer.append( getTraceMsg() );
        buffer.append( DASH );
        buffer.append( getSource() );
        buffer.append( DASH );
        buffer.append( getStackTrace() );
        return buffer.toString().hashCode();
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getStackTraceText()
    {
        return stackTraceText;
    }

    public void setStackTraceText(String stackTraceText)
    {
        this.stackTraceText = stackTraceText;
    }

    public void setTraceMsg(String traceMsg) 
    {
        this.traceMsg = traceMsg;
    }

    public void setTraceTime(String traceTime) 
    {
        this.traceTime = traceTime;
    }

    public void setTraceType(String traceType) 
    {
        this.traceType = traceType;
    }

    public String getTraceType() 
    {
        return traceType;
    }

    public String getTraceMsg() 
    {
        return traceMsg;
    }

    public String getTraceTime() 
    {
        return traceTime;
    }

    /**
     * This returns the same field as getStackTraceText.
     */
    public String getStackTrace() 
    {
        return stackTraceText;
    }

    /**
     * Returns the first stack frame whose class name does not contain "Trace",
     * so that the tracing methods themselves are skipped.
     */
    public static String getSourceFromThrowable(Throwable throwable) 
    {
        StackTraceElement[] traceStack = throwable.getStackTrace();
        int index = 0;
        for( int i=0; i<traceStack.length; i++ )
        {
            String className = traceStack[i].getClassName();
            // The match is on substrings, so a calling class whose name contains "Trace" is
            // skipped too. If every frame matches, index stays 0 and the first frame is used. The
            // stack must have at least one frame.
            if( className.indexOf(TRACE) == -1 )
            {
                index = i;
                break;
            }
        }

        // This produces "Class.method:line". StackTraceElement gives a negative line number when
        // it is not known.
        StringBuffer buffer = new StringBuffer(traceStack[index].getClassName());
        buffer.append( DOT );
        buffer.append( traceStack[index].getMethodName() );
        buffer.append( COLON );
        buffer.append( traceStack[index].getLineNumber() );
        return buffer.toString();
    }

    public static String getStackTraceFromThrowable(Throwable throwable) 
    {
        StringBuffer stackTrace = new StringBuffer();
        for (int i = 0; i < throwable.getStackTrace().length; i++)
        {
            // Each frame's toString goes on its own line, using the platform's line separator.
            stackTrace.append(throwable.getStackTrace()[i] + System.getProperty("line.separator"));
        }
        return stackTrace.toString();
    }

}
