package com.galtetix.ts.customertable.mssql.sys.metadataprovider;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.StringListConcatination;

import java.util.List;

abstract class MetadataProvider {
    
    /**
     * Builds comma separated names of the column names in the listed columns names
     * 
     * @param columns the list of columns
     */
    protected String buildColumnListForQuery(List<String> columns) {
        StringListConcatination concatination = new StringListConcatination();        
        // The result goes straight into a SELECT list, so callers pass only constant column names.
        return concatination.commaSeparate(columns);        
    }


}
