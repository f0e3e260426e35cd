package com.galtetix.ts.statistics.database;

import com.galtetix.ts.PrereleaseInfo;

/**
 * This interface keeps the constants required for dashboard to run.
 */
public interface DashboardConstants {

    // User names used
    String ADMIN_USER = "DERBYSYSADMIN";
    /**
     * StatsDatabaseManager uses the admin credentials to create, probe and shut down the database.
     */
    String ADMIN_PASSWORD = "<admin-password>";
    String EVENT_USER = "V04";
    String STATISTICS_USER = "V02";
    String DASHBOARD_USER = "DASHBOARD";
    // password of the dashboard user
    String PASSWORD = "<dashboard-password>";

    // if dashboard is enabled or not 
    boolean ENABLED = PrereleaseInfo.isDashboardEnabled();
    
};
