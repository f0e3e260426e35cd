/*
 * Reads the agent debug setting as a bit mask on every call and reports whether the bit given by
 * an option's value is set.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.properties.TsProperties;

public class DebugOption {
	
    public enum Option {  	
        DEBUG_COMMIT_POSITION(1) ,
        DEBUG_EXTERNAL_TABLE_LOAD_FILE(2);	

        private final int intValue;
        private Option(int value) {
                this.intValue = value;
        }

        public int intValue() {
                return this.intValue;
        }
	}
	
	public static boolean isDebugCommitPositionEnabled()	{
		long agentDebugSetting = TsProperties.getAgentDebug();
		// For a setting of 3 both checks are true; for 2 only the external table load file check
		// is.
		if((agentDebugSetting & Option.DEBUG_COMMIT_POSITION.intValue())!=0)
			return true;
		
		return false;
	}
	
	public static boolean isDebugExternalTableLoadFileEnabled()	{
		long agentDebugSetting = TsProperties.getAgentDebug();
		if((agentDebugSetting & Option.DEBUG_EXTERNAL_TABLE_LOAD_FILE.intValue())!=0)
			return true;
		
		return false;
	}

}
