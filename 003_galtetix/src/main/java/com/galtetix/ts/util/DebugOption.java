package com.galtetix.ts.util;

import com.galtetix.ts.properties.TsProperties;

/**
 * Debugging options selected by the agent debug option mask.
 *
 */
public class DebugOption {
	/**
	 * Each option is one bit of the agent debug mask, so a new option needs its own unused power
	 * of two.
	 */
	public enum Option {
		DEBUG_COMMIT_POSITION(0x00000001), 
		DEBUG_NETEZZA_LOAD_FILE(0x00000002);
		
		private final int intValue;
		
		private Option(int intValue) {
			this.intValue = intValue;
		}
		
		public int intValue() {
			return intValue;
		}
	}

	/**
	 * Returns true if {@link Option#DEBUG_COMMIT_POSITION}  is enabled in the agent debug option mask.
	 * @return true if enabled. False otherwise.
	 */
	public static boolean isDebugCommitPositionEnabled() {
		long options = TsProperties.getAgentDebug();
		
		// Example: mask 0x3 enables both options. The int value widens to long before the AND.
		return (options & Option.DEBUG_COMMIT_POSITION.intValue()) != 0;
	}
	
	/**
	 * Returns true if {@link Option#DEBUG_NETEZZA_LOAD_FILE}  is enabled in the agent debug option mask.
	 * @return true if enabled. False otherwise.
	 */
	public static boolean isDebugNetezzaLoadFileEnabled() {
		long options = TsProperties.getAgentDebug();
		
		return (options & Option.DEBUG_NETEZZA_LOAD_FILE.intValue()) != 0;
	}
}
