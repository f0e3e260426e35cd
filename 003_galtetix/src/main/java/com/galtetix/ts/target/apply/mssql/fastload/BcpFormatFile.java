/*
 * Base for generators of a bcp format file. A subclass sets the mapping context, builds the text
 * in getFormatFileText from its target columns, and keeps the result through setFormattedFlatFile.
 * The context must therefore be set before the text is first requested.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.target.publication.TargetMappingContext;

/**
 * Generator of the bcp format file that tells bcp which columns of the target table the data file
 * fills. The text is built once, on the first request, from the mapping context's target columns.
 */
public abstract class BcpFormatFile
{
    /**
     * Shared with subclasses so every line of the format file ends the same way.
     */
    protected static final String LINE_SEPARATOR = UtilConstants.LINE_SEP;

    /**
     * Null until a subclass calls setMappingContext; only subclasses read or set it.
     */
    private TargetMappingContext mappingContext;

    /**
     * The text built by getFormatFileText; null until then.
     */
    private String formattedFile;

    /**
     * @return the text of the format file
     */
    public abstract String getFormatFileText();

    /**
     * @return the file name extension of the format file, with its dot
     */
    public abstract String getFileExtension();

    protected TargetMappingContext getMappingContext()
    {
        return mappingContext;
    }

    protected void setMappingContext(TargetMappingContext mappingContext)
    {
        this.mappingContext = mappingContext;
    }

    protected String getFormattedFile()
    {
        return formattedFile;
    }

    /**
     * Stores the text that getFormattedFile returns from then on.
     */
    protected void setFormattedFlatFile(String formattedFile)
    {
        this.formattedFile = formattedFile;
    }
}
