/*
 * Gives subclasses a PointBase database that builds itself on first use: subclasses supply
 * credentials, the role and the table statements. openConnection connects as the user and, when
 * that fails with a known SQL state, creates whatever is missing. Every connection has auto-commit
 * off, so each setup step commits explicitly. SQL failures surface as the unchecked
 * CdcDatabaseException carrying databaseName.
 */
package com.galtetix.ts.cdcpbdatabase;

import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Utility class to allow CDC database instantiation.
 * 
 */
public abstract class CdcDatabase {

	protected String databaseName = null;

	public CdcDatabase(String databaseName) {
		this.databaseName = databaseName;
	}

	/** Admin user ID */
	public abstract String getAdminUser();

	/** PBPUBLIC user password */
	public abstract String getPublicPwd();

	public abstract String getRole();

	/** Admin user password */
	public abstract String getAdminPwd();

	/** User ID */
	public abstract String getUser();

	public abstract String getPassword();

	/** Statements creating the tables */
	public abstract String getTablesCreationStatement();

	/** Loads the JDBC driver */
	protected void loadDriver() {
		try {
			// Loading the driver class lets DriverManager resolve the database URL; a missing
			// driver becomes an unchecked exception.
			Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void createDatabase(String dbUrl) {
		Connection dbConnection = null;
		try {
			// Reached only for an unknown database; ",new" is appended to the URL and the admin
			// user name serves as both user and password until the ALTER USER below.
			dbConnection = createConnection(dbUrl + ",new",getAdminUser(),getAdminUser());
			Statement statement = dbConnection.createStatement();

			statement.execute("ALTER USER PBPUBLIC PASSWORD " + getPublicPwd());

			// Create user SUPPORT and grant role READALL
			statement.execute("CREATE USER SUPPORT PASSWORD SUPPORT DEFAULT ROLE READALL");
			statement.execute("GRANT READALL TO SUPPORT");

			// Create role
			statement.execute("CREATE ROLE " + getRole());
			dbConnection.commit();
			// From here the admin logs in with getAdminPwd, which createUser relies on, so
			// createDatabase must run before createUser.
			statement.execute("ALTER USER " + getAdminUser()+ " PASSWORD " + getAdminPwd());
			dbConnection.commit();
			DbUtils.closeStatement(statement);
		} catch (SQLException sqe) {
			throw new CdcDatabaseException(sqe, databaseName);
		} finally {
			DbUtils.closeConnection(dbConnection);
		}
	}

	private void createUser(String dbUrl) {
		Connection dbConnection = null;
		Statement statement = null;
		try {
			dbConnection = createConnection(dbUrl, getAdminUser(),getAdminPwd());
			statement = dbConnection.createStatement();

			// The user gets the role by default, an explicit grant of it, and a schema of the same
			// name that it owns.
			statement.execute("CREATE USER " + getUser() + " PASSWORD " + getPassword() + " DEFAULT ROLE " + getRole());
			statement.execute("GRANT " + getRole() + " TO " + getUser());
			statement.execute("CREATE SCHEMA " + getUser() + " AUTHORIZATION " + getUser());
			dbConnection.commit();
			DbUtils.closeStatement(statement);
		} catch (SQLException sqe) {
			throw new CdcDatabaseException(sqe, databaseName);
		} finally {
			DbUtils.closeStatement(statement);
			DbUtils.closeConnection(dbConnection);
		}
	}

	private Connection createConnection(String dbUrl, String user, String password) throws SQLException {
		Connection connection = DriverManager.getConnection(dbUrl,user,password);
		connection.setAutoCommit(false);
		return connection;
	}

	protected Connection openConnection(String dbUrl) {
		Connection newConnection = null;
		try {
			newConnection = createConnection(dbUrl, getUser(), getPassword());
		} catch (SQLException sqe) {
			// ZD020 : Unknown user
			if ("ZD020".equals(sqe.getSQLState())) {
				// create user
				createUser(dbUrl);

				// open the connection again as the new user
				try {
					Connection userConn = createConnection(dbUrl,getUser(),getPassword());
					DbUtils.closeConnection(newConnection);
					newConnection = userConn;
					createTables(newConnection);
				} catch (SQLException sqe2) {
					throw new CdcDatabaseException(sqe2, databaseName);
				}
			}

			// ZN006 : unknown database
			else if ("ZN006".equals(sqe.getSQLState())) {
				// Order matters: the database and admin password first, then the user, then a
				// connection as that user to create the tables.
				createDatabase(dbUrl);
				createUser(dbUrl);

				// connect as the new user and create the tables
				try {
					Connection userConn = createConnection(dbUrl, getUser(), getPassword());
					DbUtils.closeConnection(newConnection);
					newConnection = userConn;
				} catch (SQLException sqe2) {
					throw new CdcDatabaseException(sqe2, databaseName);
				}

				createTables(newConnection);
			} else {
				// Any other state is rethrown wrapped, with no setup attempted.
				throw new CdcDatabaseException(sqe, databaseName);
			}
		}

		// The caller owns the returned connection and must commit its own work, since auto-commit
		// is off.
		return newConnection;
	}

	protected void shutdown(Connection conn) {
		if (conn == null) {
			return;
		}

		Statement stmt = null;
		try {
			// Rolling back first discards uncommitted work; a failure is only traced, and the
			// finally block still closes the statement.
			conn.rollback();
			stmt = conn.createStatement();
			stmt.execute("SHUTDOWN");
		} catch (SQLException e) {
			Trace.traceAlways(e);
			return;
		} finally {
			DbUtils.closeStatement(stmt);
		}
	}

	private void createTables(Connection conn) {
		try {
			DbUtils.runSqlStatements(conn, getTablesCreationStatement());
			conn.commit();
		} catch (SQLException sqe) {
			throw new CdcDatabaseException(sqe, databaseName);
		}
	}
}
