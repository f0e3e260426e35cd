/*
 * Reads the single row of the _v_host_version view into a HostVersion through the
 * netezzaConnection of the shared MetadataModelForNetezzaDR, and remembers the result in this
 * instance once a row is found.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HostVersionModel {

    private MetadataModelForNetezzaDR metadataModel;
    private HostVersion cachedValue;

    public HostVersionModel(MetadataModelForNetezzaDR metadataModel) {
        this.metadataModel = metadataModel;
    }

    /**
     * Returns the remembered value if an earlier call found a row. If the view has no row, it
     * returns a HostVersion with unset fields and caches nothing, so the next call queries again.
     */
    public HostVersion query() throws SQLException {
        if (cachedValue != null)
            return cachedValue;

        HostVersion hostVersion = new HostVersion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = metadataModel.getNetezzaConnection().prepareStatement(
                "select label, rev_stamp, dir_suffix, short_label, build_type, build_stamp from _v_host_version");
            rs = stmt.executeQuery();
            if (rs.next()) {
                hostVersion.label = rs.getString(1);
                hostVersion.revStamp = rs.getString(2);
                hostVersion.dirSuffix = rs.getString(3);
                hostVersion.shortLabel = rs.getString(4);
                hostVersion.buildType = rs.getString(5);
                hostVersion.buildStamp = rs.getString(6);
                //cache value only if we find host version info.
                cachedValue = hostVersion;
            }
        } finally {
            if (rs != null)
                rs.close();
            if (stmt != null)
                stmt.close();
        }

        return hostVersion;
    }

}
