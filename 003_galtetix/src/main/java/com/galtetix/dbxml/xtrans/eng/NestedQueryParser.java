package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Class to parse the {(&@)...(&@)(&#)(&@)...(&@)} part to build a query node tree
 */
public class NestedQueryParser
{
    //parse position
    private int m_parsePos;

    /**
     * To look at given position of a string.
     * @param sql The given string
     * @param pos The given position
     * @param defaultval This value is returned if pos is not inside sql
     * @return The char at given position
     */
    private char charAt(String sql, int pos, char defaultval)
    {
        // Positions past the end return defaultval, so lookahead needs no bounds check.
        if(pos < sql.length())
            return sql.charAt(pos);
        return defaultval;
    }
    
    /**
     * To parse a connection name of the form (&@name) at the given position.
     * @param sql given sql string
     * @param pos position of the opening bracket
     * @return the connection name, or null
     */
    private String parseConnName(String sql, int pos){
    	String param = null;
    	if (charAt(sql,pos,' ') == '('){
    		if (charAt(sql,pos+1,' ') == '&'){
    			if (charAt(sql,pos+2,' ') == '@'){
    				// The name ends at the first ')' after pos, so it cannot contain ')'. For
    				// example, "(&@db1)" at 0 gives "db1".
    				if (sql.indexOf(')',pos) != -1){						
						int endpos = sql.indexOf (')',pos);
						param = sql.substring (pos+3, endpos);
					}
    			}
    		}
    	}
    	return param;
    }

    /**
     * To parse the {(&!alias)select * from } part.
     * @return the alias name, or null
     */
    private String parseAliasName(String sql, int pos) 
    {
		String param=null;
		if (charAt(sql,pos,' ') == '(') {
			if (charAt(sql,pos+1,' ') == '&') {
				if (charAt(sql,pos+2,' ') == '!') {
					if (sql.indexOf(')',pos) != -1) {						
						int endpos = sql.indexOf (')',pos);
						param = sql.substring (pos+3, endpos);
					}
				}
			}
		}
		return param;    
    }

    private String parseParam(String sql, int pos) 
    {
		String param=null;
		if (charAt(sql,pos,' ') == '(') {
			if (charAt(sql,pos+1,' ') == '&') {
				if (charAt(sql,pos+2,' ') == '#') {
					if (sql.indexOf(')',pos) != -1) {						
						int endpos = sql.indexOf (')',pos);
						param = sql.substring (pos+3, endpos);
					}
				}
			}
		}
		return param;    
    }
    
    private String parseInputParam(String sql, int pos) 
    {
		String param=null;
		if (charAt(sql,pos,' ') == '(') {
			if (charAt(sql,pos+1,' ') == '&') {
				if (charAt(sql,pos+2,' ') == '?') {
					if (sql.indexOf(')',pos) != -1) {						
						int endpos = sql.indexOf (')',pos);
						param = sql.substring (pos+3, endpos);
					}
				}
			}
		}
		return param;    
    }
    /**
     * Parse the {select * from } part of the sql.
     */
    private QueryNode parseInteral(String sql) throws Exception 
    {
		boolean oneAlias = false;
		QueryNode qnode = new QueryNode();
		int i = this.m_parsePos;
		boolean isSingleQuoted = false;
		boolean isDoubleQuoted = false;
		
		// The quote flags keep braces and brackets inside literals as plain text. A doubled quote
		// inside a literal is copied whole and does not end it.
		for(;i< sql.length();i++) {
			char ch = sql.charAt(i);
			if (ch=='\'' && !isDoubleQuoted) {			
				if (isSingleQuoted) {
					if (this.charAt(sql, i+1,' ')=='\'') {
						qnode.m_sql += "''";
						i=i+1;
						continue;
					} else {
						isSingleQuoted = false;
					}
				} else {
					isSingleQuoted = true;
				}
				qnode.m_sql += ch;
			} else if (ch=='"' && !isSingleQuoted) {
				if (isDoubleQuoted) {
					if (this.charAt(sql,i+1,' ')=='"') {
						qnode.m_sql += "\"\"";
						i=i+1;
						continue;
					} else {
						isDoubleQuoted = false;
					}
				} else {
					isDoubleQuoted = true;
				}
				qnode.m_sql += ch;
			} else if (!isSingleQuoted && !isDoubleQuoted && ch=='{') {
				// The nested query starts after '{' and becomes a subnode; none of its text enters
				// this node's SQL. A '{' at the very end is dropped.
				if (sql.length() > (i+1)) {
					this.m_parsePos = i+1;
					qnode.m_subnodes.add(parseInteral(sql));
					i = this.m_parsePos - 1;
				}
			} else if (!isSingleQuoted && !isDoubleQuoted && ch=='}') {
				// '}' ends this level, and m_parsePos is left just past it for the caller.
				i++;
				break;
			} else if (!isSingleQuoted && !isDoubleQuoted && ch=='(') {
				String param = parseAliasName(sql,i);
				if(param!=null) {
					try {
					// Only one alias is allowed per level; a second one raises AliasOnly.
					if (oneAlias) {
						DBXMLException e = new DBXMLException(
								new LocalizableString(ResourceKey.NestedQueryParser_AliasOnly));
						ELog.log(e, "Alias name", qnode.m_aliasName);
						throw e;
					}
					
					qnode.m_aliasName = param;
					oneAlias = true;
					} catch (Exception e) {
						ELog.log(e, "Alias name", qnode.m_aliasName);
						throw e;
					}
					
					// i lands on the closing ')', which the loop's i++ then skips. For example,
					// "(&!t1)" at 10 sets i to 15.
					i = (i+param.length()+3);
				} else {
					param = parseConnName(sql,i);
					if (param!=null) {
						qnode.m_connName = param;
						i = (i+param.length()+3);	
					} else {					
				    	param = parseParam(sql,i);
						if (param!=null) {
							// (&#name) becomes '?'. (&?name) also becomes '?', is listed in
							// m_inputParams and is stored in m_params as "?name", so m_params
							// keeps the order of every placeholder.
							qnode.m_sql +='?';
							i = (i+param.length()+3);
							qnode.m_params.add(param);
						} else {
							param = parseInputParam(sql,i);
							if (param!=null) {
								qnode.m_inputParams.add(param);
								qnode.m_sql +='?';
								i = (i+param.length()+3);
								qnode.m_params.add("?"+param);
							} else {
								// A '(' that starts no marker is ordinary SQL.
								qnode.m_sql += ch;
							}
						}
					}
				}
			} else {
				qnode.m_sql += ch;
			}
		}
		this.m_parsePos = i;
		qnode.m_sql = qnode.m_sql.trim();
		return qnode;   
    }
    
    
    /**
     * Parse a sql statement
     * @param sql A SQL statement
     * @return The query node tree.
     * @throws Exception
     */
    public QueryNode parse(String sql) throws Exception
    {
    	// Resetting the position lets one parser instance parse several statements.
    	this.m_parsePos = 0;
		return parseInteral(sql);
    }
    /**
     * Parse a sql statement
     * @param sql A SQL statement
     * @return The query node tree, or null for a null or empty statement.
     * @throws Exception
     */
	public static QueryNode getQueryNode(String sql) throws Exception {
		NestedQueryParser nqp = new NestedQueryParser();
		QueryNode rootNode = null;
		// A null or empty statement gives null, not an empty node.
		if (sql != null && sql.length() > 0)
			rootNode = nqp.parse(sql);
		return rootNode;
	}
}
