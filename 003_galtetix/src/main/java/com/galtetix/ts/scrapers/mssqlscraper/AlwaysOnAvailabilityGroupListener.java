/*
 * Immutable value holding one listener's id, group id, DNS name, port and IP address, each set
 * once in the constructor and read through getters.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

public class AlwaysOnAvailabilityGroupListener {

    private final String listenerId;
    private final String groupId;
    private final String dnsName;
    private final int port;
    private final String ipAddress;

    public AlwaysOnAvailabilityGroupListener(String listenerId, String groupId, String dnsName, int port, String ipAddress) {
        // These asserts fire only when assertions are enabled; port is a primitive and is not
        // range-checked, so any int, including 0 or a negative, is kept.
        assert listenerId != null;
        assert groupId != null;
        assert dnsName != null;
        assert ipAddress != null;

        this.listenerId = listenerId;
        this.groupId = groupId;
        this.dnsName = dnsName;
        this.port = port;
        this.ipAddress = ipAddress;
    }

    public String getDnsName() {
        return dnsName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getListenerId() {
        return listenerId;
    }

    public int getPort() {
        return port;
    }

}
