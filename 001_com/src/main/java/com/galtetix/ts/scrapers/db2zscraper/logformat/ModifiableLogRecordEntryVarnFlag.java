/*
 * Decodes the VARN code held in the low four bits of a flag value. setBits stores the raw int, and
 * every predicate masks it with LGBVARNMASK and compares the result with one code. So exactly one
 * predicate is true for codes 0 to 9, 14 and 15, and none for 10 to 13.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

public class ModifiableLogRecordEntryVarnFlag implements LogRecordEntryVarnFlag {
	
	/**
	 * bit masks for VARN log entry codes
	 */
	private static final int LGBVARNMASK = 0b00001111;
	/**
	 * Codes are whole 4-bit values, not single bits. For example, a low nibble of 0b0111 is Varn7,
	 * even though it contains the bits of LGBVARN3.
	 */
	private static final int LGBVARNID = 0b00000000;
	private static final int LGBVARN1 = 0b00000001;
	private static final int LGBVARN2 = 0b00000010;
	private static final int LGBVARN3 = 0b00000011;
	private static final int LGBVARN4 = 0b00000100;
	private static final int LGBVARN5 = 0b00000101;
	private static final int LGBVARN6 = 0b00000110;
	private static final int LGBVARN7 = 0b00000111;
	private static final int LGBVARN8 = 0b00001000;
	private static final int LGBVARN9 = 0b00001001;
	/**
	 * Codes 14 and 15 are checked only by isVarn45 and isVarn678; they never match isVarn4 through
	 * isVarn8.
	 */
	private static final int LGBVARN45 = 0b00001110;
	private static final int LGBVARN678 = 0b00001111;
	
	private int lgbflgs2;

	@Override
	public void setBits(int lgbflgs2) {
		this.lgbflgs2 = lgbflgs2;
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + lgbflgs2;
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ModifiableLogRecordEntryVarnFlag other = (ModifiableLogRecordEntryVarnFlag) obj;
		if (lgbflgs2 != other.lgbflgs2)
			return false;
		return true;
	}


	@Override
	public boolean isVarnID() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARNID;
	}


	@Override
	public boolean isVarn1() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN1;
	}


	@Override
	public boolean isVarn2() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN2;
	}


	@Override
	public boolean isVarn3() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN3;
	}


	@Override
	public boolean isVarn4() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN4;
	}


	@Override
	public boolean isVarn5() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN5;
	}


	@Override
	public boolean isVarn6() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN6;
	}


	@Override
	public boolean isVarn7() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN7;
	}


	@Override
	public boolean isVarn8() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN8;
	}


	@Override
	public boolean isVarn9() {
		// Example: setBits(0x29) gives 0x29 & 0x0F = 9, so isVarn9 is true.
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN9;
	}


	@Override
	public boolean isVarn45() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN45;
	}


	@Override
	public boolean isVarn678() {
		return (lgbflgs2 & LGBVARNMASK) == LGBVARN678 ;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ModifiableLogRecordEntryVarnFlag [lgbflgs2=");
		if (isVarn1()) {
			builder.append("Varn1");
		}
		if (isVarn2()) {
			builder.append("Varn2");
		}
		if (isVarn3()) {
			builder.append("Varn3");
		}
		if (isVarn4()) {
			builder.append("Varn4");
		}
		if (isVarn5()) {
			builder.append("Varn5");
		}
		if (isVarn6()) {
			builder.append("Varn6");
		}
		if (isVarn7()) {
			builder.append("Varn7");
		}
		if (isVarn8()) {
			builder.append("Varn8");
		}
		if (isVarn9()) {
			builder.append("Varn9");
		}
		if (isVarn678()) {
			builder.append("Varn678");
		}
		if (isVarnID()) {
			builder.append("VarnID");
		}

		// Masking keeps only the low byte, so a negative int such as a sign-extended byte prints
		// as two hex digits instead of eight.
		int flg= lgbflgs2 & 0xFF;
		builder
		.append(" ").append(Integer.toHexString(flg))
		.append("=")
		.append(Integer.toBinaryString(flg));
		builder.append("]");
		return builder.toString();
	}
}
