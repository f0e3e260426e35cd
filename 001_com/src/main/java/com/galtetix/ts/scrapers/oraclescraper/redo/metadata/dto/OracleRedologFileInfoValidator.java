/*
 * Chains validators: each one asks its predecessor first and runs its own doValidate only when the
 * predecessor answers UNKNOWN or there is no predecessor. createValidator builds a two-link chain
 * in which the simple file-system check answers first and the ASM validator handles what remains.
 * toString renders the chain outermost first, joined by "<-".
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleASMConfig;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

public abstract class OracleRedologFileInfoValidator {
    /**
     * Null marks the first link, which always runs its own check.
     */
    private OracleRedologFileInfoValidator predecessor;

    /**
     * Any definite answer from earlier in the chain, AVAILABLE or NOT_AVAILABLE, is returned
     * without running this link. Warnings from every link that ran collect in the same list.
     */
    public FileAvailability validate(OracleRedoFileInfo fileInfo, List<LocalizableString> warnings) throws EnvironmentUserException {
        if (null != predecessor) {
            final FileAvailability availability = predecessor.validate(fileInfo, warnings);
            if (availability != FileAvailability.UNKNOWN) {
                return availability;
            }
        }
        return doValidate(fileInfo, warnings);
    }

    public void setPredecessor(OracleRedologFileInfoValidator p_predecessor) {
        predecessor = p_predecessor;
    }

    protected abstract FileAvailability doValidate(OracleRedoFileInfo fileInfo, List<LocalizableString> warnings) throws EnvironmentUserException;

    /**
     * The ASM validator is the outer link, so it is consulted only when the simple validator
     * returns UNKNOWN.
     */
    public static OracleRedologFileInfoValidator createValidator(OracleASMConfig asmConfig, OracleConfigurationMode configurationMode) {
        OracleRedologFileInfoValidator validator = new OracleRedologFileInfoASMValidator(asmConfig, configurationMode);
        validator.setPredecessor(new OracleRedologFileInfoSimpleValidator());
        return validator;
    }

    @Override
    public String toString() {
        // Gives, for example,
        // "OracleRedologFileInfoASMValidator<-OracleRedologFileInfoSimpleValidator". The first
        // link prints only its own name.
        String separator = "<-";
        String s = "";
        if (null != predecessor) {
            s += predecessor.toString();
        }
        if (s.equals("")) {
            separator = "";
        }
        s = getClass().getSimpleName() + separator + s;
        return s;
    }
}
