/*
 * Formats a column as its name escaped by DbUtils under the charset characteristics given at
 * construction, appending the result to the caller's builder so several parts can be joined into
 * one statement.
 */
package com.galtetix.ts.primitive.formatter;

import com.galtetix.ts.primitive.AbstractColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.DbUtils;

public class ColumnNameFormatter<T extends AbstractColumn> extends Formatter<T>
{
    private CharsetCharacteristics escapeCharsetCharacteristics;
    
    public ColumnNameFormatter(CharsetCharacteristics escapeCharsetCharacteristics)
    {
        this.escapeCharsetCharacteristics = escapeCharsetCharacteristics;
    }
    
    @Override
    public void format(T t, StringBuilder b)
    {
        b.append(DbUtils.escape(t.getColumnName(), escapeCharsetCharacteristics));
    }
}
