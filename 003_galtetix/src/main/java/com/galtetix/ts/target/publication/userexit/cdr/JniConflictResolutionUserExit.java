package com.galtetix.ts.target.publication.userexit.cdr;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;

/**
 * JniConflictResolutionUserExit is to be used by user code running inside the TS process that wish to use a conflict user exit
 * written in C.  
 * The constructor requires the name of the user exit DLL.
 * It also loads the bridge library named cdruehelper.
 * 
 */
public class JniConflictResolutionUserExit implements ConflictResolutionUserExit
{
	private static final String CDR_BRIDGE_DLL_NAME = "cdruehelper";	
	private String dllName;
	
	/**
	 * Constructor. 
	 * @param aDllName		Name of the DLL containing the conflict resolution user exit.
	 */
	public JniConflictResolutionUserExit(String aDllName)
	{
		// Only the name is kept; the user DLL itself is handed to the native code on each call.
		dllName = aDllName;
		// Runs on every construction. A repeated load of an already loaded library is ignored by
		// the JVM. If the bridge is not on java.library.path, an UnsatisfiedLinkError is thrown.
		System.loadLibrary(CDR_BRIDGE_DLL_NAME);
	}
	
	/**
	 * @see com.galtetix.ts.target.publication.userexit.cdr.ConflictResolutionUserExit#resolveConflict(com.galtetix.ts.target.publication.userexit.cdr.ConflictResolutionUserExitControl, com.galtetix.ts.target.publication.userexit.DataRecordIF, com.galtetix.ts.target.publication.userexit.DataRecordIF, com.galtetix.ts.target.publication.userexit.DataRecordIF, com.galtetix.ts.target.publication.userexit.DataRecordIF)
	 */
	@Override
	public boolean resolveConflict(ConflictResolutionUserExitControl control, DataRecordIF beforeImage, DataRecordIF afterImage, DataRecordIF targetImage, DataRecordIF desiredImage)
	{
		// The native exit decides whether the control's resolution is used
		if (resolveConflictJni(control, beforeImage, afterImage, targetImage, desiredImage, dllName))
			return control.performResolution();
		else
			return false;
	} 

	/**
	 * @param control		
	 * @param beforeImage
	 * @param afterImage
	 * @param targetImage
	 * @param desiredImage
	 * @param dllName
	 * @return	true means forward call, false means ignore call
	 */
	private native boolean resolveConflictJni(ConflictResolutionUserExitControl control, DataRecordIF beforeImage, DataRecordIF afterImage, DataRecordIF targetImage, DataRecordIF desiredImage, String dllName);
}
