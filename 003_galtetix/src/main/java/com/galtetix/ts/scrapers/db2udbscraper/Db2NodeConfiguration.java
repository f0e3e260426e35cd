/*
 * Holds one database partition's number, host name, logical port and switch name, as read from the
 * partition query, with a multi-line toString used for tracing.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

public class Db2NodeConfiguration
{   
    int nodeNumber;
    String hostName;
    int logicalPort;
    String netName;
    /**
     * The short arguments widen to int; the switch name is kept as netName and the port as
     * logicalPort.
     */
    public Db2NodeConfiguration(short partitionNumber, String hostName, String switchName, short portNumber)
    {
        nodeNumber = partitionNumber;
        this.hostName = hostName;
        logicalPort = portNumber;
        netName = switchName;
    }
    
    @Override
    public String toString()
    {
        StringBuffer strOut = new StringBuffer();
        strOut.append("Node number : ").append(nodeNumber);
        strOut.append("\nHost name : ").append(hostName);
        strOut.append("\nLogical port : ").append(logicalPort);
        strOut.append("\nNet name : ").append(netName);
        return strOut.toString();
    }
    
    public final int getNodeNumber()
    {
        return nodeNumber;
    }
    
    public final String getHostName()
    {
        return hostName;
    }
    
    public final int getLogicalPort()
    {
        return logicalPort;
    }

    public final String getNetName()
    {
        return netName;
    }
  
}
