/*
 * Holds the ASM login and an Exadata flag, and answers whether usable login info exists and
 * whether the source counts as Exadata.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

public class OracleASMConfig {
	private final String asmUser;
	private final String asmPassword;
	private final boolean isExadataSource;

	public OracleASMConfig(String asmUser, String asmPassword, boolean isExadataSource) {
		this.asmUser = asmUser;
		this.asmPassword = asmPassword;
		this.isExadataSource = isExadataSource;
	} 	

	public boolean isAsmLoginInfoAvailable() {
		if (null != asmUser && asmUser.length() > 0 && null != asmPassword
				&& asmPassword.length() > 0) {
			return true;
		} else {
			return false;
		}
	}  
	
	public boolean isASMExadataSource() {
		// True only when both user and password are non-empty and the flag is set.
		if (isAsmLoginInfoAvailable() && isExadataSource) {
			return true;
		} else {
			return false;
		}
	}
}
