/*
 * Builds a fixed-layout journal entry record in one direct buffer so it can be handed to native
 * user exit code through getBuffer. A static initializer lays the fields end to end and fixes the
 * total size. The object and library name widths depend on the product reported when the class is
 * initialized. Callers fill the buffer with parse, which copies header fields through parseJournal
 * and then sets the flag from the proxy's refresh-while-active state. Every setter writes through
 * setStringField at absolute indexes, so the buffer's position never moves.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.util.ByteBufferUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class JournalData {
	/**
	 * Read once at class initialization: with TSMSSQL the object and library fields are 257 and
	 * 128 bytes, otherwise 10 each. That choice holds for the rest of the JVM's life even if
	 * getProduct later returns something else.
	 */
	private static final int FILNMELEN = TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL ? 257: 10;
	private static final int LIBNMELEN = TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL ? 128: 10;
	private static final int JRNLIBLEN = 10;
	private static final int JRNNMELEN = 10;
	private static final int JOENTLLEN = 5;
	private static final int JOSEQNLEN = 10;
	private static final int JOENTTLEN = 2;
	private static final int JONBRLEN = 6;
	private static final int JOTSTPLEN = 26;
	private static final int JOSYNMLEN = 8;

	/**
	 * These *_LENGTH values are the widths the layout actually uses, and several alias the *LEN
	 * constants above. For example, changing JRNNMELEN resizes both the journal and receiver name
	 * fields and moves every later offset.
	 */
	private static final int JOENTL_LENGTH = JOENTLLEN;
	private static final int JOSEQN_LENGTH = JOSEQNLEN;
	private static final int JOJRN_LENGTH = JRNNMELEN;
	private static final int JOJRNLIB_LENGTH = JRNLIBLEN;
	private static final int JORCVNME_LENGTH = JRNNMELEN;
	private static final int JORCVLIB_LENGTH = JRNLIBLEN;
	private static final int JOCODE_LENGTH = 1;
	private static final int JOENTT_LENGTH = JOENTTLEN;
	private static final int JOENTTSYS_LENGTH = 2;
	private static final int JOTSTP_LENGTH = JOTSTPLEN;
	private static final int JOJOB_LENGTH = 10;
	private static final int JOUSER_LENGTH = 10;
	private static final int JONBR_LENGTH = JONBRLEN;
	private static final int JOPGM_LENGTH = 10;
	private static final int JOOBJ_LENGTH = FILNMELEN;
	private static final int JOLIB_LENGTH = LIBNMELEN;
	private static final int JOMBR_LENGTH = 10;
	private static final int JOCTRR_LENGTH = 10;
	private static final int JOFLAG_LENGTH = 1;
	private static final int JOCCID_LENGTH = 10;
	private static final int JOUSPF_LENGTH = 10;
	private static final int JOSYNM_LENGTH = JOSYNMLEN;
	/**
	 * The trailing entry data field is by far the largest; only setEntry writes to it, and only
	 * under TSMSSQL.
	 */
	private static final int JOESD_LENGTH = 32616;

	/**
	 * Running cursor used only by the static initializer below.
	 */
	private static int offset;
	private static int JOENTL_OFFSET;
	private static int JOSEQN_OFFSET;
	private static int JOJRN_OFFSET;
	private static int JOJRNLIB_OFFSET;
	private static int JORCVNME_OFFSET;
	private static int JORCVLIB_OFFSET;
	private static int JOCODE_OFFSET;
	private static int JOENTT_OFFSET;
	private static int JOENTTSYS_OFFSET;
	private static int JOTSTP_OFFSET;
	private static int JOJOB_OFFSET;
	private static int JOUSER_OFFSET;
	private static int JONBR_OFFSET;
	private static int JOPGM_OFFSET;
	private static int JOOBJ_OFFSET;
	private static int JOLIB_OFFSET;
	private static int JOMBR_OFFSET;
	private static int JOCTRR_OFFSET;
	private static int JOFLAG_OFFSET;
	private static int JOCCID_OFFSET;
	private static int JOUSPF_OFFSET;
	private static int JOSYNM_OFFSET;
	private static int JOESD_OFFSET;

	private static int JOURNAL_SIZE;

	// Lay out the fields one after another in the journal buffer.
	static {
		// Offsets are a running sum: JOENTL at 0, JOSEQN at 5, JOJRN at 15, JOCODE at 55, JOTSTP
		// at 60, JOJOB at 86 and JOOBJ at 122. From there the product choice shifts everything, so
		// JOESD lands at 556 with TSMSSQL and at 191 otherwise.
		offset = 0;
		JOENTL_OFFSET = offset; offset += JOENTL_LENGTH;
		JOSEQN_OFFSET = offset; offset += JOSEQN_LENGTH;
		JOJRN_OFFSET = offset; offset += JOJRN_LENGTH;
		JOJRNLIB_OFFSET = offset; offset += JOJRNLIB_LENGTH;
		JORCVNME_OFFSET = offset; offset += JORCVNME_LENGTH;
		JORCVLIB_OFFSET = offset; offset += JORCVLIB_LENGTH;
		JOCODE_OFFSET = offset; offset += JOCODE_LENGTH;
		JOENTT_OFFSET = offset; offset += JOENTT_LENGTH;
		JOENTTSYS_OFFSET = offset; offset += JOENTTSYS_LENGTH;
		JOTSTP_OFFSET = offset; offset += JOTSTP_LENGTH;
		JOJOB_OFFSET = offset; offset += JOJOB_LENGTH;
		JOUSER_OFFSET = offset; offset += JOUSER_LENGTH;
		JONBR_OFFSET = offset; offset += JONBR_LENGTH;
		JOPGM_OFFSET = offset; offset += JOPGM_LENGTH;
		JOOBJ_OFFSET = offset; offset += JOOBJ_LENGTH;
		JOLIB_OFFSET = offset; offset += JOLIB_LENGTH;
		JOMBR_OFFSET = offset; offset += JOMBR_LENGTH;
		JOCTRR_OFFSET = offset; offset += JOCTRR_LENGTH;
		JOFLAG_OFFSET = offset; offset += JOFLAG_LENGTH;
		JOCCID_OFFSET = offset; offset += JOCCID_LENGTH;
		JOUSPF_OFFSET = offset; offset += JOUSPF_LENGTH;
		JOSYNM_OFFSET = offset; offset += JOSYNM_LENGTH;
		JOESD_OFFSET = offset; offset += JOESD_LENGTH;

		// Equals the final cursor value: 556 + 32616 = 33172 bytes with TSMSSQL, or 191 + 32616 =
		// 32807 otherwise.
		JOURNAL_SIZE = JOESD_OFFSET + JOESD_LENGTH;
	}

	private final ByteBuffer journalDataBuffer;
 	
	public JournalData() {
		// Allocated once per instance and reused across parse calls. Fields are overwritten in
		// place, not cleared, so bytes past a field's terminator keep whatever earlier records
		// left there.
		journalDataBuffer = ByteBuffer.allocateDirect(JOURNAL_SIZE).order(ByteOrder.nativeOrder());
	}

	/**
	 * Writes every header field except the entry data. The journal library, receiver, receiver
	 * library and object library are always blanked. The entry length and flag are set to "0", and
	 * getEntryType feeds both the entity type and system entity type fields.
	 */
	public void parseJournal(JournalHeaderIF journalData)
	{
		setEntryLength("0");
		setSequenceNumber(journalData.getSeqNo());
		setName(journalData.getJournalName());
		setLibrary("");
		setReceiver("");
		setReceiverLibrary("");
		setCode(journalData.getJournalCode());
		setEntityType(journalData.getEntryType());
		setSystemEntityType(journalData.getEntryType());
		setTimestamp(journalData.getTimestamp());
		setJobName(journalData.getJobName());
		setJobUser(journalData.getJobUser());
		setJobNumber(journalData.getJobNumber());
		setProgramName(journalData.getProgramName());
		setObjectName(journalData.getObjectName());
		setObjectsLibrary("");
		setMemberName(journalData.getMemberName());
		setRelativeRecordNumber(journalData.getRelativeRecNum());
		setFlag("0");
		setCommitCycleIdentifier(journalData.getCommitID());
		setUserName(journalData.getUserName());
		setSystemName(journalData.getSystemName());
		// Under TSMSSQL the entry data field is emptied by writing one zero byte at its start;
		// other products leave it as it was.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL)
		{
			setEntry("");
		}
	}
	
	public void parse(UserExitProxy userExitProxy)
	{
		// parseJournal has to run first because it sets the flag to "0"; the refresh-while-active
		// branch below overrides it and would be lost if the order were reversed.
		parseJournal(userExitProxy.getJournalHeader());

		if (userExitProxy.isRefreshWhileActive())
		{
			setFlag("1");
		}
		else
		{
			setFlag("0");
		}
	}

	private void setEntryLength(String journalEntryLength)
	{
		setStringField(journalEntryLength, JOENTL_OFFSET, JOENTL_LENGTH);
	}

	private void setSequenceNumber(String journalSequenceNumber)
	{
		setStringField(journalSequenceNumber, JOSEQN_OFFSET, JOSEQN_LENGTH);
	}

	private void setName(String journalName)
	{
		setStringField(journalName, JOJRN_OFFSET, JOJRN_LENGTH);
	}
	
	private void setLibrary(String journalLibrary)
	{
		setStringField(journalLibrary, JOJRNLIB_OFFSET, JOJRNLIB_LENGTH);
	}

	private void setReceiver(String journalReceiver)
	{
		setStringField(journalReceiver, JORCVNME_OFFSET, JORCVNME_LENGTH);
	}
	
	private void setReceiverLibrary(String journalReceiverLibrary)
	{
		setStringField(journalReceiverLibrary, JORCVLIB_OFFSET, JORCVLIB_LENGTH);
	}

	private void setCode(String journalCode)
	{
		setStringField(journalCode, JOCODE_OFFSET, JOCODE_LENGTH);
	}

	private void setEntityType(String journalEntityType)
	{
		setStringField(journalEntityType, JOENTT_OFFSET, JOENTT_LENGTH);
	}

	private void setSystemEntityType(String journalSystemEntityType)
	{
		setStringField(journalSystemEntityType, JOENTTSYS_OFFSET, JOENTTSYS_LENGTH);
	}

	private void setTimestamp(String journalTimestamp)
	{
		setStringField(journalTimestamp, JOTSTP_OFFSET, JOTSTP_LENGTH);
	}

	private void setJobName(String journalJobName)
	{
		setStringField(journalJobName, JOJOB_OFFSET, JOJOB_LENGTH);
	}

	private void setJobUser(String journalJobUser)
	{
		setStringField(journalJobUser, JOUSER_OFFSET, JOUSER_LENGTH);
	}

	private void setJobNumber(String journalJobNumber)
	{
		setStringField(journalJobNumber, JONBR_OFFSET, JONBR_LENGTH);
	}

	private void setProgramName(String journalProgramName)
	{
		setStringField(journalProgramName, JOPGM_OFFSET, JOPGM_LENGTH);
	}

	private void setObjectName(String journalObjectName)
	{
		setStringField(journalObjectName, JOOBJ_OFFSET, JOOBJ_LENGTH);
	}

	private void setObjectsLibrary(String journalObjectsLibrary)
	{
		setStringField(journalObjectsLibrary, JOLIB_OFFSET, JOLIB_LENGTH);
	}

	private void setMemberName(String journalMemberName)
	{
		setStringField(journalMemberName, JOMBR_OFFSET, JOMBR_LENGTH);
	}

	private void setRelativeRecordNumber(String journalRelativeRecordNumber)
	{
		setStringField(journalRelativeRecordNumber, JOCTRR_OFFSET, JOCTRR_LENGTH);
	}

	private void setFlag(String journalFlag)
	{
		setStringField(journalFlag, JOFLAG_OFFSET, JOFLAG_LENGTH);
	}

	private void setCommitCycleIdentifier(String journalCommitCycleIdentifier)
	{
		setStringField(journalCommitCycleIdentifier, JOCCID_OFFSET, JOCCID_LENGTH);
	}

	private void setUserName(String journalUserName)
	{
		setStringField(journalUserName, JOUSPF_OFFSET, JOUSPF_LENGTH);
	}

	private void setSystemName(String journalSystemName)
	{
		setStringField(journalSystemName, JOSYNM_OFFSET, JOSYNM_LENGTH);
	}

	private void setEntry(String journalEntry)
	{
		setStringField(journalEntry, JOESD_OFFSET, JOESD_LENGTH);
	}

	/**
	 * Returns the live buffer, not a copy, so later parse calls change what any holder of this
	 * reference sees.
	 */
	public ByteBuffer getBuffer() {
		return journalDataBuffer;
	}

	/**
	 * Copies at most fieldSize bytes and leaves the buffer position alone. A shorter value is
	 * followed by one zero byte: "ABC" in a 10-byte field fills bytes 0 to 2 and zeroes byte 3. A
	 * value that fills or exceeds the field is cut to fieldSize bytes with no terminator. Null or
	 * empty writes a single zero at the field start.
	 */
	private void setStringField(String string, int offset, int fieldSize) {
		if (string != null && string.length() > 0) {
			byte[] bytes = ByteBufferUtility.getBytes(string);
			int bytesToCopy = Math.min(bytes.length, fieldSize);

			for (int i = 0; i < bytesToCopy; i++)
				journalDataBuffer.put(offset+i, bytes[i]);

			if (bytesToCopy < fieldSize)
				journalDataBuffer.put(offset+bytesToCopy, (byte)0);
		} else
			journalDataBuffer.put(offset, (byte)0);
	}
}
