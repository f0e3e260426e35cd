package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

public class TsDataValArrayStruct {

	public long count;
	public TsJrnDataValStruct[] data;
	public byte[] jrnDataBuffer;
	public long sizeofBuffer; 
	
	/**
	 * Reads count, then that many length/offset pairs, then the payload bytes they describe.
	 */
	public void readFromBuffer(ByteArrayDbOrderDecoder buffer) {
		// Read as unsigned, then cast to int to size the array.
		count = buffer.getInt() & 0xffffffffL;
		
		// read the DataVal structure array
		data = new TsJrnDataValStruct[(int) count];
		for (int i = 0; i < data.length; i++) {
			data[i] = new TsJrnDataValStruct();
			data[i].readFromBuffer(buffer);
			// TODO overflow check
			sizeofBuffer += data[i].dataLen + 1;
		}

		// store the entire journal buffer and set up data for further parsing
		jrnDataBuffer = new byte[(int) sizeofBuffer];
		buffer.get(jrnDataBuffer);		
	}
	
	public String display() {
		String displayString = "";
		displayString = "TsDataValArrayStruct ==> count:" + count + "\n";
		
		for (int i = 0; i < data.length; i ++) {
			displayString += "\t(" + i + ") " + data[i].display() + "\n";
		} 
		return displayString;
	}

}
