package com.galtetix.ts.datamanagement;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsSrcTablesModel;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.target.publication.TablePath;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsEnvironment;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Maps source-table domain objects to and from TS_SrcTables metadata rows; none of these methods
 * commits the model, so saving is left to the caller.
 */
public class SourceTableDM
{
    public void delete(MetadataModel metadataModel, int srcTableID)
    {
        TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
        tsSrcTablesModel.deleteBySrcTableId(srcTableID);
    }

    public void insert(MetadataModel metadataModel, SourceTable aSourceTable)
    {
        TsSrcTables row = new TsSrcTables();
        // The stored path is the schema prefixed with the table's path separator, so schema "SALES"
        // with '.' is saved as ".SALES"; convert reads it back through TablePath to recover the
        // schema and the path separator.
        row.setTablepath(aSourceTable.getPathSeparator() + aSourceTable.getSchemaName());
        row.setSrcid(aSourceTable.getSrcID());
        row.setSrctableid(aSourceTable.getTableId());
        row.setTablename(aSourceTable.getTableName());
        row.setChecksum(aSourceTable.getChecksum());
        row.setDescription(aSourceTable.getDescription());
        row.setMbcsAutomappingOn(aSourceTable.getMbcsAutoMapping().toByteValue());
        row.setTableType(aSourceTable.getSubscribedTableType().asInt());
        row.setSourceTableType(aSourceTable.getSourceTableType());
        TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
        tsSrcTablesModel.insert(row);
    }

    /**
     * Never returns null: a missing row raises CdcConfigurationException naming the table as
     * tablePath.tableName, e.g. "LIB.ORDERS".
     */
    public SourceTable load(MetadataModel metadataModel, int srcID, String tablePath, String tableName) throws CdcConfigurationException
    {

        SourceTable sourceTable = null;
        TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
        TsSrcTables row = tsSrcTablesModel.queryBySrcidTablepathTablename(srcID, tablePath, tableName);

        if(row != null)
        {
            sourceTable = convert(row, srcID);

            /*
             * Add SrcColumns.
             */
            addTableColumns(metadataModel, sourceTable);
        }
        else
        {
            String fullTableName = tablePath + '.' + tableName;
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourceTableDM_NoRecordsFoundForTable, fullTableName));
        }
        return sourceTable;
    }

    /**
     * Columns are looked up by the table's ID and wrapped in a new column set, so the table must
     * already carry its ID and name.
     */
    private void addTableColumns(MetadataModel metadataModel, SourceTable sourceTable) throws CdcConfigurationException
    {

        SourceColumnDM aSourceColumnDM = new SourceColumnDM();
        ArrayList<SourceColumn> sourceColumns = aSourceColumnDM.load(metadataModel, sourceTable.getTableId(), sourceTable.getDbTableName().getFullTableName());

        /*
         * Reduce allocated memory to just what we used.
         */
        sourceColumns.trimToSize();

        /*
         * Load sourceTable with columnSet.
         */
        sourceTable.setColumnSet(new AbstractColumnSet<>(sourceColumns));
    }

    /**
     * Tables come back in the order queryBySrcId yields them, each with its columns already
     * loaded.
     */
    public ArrayList<SourceTable> loadAll(MetadataModel metadataModel, int sourceId) throws CdcConfigurationException
    {

        /*
         * Create an ArrayList large enough to handle most sources without the need to resize.
         */
        ArrayList<SourceTable> tables = new ArrayList<SourceTable>(100);
        TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
        ArrayList<TsSrcTables> rows = tsSrcTablesModel.queryBySrcId(sourceId);

        for(TsSrcTables row : rows)
        {
            SourceTable sourceTable = convert(row, sourceId);

            /*
             * Add SrcColumns.
             */
            addTableColumns(metadataModel, sourceTable);

            tables.add(sourceTable);
        }

        /*
         * Reduce allocated memory to just what we used.
         */
        tables.trimToSize();

        // An empty result is an error only where the environment cannot scrape DDL; otherwise an
        // empty list is returned.
        if(!TsEnvironment.getEnvironment().supportsDdlScraping() && tables.size() < 1)
        {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourceTableDM_NoRecordsFound));
        }

        return tables;
    }

    /**
     * Returns whether all mapped tables are set to the same MBCS level.
     * @param tables - Collection of selected tables for current mapping
     * @return - Boolean, true if all tables are set to the same MBCS level.
     */
    public boolean isAllTablesSetToSimilarMbcsLevel(Collection<SourceTable> tables) {
        // UNKNOWN is only the starting marker, and the first table's level becomes the reference
        // for the rest. An empty collection returns true.
        MbcsAutoMapping currentLevel = MbcsAutoMapping.UNKNOWN;
        for (SourceTable table : tables) {
            if (currentLevel == MbcsAutoMapping.UNKNOWN) {
                currentLevel = table.getMbcsAutoMapping();
            }
            if(!(currentLevel.equals(table.getMbcsAutoMapping())))
            {
                return false;
            }
        }
       return true;
    }

    /**
     * Throws CdcConfigurationException with cause 'TableConfigurationError'
     * @param tables - Collection of selected tables for current mapping
     * @throws CdcConfigurationException
     */
    public void throwCdcConfigurationException(Collection<SourceTable> tables) throws CdcConfigurationException {
        // This method always throws. The message lists "name=level" pairs joined by ", ", so two
        // tables give "A=x, B=y" with x and y each level's toString; an empty collection gives an
        // empty list.
        StringBuilder mbcsTableState = new StringBuilder();
        boolean isFirst = true;
        for (SourceTable table : tables) {
            if (!isFirst) {
                mbcsTableState.append(", ");
            }
            mbcsTableState.append(table.getTableName()).append("=").append(table.getMbcsAutoMapping().toString());
            isFirst = false;
        }
        throw new CdcConfigurationException(new LocalizableString(ResourceKey.ModeratorBase_TableConfigurationError, new Object[] {mbcsTableState.toString(),
                TransformationServerProduct.getProductName()}));
    }

    /**
     * Does nothing when no row has srcTableID, and the change is not committed here.
     */
    public void updateMbcsAutomapping(MetadataModel metadataModel, MbcsAutoMapping mbcsAutoMapping, int srcTableID)
    {
        TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
        TsSrcTables row = tsSrcTablesModel.queryBySrcTableId(srcTableID);

        if(row != null)
        {
            row.setMbcsAutomappingOn(mbcsAutoMapping.toByteValue());
            tsSrcTablesModel.update(row);
        }
    }

    /**
     * Converts a metadata row to a SourceTable domain object.
     * @param row TsSrcTable Representation of the metadata row.
     * @param sourceId The source ID.
     * @return A SourceTable object representing metadata row.
     */
    private SourceTable convert(TsSrcTables row, int sourceId)
    {
        // The database name is always "SOURCEDB". The byte cast matches the byte that insert
        // stores through toByteValue, and the separator parsed from the stored path is handed to
        // SourceTable.
        TablePath tablePath = new TablePath(row.getTablepath());
        return new SourceTable(row.getSrctableid(), DbTableName.getDbTableName("SOURCEDB", tablePath.getSchema(),
                row.getTablename()), row.getDescription(), row.getChecksum(), sourceId, tablePath.getPathSeparator(), MbcsAutoMapping.fromByteValue((byte) row
                .getMbcsAutomappingOn()), SubscribedTableType.fromInt(row.getTableType()), row.getSourceTableType());
    }
}
