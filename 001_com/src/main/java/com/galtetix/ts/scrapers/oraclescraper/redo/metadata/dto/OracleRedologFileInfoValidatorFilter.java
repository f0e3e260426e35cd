package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

/**
 * Filter implementation, that uses an {@link OracleRedologFileInfoValidator} to filter out
 * {@link OracleRedoFileInfo} files, that are not available
 */
public class OracleRedologFileInfoValidatorFilter extends Filter<OracleRedoFileInfo> {

    private final OracleRedologFileInfoValidator validator;

    public OracleRedologFileInfoValidatorFilter(OracleRedologFileInfoValidator validator) {
        super();
        this.validator = validator;
    }

    @Override
    public boolean accept(OracleRedoFileInfo fileInfo) {
        FileAvailability availability;
        try {
            // Each call gets its own new empty list, so no list is shared between the files this
            // filter checks.
            availability = this.validator.validate(fileInfo, new ArrayList<>());
        } catch (EnvironmentUserException e) {
            // in case an exception is found regarding file access, mark the file as not available
            Trace.traceAlways("File " + fileInfo + " is marked as not available due to exeption processing it", e);
            // A file-access failure counts as unavailable, so the file is dropped and the
            // exception does not escape the filter.
            availability = FileAvailability.NOT_AVAILABLE;
        }
        
        // Any availability other than AVAILABLE rejects the file.
        return availability == FileAvailability.AVAILABLE;
    }

}
