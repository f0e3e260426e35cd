/*
 * Renders one column as a DB2 column definition. format copies the column's name, resolved
 * datatype name, length, scale and nullability into a ColumnInfo. It then appends the text that
 * JDBCDB2UDBConnection.generateColumnDefinition produces for the stored database name.
 */
package com.galtetix.ts.target.apply.bulkapply.db2;

import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfo;
import com.galtetix.ts.jdbcagent.db.dblayer.JDBCDB2UDBConnection;
import com.galtetix.ts.primitive.AbstractColumn;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.formatter.Formatter;
import com.galtetix.ts.util.DbUtils;

/**
 * Class to format a column definition for DB2.
 */
public class Db2ColumnDefinitionFormatter<T extends AbstractColumn> extends Formatter<T>
{

    String databaseName;

	public Db2ColumnDefinitionFormatter(String databaseName)
	{
	    this.databaseName = databaseName;
	}

	/**
     * Appends the DB2 column definition of the given column.
     */
    @Override
    public void format(T t, StringBuilder b)
    {
        String sqlColStr="";
        // The column must implement ColumnIF or this cast throws ClassCastException.
        ColumnIF targetColumn = (ColumnIF) t;

        DbUtils.escapeColumn(targetColumn.getColumnName(), databaseName);
        ColumnInfo columnInfo = new ColumnInfo();
        columnInfo.setName(targetColumn.getColumnName());
        // The datatype name comes from a registry lookup on network type, native type and size in
        // bytes.
        columnInfo.setDataType(TsDatatypeRegistry.findDatatype(targetColumn.getNetworkDataType(), targetColumn.getNativeType(), targetColumn.getSizeInBytes()).getName());
        columnInfo.setLenPrc(targetColumn.getLength());
        columnInfo.setScale(targetColumn.getScale());
        // Nullability is passed on as the byte 'Y' or 'N'.
        columnInfo.setNullable(targetColumn.isNullable() ? (byte) 'Y' : (byte) 'N');
        sqlColStr += JDBCDB2UDBConnection.generateColumnDefinition(columnInfo, databaseName, false);
        b.append(sqlColStr);
       
    }
}
