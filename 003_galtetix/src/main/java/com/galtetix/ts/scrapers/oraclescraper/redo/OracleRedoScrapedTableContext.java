/*
 * Wraps Oracle redo table metadata and works out once, at construction, whether any column is
 * encrypted. Each of the three constructors computes that flag from its own column list, so
 * hasEncryptedColumns() never rescans. Uncertain copies are made only through
 * createUncertainTableContext, which uses the private copy constructor.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoTableMetadata;
import com.galtetix.ts.scrapers.oraclescraper.OracleScrapedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * A <code>OracleRedoScrapedTableContext</code> is an extension of the
 * <code>OracleScrapedTableContext</code> class that contains information
 * relating to Oracle Redo tables and columns.
 */
public class OracleRedoScrapedTableContext extends OracleScrapedTableContext<OracleRedoColumnMetadata>
{
    /**
     * Fixed for the object's lifetime; a later change to the column list would not update it.
     */
    private final boolean hasEncryptedColumns;
    
    public OracleRedoScrapedTableContext(
            long dbObjectId,
            DbTableName dbTableName,            
            List<OracleRedoColumnMetadata> columns,
            List<IndexMetadata> indexes,
            List<ObjectId> children,
            int compression)
    {
        super(new OracleRedoTableMetadata(dbObjectId, dbTableName, columns, indexes, children, compression));
        hasEncryptedColumns = hasEncryptedColumns(columns);
    }
    
    /**
     * Stops at the first encrypted column; an empty list gives false.
     */
    private boolean hasEncryptedColumns(List<OracleRedoColumnMetadata> columns)
    {
        boolean hasEncryption = false;
        for (OracleRedoColumnMetadata column:columns)
        {
            if (column.isEncrypted())
            {
                hasEncryption = true;
                break;
            }
        }
        return hasEncryption;
    }
    
    public OracleRedoScrapedTableContext(OracleRedoTableMetadata tableMetadata)
    {
        super(tableMetadata);
        hasEncryptedColumns = hasEncryptedColumns(tableMetadata.getAllColumns());
    }
    
    /**
     * Creates an uncertain context based on the passed certain context.
     * 
     * @param certainScrapedTableContext certain context
     */
    private OracleRedoScrapedTableContext(OracleRedoScrapedTableContext certainScrapedTableContext)
    {
        super(certainScrapedTableContext);
        hasEncryptedColumns = hasEncryptedColumns(certainScrapedTableContext.getAllColumns());
    }

    /**
     * The assert runs only when JVM assertions are enabled; otherwise an uncertain context would
     * be copied without any check.
     */
    public OracleRedoScrapedTableContext createUncertainTableContext()
    {
        assert isCertain(); // only certain contexts can be cloned to be uncertain

        return new OracleRedoScrapedTableContext(this);
    }
    
    public int getPhysicalColumnCount()
    {
        // The cast relies on the metadata being an OracleRedoTableMetadata, which both public
        // constructors supply.
        return ((OracleRedoTableMetadata)getTableMetadata()).getPhysicalColumnCount();
    }
    
    public boolean hasEncryptedColumns()
    {
        return hasEncryptedColumns;
    }
}
