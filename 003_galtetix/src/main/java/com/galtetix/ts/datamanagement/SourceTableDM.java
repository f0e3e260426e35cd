/*
 * Reads and writes source-table metadata rows and rebuilds SourceTable objects from them. load and
 * loadAll turn each row into a SourceTable through convert, then attach that table's columns
 * through a fresh SourceColumnDM, so a table with no stored columns makes the load fail. insert
 * writes the path separator and schema as one path string, and convert splits them apart again
 * with TablePath. The MBCS helpers check whether a set of tables agree on their auto-mapping
 * level, and raise a configuration error listing each table's level when they do not.
 */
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

public class SourceTableDM {

  /**
   * Deletes only the table row; its column rows are removed through SourceColumnDM.delete.
   */
  public void delete(MetadataModel metadataModel, int srcTableID) {
    TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
    tsSrcTablesModel.deleteBySrcTableId(srcTableID);
    
  }
  
  public void insert(MetadataModel metadataModel, SourceTable aSourceTable) {
    TsSrcTables row = new TsSrcTables();

    // The path is stored as the table's path separator followed by the schema name. For example,
    // schema SALES with '.' becomes ".SALES". convert reads it back through TablePath.
    row.setTablepath(aSourceTable.getPathSeparator()+aSourceTable.getSchemaName());
    
    // The MBCS level and table type are stored as numbers, which convert turns back with
    // fromByteValue and fromInt.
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
   * The table is looked up by source id, stored path and name together. A missing row throws
   * CdcConfigurationException, and so does a row with no column rows, through addTableColumns.
   */
  public SourceTable load(MetadataModel metadataModel, int srcID, String tablePath, String tableName) throws CdcConfigurationException {
    SourceTable sourceTable = null;
    TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
    TsSrcTables row = tsSrcTablesModel.queryBySrcidTablepathTablename(srcID, tablePath, tableName);
    if (null != row) {
      sourceTable = convert(row, srcID);
      addTableColumns(metadataModel, sourceTable);
    } else {
        throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourceTableDM_NoRecordsFound));
    }
    return sourceTable;
  }
  
  
  /**
   * Uses a new SourceColumnDM for each table, so encoding schemes are shared only among the
   * columns of that one table.
   */
  private void addTableColumns(MetadataModel metadataModel, SourceTable sourceTable) throws CdcConfigurationException {
     SourceColumnDM aSourceColumnDM = new SourceColumnDM();
      ArrayList<SourceColumn> sourceColumns = aSourceColumnDM.load(metadataModel, sourceTable.getTableId());
        sourceColumns.trimToSize();
        sourceTable.setColumnSet(new AbstractColumnSet<SourceColumn>(sourceColumns));
  }
  
  
  /**
   * Loads every table of the source together with its columns; one table without columns makes the
   * whole call fail.
   */
  public ArrayList<SourceTable> loadAll(MetadataModel metadataModel, int sourceId) throws CdcConfigurationException {

      ArrayList<SourceTable> tables = new ArrayList<SourceTable>(100);

      TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
      ArrayList<TsSrcTables> rows = tsSrcTablesModel.queryBySrcId(sourceId);

      for (TsSrcTables row : rows) {
          SourceTable sourceTable = convert(row, sourceId);
          addTableColumns(metadataModel, sourceTable);
          tables.add(sourceTable);
      }

      tables.trimToSize();

      // An empty result is an error unless the environment supports DDL scraping, in which case an
      // empty list is returned.
      if (!TsEnvironment.getEnvironment().supportsDdlScraping() && tables.size() < 1) {
          throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourceTableDM_NoRecordsFound));
      }

      return tables;

  }
  
  
  
  /**
   * The first table whose level is not UNKNOWN sets the reference level, and every later table
   * must equal it. For example, levels [UNKNOWN, X, X] give true, while [X, UNKNOWN] give false
   * because UNKNOWN no longer matches X. An empty collection gives true.
   */
  public boolean isAllTablesSetToSimilarMbcsLevel(Collection<SourceTable> tables) {
      MbcsAutoMapping currentLevel = MbcsAutoMapping.UNKNOWN;
      for (SourceTable table: tables) {
          if (currentLevel == MbcsAutoMapping.UNKNOWN) {
              currentLevel = table.getMbcsAutoMapping();
          }
          
          if (!currentLevel.equals(table.getMbcsAutoMapping())) {
              return false;
          }
      }
      
      return true;
  }
  
  /**
   * Always throws, so callers use it after isAllTablesSetToSimilarMbcsLevel has returned false.
   */
  public void throwCdcConfigurationException(Collection<SourceTable> tables) throws CdcConfigurationException {
      StringBuilder mbcsTableState = new StringBuilder();
      boolean isFirst = true;
      
        for (SourceTable table : tables) {
            if (!isFirst) {
                mbcsTableState.append(", ");
            }
            // Builds a list such as "A=X, B=Y" from each table's name and MBCS level, separated by
            // ", ", with no separator before the first entry.
            mbcsTableState.append(table.getTableName()).append("=").append(table.getMbcsAutoMapping().toString());
            isFirst = false;
        }
      
      throw new CdcConfigurationException(new LocalizableString(ResourceKey.ModeratorBase_TableConfigurationError, new Object []{mbcsTableState.toString(), TransformationServerProduct.getProductName()}));
  }
  
  
  /**
   * Updates the stored row in place and does nothing if no row has this table id.
   */
  public void updateMbcsAutomapping(MetadataModel metadataModel, MbcsAutoMapping mbcsAutoMapping, int srcTableID) {
      
      TsSrcTablesModel tsSrcTablesModel = metadataModel.getTsSrcTablesModel();
      TsSrcTables row = tsSrcTablesModel.queryBySrcTableId(srcTableID);
      if (null != row) {
          row.setMbcsAutomappingOn(mbcsAutoMapping.toByteValue());
          tsSrcTablesModel.update(row);
      }
  }
  


  
  /**
   * Turns a stored row back into a SourceTable, without columns; callers attach columns
   * afterwards.
   */
  private SourceTable convert(TsSrcTables row, int sourceId) {
    
    // Build the qualified table name from the stored table path
    String rowSchemaName = row.getTablepath();
    // TablePath splits the stored path string into the path separator and the schema name that
    // insert joined together.
    TablePath tablePath = new TablePath(rowSchemaName);
    
    // The qualified name always uses the fixed database name "SOURCEDB" together with the parsed
    // schema and the stored table name.
    return new SourceTable(row.getSrctableid(), 
        DbTableName.getDbTableName("SOURCEDB", tablePath.getSchema(), row.getTablename()),
        row.getDescription(),
        row.getChecksum(),
        sourceId,
        tablePath.getPathSeparator(),
        MbcsAutoMapping.fromByteValue((byte) row.getMbcsAutomappingOn()),
        SubscribedTableType.fromInt(row.getTableType()),
        row.getSourceTableType());
  }
  
}
