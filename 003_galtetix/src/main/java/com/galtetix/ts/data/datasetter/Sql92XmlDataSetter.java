/*
 * Binds clob wrappers to SQLXML parameters. It reads the whole value as one string and wraps it in
 * a SQLXML object made by the statement's own connection.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;

/**
 * XML (SQLXML) data handler.
 */
public class Sql92XmlDataSetter extends ClobDataCharSetter {

	public Sql92XmlDataSetter(int targetColumnLength) {
		super(targetColumnLength);
	}

	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException, IOException {
		ClobDataWrapper cdw = (ClobDataWrapper) dw;
		if (dw.isNull()) {
			stmt.setNull(position, Types.SQLXML);
		}
		else {
			String xmlString = cdw.getString();
			// The SQLXML object has to come from the connection that owns the statement. A new one
			// is created for each non-null value.
			SQLXML sqlXml = stmt.getConnection().createSQLXML();
			sqlXml.setString(xmlString);
			stmt.setSQLXML(position, sqlXml);
		}
	}
}
