/*
 * Decides whether a redo file kept in ASM can be read, using the ASM configuration and the
 * configuration mode passed to the constructor.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleASMConfig;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * Validates if the redoFile is managed by ASM and we have enough permissions to read them.
 * */
public class OracleRedologFileInfoASMValidator extends OracleRedologFileInfoValidator {
	private final OracleASMConfig asmConfig;
	private final OracleConfigurationMode configurationMode;

	OracleRedologFileInfoASMValidator(final OracleASMConfig asmConfig, OracleConfigurationMode configurationMode) {
		this.asmConfig = asmConfig;
		this.configurationMode = configurationMode;
	}

	@Override
	public FileAvailability doValidate(OracleRedoFileInfo fileInfo, List<LocalizableString> warnings) throws EnvironmentUserException {
		// A file whose name does not start with "+" gets UNKNOWN, so this validator gives no
		// verdict on it.
		if (!fileInfo.isManagedByASM()) {
			return FileAvailability.UNKNOWN;
		}
		// Missing login info rules the file out first. If login info is present, an Exadata ASM
		// source is still NOT_AVAILABLE in remote log reading mode, and every other case is
		// AVAILABLE.
		if (!asmConfig.isAsmLoginInfoAvailable()) {
			return FileAvailability.NOT_AVAILABLE;
		} else if (asmConfig.isASMExadataSource() && configurationMode == OracleConfigurationMode.REMOTE_LOG_READING) {
			return FileAvailability.NOT_AVAILABLE;
		}
		return FileAvailability.AVAILABLE;
	}
}
