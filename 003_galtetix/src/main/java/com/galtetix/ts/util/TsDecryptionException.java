/*
 * Wraps an EncryptedDataException from the common encryptor in a localizable CDC exception with
 * the decryption-error key, keeping it as the cause.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;

public class TsDecryptionException extends CdcException {
	private static final long serialVersionUID = 1L;
	
	public TsDecryptionException(EncryptedDataException cause) {
		super(ResourceKey.Agentmsgresources_decryption_error, cause);
	}
}
