/*
 * Maps a raw media header identifier to a known backup type.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public enum MediaHeaderType {
	
    MSSQLBAK(0x4B41424C5153534DL), //MSSQLBAK
    TAPE(0x45504154); //TAPE
	
	private long id;
	
	private MediaHeaderType(long id){
		this.id = id;
	}
	
	static MediaHeaderType fromLong(long id){
		for(MediaHeaderType type : values()){
			if(type.id == id)
				return type;
		}
		
		// Failing an exact match, only the low 32 bits are compared, which only TAPE's id can
		// match; otherwise null.
		long truncatedId = id & 0xFFFFFFFFL;
		
		for(MediaHeaderType type : values()){
			if(type.id == truncatedId)
				return type;
		}
		return null;
	}
	
	public boolean isUncompressedBackup() {
		return this == TAPE;
	}
	
	public boolean isCompressedBackup() {
		return this == MSSQLBAK;
	}
	
}
