/*
 * Reads and validates a license code, then exposes its version, product, edition and expiry as
 * public fields. The no-argument constructor loads a key file from the home directory and removes
 * an outer Vigenere layer. It then hands the result to init, which base-32 decodes it, removes a
 * second layer keyed on the reversed local host name, verifies a trailing XOR checksum and unpacks
 * the fields. check must be called afterwards to compare version and expiry; it also sets
 * Version.BANBEN from the edition.
 */
package com.galtetix.dbxml.xtrans.common;

import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

/**
 * check the auth code
 */
public class ExprAuidtor {
	public int year;
	public int month;
	public int day;
	public String ver = "";
	// edition index, used in check
	public int edition = 4;
	public int product;
	
	private int productType= 0;
	public static String expiryDate;

	public ExprAuidtor() throws AException {
		// 0. check product type
		if (productType == 0) {
			try {
				// The NoClassDefFoundError catch leaves productType at 0 when that class is
				// absent, and the constructor goes on to read the license file.
				productType = TransformationServerProduct.getProduct();
			} catch (java.lang.NoClassDefFoundError e) {
				// if TS not exist, skip it
			}
		}
		// product type 5 needs no license check
		if (productType == 5)
			return;

		// 1. get homedir
		String homeDir = XApp.getHomeDir();

		// 2. load license
		String licenseFile = "xtrans.key"; //$NON-NLS-1$
		if (homeDir != null) {
			String fileSeparator = System.getProperty("file.separator", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			licenseFile = homeDir + fileSeparator + licenseFile;
		}

		byte[] encrypted;

		File f = new File(licenseFile);

		try {
			if (!f.exists()) {
				// A missing file or a failing read lands in the catch below and is reported as
				// license not found, with the file's absolute path.
				throw new Exception();
			}

			InputStream is = new FileInputStream(f);
			// Only the first 12 bytes are read. 12 encoded characters hold 60 bits, which decode
			// turns into 7 bytes: six payload bytes plus the checksum.
			encrypted = new byte[12];

			is.read(encrypted);
			byte[] key = { 0x00, 0x00, 0x00, 0x00 }; // key placeholder
			Vigenere encrypter = new Vigenere(key);
			byte[] authcode = encrypter.decrypt(0, encrypted, 0, encrypted.length);

			init(authcode);

		} catch (Exception e) {
			LocalizableString ls = new LocalizableString(
					ResourceKey.ExprAuidtor_LicenseNotFound,
					new Object[] { f.getAbsolutePath() });
			throw new AException(ls);
		}

	}


	/**
	 * Validates a code supplied directly, skipping the product-type test and the file read.
	 */
	public ExprAuidtor(byte[] authcode) throws AException {
		init(authcode);
	}

	private void init(byte[] authcode) throws AException {
		BASEEncoder encoder = new BASEEncoder();
		byte[] data = encoder.decode(authcode);

		String hostname = getHostName();

		// reversed hostname as key
		byte[] seed = this.toByte(StringUtils.reverse(hostname));

		// decrypt
		Vigenere encryptor = new Vigenere(seed);
		// Only the payload is decrypted; the last byte is the checksum and stays as decoded.
		byte[] buf = encryptor.decrypt(0, data, 0, data.length - 1);

		for (int i = 0; i < data.length - 1; i++)
			data[i] = buf[i];

		// check checksum
		byte checksum = ExprAuidtor.getCheckSum(data, 0, data.length - 1);
		// getCheckSum starts at 0xFF and XORs each payload byte; the result must equal the final
		// byte.
		if (checksum != data[data.length - 1])
			throw new AException(ResourceKey.ExprAuidtor_InvalidAuthCode);

		// setup version
		ver += (char) (data[0] & 0xff);
		ver += (char) (data[1] & 0xff);
		ver += (char) (data[2] & 0xff);

		product = ((data[3] >> 4) & 0xff);
		edition = (data[3] & 0xf);

		// Bytes 4 and 5 pack 7 bits of year offset, 4 of month and 5 of day. For example, 0x32
		// 0x8F gives day 15, month 4 and year offset 25, to which 2000 is added; an offset of 127
		// maps to 9999.
		int magic = data[4] << 8;
		magic |= data[5] & 0xFF;

		day = magic & 0x1f;
		month = (magic >> 5) & 0xf;
		year = (magic >> 9) & 0x7F;
		year = 127 == year ? 9999 : year + 2000;
		
		if (product != 1) {
			throw new AException(new LocalizableString(ResourceKey.ExprAuidtor_InvalidAuthCode));
		}
	}


	/**
	 * Requires a successful init, and edition must lie in 1 to 4 for the table lookup. Expiry
	 * falls at 23:59:59 local time on the stored day, so the license still passes during that day.
	 */
	public void check() throws AException {
		int[] editions={5670,5669,5668,5671};
		
		Version.BANBEN = editions[edition-1];
		
		Calendar expirytime = checkSys();
		
		Calendar now = Calendar.getInstance();

		if (!ver.equals(XApp.getEngVersion())) {
			throw new AException(ResourceKey.ExprAuidtor_VersionIncorrect);
		}
		
		// check exprition
		if (now.after(expirytime))
			throw new AException(ResourceKey.ExprAuidtor_LicenseExpired);
	}

	
	/**
	 * month is 1-based in the license while Calendar months are 0-based, hence month - 1;
	 * milliseconds keep their current value.
	 */
	public Calendar checkSys(){
		Calendar expirytime = Calendar.getInstance();
		expirytime.set(year, month - 1, day, 23, 59, 59);
		return expirytime;
	}
	
	/**
	 * Get local host name, return lowercase
	 */
	private static String getHostName() throws AException {

		InetAddress ip;

		try {
			ip = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new AException(ResourceKey.ExprAuidtor_UnknownHost);
		}

		// Lowercased so the derived key does not depend on the case the resolver returns.
		return ip.getHostName().toLowerCase();
	}

	/**
	 * Get checksum bytes
	 */
	private static byte getCheckSum(String str) {
		byte[] buf = toByte(str);
		return getCheckSum(buf);
	}

	private static byte getCheckSum(byte[] buf) {
		return getCheckSum(buf, 0, buf.length);
	}

	private static byte getCheckSum(byte[] buf, int start, int length) {
		byte checksum = (byte) 0xFF;
		for (int i = 0; i < length; i++) {
			checksum ^= buf[i + start];
		}
		return checksum;
	}

	/**
	 * Keeps only the low 8 bits of each char.
	 */
	private static byte[] toByte(String str) {
		byte[] bytes = new byte[str.length()];
		for (int i = 0; i < str.length(); i++) {
			bytes[i] = (byte) (str.charAt(i));
		}
		return bytes;
	}

	private static String toString(byte[] bytes) {
		String str = ""; //$NON-NLS-1$
		for (int i = 0; i < bytes.length; i++) {
			str += (char) (bytes[i] & 0xff);
		}
		return str;
	}
	
	private void setExpiryDate(Calendar time) {
		year = time.get(Calendar.YEAR);
		month = time.get(Calendar.MONTH) + 1;
		day = time.get(Calendar.DAY_OF_MONTH);
	}
}
