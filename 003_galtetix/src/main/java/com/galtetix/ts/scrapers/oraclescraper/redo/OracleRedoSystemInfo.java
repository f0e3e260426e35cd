package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class captures the information pertaining to the entire Oracle RAC system.
 * Checks like the following are done:
 * 1) Find whether system is a RAC i.e node number > 1
 * 2) number of active instances.
 * 3) final list of nodes getting scraped
 */
public class OracleRedoSystemInfo
{
    /*
     * Nodes (redo threads) in scope for scraping
     */
    private OracleRedoRacNodeInfo[] listOfNodes;

    /**
     * Constructor for the OracleRedoSystemInfo class
     * @param customerDatabaseParams customer databaseParams
     * @throws EnvironmentUserException
     */
    public OracleRedoSystemInfo(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
    {
        // Get the user specified node list from the properties. This is null if the user did not
        // specify any intended list of nodes.
        String listofNodes = TsProperties.getRacClusterNodeList();
        ArrayList<Integer> nodes = null; // default when list not specified

        // A null or empty property means all threads are in scope, signalled downstream by a null
        // node list.
        if(listofNodes != null && listofNodes.length() > 0)
        {
            try{
                // The regex is a single-comma character class; tokens are not trimmed. "1,2,"
                // yields ["1","2"] because split drops trailing empty strings, but "1,,2" or "1,
                // 2" yields a token that fails to parse.
                String delims = "[,]";
                String[] toks = listofNodes.split(delims);

                nodes = new ArrayList<Integer>();
                // read the list in
                for(int i = 0; i < toks.length; i++)
                {
                    // Duplicates are kept as given, so "2,2" produces a two-element list.
                    Integer node = new Integer(toks[i]);
                    // 0 is an illegal node number for Oracle RAC, so use it to indicate
                    // that we want all non-disabled nodes. If a user specifies 0 along with one or
                    // more actual thread number, 0 will be ignored
                    if(node.intValue() != 0)
                    nodes.add(node);
                }

                // A list made only of zeros, such as "0" or "0,0", ends up here and behaves like
                // no list at all.
                if(nodes.size() == 0)
                    nodes = null; // same as not specifying
            }
            catch(NumberFormatException e)
            {
                // Any unparsable token aborts construction; no partial list is used.
                throw new NecessityException(e);
            }
        }

        // Replay builds the node array from the property alone, without a database connection.
        if(!TsProperties.isReplayingLogs())
            initialize(customerDatabaseParams, nodes);
        else
            initializeReplay(nodes);
        Trace.traceAlways(this.toString());
    }

    /**
     * Called only during live scraping (e.g. exclude in replay)
     * Goes out to the database, gets the current thread info and initializes this object
     * @param customerDatabaseParams customer databaseParams
     * @param nodes list of nodes to work with
     * @throws EnvironmentUserException
     */
    public void initialize(CustomerDatabaseParams customerDatabaseParams, ArrayList<Integer> nodes)
        throws EnvironmentUserException
    {
        Connection dbConn1 = null; // database connection
        ResultSet rs = null;
        Statement stmt1 = null;

        try
        {
            // Trace the specified node list
            if (Trace.isOn() && nodes != null)
            {
            // Diag: Tracking node information
                StringBuilder sb = new StringBuilder("Scrape only for specified nodes: ");
                for (int i = 0; i < nodes.size(); i++)
                {
                    sb.append(nodes.get(i));
                    sb.append(" ");
                }
                Trace.trace(sb.toString());
            }

            dbConn1 = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Retrieve database configuration");
            dbConn1.setAutoCommit(false);

            // The row count of v$thread sizes the node array before the rows themselves are read.
            String threadQuery = "SELECT COUNT(thread#) from v$thread";
            stmt1 = dbConn1.createStatement();

            rs = stmt1.executeQuery(threadQuery);
            int numberOfThreads = 0;

            if (rs.next())
            {
                numberOfThreads = rs.getInt(1);
            }

            // With no threads, the array stays null; the counting methods then report 0 and
            // toString prints "none".
            if (numberOfThreads == 0)
            {
                listOfNodes = null;
                return;
            }

            // Caps the array at the user list size. For example, 4 threads with nodes "2,3" give
            // an array of length 2. A longer user list leaves the array at the thread count.
            if(nodes != null && numberOfThreads > nodes.size())
            {
                numberOfThreads = nodes.size(); // use number in user specified list
            }

            listOfNodes = new OracleRedoRacNodeInfo[numberOfThreads];
            // The first result set is closed before the same statement runs the second query.
            DbUtils.closeResultSet(rs);

            // Ordering by thread# means array order follows thread number, not the order of the
            // user list.
            threadQuery = "SELECT thread#, status, enabled, instance, sequence# from v$thread ORDER BY thread#";
            rs = stmt1.executeQuery(threadQuery);

            int i=0;
            int j=0;

            while (rs.next())
            {
                // If user has specified nodes then we only consider the specified nodes
                // and ignore the non specified ones
                if (nodes != null)
                {
                    // Every entry of the user list is compared against each row.
                    for(j = 0;  j < nodes.size(); j++)
                    {
                        if(nodes.get(j).intValue() == rs.getInt(1))
                        {
                            listOfNodes[i] = new OracleRedoRacNodeInfo(rs.getInt(1), rs.getString(2),
                                rs.getString(3), rs.getString(4),
                                rs.getLong(5));
                            i++;
                            // Stops the inner scan after the first match, so each v$thread row
                            // fills at most one slot.
                            break; // use the next record from result set.
                        }
                    }
                }
                else
                {
                    listOfNodes[i] = new OracleRedoRacNodeInfo(rs.getInt(1), rs.getString(2),
                        rs.getString(3), rs.getString(4), rs.getLong(5));
                    i++;
                } // endif
            } // end while
            // Drop unfilled slots left by user-listed nodes that have no v$thread row.
            if (i < listOfNodes.length)
            {
                listOfNodes = Arrays.copyOf(listOfNodes, i);
            }
            // Autocommit is off, so the read-only work is ended with a rollback before the
            // connection is closed.
            dbConn1.rollback();
        }
        catch (Exception e)
        {
            // Every failure, including SQL errors and cast problems, surfaces as the same
            // localized cannot-preprocess error.
            Trace.traceAlways(e);
        	throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_cannotPreprocess, TSUtils.getLocalizableExceptionMessage(e)));
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt1);
            DbUtils.closeConnection(dbConn1);
        } // try/catch/finally
    }

    /**
     * Called only during replay. This does not go to the database.
     * @param nodes list of nodes to work with
     */
    public void initializeReplay(ArrayList<Integer> nodes)
    {
        if(null == nodes)
        {
            // just make up one
            nodes = new ArrayList<Integer>();
            // Replay with no list uses a single thread 0 marked ENABLED, so there is one active
            // node and isRac() is false.
            nodes.add(new Integer(0));
        }

        int numNodes = nodes.size();

        listOfNodes = new OracleRedoRacNodeInfo[numNodes];

        for(int i = 0; i < numNodes; i++)
        {
            listOfNodes[i] = new OracleRedoRacNodeInfo(nodes.get(i).intValue(), "", "", "ENABLED", 0L);
        }
    }

    /**
     * Function to initialize a fake OracleRedoSystemInfo meant for technical testing
     * @param numNodes number of nodes in test RAC system
     */
    public void initializeFake(int numNodes)
    {
        listOfNodes = new OracleRedoRacNodeInfo[numNodes];

        for(int i = 0; i < numNodes; i++)
        {
            // Fake nodes are numbered from 0, all enabled, so isRac() is true only when numNodes
            // is greater than 1.
            listOfNodes[i] =  new OracleRedoRacNodeInfo(i, "", "", "ENABLED", 0L);
        }
    }

    /**
     * @return true if this is a RAC system, false otherwise
     */
    public boolean isRac()
    {
        // RAC is judged by enabled nodes in scope, not by the thread count. A two-thread system
        // with one node selected is not RAC.
        return (totalNumberOfActiveNodes() > 1);
    }

    /**
     * Returns total number of nodes in scope (whether enabled or not)
     * @return total number of nodes in scope (whether enabled or not)
     */
    public int totalNumberOfInscopeNodes()
    {
        return ((listOfNodes == null) ? 0 : listOfNodes.length);
    }

    /**
     * @return returns the total number of active instances
     */
    public int totalNumberOfActiveNodes()
    {

        int cnt = 0;

        if(listOfNodes == null)
            return 0; // no threads found

        for(int i=0; i < listOfNodes.length; i++)
        {
            if(listOfNodes[i].isEnabled())
            {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * @return An arraylist with Active Nodes list
    */
    public ArrayList<OracleRedoRacNodeInfo> getArrayListOfActiveNodes()
    {
        int totalNumberOfActiveNodes = totalNumberOfActiveNodes();

        // Returns null rather than an empty list when no node is enabled or none were found.
        if(totalNumberOfActiveNodes < 1)
        {
            return null;
        }

        ArrayList<OracleRedoRacNodeInfo> arrayListOfNodes = new ArrayList<OracleRedoRacNodeInfo>(totalNumberOfActiveNodes);

        for(int i=0; i < listOfNodes.length; i++)
        {
            if(listOfNodes[i].isEnabled())
            {
                arrayListOfNodes.add(listOfNodes[i]);
            }
        }

        return arrayListOfNodes;
    }

    /**
     * @param index index into the internal array
     * @return returns the info for an item within the internal array
     */
    public OracleRedoRacNodeInfo getRacNodeInfoAt(int index)
    {
        // Performs no bounds check; index must be below totalNumberOfInscopeNodes().
        return listOfNodes[index];
    }

    /**
     * @return a string that describes the nodes we selected for scraping
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Nodes found: ");

        if(totalNumberOfInscopeNodes() == 0)
        {
            sb.append(" none");
        }
        else
        {
            for(int i=0; i < totalNumberOfInscopeNodes(); i++)
            {
                sb.append(getRacNodeInfoAt(i).toString());
                sb.append("; ");
            }
        }

        return sb.toString();
    }
}
