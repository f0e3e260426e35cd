/*
 * Exposes the journal control fields of one target DML operation through the JournalHeaderIF view
 * used by user exits, mostly by passing each getter straight to the operation. Numeric fields that
 * may be null are turned into strings, and a null gives an empty string. Timestamps are formatted
 * with a class-wide pattern, either in the source time zone or in UTC. A static listener,
 * registered when the class loads, keeps that pattern and the DS UTC flag in step with property
 * changes, using the class lock.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.sql.Timestamp;
import java.util.TimeZone;

public class UserExitJournalHeader  implements JournalHeaderIF {
    
    private TargetDmlOpIf dmlOp;
    private TargetMappingContext targetMappingContext;
    private boolean before;
    /**
     * Class-wide pattern used by both formatted timestamps; it is read from properties once when
     * the class loads, and afterwards only the listener replaces it, with reads and writes made
     * under the class lock.
     */
    private static String TIMESTAMP_FORMAT = TsProperties.getTimestampFormat();
    /**
     * Stays false unless the product is TSDS when the class loads, or the DS output UTC property
     * changes later.
     */
    private static boolean isDsTimestampUtc;
    
    static{
    	 if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS){
             isDsTimestampUtc = TsProperties.isDSTimestampUtc();
         }
    	 // The listener is registered once per class load, so every instance sees property changes
    	 // through the shared static fields.
    	 TsProperties.addChangeListener(new TimestampPropertyChangeListener());
    }
    
    private static final class TimestampPropertyChangeListener implements TsPropertyChangeListener {
		@Override
		public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue,
				Object newValue) {
			// The new value is turned into a string directly, so a null value for this property
			// would throw here.
			if (propertyDef == TsProperties.USER_OVERRIDE_TIMESTAMP_FORMAT) {
				synchronized (UserExitJournalHeader.class) {
	                TIMESTAMP_FORMAT = newValue.toString();
	            }
	        }
			else if (propertyDef == TsProperties.DS_OUTPUT_TIMESTAMP_UTC) {
				synchronized (UserExitJournalHeader.class) {
					// The cast expects the property value to be a Boolean; any other type throws
					// ClassCastException.
					isDsTimestampUtc = ((Boolean)newValue).booleanValue();
	            }
					
	        }
			
		}
    };

    /**
     * The operation must be non-null because its mapping context is read at once; the before flag
     * selects the before image for entry type, sequence number and partition.
     */
    public UserExitJournalHeader(TargetDmlOpIf inOperation, boolean beforeIn) {
        dmlOp = inOperation;
        targetMappingContext = dmlOp.getTargetMappingContext();
        before = beforeIn;
    }
    
    @Override
    public byte[] getBookmark() {
        return dmlOp.getBookmark();
    }
    
    @Override
    public String getCommitID() {
        Long ccid = dmlOp.getJcfCcid();
        // A null change identifier becomes an empty string rather than "null"; relative record
        // number, sequence number and partition follow the same pattern.
        return (null == ccid) ? "" : ccid.toString();
    }
    
    @Override
    public String getEntityType() {
        return getEntryType();
    }
    
    @Override
    public String getEntryType() {
        return dmlOp.getJcfEnttyp(before);
    }
   
    @Override
    public String getJobName() {
        return dmlOp.getJcfJob();
    }
    
    @Override
    public String getJobNumber() {
        return dmlOp.getJcfJobno();
    }
    
    @Override
    public String getJobUser() {
        return dmlOp.getJcfJobuser();
    }
    
    @Override
    public String getJournalCode() {
        return dmlOp.getJcfCode();
    }
    
    @Override
    public String getJournalLib() {
        return "";
    }
    
    @Override
    public String getJournalName() {
        return dmlOp.getJournalNameForBookmark();
    }
    
    @Override
    public String getMemberName() {
        return dmlOp.getJcfMember();
    }
    
    @Override
    public String getLibrary() {
        return dmlOp.getJcfLibrary();
    }
    
    @Override
    public String getObjectName() {
        return dmlOp.getJcfObject();
    }
    
    @Override
    public String getProgramName() {
        return dmlOp.getJcfProgram();
    }
    
    @Override
    public String getRelativeRecNum() {
        Long cntrrn = dmlOp.getJcfCntrrn();
        return (null == cntrrn) ? "" : cntrrn.toString();
    }
    
    @Override
    public String getSeqNo() {
        Long seqno = dmlOp.getJcfSeqno(before);
        return (null == seqno) ? "" : seqno.toString();
    }

    public String getPartition() {
        Long partition = dmlOp.getJcfPartition(before);
        return (null == partition) ? "" : partition.toString();
    }

    @Override
    public String getSystemName() {
        return dmlOp.getJcfSystem();
    }
    
    @Override
    public String getTimestamp() {

        // The zone is looked up again on every call, so a change in the publisher's source zone
        // shows up in the next result.
        TimeZone timeZone = targetMappingContext.getTargetPublisherProxy().getSourceTimeZone();
        
        Timestamp timestamp = dmlOp.getJcfTimstamp();
        
        if(timestamp == null){
            return "";
        }
        
        String timestampFormat = null;
        //Just to make sure data is coherent and not being modified maybe.
        synchronized(UserExitJournalHeader.class){
            timestampFormat = TIMESTAMP_FORMAT;
        }
        
        // Passes the millisecond time plus the nanosecond field times 1000; for example, nanos of
        // 123456789 are passed as 123456789000.
        ExtendedTimestamp extendedTimestamp = new ExtendedTimestamp(timestamp.getTime(),
                (timestamp.getNanos()*1000L));

        // A new formatter on each call keeps time zone settings from carrying over between calls
        // or threads.
        ExtendedDateFormat dateFormat = new ExtendedDateFormat(timestampFormat);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(extendedTimestamp);
    }
    
    @Override
    public String getUtcTimestamp(){
        
        Timestamp timestamp = dmlOp.getJcfTimstamp();
        
        if(timestamp == null){
            return "";
        }
        
        String timestampFormat = null;
        //Just to make sure data is coherent and not being modified maybe.
        synchronized(UserExitJournalHeader.class){
            timestampFormat = TIMESTAMP_FORMAT;
        }
        
        ExtendedDateFormat dateFormat = new ExtendedDateFormat(timestampFormat);
        // Same pattern and instant as getTimestamp, but rendered in UTC instead of the source
        // zone.
        dateFormat.setTimeZone(TzRegionRegistry.getUtcTimezone().getTimezone());
        ExtendedTimestamp extendedTimestamp = new ExtendedTimestamp(timestamp.getTime(),
                (timestamp.getNanos()*1000L));

        return dateFormat.format(extendedTimestamp);
    }
    
    @Override
    public String getUserName() {
        return dmlOp.getJcfUser();
    }
   
    
    /**
	 * The DS Timestamp which we want to Output on DS tables
	 */
	public String getDSOutputTimestampStr() {
		// The string comes from the non-reusable copy of the operation, while the method below
		// returns the raw journal timestamp itself.
		return dmlOp.getNonReusableDmlOp().getDSOutputTimestampStr();
	}
	
	/**
	 * The DS Timestamp which we want to Output on DS tables
	 */
	public Timestamp getDSOutputTimestamp() {
		return dmlOp.getJcfTimstamp();
	}
	
	/**
	 * Get the time zone of the DS output timestamp.
	 * @return UTC if the UTC output is enabled, otherwise the source time zone.
	 */
	public TimeZone getDSTimeZone() {
		TimeZone timeZone;
		if (isDsTimestampUtc) {
			timeZone = TzRegionRegistry.getUtcTimezone().getTimezone();

		} else {
			// Not enabled. So using source timezone.
			timeZone = targetMappingContext.getTargetPublisherProxy().getSourceTimeZone();
		}
		return timeZone;
	}
}
