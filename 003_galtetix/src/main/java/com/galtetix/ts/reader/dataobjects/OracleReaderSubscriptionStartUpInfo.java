package com.galtetix.ts.reader.dataobjects;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoRacNodeInfo;

/**
 * This object is used to capture the restart bookmark and the sender's recursion prevention info.
 */
public class OracleReaderSubscriptionStartUpInfo {
	private static final long serialVersionUID = 7087938684913939502L;
	private RecursionPreventionInfo recursionPreventionInfo;
    private byte[] journalBookmark;
    private String inSubName;
    private OracleRedoRacNodeInfo oracleRacNodeInfo;
    private boolean isRac;
    private OracleReaderConfigInfo remoteReaderConfig;

    /**
     * Constructs the object based on the inputs passed in.
     * 
     * @param recursionPreventionInfo The senders recursion prevention info. Can be null if no bookmark was passed in.
     * @param journalBookmark the bookmark to store as bytes; may be null.
     */
    public OracleReaderSubscriptionStartUpInfo(RecursionPreventionInfo recursionPreventionInfo, 
    		JournalBookmark journalBookmark, String inSubName, OracleRedoRacNodeInfo oracleRacNodeInfo, OracleReaderConfigInfo remoteReaderConfig,boolean isRac) {
        this.recursionPreventionInfo = recursionPreventionInfo;
        // The bookmark is kept only in its byte form. A null bookmark stays null and is only
        // caught later, by getJournalBookmark.
        this.journalBookmark = null==journalBookmark?null:journalBookmark.getBytes();
        this.inSubName=inSubName;
        this.oracleRacNodeInfo = oracleRacNodeInfo;
        this.remoteReaderConfig = remoteReaderConfig;
        this.isRac = isRac;
    }

    /**
     * Constructs this object from the <code>OracleReaderSubscriptionStartUpInfo</code> passed in.
     * The journalBookmark is externally passed in.
     *  
     * @param journalBookmark the new journal bookmark for this object
     * @param oracleReaderSubscriptionStartUpInfo the object used as a base
     */
    public OracleReaderSubscriptionStartUpInfo(JournalBookmark journalBookmark, 
    		OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo) {
        this.recursionPreventionInfo = oracleReaderSubscriptionStartUpInfo.getRecursionPreventionInfo();
        // Unlike the other constructor, this one needs a non-null bookmark, since getBytes is
        // called on it directly. All other fields are taken from the base object.
        this.journalBookmark = journalBookmark.getBytes();
        this.inSubName=oracleReaderSubscriptionStartUpInfo.getSubscriptionName();
        this.oracleRacNodeInfo = oracleReaderSubscriptionStartUpInfo.getOracleRacNodeInfo();
        this.remoteReaderConfig = oracleReaderSubscriptionStartUpInfo.getRemoteReaderConfig();
        this.isRac = oracleReaderSubscriptionStartUpInfo.isRac();
    }

    public RecursionPreventionInfo getRecursionPreventionInfo() {
        return recursionPreventionInfo;
    }

    /**
     * Constructs and returns a restart position from this objects journal bookmark.
     * 
     * @return a restart position for this object's journal bookmark
     */
    public RestartPosition getRestartPosition() {
        // Re-parses the stored bytes on every call. It fails the same way as getJournalBookmark
        // when no bookmark was stored.
        return getJournalBookmark().getRestartPosition();
    }

    /**
     * Constructs and returns a journal bookmark.
     * 
     * @return the journal bookmark for this object
     */
    public JournalBookmark getJournalBookmark() {
        // This is checked only when assertions are enabled; otherwise null bytes go straight to
        // parseBookmark.
        assert (journalBookmark != null):"The engine did not send the start bookmark to the remote reader"; //$NON-NLS-1$
        
        try {            
            // The bytes are parsed again on each call rather than cached, so repeated calls repeat
            // the parse.
            return JournalBookmark.parseBookmark(journalBookmark);
        }catch (CdcBookmarkFormatException e) {
            //This bookmark has been converted to bytes internally in this class and sent over 
            //the wire.  We should be able to read it back
            throw new NecessityException(
            "This bookmark has been converted to bytes internally in this" + //$NON-NLS-1$
            " class and sent over the wire. We should be able to read it back");           
        }
    }

    /**
     * Retrives the subscription name.
     * 
     * @return name of the subscription
     */
    public String getSubscriptionName () {
        return inSubName;
    }

	public OracleRedoRacNodeInfo getOracleRacNodeInfo() {
		return oracleRacNodeInfo;
	}

	/**
	 * Returns the same field as getRemoteReaderConfig; the two getters are interchangeable.
	 */
	public OracleReaderConfigInfo getOracleReaderConfigInfo() {
		return this.remoteReaderConfig;
	}
	public boolean isRac(){
		return this.isRac;
	}

	public OracleReaderConfigInfo getRemoteReaderConfig() {
		return remoteReaderConfig;
	}

}
