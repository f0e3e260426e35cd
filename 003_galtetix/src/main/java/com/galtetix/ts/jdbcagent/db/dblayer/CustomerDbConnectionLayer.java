/*
 * Base for connection layers bound to one customer database's parameters. It either opens a new
 * connection through the environment or adopts one supplied by the caller, and leaves SQL
 * generation to subclasses.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public abstract class CustomerDbConnectionLayer extends DBConnectionLayer {

    protected final CustomerDatabaseParams customerDatabaseParams;

    CustomerDbConnectionLayer(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        this.customerDatabaseParams = customerDatabaseParams;

        try {
            // The "AgentExecutive" label is passed to the environment along with the parameters.
            // Auto-commit is then turned off, so work stays pending until commit or rollback.
            connection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "AgentExecutive");
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            // A connection failure is reported with the built database URL and the user name, and
            // the original exception is kept as the cause.
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_connect_error, new Object[]{TsEnvironment.getEnvironment().buildDbUrl(customerDatabaseParams), customerDatabaseParams.getUser()}, TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (EnvironmentUserException e) {
            throw new AgentException(e);
        }
    }

    /**
     * The supplied connection is used as given; this constructor does not change its auto-commit
     * setting.
     */
    CustomerDbConnectionLayer(CustomerDatabaseParams customerDatabaseParams, Connection connection) throws AgentException {
        this.customerDatabaseParams = customerDatabaseParams;
        this.connection = connection;
    }

    public abstract String createSQLStatement(String p_Schema, String p_Table, ArrayList<ColumnInfo> p_ColumnsArray, ArrayList<String> p_PKeyArray, String p_Restrictions, String p_SchemaColumn, boolean p_UsedForSelectOne)
            throws AgentException;

    public final CustomerDatabaseParams getCustomerDatabaseParams() {
        return customerDatabaseParams;
    }
}
