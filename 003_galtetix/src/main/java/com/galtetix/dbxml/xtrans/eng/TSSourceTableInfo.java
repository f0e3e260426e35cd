/*
 * Parses a serialized transformation project and fills a holder with the source table name and one
 * column name per alias entry of the database reader's tree, preferring an entry's non-empty
 * original name over its plain name. Only m_tableName and m_columns are filled; the alias,
 * datatype, java type and length arrays stay null.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.StringReader;

public class TSSourceTableInfo
{
    public String   m_tableName;
    public String   m_tableAlias;
    public String[] m_columns_alias;
    public String[] m_columns;         // original column name
    public String[] m_datatypes;
    public int[]    m_javatypes;
    public int[]    m_lengths;

    public static TSSourceTableInfo retrieveTableInfo(String projectContent) throws Exception
    {
        TSSourceTableInfo tableInfo = new TSSourceTableInfo();

        StringReader st = new StringReader(projectContent);
        TransDef transDef = TransDef.readMapDef(st);
        // The reader definition is cast without a check, so a project whose reader is not a
        // DBReaderDef fails here with ClassCastException.
        DBReaderDef dbDef = (DBReaderDef)transDef.docDef.m_readerDef;

        //table info
        if (dbDef.m_tsTree.m_originalName != null && !dbDef.m_tsTree.m_originalName.equals(""))
        {            
            tableInfo.m_tableName = dbDef.m_tsTree.m_originalName;
        }
        else
        {
            tableInfo.m_tableName = dbDef.m_tsTree.m_name;
        }
        
        int aliasSize = dbDef.m_tsTree.m_alias.size();

        // Sized to the alias list, so index i of m_columns matches entry i of m_alias.
        tableInfo.m_columns = new String[aliasSize];

        for (int i = 0; i < aliasSize; i++)
        {
            TQBaseDef basedef = (TQBaseDef)dbDef.m_tsTree.m_alias.get(i);
            if (basedef.m_originalName != null && !basedef.m_originalName.equals(""))
            {
                tableInfo.m_columns[i] =  basedef.m_originalName;
            }
            else
            {
                tableInfo.m_columns[i] = basedef.m_name;
            }
        }

        return tableInfo;

    }
}
