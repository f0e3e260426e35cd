/*
 * Prepares the on-disk log shipper instance for a UDB source and marks the product type. When the
 * instance folder for the database fails the consistency check, it is rebuilt from scratch. The
 * existing folder is deleted, then recreated with a consistency marker and a conf subfolder. The
 * DB2 instance name is read over a type 4 JDBC connection, and configuration files are written
 * only when TsUdbConfig is valid. Finally a log subfolder is added and the marker is removed. The
 * product type check writes "UDB" into the product type file only when that file is missing.
 */
package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.InstanceEnvironment;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsUdbConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Dynamic logshipper environment for Multi Journal Logshipper that controls UDB.
 */
class TsUdbDynamicEnvironment extends ProductDynamicEnvironment
{  
   /**
    * Rebuilds the instance folder only when it is not consistent; a consistent folder is left
    * untouched.
    */
   @Override
   public void checkDynamicLogShipperEnvironment(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
   {      
      checkInstanceFolder(customerDatabaseParams);
   }
   
   @Override
   public void checkProductTypeMarker() throws EnvironmentUserException
   {
      checkProductType();
   }
   
   @Override
   public void checkPackagingMarker() throws EnvironmentUserException
   {
      checkPackaging();
   }

   private void checkInstanceFolder(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
   {
      File instanceFolder = getInstanceFolder(customerDatabaseParams.getName());
      if (instanceIsConsistent(instanceFolder))
      {
         return;
      }
      createInstanceDynamicInformation(customerDatabaseParams);
   }

   /**
    * Turns a false result from a file-system call into an EnvironmentUserException carrying the
    * file-creation-failed message, so the rebuild stops at the first failing step.
    */
   private final void throwExceptionOnFailure(boolean success) throws EnvironmentUserException
   {
      if (!success)
      {
         throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInstanceConfig_FileCreationFailed));
      }
   }

   /**
    * Steps run in a fixed order: clear the folder, create it, set the marker, create conf, write
    * the config, create log, and only then delete the marker.
    */
   private void createInstanceDynamicInformation(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
   {
      String dbName = customerDatabaseParams.getName();
      // The folder is located by the escaped form of the database name, not the raw name.
      String logShipperInstanceName = escapeDatabaseObjectToFileSystemObject(dbName);
      File instanceDir = getInstanceFolder(logShipperInstanceName);

      // An old folder is deleted first so the rebuild starts empty; otherwise the mkdir call below
      // would return false and abort.
      if (instanceDir.exists())
      {
         boolean deleted = TsInstanceConfig.deleteDirectory(instanceDir);
         throwExceptionOnFailure(deleted);
      }

      boolean created = instanceDir.mkdir();
      throwExceptionOnFailure(created);

      // The marker is deleted only as the last step, so a rebuild that throws partway leaves it
      // behind.
      createInstanceConsistencyMarker(instanceDir);

      File confDir = new File(instanceDir, "conf");
      created = confDir.mkdir();
      throwExceptionOnFailure(created);

      TsUdbConfig udbConfig = TsUdbConfig.getInstance();
      // The DB2 instance name is fetched even when the config is invalid, so a connection or query
      // failure ends the rebuild before the log folder is made.
      String db2InstanceName = extractDb2InstanceName(customerDatabaseParams);
      // With an invalid TsUdbConfig no configuration files are written, but the conf and log
      // folders are still created.
      if (udbConfig.isValid())
      {
         writeInstanceConfigurationFiles(logShipperInstanceName, udbConfig, db2InstanceName);
      }

      created = new File(instanceDir, "log").mkdir();
      throwExceptionOnFailure(created);

      deleteInstanceConsistencyMarker(instanceDir);
   }

   /**
    * Reads INST_NAME from the first row of sysibmadm.env_inst_info. An empty result raises
    * NecessityException, and driver or SQL failures are wrapped in EnvironmentUserException.
    */
   private String extractDb2InstanceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
   {
      Connection con = null;
      Statement stmt = null;
      ResultSet rs = null;

      try
      {
         con = getType4Connection(customerDatabaseParams);
         stmt = con.createStatement();
         String sql = "select inst_name from sysibmadm.env_inst_info";
         rs = stmt.executeQuery(sql);
         if (!rs.next())
         {
            throw new NecessityException(sql + " did not return any data");
         }

         return rs.getString("INST_NAME");
      }
      catch (ClassNotFoundException e)
      {
         throw new EnvironmentUserException(e);
      }
      catch (SQLException e)
      {
         throw new EnvironmentUserException(e);
      }
      finally
      {
         // Resources are closed in the reverse order of opening, whether the query succeeded or
         // threw.
         DbUtils.closeResultSet(rs);
         DbUtils.closeStatement(stmt);
         DbUtils.closeConnection(con);
      }
   }

   private Connection getType4Connection(CustomerDatabaseParams params)  
         throws ClassNotFoundException, SQLException
      {
         String type4dbUrl = getType4DBUrl(params);
         // Loads the DB2 JCC driver class so DriverManager can find it; a missing driver surfaces
         // as ClassNotFoundException.
         Class.forName("com.ibm.db2.jcc.DB2Driver");
         return DriverManager.getConnection(type4dbUrl, params.getUser(), params.getPassword());
      }
   
   protected String getType4DBUrl(CustomerDatabaseParams params)
   {
      StringBuffer buf = new StringBuffer("jdbc:db2://");
      buf.append(params.getHost()).append(":").append(params.getPort()).append("/").append(params.getName());
      return buf.toString();
   }

   /**
    * Writes three files: the library path, the environment variables and the bin path. Each value
    * comes from udbConfig for the DB2 instance and goes to the path that InstanceEnvironment gives
    * for the log shipper instance.
    */
   private void writeInstanceConfigurationFiles(String instanceName, TsUdbConfig udbConfig, String db2Instance)
   {
      InstanceEnvironment environment = InstanceEnvironment.getEnvironment();
      
      writeInstanceLibFile(instanceName, udbConfig, db2Instance, environment);
      
      writeInstanceEnvironmentVarsFile(instanceName, udbConfig, db2Instance, environment);
      
      writeInstanceBinPathFile(instanceName, udbConfig, db2Instance, environment);
   }

   private void writeInstanceSystemClasspathFile(String instanceName, TsUdbConfig udbConfig, String db2Instance,
      InstanceEnvironment environment)
   {
      writeFile(udbConfig.getClasspath(db2Instance), environment.getInstanceSystemClasspathFile(instanceName));
   }

   private void writeInstanceBinPathFile(String instanceName, TsUdbConfig udbConfig, String db2Instance,
      InstanceEnvironment environment)
   {
      writeFile(udbConfig.getBinPath(db2Instance), environment.getInstanceBinPathFile(instanceName));
   }

   private void writeInstanceEnvironmentVarsFile(String instanceName, TsUdbConfig udbConfig, String db2Instance,
      InstanceEnvironment environment)
   {
      writeFile(udbConfig.getEnvironmentVars(db2Instance), environment.getInstanceEnvironmentVarsFile(instanceName));
   }

   private void writeInstanceLibFile(String instanceName, TsUdbConfig udbConfig, String db2Instance, InstanceEnvironment environment)
   {
      writeFile(udbConfig.getLibPath(db2Instance), environment.getInstanceLibpathFile(instanceName));
   }

   /**
    * An existing product type file is kept as is, whatever it holds.
    */
   private void checkProductType()
   {
      File productFile = getProductTypeFile();
      if (!productFile.exists())
      {
         writeFile("UDB", productFile);
      }
   }
}
