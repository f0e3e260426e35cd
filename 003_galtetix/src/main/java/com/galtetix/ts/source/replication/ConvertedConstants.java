package com.galtetix.ts.source.replication;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;

/**
 * This class contains some commonly used byte arrays (text) that are frequently used by replication threads. The
 * arrays are owned by this class and should not be modified.<br/>
 * Note that the byte arrays are completely defined on initialization.
 */
public class ConvertedConstants
{
	public final byte[] REPL_FILTERED_DELETE_TEXT;
	public final byte[] REPL_DELETE_TEXT;
	public final byte[] REPL_INSERT_TEXT;
	public final byte[] REPL_FILTERED_INSERT_TEXT;
	public final byte[] REPL_UPDATE_BEFORE_TEXT;
	public final byte[] REPL_UPDATE_AFTER_TEXT;
	public final byte[] REPL_CLEAR_FILE_TEXT;
	public final byte[] CODE_MIRROR;

	////////////////////////////////////
	// Default values of journal control fields

	public final byte[] DEFAULT_JRN_CONTROL_JOBUSER;
	public final byte[] DEFAULT_JRN_CONTROL_PROGRAM;
	public final byte[] DEFAULT_JRN_CONTROL_USER;
	public final byte[] DEFAULT_JRN_CONTROL_JOB;
	public final byte[] DEFAULT_JRN_CONTROL_JOBNO;

	/**
	 * Every text is encoded once with the given scheme, so an instance only fits that encoding.
	 * final fixes the references only, and the arrays' contents stay writable.
	 */
	public ConvertedConstants(EncodingScheme encodingScheme)
	{
		REPL_DELETE_TEXT = encodingScheme.stringToByteArray("DL");
		REPL_FILTERED_DELETE_TEXT = encodingScheme.stringToByteArray("FD");
		REPL_INSERT_TEXT = encodingScheme.stringToByteArray("PT");
		REPL_FILTERED_INSERT_TEXT = encodingScheme.stringToByteArray("FI");
		REPL_UPDATE_BEFORE_TEXT = encodingScheme.stringToByteArray("UB");
		REPL_UPDATE_AFTER_TEXT = encodingScheme.stringToByteArray("UP");
		REPL_CLEAR_FILE_TEXT = encodingScheme.stringToByteArray("CR");
		CODE_MIRROR = encodingScheme.stringToByteArray("R");
		////////////////////////////////////////////
		// Journal control fields
		DEFAULT_JRN_CONTROL_JOBUSER =
			encodingScheme.stringToByteArray(
				JournalControlFieldRegistry.JRN_CONTROL_JOBUSER.getDefaultValue().toString());
		DEFAULT_JRN_CONTROL_PROGRAM =
			encodingScheme.stringToByteArray(
				JournalControlFieldRegistry.JRN_CONTROL_PROGRAM.getDefaultValue().toString());
		DEFAULT_JRN_CONTROL_USER =
			encodingScheme.stringToByteArray(
				JournalControlFieldRegistry.JRN_CONTROL_USER.getDefaultValue().toString());
		DEFAULT_JRN_CONTROL_JOB =
			encodingScheme.stringToByteArray(
				JournalControlFieldRegistry.JRN_CONTROL_JOB.getDefaultValue().toString());
		DEFAULT_JRN_CONTROL_JOBNO =
			encodingScheme.stringToByteArray(
				JournalControlFieldRegistry.JRN_CONTROL_JOBNO.getDefaultValue().toString());

	}
}
