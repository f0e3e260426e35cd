/*
 * Part of the stand-in for the PointBase embedded SQL database (com.pointbase.*), which no registry
 * serves; the stand-in hands on to Apache Derby. This class turns the statements the project writes
 * in PointBase's dialect into Derby's, and Derby's SQL states into the PointBase states the project
 * tests for.
 */
package com.pointbase.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Translation of single SQL statements. Only what the project's statements need is translated:
 * <ul>
 * <li>user, role and privilege statements (CREATE/ALTER/DROP USER, CREATE/DROP ROLE, GRANT, REVOKE)
 * are answered without action: the database runs without authentication, a user name only picks
 * the default schema, as in PointBase;</li>
 * <li>SHUTDOWN [FORCE] shuts the database down;</li>
 * <li>COMMIT commits the statement's connection;</li>
 * <li>in column definitions: NULL as a constraint is dropped, VARBINARY(n) and BINARY(n) become
 * Derby's bit data types, a column's FOREIGN KEY REFERENCES becomes REFERENCES, ON UPDATE CASCADE
 * (which Derby lacks) is dropped, a table constraint without a comma before it gets one, and the
 * table option ORGANIZATION INDEX is dropped;</li>
 * <li>words that PointBase takes as names but Derby reserves (a column called SCHEMA, TABLE,
 * CURRENT, KEY, IDENTITY, SQLCODE or SQLERROR) are quoted where they stand as names;</li>
 * <li>DROP SCHEMA gets Derby's mandatory RESTRICT; without RESTRICT the schema's tables and views go
 * first, as PointBase drops them with the schema (see jdbcHandler); ALTER TABLE a RENAME TO b becomes
 * RENAME TABLE;</li>
 * <li>BACKUP DATABASE PARAM="dir" calls Derby's backup procedure, which writes the database to dir;</li>
 * <li>UPDATE's SET (a, b) = VALUES (x, y) becomes SET a = x, b = y;</li>
 * <li>a constraint or index name that another table of the schema already uses gets the table's
 * name added (see withTableNames).</li>
 * </ul>
 * Queries of PointBase's own catalog read Derby's: the catalog tables SYSSCHEMATA, SYSTABLES,
 * SYSCOLUMNS and SYSDATABASES (bare or as POINTBASE.name) become queries of Derby's SYS tables with
 * PointBase's column names. PointBase numbers its schemas and tables where Derby names them by
 * UUID; the database function OBJECT_ID (objectId) gives each UUID a number.
 */
public final class jdbcSql
{
    /** Statement kinds. */
    static final int SQL = 0;
    static final int NO_OP = 1;
    static final int SHUTDOWN = 2;
    static final int COMMIT = 3;
    /** DROP SCHEMA without RESTRICT. */
    static final int DROP_SCHEMA = 4;

    /** The function that numbers Derby's UUIDs, and its definition; jdbcHandler creates it where a catalog query needs it. */
    static final String OBJECT_ID = "APP.POINTBASE_OBJECTID";
    static final String CREATE_OBJECT_ID = "CREATE FUNCTION " + OBJECT_ID + "(ID CHAR(36)) RETURNS INTEGER LANGUAGE JAVA"
            + " PARAMETER STYLE JAVA DETERMINISTIC NO SQL RETURNS NULL ON NULL INPUT EXTERNAL NAME '" + jdbcSql.class.getName()
            + ".objectId'";

    /** PointBase's catalog tables, each as a query of Derby's catalog giving the columns the project reads. */
    private static final Map<String, String> CATALOG = new HashMap<>();

    static
    {
        CATALOG.put("SYSSCHEMATA", "SELECT " + OBJECT_ID + "(SCHEMAID) AS SCHEMAID, SCHEMANAME FROM SYS.SYSSCHEMAS");
        CATALOG.put("SYSTABLES", "SELECT " + OBJECT_ID + "(TABLEID) AS TABLEID, TABLENAME, " + OBJECT_ID
                + "(SCHEMAID) AS SCHEMAID FROM SYS.SYSTABLES");
        CATALOG.put("SYSCOLUMNS", "SELECT " + OBJECT_ID + "(REFERENCEID) AS TABLEID, COLUMNNUMBER AS COLUMNID, COLUMNNAME"
                + " FROM SYS.SYSCOLUMNS");
        // Derby's database owner owns its SYS schema.
        CATALOG.put("SYSDATABASES", "SELECT AUTHORIZATIONID AS OWNERNAME FROM SYS.SYSSCHEMAS WHERE SCHEMANAME = 'SYS'");
    }

    /** What ends a FROM list; with the joins, the words that follow a table where it has no correlation name. */
    private static final Set<String> END_OF_TABLES = new HashSet<>(Arrays.asList("WHERE", "ON", "GROUP", "ORDER", "HAVING",
            "UNION", "FOR", "FETCH", "OFFSET", ")"));
    private static final Set<String> AFTER_TABLE = new HashSet<>(Arrays.asList("WHERE", "ON", "GROUP", "ORDER", "HAVING",
            "UNION", "FOR", "FETCH", "OFFSET", "INNER", "LEFT", "RIGHT", "CROSS", "JOIN"));

    private static final Set<String> NAME_WORDS = new HashSet<>(Arrays.asList("SCHEMA", "TABLE", "CURRENT", "KEY", "IDENTITY",
            "SQLCODE", "SQLERROR"));

    private static final Set<String> BEFORE_TABLE = new HashSet<>(Arrays.asList("CREATE", "DROP", "ALTER", "LOCK", "RENAME",
            "TRUNCATE", "TEMPORARY", "ON"));

    private static final Set<String> AFTER_CURRENT = new HashSet<>(Arrays.asList("DATE", "TIME", "TIMESTAMP", "SCHEMA", "USER",
            "ROLE", "ISOLATION", "OF", "SQLID", "ROW", "ROWS"));

    private jdbcSql()
    {
    }

    private static final class Token
    {
        final boolean word;
        final boolean significant;
        String text;

        Token(String text, boolean word, boolean significant)
        {
            this.text = text;
            this.word = word;
            this.significant = significant;
        }

        boolean is(String keyword)
        {
            return word && text.equalsIgnoreCase(keyword);
        }
    }

    private static List<Token> lex(String sql)
    {
        List<Token> tokens = new ArrayList<>();
        int i = 0;
        int n = sql.length();
        while (i < n)
        {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c))
            {
                while (i < n && Character.isWhitespace(sql.charAt(i)))
                {
                    i++;
                }
                tokens.add(new Token(sql.substring(start, i), false, false));
            }
            else if (c == '-' && sql.startsWith("--", i))
            {
                while (i < n && sql.charAt(i) != '\n')
                {
                    i++;
                }
                tokens.add(new Token(sql.substring(start, i), false, false));
            }
            else if (c == '/' && sql.startsWith("/*", i))
            {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 2;
                tokens.add(new Token(sql.substring(start, i), false, false));
            }
            else if (c == '\'' || c == '"')
            {
                i++;
                while (i < n)
                {
                    if (sql.charAt(i) == c)
                    {
                        if (i + 1 < n && sql.charAt(i + 1) == c)
                        {
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    i++;
                }
                tokens.add(new Token(sql.substring(start, i), false, true));
            }
            else if (Character.isLetter(c) || c == '_')
            {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$'
                        || sql.charAt(i) == '#'))
                {
                    i++;
                }
                tokens.add(new Token(sql.substring(start, i), true, true));
            }
            else
            {
                i++;
                tokens.add(new Token(sql.substring(start, i), false, true));
            }
        }
        return tokens;
    }

    private static List<Token> significant(List<Token> tokens)
    {
        List<Token> result = new ArrayList<>();
        for (Token token : tokens)
        {
            if (token.significant)
            {
                result.add(token);
            }
        }
        return result;
    }

    private static String join(List<Token> tokens)
    {
        StringBuilder result = new StringBuilder();
        for (Token token : tokens)
        {
            result.append(token.text);
        }
        return result.toString();
    }

    private static String word(List<Token> sig, int i)
    {
        return i >= 0 && i < sig.size() && sig.get(i).word ? sig.get(i).text.toUpperCase(Locale.ENGLISH) : "";
    }

    /** Returns SQL, NO_OP, SHUTDOWN or COMMIT for the statement. */
    static int kind(String sql)
    {
        List<Token> sig = significant(lex(sql));
        String w0 = word(sig, 0);
        String w1 = word(sig, 1);
        if (w0.equals("SHUTDOWN"))
        {
            return SHUTDOWN;
        }
        if (w0.equals("COMMIT"))
        {
            return COMMIT;
        }
        if (w0.equals("DROP") && w1.equals("SCHEMA") && !word(sig, sig.size() - 1).equals("RESTRICT"))
        {
            return DROP_SCHEMA;
        }
        if (w0.equals("GRANT") || w0.equals("REVOKE")
                || ((w0.equals("CREATE") || w0.equals("ALTER") || w0.equals("DROP")) && (w1.equals("USER") || w1.equals("ROLE"))))
        {
            // User, role and privilege statements are answered here without touching the database,
            // so no user, role or grant exists afterwards, where PointBase itself would create,
            // change or drop it.
            return NO_OP;
        }
        return SQL;
    }

    /** True for a DROP TABLE statement. */
    static boolean isDropTable(String sql)
    {
        List<Token> sig = significant(lex(sql));
        return word(sig, 0).equals("DROP") && word(sig, 1).equals("TABLE");
    }

    /** The schema that DROP SCHEMA names, as Derby stores its name. */
    static String droppedSchema(String sql)
    {
        String name = significant(lex(sql)).get(2).text;
        return name.startsWith("\"") ? name.substring(1, name.length() - 1).replace("\"\"", "\"") : name.toUpperCase(Locale.ENGLISH);
    }

    /** PointBase's number for a Derby UUID: the body of the database function OBJECT_ID. */
    public static int objectId(String uuid)
    {
        // The number comes from the UUID string's hashCode with the sign bit masked off, so it
        // lies between 0 and Integer.MAX_VALUE and is worked out again on each call rather than
        // stored in a catalog, as PointBase's own numbers are.
        return uuid.hashCode() & Integer.MAX_VALUE;
    }

    /** Translates a statement of kind SQL or DROP_SCHEMA into Derby's dialect. */
    static String translate(String sql)
    {
        List<Token> tokens = lex(sql);
        List<Token> sig = significant(tokens);
        String w0 = word(sig, 0);
        String w1 = word(sig, 1);

        if (w0.equals("BACKUP") && w1.equals("DATABASE") && word(sig, 2).equals("PARAM") && sig.size() > 4)
        {
            String directory = sig.get(4).text.substring(1, sig.get(4).text.length() - 1);
            return "CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE('" + directory.replace("'", "''") + "')";
        }
        if (w0.equals("SELECT"))
        {
            catalogTables(sig);
        }

        if (w0.equals("ALTER") && w1.equals("TABLE") && word(sig, 3).equals("RENAME") && word(sig, 4).equals("TO"))
        {
            return "RENAME TABLE " + sig.get(2).text + " TO " + join(tokens.subList(tokens.indexOf(sig.get(5)), tokens.size()));
        }

        // Column definitions stand in CREATE TABLE, DECLARE GLOBAL TEMPORARY TABLE and ALTER TABLE ... ADD.
        boolean ddl = (w0.equals("CREATE") && w1.equals("TABLE")) || w0.equals("DECLARE")
                || (w0.equals("ALTER") && w1.equals("TABLE") && word(sig, 3).equals("ADD"));
        int depth = 0;
        for (int i = 0; i < sig.size(); i++)
        {
            Token token = sig.get(i);
            if (token.text.equals("("))
            {
                depth++;
            }
            else if (token.text.startsWith(")"))
            {
                // A closing parenthesis may already carry FOR BIT DATA (see below).
                depth--;
            }
            if (!token.word)
            {
                continue;
            }
            String upper = token.text.toUpperCase(Locale.ENGLISH);
            String previous = word(sig, i - 1);
            String next = word(sig, i + 1);
            if (ddl && upper.equals("FOREIGN") && next.equals("KEY") && word(sig, i + 2).equals("REFERENCES"))
            {
                // A column's own FOREIGN KEY REFERENCES t(c) is Derby's REFERENCES t(c).
                token.text = "";
                sig.get(++i).text = "";
            }
            else if (ddl && upper.equals("ON") && next.equals("UPDATE") && word(sig, i + 2).equals("CASCADE"))
            {
                // Derby cascades no key updates; the project never updates a referenced key.
                token.text = "";
                sig.get(++i).text = "";
                sig.get(++i).text = "";
            }
            else if (ddl && depth == 0 && upper.equals("ORGANIZATION") && !next.isEmpty())
            {
                // A storage option that Derby has no counterpart for.
                token.text = "";
                sig.get(++i).text = "";
            }
            else if (ddl && depth == 1 && upper.equals("CONSTRAINT") && i + 3 < sig.size() && !sig.get(i - 1).text.equals(",")
                    && !sig.get(i - 1).text.equals("(") && isTableConstraint(sig, i + 2))
            {
                // PointBase takes a table constraint right after a column without a comma.
                token.text = ", " + token.text;
            }
            else if (NAME_WORDS.contains(upper) && !isKeyword(upper, previous, next))
            {
                token.text = "\"" + upper + "\"";
            }
            else if (ddl && upper.equals("NULL") && !previous.equals("NOT") && !previous.equals("DEFAULT") && !previous.equals("IS"))
            {
                token.text = "";
            }
            else if (ddl && (upper.equals("VARBINARY") || upper.equals("BINARY")) && i + 1 < sig.size() && sig.get(i + 1).text.equals("("))
            {
                token.text = upper.equals("VARBINARY") ? "VARCHAR" : "CHAR";
                int close = i + 1;
                while (close < sig.size() && !sig.get(close).text.equals(")"))
                {
                    close++;
                }
                if (close < sig.size())
                {
                    sig.get(close).text = ") FOR BIT DATA";
                }
            }
        }

        if (w0.equals("UPDATE"))
        {
            rowAssignment(sig);
        }
        String result = join(tokens);
        if (w0.equals("DROP") && w1.equals("SCHEMA") && !word(sig, sig.size() - 1).equals("RESTRICT"))
        {
            result = result.trim() + " RESTRICT";
        }
        return result;
    }

    /**
     * A catalog table that stands in a FROM list becomes the query of Derby's catalog that answers
     * for it, under the table's name unless the statement gives it a correlation name.
     */
    private static void catalogTables(List<Token> sig)
    {
        boolean fromList = false;
        for (int i = 0; i < sig.size(); i++)
        {
            String upper = sig.get(i).text.toUpperCase(Locale.ENGLISH);
            if (upper.equals("FROM") || upper.equals("JOIN"))
            {
                fromList = true;
                continue;
            }
            if (END_OF_TABLES.contains(upper))
            {
                fromList = false;
            }
            String query = sig.get(i).word ? CATALOG.get(upper) : null;
            if (!fromList || query == null || (i + 1 < sig.size() && sig.get(i + 1).text.equals(".")))
            {
                continue;
            }
            String previous = sig.get(i - 1).text.toUpperCase(Locale.ENGLISH);
            boolean qualified = previous.equals(".") && word(sig, i - 2).equals("POINTBASE");
            if (qualified || previous.equals("FROM") || previous.equals("JOIN") || previous.equals(","))
            {
                String next = word(sig, i + 1);
                boolean named = !next.isEmpty() && !AFTER_TABLE.contains(next);
                sig.get(i).text = "(" + query + ")" + (named ? "" : " " + upper);
                if (qualified)
                {
                    sig.get(i - 1).text = "";
                    sig.get(i - 2).text = "";
                }
            }
        }
    }

    /** SET (a, b) = VALUES (x, y) becomes SET a = x, b = y; the names are already quoted where needed. */
    private static void rowAssignment(List<Token> sig)
    {
        for (int i = 0; i + 1 < sig.size(); i++)
        {
            if (!sig.get(i).is("SET") || !sig.get(i + 1).text.equals("("))
            {
                continue;
            }
            List<String> columns = new ArrayList<>();
            int end = items(sig, i + 1, columns);
            if (end + 3 >= sig.size() || !sig.get(end + 1).text.equals("=") || !sig.get(end + 2).is("VALUES")
                    || !sig.get(end + 3).text.equals("("))
            {
                return;
            }
            List<String> values = new ArrayList<>();
            int close = items(sig, end + 3, values);
            if (close >= sig.size() || values.size() != columns.size())
            {
                return;
            }
            StringBuilder assignments = new StringBuilder();
            for (int c = 0; c < columns.size(); c++)
            {
                assignments.append(c == 0 ? "" : ", ").append(columns.get(c)).append(" = ").append(values.get(c));
            }
            for (int t = i + 2; t <= close; t++)
            {
                sig.get(t).text = "";
            }
            sig.get(i + 1).text = assignments + " ";
            return;
        }
    }

    /** Adds the comma-separated items of the list opening at index open; returns the index of its closing parenthesis. */
    private static int items(List<Token> sig, int open, List<String> items)
    {
        int depth = 0;
        StringBuilder item = new StringBuilder();
        for (int i = open; i < sig.size(); i++)
        {
            String text = sig.get(i).text;
            if (text.equals("(") && depth++ == 0)
            {
                continue;
            }
            if (text.equals(")") && --depth == 0)
            {
                items.add(item.toString().trim());
                return i;
            }
            if (text.equals(",") && depth == 1)
            {
                items.add(item.toString().trim());
                item.setLength(0);
                continue;
            }
            item.append(text).append(' ');
        }
        return sig.size();
    }

    /** True if the constraint body at index i has a column list: PRIMARY KEY (, UNIQUE (, FOREIGN KEY (, CHECK (. */
    private static boolean isTableConstraint(List<Token> sig, int i)
    {
        String kind = word(sig, i);
        int list = kind.equals("PRIMARY") || kind.equals("FOREIGN") ? i + 2 : i + 1;
        return (kind.equals("PRIMARY") || kind.equals("FOREIGN") || kind.equals("UNIQUE") || kind.equals("CHECK"))
                && list < sig.size() && sig.get(list).text.equals("(");
    }

    private static boolean isKeyword(String word, String previous, String next)
    {
        switch (word)
        {
            case "SCHEMA":
                return previous.equals("CREATE") || previous.equals("DROP") || previous.equals("SET") || previous.equals("CURRENT");
            case "TABLE":
                return BEFORE_TABLE.contains(previous);
            case "CURRENT":
                return AFTER_CURRENT.contains(next);
            case "KEY":
                return previous.equals("PRIMARY") || previous.equals("FOREIGN");
            case "IDENTITY":
                return previous.equals("AS");
            default:
                return false;
        }
    }

    /**
     * For CREATE [UNIQUE] INDEX name ON table: the statement with the index named name_table; for
     * CREATE TABLE table: the statement with each constraint named name_table. PointBase keeps
     * these names per table where Derby keeps them per schema, so a name that a second table
     * reuses gets the table's name added. Returns null for any other statement.
     */
    static String withTableNames(String sql)
    {
        List<Token> tokens = lex(sql);
        List<Token> sig = significant(tokens);
        if (!word(sig, 0).equals("CREATE"))
        {
            return null;
        }
        if (word(sig, 1).equals("TABLE") && sig.size() > 2)
        {
            String table = unqualified(sig.get(2).text);
            for (int i = 3; i + 1 < sig.size(); i++)
            {
                if (word(sig, i).equals("CONSTRAINT"))
                {
                    sig.get(i + 1).text = sig.get(i + 1).text.replace("\"", "") + "_" + table;
                }
            }
            return join(tokens);
        }
        int name = word(sig, 1).equals("UNIQUE") ? 3 : 2;
        if (!word(sig, name - 1).equals("INDEX") || !word(sig, name + 1).equals("ON") || sig.size() <= name + 2)
        {
            return null;
        }
        sig.get(name).text = sig.get(name).text.replace("\"", "") + "_" + unqualified(sig.get(name + 2).text);
        return join(tokens);
    }

    private static String unqualified(String name)
    {
        name = name.replace("\"", "");
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Gives a Derby failure the SQL state PointBase reports for the same failure, where the
     * project tests for it; any other failure is returned as it is.
     */
    static SQLException map(SQLException e, String sql)
    {
        String state = e.getSQLState();
        String pbState = null;
        int errorCode = e.getErrorCode();
        if ("XJ004".equals(state) || ("08004".equals(state) && String.valueOf(e.getMessage()).contains("not found")))
        {
            pbState = "ZN006"; // database not found
        }
        else if (("42Y55".equals(state) || "42Y07".equals(state)) && sql != null && isDropTable(sql))
        {
            pbState = "ZD007"; // table to drop not found
        }
        else if ("42X05".equals(state) || "42Y55".equals(state))
        {
            pbState = "ZD004"; // table not found
        }
        else if ("42Y07".equals(state))
        {
            pbState = "ZD011"; // schema not found
        }
        else if ("42X04".equals(state) || "42X14".equals(state))
        {
            pbState = "ZD002"; // column not found
        }
        else if ("40XL1".equals(state))
        {
            pbState = "ZZC01"; // lock timeout
            // The lock timeout is the only case whose vendor error code is replaced as well; the
            // other renamed failures keep Derby's error code beside PointBase's state.
            errorCode = 84000;
        }
        // Only the Derby states above are renamed; every other failure reaches the caller with
        // Derby's own SQL state, so a test for any other PointBase state sees Derby's state
        // instead.
        if (pbState == null)
        {
            return e;
        }
        SQLException mapped = new SQLException(e.getMessage(), pbState, errorCode, e);
        // The Derby chain of further exceptions is carried over so that callers walking
        // getNextException still see every failure.
        mapped.setNextException(e.getNextException());
        return mapped;
    }
}
