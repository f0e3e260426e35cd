/*
 * Decodes database session details from a redo buffer in two calls. readSessionSerialFromBuffer
 * takes the 10-byte block of session id, serial number, audit session id and thread id.
 * readSessionInfoFromBuffer takes eight fixed-width text fields plus 6 trailing bytes, 1318 bytes,
 * and the two together make SIZEOF_OHSESSIONINFO of 1328. The text fields stay as raw bytes, and
 * each getter decodes its field on every call with the database default encoding, looked up once
 * when the class is loaded.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;

/**
 * Session Info.
 * 
 */
public class OhSessionInfo {
    /**
     * Resolved when the class is first initialised, so MetadataManager must already know the
     * current database at that point.
     */
    private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    public static final String encodingName = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);
    public static final int OH_ORA_SESSION_NAME_LEN    = 30;
    public static final int OH_ORA_SESSION_MACHINE_LEN = 64;
    public static final int OH_ORA_SESSION_TERMINAL_LEN= 30;
    public static final int OH_ORA_SESSION_PROCESS_LEN = 24;
    public static final int OH_ORA_SESSION_PROGRAM_LEN = 48;
    public static final int OH_ORA_CLIENT_INFO_NAME_LEN= 64;
    
    public int  sessionId;
    public int  serialNum;
    public long audSid;
    public int  threadId;
    // each field holds up to 4 bytes per character plus a 4 byte terminator
    protected byte szSchemaName[] = new byte[OH_ORA_SESSION_NAME_LEN * 4 + 4]; 
    /**
     * Each buffer holds 4 bytes per character of its length constant plus 4. That gives 124 bytes
     * for a 30-character name, 260 for client info and machine, 100 for process and 196 for
     * program.
     */
    protected byte szUserName[]   = new byte[OH_ORA_SESSION_NAME_LEN * 4 + 4];
    protected byte szOsUser[]     = new byte[OH_ORA_SESSION_NAME_LEN * 4 + 4];
    protected byte szClientInfo[] = new byte[OH_ORA_CLIENT_INFO_NAME_LEN * 4 + 4]; 
    protected byte szMachine[]    = new byte[OH_ORA_SESSION_MACHINE_LEN * 4 + 4];
    protected byte szTerminal[]   = new byte[OH_ORA_SESSION_TERMINAL_LEN * 4 + 4];
    protected byte szProcess[]    = new byte[OH_ORA_SESSION_PROCESS_LEN * 4 + 4];
    protected byte szProgram[]    = new byte[OH_ORA_SESSION_PROGRAM_LEN * 4 + 4];
    
    /**
     * 2 + 2 + 4 + 2 = 10 bytes, the amount readSessionSerialFromBuffer consumes.
     */
    public static final int SIZEOF_OHSMALLSESSIONINFO = 2 +  // sessionId
                                                        2 +  // serialNum
                                                        4 +  // audSid
                                                        2;   // threadId
    
    /**
     * 10, plus three 124-byte names, plus 260 + 260 + 124 + 100 + 196 + 6, gives 1328 bytes.
     */
    public static final int SIZEOF_OHSESSIONINFO = SIZEOF_OHSMALLSESSIONINFO +  // small session info
                                                   OH_ORA_SESSION_NAME_LEN * 4 + 4    + // schema name
                                                   OH_ORA_SESSION_NAME_LEN * 4 + 4    + // user name
                                                   OH_ORA_SESSION_NAME_LEN * 4 + 4    + // os user
                                                   OH_ORA_CLIENT_INFO_NAME_LEN * 4 + 4 + // client info
                                                   OH_ORA_SESSION_MACHINE_LEN * 4 + 4 + // machine
                                                   OH_ORA_SESSION_TERMINAL_LEN * 4 + 4 + // terminal
                                                   OH_ORA_SESSION_PROCESS_LEN * 4 + 4 + // process
                                                   OH_ORA_SESSION_PROGRAM_LEN * 4 + 4 + // program
                                                   6;                               // trailing bytes
                                                
    /*
     * Read session information.
     */
    public void readSessionSerialFromBuffer(ByteArrayDbOrderDecoder buffer) {
        // Session Id.
        sessionId = buffer.getShort() & 0xFFFF;
        // Serial#.
        serialNum = buffer.getShort() & 0xFFFF;
        // Aud session Id.
        audSid = (buffer.getInt()) & 0xFFFFFFFFL;
        // Thread Id.
        threadId = buffer.getShort() & 0xFFFF;
    }

    public void readSessionInfoFromBuffer(ByteArrayDbOrderDecoder buffer) {
        // Each get fills the whole array, so the read advances by exactly the field widths, in
        // this fixed order.
        buffer.get(szSchemaName, 0, szSchemaName.length);
        buffer.get(szUserName, 0, szUserName.length);
        buffer.get(szOsUser, 0, szOsUser.length);
        buffer.get(szClientInfo, 0, szClientInfo.length);
        buffer.get(szMachine, 0, szMachine.length);
        buffer.get(szTerminal, 0, szTerminal.length);
        buffer.get(szProcess, 0, szProcess.length);
        buffer.get(szProgram, 0, szProgram.length);
        // Skip the trailing bytes.
        buffer.position(buffer.position() + 6);
    }

    /**
     * @return the schemaName
     */
    public String getSchemaName() {
        // The field is decoded fresh on each call; nothing is cached.
        return constructStringFromBytes(szSchemaName);
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return constructStringFromBytes(szUserName);
    }

    /**
     * @return the osUserName
     */
    public String getOsUserName() {
        return constructStringFromBytes(szOsUser);
    }

    /**
     * @return the clientInfo
     */
    public String getClientInfo() {
        return constructStringFromBytes(szClientInfo);
    }

    /**
     * @return the machine
     */
    public String getMachine() {
        return constructStringFromBytes(szMachine);
    }

    /**
     * @return the terminal
     */
    public String getTerminal() {
        return constructStringFromBytes(szTerminal);
    }

    /**
     * @return the process
     */
    public String getProcess() {
        return constructStringFromBytes(szProcess);
    }

    /**
     * @return the program
     */
    public String getProgram() {
        return constructStringFromBytes(szProgram);
    }

    /**
     * Counts bytes up to the first pair of consecutive zero bytes; a single zero byte does not end
     * the text. For the bytes 'A', 0, 'B', 0, 0 the length is 3, and the result is "A", a zero
     * character and "B". The loop stops two bytes short of the end, so at most the array length
     * minus 2 bytes are decoded, 122 for a 124-byte field.
     */
    private String constructStringFromBytes(byte[] bytes) {
        int length = 0;
        for (int i = 0; i < (bytes.length - 2); i++) {
            if ((bytes[i] == 0) && (bytes[i+1] == 0)) {
                break;
            } else {
                ++length;
            }
        }
        try {
            return new String(bytes, 0, length, OhSessionInfo.encodingName);
        } catch (UnsupportedEncodingException e) {
            // unlikely; trace the problem and carry on
            Trace.traceAlways(e);
            // Returns null after tracing the exception when the encoding name is not supported;
            // toString then shows "null" for that field.
            return null;
        }
    }
    
    /**
     * Builds multi-line text with one label per line, and decodes each text field through its
     * getter.
     */
    public String toString() { 
        StringBuilder strBuffer = new StringBuilder();
        
        strBuffer.append("SessionId:" + sessionId);
        strBuffer.append("\nSerialNum:" + serialNum);
        strBuffer.append("\nAudSid:" + audSid);
        strBuffer.append("\nThreadId:" + threadId);
        strBuffer.append("\nSchema:" + getSchemaName());
        strBuffer.append("\nUserName:" + getUserName());
        strBuffer.append("\nOSUser:" + getOsUserName());
        strBuffer.append("\nClientInfo:" + getClientInfo());
        strBuffer.append("\nMachine:" + getMachine());
        strBuffer.append("\nTerminal:" + getTerminal());
        strBuffer.append("\nProcess:" + getProcess());
        strBuffer.append("\nProgram:" + getProgram());
            
        return strBuffer.toString();
    }

    /**
     * Only the first byte of each text buffer is zeroed; the remaining bytes keep their earlier
     * contents.
     */
    public void clear() {
        sessionId = 0;  
        serialNum = 0;
        audSid = 0;
        threadId = 0;
        szSchemaName[0] = 0;
        szUserName[0] = 0;
        szOsUser[0] = 0;
        szClientInfo[0] = 0;
        szMachine[0] = 0;
        szTerminal[0] = 0;
        szProcess[0] = 0;
        szProgram[0] = 0;
    }
}
