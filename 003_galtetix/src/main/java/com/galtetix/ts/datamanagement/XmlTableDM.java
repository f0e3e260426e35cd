package com.galtetix.ts.datamanagement;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.TsXmlTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsXmlTablesModel;
import com.galtetix.ts.primitive.XmlTable;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * An XML Table DM class for loading all the tables the tables selected for processing.
 */

public class XmlTableDM
{
    /**
     * Default constructor.
     */
    public XmlTableDM()
    {}


    /**
     * Loads the XML-Table object for a target table.
     *
     * @param metadataModel The metadata model object.
     * @param tgtTableId   The table ID for the map to load.
     * @param dbname       Name of the target database connection to be used.
     * @return             ArrayList of all XmlTable database records.
     */
    public ArrayList<XmlTable> load(MetadataModel metadataModel, int tgtTableId, String dbname) throws CdcConfigurationException
    {

        // Holds at most one entry, since queryByTableId yields a single row or null.
        ArrayList<XmlTable> tableList = new ArrayList<>(100);

        MetaDataSession aSession = null;

        DBConnectionManager dbConnectionManager = DBConnectionManager.getInstance();
        try
        {
            // The session is opened only to read the connection URL. The finally block releases it
            // whether the load returns or throws.
            aSession = dbConnectionManager.grabMetaDataSession(3, dbname);

            String connectionString = aSession.getDbConnection().getMetaData().getURL();

            TsXmlTablesModel tsXmlTablesModel = metadataModel.getTsXmlTablesModel();
            TsXmlTables rs = tsXmlTablesModel.queryByTableId(tgtTableId);
            if (rs != null)
            {
                XmlTable aTable = new XmlTable(tgtTableId);

                String mapfile = rs.getMapfile();
                // Both branches set the same map file. An "oracle" substring in the URL, matched
                // case-sensitively, only adds a trace line.
                if (connectionString.indexOf("oracle") != -1)
                {
                    Trace.traceAlways("-------------- " + mapfile);
                    aTable.setMapFile(mapfile);
                }
                else
                {
                    aTable.setMapFile(mapfile);
                }

                tableList.add(aTable);
            }
            tableList.trimToSize();
            // No row for the table id is reported as NoRecordsFound.
            if (tableList.size() < 1)
                throw new CdcConfigurationException(new LocalizableString(ResourceKey.XmlTableDM_NoRecordsFound));
        }
        catch (SQLException sqlException)
        {
            // A failure reading the connection metadata is rethrown wrapped as
            // MetadataPbException.
            throw new MetadataPbException(sqlException);
        }
        finally
        {
           dbConnectionManager.releaseMetaDataSession(aSession);
        }

        return tableList;
    }
}
