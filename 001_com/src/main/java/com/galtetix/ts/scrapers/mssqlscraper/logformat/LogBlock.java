/*
 * Maps each 32-bit identifier found at the start of a log block to a LogBlock constant and sorts
 * the constants into three categories: descriptor blocks, data-stream headers and filestream
 * entries. Each constant takes its id from a private nested enum for its category and its category
 * from BlockType. fromInt searches all constants for a matching id, and the is* predicates report
 * the category. LogBlockIdRegion reads the raw int from a buffer and passes it to fromInt.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public enum LogBlock {
	/**
	 * Adding a block type means adding its id to the nested enum for its category and then a
	 * constant here that names that id and category.
	 */
	TAPE                (DescriptorBlockType.TAPE.id,      BlockType.BLOCK),
	SSET                (DescriptorBlockType.SSET.id,      BlockType.BLOCK),
	ESET                (DescriptorBlockType.ESET.id,      BlockType.BLOCK),
	VOLB                (DescriptorBlockType.VOLB.id,      BlockType.BLOCK),
	DIRB                (DescriptorBlockType.DIRB.id,      BlockType.BLOCK),
	FILE                (DescriptorBlockType.FILE.id,      BlockType.BLOCK),
	FEND                (DescriptorBlockType.FEND.id,      BlockType.BLOCK),
	CFIL                (DescriptorBlockType.CFIL.id,      BlockType.BLOCK),
	ESPB                (DescriptorBlockType.ESPB.id,      BlockType.BLOCK),
	MSCI                (DescriptorBlockType.MSCI.id,      BlockType.BLOCK),
	MSDA                (DescriptorBlockType.MSDA.id,      BlockType.BLOCK),
	MSTL                (DescriptorBlockType.MSTL.id,      BlockType.BLOCK),
	MSLS                (DescriptorBlockType.MSLS.id,      BlockType.BLOCK),
	EOTM                (DescriptorBlockType.EOTM.id,      BlockType.BLOCK),
	SFMB                (DescriptorBlockType.SFMB.id,      BlockType.BLOCK),
	MSSS                (DescriptorBlockType.MSSS.id,      BlockType.BLOCK),
	
	SPAD                (DataStreamHeaderType.SPAD.id,     BlockType.STREAM),
	MQCI                (DataStreamHeaderType.MQCI.id,     BlockType.STREAM),
	APAD                (DataStreamHeaderType.APAD.id,     BlockType.STREAM),
	MQDA                (DataStreamHeaderType.MQDA.id,     BlockType.STREAM),
	MQTL                (DataStreamHeaderType.MQTL.id,     BlockType.STREAM),
	MQLS                (DataStreamHeaderType.MQLS.id,     BlockType.STREAM),
	OTCP                (DataStreamHeaderType.OTCP.id,     BlockType.STREAM),
	MQSS                (DataStreamHeaderType.MQSS.id,     BlockType.STREAM),
	TSMP                (DataStreamHeaderType.TSMP.id,     BlockType.STREAM),
	TFDD                (DataStreamHeaderType.TFDD.id,     BlockType.STREAM),
	MAP2                (DataStreamHeaderType.MAP2.id,     BlockType.STREAM),
	FDD2                (DataStreamHeaderType.FDD2.id,     BlockType.STREAM),
	FNAM                (DataStreamHeaderType.FNAM.id,     BlockType.STREAM),
	PNAM                (DataStreamHeaderType.PNAM.id,     BlockType.STREAM),
	RAID                (DataStreamHeaderType.RAID.id,     BlockType.STREAM),
	CRPT                (DataStreamHeaderType.CRPT.id,     BlockType.STREAM),
	CSUM                (DataStreamHeaderType.CSUM.id,     BlockType.STREAM),
	MRSC                (DataStreamHeaderType.MRSC.id,     BlockType.STREAM),
	MPRV                (DataStreamHeaderType.MPRV.id,     BlockType.STREAM),
	MINF                (DataStreamHeaderType.MINF.id,     BlockType.STREAM),
	SMSD                (DataStreamHeaderType.SMSD.id,     BlockType.STREAM),
	NBND                (DataStreamHeaderType.NBND.id,     BlockType.STREAM),
	N386                (DataStreamHeaderType.N386.id,     BlockType.STREAM),
	OACL                (DataStreamHeaderType.OACL.id,     BlockType.STREAM),
	O2EA                (DataStreamHeaderType.O2EA.id,     BlockType.STREAM),
	STAN                (DataStreamHeaderType.STAN.id,     BlockType.STREAM),
	SPAR                (DataStreamHeaderType.SPAR.id,     BlockType.STREAM),
	ADAT                (DataStreamHeaderType.ADAT.id,     BlockType.STREAM),
	NTEA                (DataStreamHeaderType.NTEA.id,     BlockType.STREAM),
	NACL                (DataStreamHeaderType.NACL.id,     BlockType.STREAM),
	NTED                (DataStreamHeaderType.NTED.id,     BlockType.STREAM),
	NTQU                (DataStreamHeaderType.NTQU.id,     BlockType.STREAM),
	NTPR                (DataStreamHeaderType.NTPR.id,     BlockType.STREAM),
	NTRP                (DataStreamHeaderType.NTRP.id,     BlockType.STREAM),
	NTOI                (DataStreamHeaderType.NTOI.id,     BlockType.STREAM),
	
	PH6S                (FilestreamType.PH6S.id,   BlockType.FILESTREAM),
	BDH8                (FilestreamType.BDH8.id,   BlockType.FILESTREAM);
	
	/**
	 * Raw identifier compared by fromInt; if two constants carried the same id, fromInt would
	 * return whichever is declared first.
	 */
	private int id;
	/**
	 * Set by the constructor; every declared constant passes one of the three BlockType values, so
	 * exactly one of isStream, isBlock and isFilestream is true for it.
	 */
	private BlockType type;
	
	private LogBlock(int id, BlockType type) {
		this.id = id;
		this.type = type;
	}
	
	/**
	 * Linear scan over values() in declaration order. An id that no constant carries yields null,
	 * not an exception or a default, so callers must check for null. LogBlockVersion.fromInt has a
	 * fallback constant; this method has none.
	 */
	static LogBlock fromInt(int id) {
		for (LogBlock type : LogBlock.values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
	
	public boolean isStream() {
		return this.type == BlockType.STREAM;
	}
	
	public boolean isBlock() {
		return this.type == BlockType.BLOCK;
	}
	
	public boolean isFilestream() {
		return this.type == BlockType.FILESTREAM;
	}
	
	/**
	 * Identifiers for the filestream category, referenced by the last two LogBlock constants.
	 */
	private enum FilestreamType {
		PH6S(0x53364850),
		/**
		 * Computed rather than written out: 8 << 16 is 0x00080000, and adding 0x00006401 gives
		 * 0x00086401.
		 */
		BDH8((8 << 16) + 0x00006401);
	
		private int id;
	
		FilestreamType(int id) {
			this.id = id;
		}
	}
	/**
	 * Category that isStream, isBlock and isFilestream test; it is package-private, so code in
	 * this package can see it.
	 */
	enum BlockType {
		STREAM,
		BLOCK,
		FILESTREAM;
	}
	// Identifiers are the four ASCII characters of the name read as a little-endian int
	private enum DescriptorBlockType {
		TAPE(0x45504154),
		SSET(0x54455353),
		ESET(0x54455345),
		VOLB(0x424C4F56),
		DIRB(0x42524944),
		FILE(0x454C4946),
		FEND(0x444E4546),
		CFIL(0x4C494643),
		ESPB(0x42505345),
		MSCI(0x4943534D),
		MSDA(0x4144534D),
		MSTL(0x4C54534D),
		MSLS(0x534C534D),
		EOTM(0x4D544F45),
		SFMB(0x424D4653),
		MSSS(0x5353534D);
	
		private int id;
	
		DescriptorBlockType(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Identifiers for the data-stream header category. LogBlock refers to these constants by name,
	 * so their order here, which differs from LogBlock's, has no effect.
	 */
	private enum DataStreamHeaderType {
		RAID(                       0x44494152),
		SPAD(                       0x44415053),
		MQCI(                       0x4943514D),
		APAD(                       0x44415041),
		MQDA(                       0x4144514D),
		MQTL(                       0x4C54514D),
		MQLS(                       0x534c514d),
		OTCP(                       0x5043544f),
		MQSS(                       0x5353514D),
		TSMP(                       0x504D5354),
		TFDD(                       0x44444654),
		MAP2(                       0x3250414D),
		FDD2(                       0x32444446),
		CRPT(                       0x54505243),
		CSUM(                       0x4D555343),
		FNAM(                       0x4D414E46),
		PNAM(                       0x4D414E50),
		MRSC(                       0x4353524D),
		MPRV(                       0x5652504D),
		MINF(                       0x464E494D),
		SMSD(                       0x44534D53),
		NBND(                       0x444E424E),
		N386(                       0x3638334E),
		OACL(                       0x4C43414F),
		O2EA(                       0x4145324F),
		STAN(                       0x4E415453),
		SPAR(                       0x52415053),
		ADAT(                       0x54414441),
		NTEA(                       0x4145544e),
		NACL(                       0x4c43414e),
		NTED(                       0x4445544E),
		NTQU(                       0x5551544E),
		NTPR(                       0x5250544E),
		NTRP(                       0x5052544E),
		NTOI(                       0x494f544e);
	
		private int id;
	
		DataStreamHeaderType(int id) {
			this.id = id;
		}
	}
}
