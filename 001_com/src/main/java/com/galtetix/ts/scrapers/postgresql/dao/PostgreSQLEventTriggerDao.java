/*
 * Installs a DDL notifier on the customer database. It first creates or replaces a plpgsql
 * function that loops over pg_event_trigger_ddl_commands() and sends one pg_notify message on
 * channel 'q_event' per command. Each message is a JSON object with the tag, event, statement
 * timestamp and object identity. The event trigger that calls this function is created only after
 * the function statement succeeds, and it fires at ddl_command_end for ALTER TABLE only.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class PostgreSQLEventTriggerDao {

	public boolean createEventTrigger(Connection customerDatabaseConnection)
			throws EnvironmentUserException {

		try (Statement stmt = customerDatabaseConnection.createStatement()) {

			String query =
					"CREATE or REPLACE FUNCTION notice_notify_event() RETURNS event_trigger AS $$"
							+ "    DECLARE r RECORD; notification json; BEGIN FOR r IN SELECT * "
							+ "FROM pg_event_trigger_ddl_commands() LOOP notification = json_build_object('tg_tag',TG_TAG, "
							+ "'tg_event',TG_EVENT, 'time', statement_timestamp(),'table',r.object_identity); "
							+ "         PERFORM pg_notify('q_event',notification::text); END LOOP;  END;$$"
							+ "LANGUAGE plpgsql;";

			// JDBC reports 0 for DDL statements, so 0 is read as success here. Any other count
			// skips creating the trigger and makes the method return false.
			int rowCount = stmt.executeUpdate(query);

			if(rowCount == 0){
				
				// Unlike the function, this statement has no OR REPLACE form. Running it when the
				// trigger already exists raises an SQLException, which the catch below wraps.
				query =
				"CREATE EVENT TRIGGER tr_notice_notify_alter_table ON ddl_command_end "
						+ "WHEN TAG IN ('ALTER TABLE') EXECUTE PROCEDURE notice_notify_event()";

				rowCount = stmt.executeUpdate(query);
				
				return rowCount == 0;
				

		}
			return false;
		} catch (SQLException sqlException) {
			throw new EnvironmentUserException(sqlException);
		}
		
		
	}

	
}
