/*
 * Pulls the schema and table name out of a DDL statement's text. processStatement splits the
 * trimmed statement into tokens. parseTableName discards the leading verb, requires the next word
 * to be TABLE, and reads an optionally qualified name from the tokens after it. formalizeName then
 * unquotes or uppercases each part before DbTableName is looked up.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.List;

// DB2 extract from content likes:
// ADD PARTITIONING KEY (TIME) USING HASHING COMPRESS YES ;\n
// CREATE TABLE T20081101 (TIME INTEGER NOT NULL)  IN USERSPACE1 ;\n CREATE
// INDEX SYSTEM.T20081101_IX0 ON SYSTEM.T20081101 (TIME ASC) COMPRESS YES
// ALLOW REVERSE SCANS ;\n ALTER TABLE T20081101 ADD PARTITIONING KEY (TIME)
// USING HASHING COMPRESS YES ;\n
//

public class Db2RelationManagerDdlParser
{
    
    /**
     * Example: "create table app.orders (id int)" tokenizes to create, table, app, ., orders, (,
     * id, int. After the first two are removed, token 1 is a dot, giving schema APP and table
     * ORDERS. Returns null when the second word is not TABLE, and the statement must yield at
     * least two tokens.
     */
    public static DbTableName parseTableName(String dbName, String ddlStatement, String defaultSchema)
    {
        List<String> tokens = processStatement(ddlStatement.trim());
        tokens.remove(0);
        
        String s = (String)tokens.remove(0);
        if (!s.trim().equalsIgnoreCase("table")) return null;
        
        String schemaName = defaultSchema;
        String tableName = null;
        
        // For a three-part name a.b.c the first part is skipped, giving schema b and table c.
        if ((tokens.size() > 3) && (".".equals(tokens.get(1))) && (".".equals(tokens.get(3)))) {
            schemaName = (String)tokens.get(2);
            tableName = (String)tokens.get(4);
        } else if ((tokens.size() > 1) && (".".equals(tokens.get(1)))) {
            schemaName = (String)tokens.get(0);
            tableName = (String)tokens.get(2);
        } else {
            tableName = (String)tokens.get(0);
        }
        
        schemaName = formalizeName(schemaName);
        tableName = formalizeName(tableName);
        
        return DbTableName.getDbTableName(dbName, schemaName, tableName);
    }
    
    /**
     * Quoted names lose their outer quotes, have doubled quotes collapsed and keep their case, so
     * "My""Tab" becomes My"Tab. Unquoted names are uppercased, so orders becomes ORDERS.
     */
    private static String formalizeName(String name)
    {
        String formalName = null;
        if ((name.startsWith("\"")) && (name.endsWith("\"")))
        {
            formalName = name.substring(1, name.length() - 1);
            formalName = formalName.replaceAll("\"\"", "\"");
        }
        else formalName = name.toUpperCase();
        
        return formalName;
    }
    
    /**
     * Splits on whitespace, '.' and '(' outside quotes, emitting each dot and parenthesis as its
     * own token and keeping a quoted identifier whole, quotes included.
     */
    private static List<String> processStatement(String stmt)
    {
        int index = 0;
        
        List<String> tokens = new ArrayList<>();
        
        boolean inQuotes = false;
        
        int start = 0;
        
        while (index < stmt.length())
        {
            char c = stmt.charAt(index);
            if (c == '"')
            {
                // A doubled quote inside a quoted name is stepped over, so it stays in the token
                // instead of ending the quotes.
                if ((inQuotes) && (index + 1 < stmt.length()) && (stmt.charAt(index + 1) == '"'))
                {
                    index++;
                } else {
                    inQuotes = !inQuotes;
                    if (!inQuotes) {
                        // The token runs from the last delimiter through the closing quote, so the
                        // quotes stay on it for formalizeName to detect.
                        tokens.add(stmt.substring(start, index + 1).trim());
                        start = index + 1;
                    }
                }
            }
            else if ((c == '.') && (!inQuotes))
            {
                // Text before the dot is skipped when blank, as it is right after a quoted name
                // that already ended its token.
                if (stmt.substring(start, index).trim().length() > 0) tokens.add(stmt.substring(start, index).trim());
                
                tokens.add(".");
                start = index + 1;
            }
            else if ((c == '(') && (!inQuotes))
            {
                // Unlike the other delimiters, the text before '(' is added even when empty, so
                // "T1 (" gives T1, an empty token, then "(".
                tokens.add(stmt.substring(start, index).trim());
                tokens.add("(");
                start = index + 1;
            }
            else if ((!inQuotes) && (Character.isWhitespace(c)))
            {
                String s = stmt.substring(start, index).trim();
                if (s.length() > 0) tokens.add(s);
                start = index + 1;
            }
            index++;
        }
        
        // Trailing text after the last delimiter is added without trimming.
        if (start < index) {
            tokens.add(stmt.substring(start, index));
        }
        return tokens;
    }
}
