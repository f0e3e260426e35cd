/*
 * Runs EsAgentUtils against an in-memory MetadataModel that replaces the system parameter and JDBC
 * connection tables. Parameters live in a map and connection rows in a TreeMap keyed by id, and
 * insert refuses an id already present, as a primary key would. The test adds a connection and
 * finds it again by driver, URL, user and password. It then saves the list with setJdbcConnections
 * and checks that one row remains and that NEXTJDBCID moved past the id used.
 */
package com.galtetix.ts.jdbcagent.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.generated.TsEsJdbcConnections;
import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsEsJdbcConnectionsModel;
import com.galtetix.ts.metadata.model.TsSystemParmModel;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class EsAgentUtilsTest {

    /** The two tables EsAgentUtils writes, kept in memory; an insert of a stored id fails as a key would. */
    private static class Model extends MetadataModel {
        /**
         * System parameter values by name; the constructor sets NEXTJDBCID to 1.
         */
        final Map<String, String> parms = new HashMap<String, String>();
        /**
         * Connection rows by id, kept sorted so that firstKey gives the lowest id.
         */
        final TreeMap<Integer, TsEsJdbcConnections> connections = new TreeMap<Integer, TsEsJdbcConnections>();
        private final TsSystemParmModel parmModel = new TsSystemParmModel(this) {
            @Override
            public TsSystemParm queryByName(String name) {
                // Returns a row for every name, with a null value for a name not stored, and never
                // returns null.
                TsSystemParm parm = new TsSystemParm();
                parm.setParmname(name);
                parm.setParmvalue(parms.get(name));
                return parm;
            }

            @Override
            public int update(TsSystemParm parm) {
                // Stores any name, so an update can also create a parameter that was not there
                // before.
                parms.put(parm.getParmname(), parm.getParmvalue());
                return 1;
            }
        };
        private final TsEsJdbcConnectionsModel connectionsModel = new TsEsJdbcConnectionsModel(this) {
            @Override
            public void insert(TsEsJdbcConnections row) {
                // put returns the row already stored under the id, so a second insert of that id
                // throws, after the map has already replaced the row.
                if (connections.put(row.getJdbcid(), row) != null) {
                    throw new IllegalStateException("duplicate key " + row.getJdbcid());
                }
            }

            @Override
            public int update(TsEsJdbcConnections row) {
                // Writes whether or not the row existed, and always reports one row changed.
                connections.put(row.getJdbcid(), row);
                return 1;
            }

            @Override
            public TsEsJdbcConnections queryById(int jdbcid) {
                return connections.get(jdbcid);
            }

            @Override
            public ArrayList<TsEsJdbcConnections> queryAll() {
                return new ArrayList<TsEsJdbcConnections>(connections.values());
            }

            @Override
            public ArrayList<TsEsJdbcConnections> queryByDriverAndUrl(String driver, String url) {
                // Ignores driver and URL and returns every row, which is enough while the model
                // holds only one connection.
                return queryAll();
            }
        };

        Model() {
            // No database connection is passed, since every table model used here is replaced.
            super((Connection) null);
            parms.put("NEXTJDBCID", "1");
        }

        @Override
        public TsSystemParmModel getTsSystemParmModel() {
            return parmModel;
        }

        @Override
        public TsEsJdbcConnectionsModel getTsEsJdbcConnectionsModel() {
            return connectionsModel;
        }
    }

    /**
     * A connection without user and password added on a fresh instance, as a map file does, then
     * found again and saved unchanged from the connection list.
     */
    @Test
    void anAddedConnectionIsFoundAndSavedAsOneRow() throws Exception {
        Model model = new Model();

        String name = EsAgentUtils.addJdbcConnection(model, "d", "org.Driver", "jdbc:x", "", "");
        // The id the add used is read back from the model, because the returned name carries it.
        int id = model.connections.firstKey();
        assertEquals("JdbcConnection-" + id, name);
        // An empty user and password on both sides must match the row just added.
        assertEquals(name, EsAgentUtils.searchJdbcConnection(model, "org.Driver", "jdbc:x", "", ""));

        // The saved list carries the same id, name and settings, so setJdbcConnections must update
        // that row; an insert would hit the duplicate check.
        EsAgentUtils.setJdbcConnections(new ArrayList<TsJdbcConnection>(Arrays.asList(
                new TsJdbcConnection(id, name, "d", "org.Driver", "", "jdbc:x", "", "", ""))), model);

        assertEquals(Arrays.asList(id), new ArrayList<Integer>(model.connections.keySet()));
        // Whatever id the add took, the counter must end one past it, so saving the list drew no
        // further id.
        assertEquals(String.valueOf(id + 1), model.parms.get("NEXTJDBCID"));
    }
}
