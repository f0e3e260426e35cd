/*
 * Decodes the raw image of a begin-transaction log entry into the shared xidStartData structure
 * and turns it into transaction facts. Each parse method clears xidStartData and then extracts
 * only part of the buffer: the xid type, the session info type, or the xid with session details. A
 * later call therefore replaces whatever an earlier one filled in. setTransactionInfoTxnType runs
 * the xid-only parse, maps the type through the static classifiers, and stores the result and a
 * proxy id on the TransInfo. hasFullSessionInfo reads whatever the last parse left behind.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.decoder;

import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmXidStartStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

public class BeginTransactionDecoder
{

    /**
     * Values of xidType as read from the buffer; the classifiers below recognise only DML, DDL and
     * the first two internal kinds, and every other value maps to no type.
     */
    public final static int DML_TRANSACTION = 0;
    public final static int DDL_TRANSACTION = 1;
    public final static int ORACL_INTERNAL_SYS = 4;
    public final static int ORACL_INTERNAL_USER_DDL = 5;
    public final static int ORACL_INTERNAL_TSQ = 6;
    public final static int ORACL_INTERNAL_FET = 7;
    public final static int ORACL_INTERNAL_LOGMNR_DICT = 8;
    public final static int ORACL_INTERNAL_LOGMNR_BUILD = 12;
    public final static int ORACL_INTERNAL_RECURSIVE_DDL = 37;

    public final static int USERNAME_SIZE = 30;
    public final static int PROGRAM_SIZE = 48;
    public final static int OS_USER_NAME_SIZE = 30;
    public final static int PROCESS_SIZE = 24;


    /**
     * Shared, mutable result of the most recent parse call; each parse method clears it before
     * extracting, so its contents describe only the last entry parsed.
     */
    public OhmXidStartStruct xidStartData = new OhmXidStartStruct();

    /**
     * Maps xid type 0 to txn type 0, 1 to 1, 4 or 5 to 3, and anything else (for example 6 or 37)
     * to -1. If the entry or its raw image is null, the parse only traces and clears nothing, so
     * the type and proxy id come from the previous contents of xidStartData.
     */
    public void setTransactionInfoTxnType(LogEntry logEntry, TransactionQueues.TransInfo transInfo)
    {
        parseXidOnlyFromBeginTransactionMessage(logEntry);
        int oraTxnType = xidStartData.xidType;

        if (isDmlTransaction(oraTxnType))
            transInfo.setTxnType(0);
        else if (isDdlTransaction(oraTxnType))
            transInfo.setTxnType(1);
        else if (isInternalDdlTransaction(oraTxnType))
            transInfo.setTxnType(3);
        else
            transInfo.setTxnType(-1);

        transInfo.setProxyTxnId(TransactionIdFactory.createTransactionId(xidStartData.globalTxnStruct.xidAsLong));
    }



    /**
     * Returns true unless a raw image was parsed and its session info type is nonzero; a null
     * entry or image also counts as fake. A successful parse overwrites xidStartData.
     */
    public boolean hasFakeXidType(LogEntry logEntry)
    {
        boolean fake = true;
        if (logEntry != null)
        {
            ByteArrayDbOrderDecoder data = logEntry.getRawDataImage();
            if (data != null)
            {
                xidStartData.clear();
                xidStartData.extractOnlySessionInfoTypeFromBuffer(data);
                fake = (0 == xidStartData.sessionInfoType);
            }
            else
            {
                Trace.traceAlways("Unexpected: begin transaction raw image is null");
            }
        }
        else
        {
            Trace.traceAlways("Unexpected: begin transaction log entry is null");
        }
        return fake;
    }

    public static boolean isDmlTransaction(int xidType)
    {
        boolean ret = false;
        switch (xidType)
        {
            case DML_TRANSACTION:
                ret = true;
                break;
        }
        return ret;
    }

    public static boolean isInternalDdlTransaction(int xidType)
    {
        boolean ret = false;
        switch (xidType)
        {
            case ORACL_INTERNAL_SYS:
            case ORACL_INTERNAL_USER_DDL:
                ret = true;
                break;
        }
        return ret;
    }

    public static boolean isDdlTransaction(int xidType)
    {
        boolean ret = false;
        switch (xidType)
        {
            case DDL_TRANSACTION:
                ret = true;
                break;
        }
        return ret;
    }


    public void parseBeginTransactionMessage(LogEntry logEntry)
    {
        if (logEntry != null)
        {
            ByteArrayDbOrderDecoder data = logEntry.getRawDataImage();
            if (data != null)
            {
                xidStartData.clear();
                xidStartData.extractXidAndSessionFromBuffer(data);
                if (CompatibleTrace.isOn())
                    CompatibleTrace.trace("Parsing begin transaction: " + xidStartData.toString());
            }
            else
            {
                Trace.traceAlways("Unexpected: begin transaction raw image is null");
            }
        }
        else
        {
            Trace.traceAlways("Unexpected: begin transaction log entry is null");
        }
    }

    public void parseXidOnlyFromBeginTransactionMessage(LogEntry logEntry)
    {
        if (logEntry != null)
        {
            ByteArrayDbOrderDecoder data = logEntry.getRawDataImage();
            if (data != null)
            {
                xidStartData.clear();
                xidStartData.extractOnlyXidTypeFromBuffer(data);
            }
            else
            {
                Trace.traceAlways("Unexpected: begin transaction raw image is null");
            }
        }
        else
        {
            Trace.traceAlways("Unexpected: begin transaction log entry is null");
        }
    }

    public boolean hasFullSessionInfo()
    {
        // Reads sessionInfoLen as left by the most recent parse call, so the answer depends on
        // which parse method ran last.
        return xidStartData.sessionInfoLen > 10;
    }

}
