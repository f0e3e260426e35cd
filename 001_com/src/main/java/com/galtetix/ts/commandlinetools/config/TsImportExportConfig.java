/*
 * Copies instance configurations between installations through an XML file. exportConfig collects
 * the values of each instance that is not broken with getSettings and hands them, keyed by
 * instance name, to write. importConfig parses the file with read, then for each instance pours
 * the values into a new temporary instance with applySettings, renames it, asks for passwords on
 * the console and commits it with ImportUserInteractions answering the creation's questions. Two
 * static fields carry state across calls: returnText holds the warnings of the latest import, and
 * stdinReader is the one console reader that all password prompts share.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Exports the configuration of the instances of this installation to an XML file
 * (dmexportconfiguration) and creates instances from such a file (dmimportconfiguration):
 * <pre>
 * &lt;configuration&gt;
 *   &lt;instance name="inst1"&gt;
 *     &lt;setting name="tcpPort" value="11001"/&gt;
 *     &lt;setting name="dbParam.key" value="..."/&gt;   one per database parameter
 *   &lt;/instance&gt;
 * &lt;/configuration&gt;
 * </pre>
 * The settings are the values an instance copy takes over (see TsInstanceConfig.copyValuesFrom)
 * and the schema; a value that is not set is left out. Passwords are never exported: the import
 * asks for them.
 */
public class TsImportExportConfig
{
  /**
   * Element and attribute names shared by write and read; renaming one would make read reject, or
   * silently skip parts of, files written with the old name.
   */
  private static final String CONFIGURATION = "configuration";
  private static final String INSTANCE = "instance";
  private static final String SETTING = "setting";
  private static final String NAME = "name";
  private static final String VALUE = "value";
  /**
   * Prefix that flattens each database parameter into a setting name: a parameter timeout is
   * exported as dbParam.timeout, and applySettings strips the prefix again.
   */
  private static final String DB_PARAM = "dbParam.";

  /**
   * Reset when an import starts and filled only after every instance has committed, so after an
   * import that threw it stays empty.
   */
  private static String returnText = "";
  /**
   * Created on the first password prompt and kept for the life of the class; one reader is reused
   * because input it has already buffered from System.in would be lost to a second reader.
   */
  private static BufferedReader stdinReader;

  /**
   * Writes every instance that is not broken.
   */
  public static void exportConfig(File configFile) throws ParserConfigurationException, TransformerException
  {
    // Insertion order keeps the installation's instance order in the file; two instances of the
    // same name would leave only the later one's settings, at the earlier one's place.
    Map<String, Map<String, String>> instances = new LinkedHashMap<String, Map<String, String>>();
    for (int i = 0; i < TsInstallConfig.getInstanceCount(); i++)
    {
      TsInstanceConfig instance = TsInstallConfig.getInstance(i);
      // A broken instance is only traced, so the export still succeeds and the file simply lacks
      // it.
      if (instance.isBroken())
      {
        Trace.traceAlways("Instance " + instance.getName() + " is broken and not exported");
        continue;
      }
      instances.put(instance.getName(), getSettings(instance));
    }
    // With no exportable instance the file still gets an empty configuration element.
    write(configFile, instances);
  }

  /**
   * Creates one instance for each instance of the file, under its name (which must not exist yet),
   * asking for its passwords. An instance whose creation fails is removed again, and the
   * instances of the file after it are not created.
   */
  public static void importConfig(File configFile) throws SAXException, IOException, ParserConfigurationException,
    TsConfigUserException, TsConfigUserCancelException, TsConfigServicesException
  {
    returnText = "";
    // The whole file is parsed before the first instance is created, so an unreadable or foreign
    // file fails without changing the installation.
    Map<String, Map<String, String>> instances = read(configFile);
    // One list across all instances, so the warnings of every commit end up in returnText.
    List<String> warnings = new ArrayList<String>();
    for (Map.Entry<String, Map<String, String>> entry : instances.entrySet())
    {
      TsInstanceConfig instance = TsInstallConfig.createTempInstance();
      // Stays false on any exception, including a refused name, a password mismatch or a failed
      // commit; the finally block then removes the half-made instance, and the exception ends the
      // loop.
      boolean committed = false;
      try
      {
        // Settings go onto the instance while it still has its temporary name; applySettings turns
        // any setting the file lacks into null or false.
        applySettings(instance, entry.getValue());
        String temporaryName = instance.getName();
        instance.setName(entry.getKey());
        try
        {
          instance.ensureUniqueName();
        }
        catch (TsConfigUserException e)
        {
          // as at the text tool's name prompt, a refused name is not kept: the temporary instance
          // is removed under its own name, not the existing instance's
          instance.setName(temporaryName);
          throw e;
        }
        // Passwords are asked only after the name check, so the user is never prompted for an
        // instance whose name is refused.
        askPasswords(instance);
        // before commit, as the text tool's create path does, so that the commit keeps the instance
        instance.makePermanentOnCommit();
        // Warnings of this commit are appended to the shared list; the interactions object prints
        // but never reads console input.
        instance.commit(warnings, new ImportUserInteractions());
        committed = true;
      }
      finally
      {
        if (!committed)
        {
          instance.deleteInstanceIfPossible();
        }
      }
    }
    // Each warning is followed by the platform line separator; with no warnings, returnText ends
    // up with no text.
    StringBuilder text = new StringBuilder();
    for (String warning : warnings)
    {
      text.append(warning).append(System.getProperty("line.separator"));
    }
    returnText = text.toString();
  }

  /**
   * The warnings of the last import.
   */
  public static String getReturnText()
  {
    return returnText;
  }

  /**
   * Builds the export map for one instance in a fixed key order, which becomes the order of the
   * setting elements. String values that are null are dropped by put, while the three boolean
   * flags, and on UDB the connection type flag, are always written as true or false. Database
   * parameters follow under their prefixed names, in whatever order the property name set yields
   * them; a null parameter set adds none.
   */
  static Map<String, String> getSettings(TsInstanceConfig instance)
  {
    Map<String, String> settings = new LinkedHashMap<String, String>();
    put(settings, "tcpPort", instance.getTcpPort());
    put(settings, "derbyPort", instance.getDerbyPort());
    put(settings, "dbInstallDir", instance.getDbInstallDir());
    put(settings, "dbInstance", instance.getDbInstance());
    put(settings, "oraSid", Boolean.toString(instance.isOraSid()));
    put(settings, "readOnlyAccessToDb", Boolean.toString(instance.getReadOnlyAccessToDb()));
    put(settings, "archiveOnlyMode", Boolean.toString(instance.getArchiveOnlyMode()));
    put(settings, "oraTnsName", instance.getOraTnsName());
    put(settings, "tnsNameFileLocation", instance.getTnsNameFileLocation());
    put(settings, "oraTnsDescription", instance.getOraTnsDescription());
    put(settings, "sybaseOcs", instance.getSybaseOcs());
    put(settings, "ifmxSvrName", instance.getIfmxSvrName());
    put(settings, "informixCMGroupName", instance.getInformixCMGroupName());
    put(settings, "informixSQLHostsFile", instance.getInformixSQLHostsFile());
    put(settings, "dbName", instance.getDbName());
    if (TransformationServerProduct.isUDB())
    {
      put(settings, "db2DatabaseConnectionType4", Boolean.toString(instance.isDb2DatabaseConnectionType4()));
    }
    put(settings, "dbHost", instance.getDbHost());
    put(settings, "dbPort", instance.getDbPort());
    put(settings, "dbUser", instance.getDbUser());
    put(settings, "schema", instance.getSchema());
    put(settings, "fastloadPath", instance.getFastloadPath());
    put(settings, "archiveDirectory", instance.getArchiveDirectory());
    put(settings, "instanceClasspath", instance.getInstanceClasspath());
    put(settings, "serviceUser", instance.getServiceUser());
    put(settings, "jdbcClassname", instance.getJdbcClassname());
    Properties dbParams = instance.getDbParams();
    if (dbParams != null)
    {
      for (String key : dbParams.stringPropertyNames())
      {
        put(settings, DB_PARAM + key, dbParams.getProperty(key));
      }
    }
    return settings;
  }

  /**
   * Drops only null values; any other string, however short, is written and later applied back
   * unchanged.
   */
  private static void put(Map<String, String> settings, String name, String value)
  {
    if (value != null)
    {
      settings.put(name, value);
    }
  }

  /**
   * Mirror of getSettings: every setter is called whether or not the file has the setting, so a
   * missing string setting sets the field to null and a missing flag becomes false, since
   * Boolean.parseBoolean gives false for null. That parse ignores case, so TRUE counts as true but
   * yes does not. The UDB flag is read only on UDB, matching the export.
   */
  static void applySettings(TsInstanceConfig instance, Map<String, String> settings)
  {
    instance.setTcpPort(settings.get("tcpPort"));
    instance.setDerbyPort(settings.get("derbyPort"));
    instance.setDbInstallDir(settings.get("dbInstallDir"));
    instance.setDbInstance(settings.get("dbInstance"));
    instance.setOraSid(Boolean.parseBoolean(settings.get("oraSid")));
    instance.setReadOnlyAccessToDb(Boolean.parseBoolean(settings.get("readOnlyAccessToDb")));
    instance.setArchiveOnlyMode(Boolean.parseBoolean(settings.get("archiveOnlyMode")));
    instance.setOraTnsName(settings.get("oraTnsName"));
    instance.setTnsNameFileLocation(settings.get("tnsNameFileLocation"));
    instance.setOraTnsDescription(settings.get("oraTnsDescription"));
    instance.setSybaseOcs(settings.get("sybaseOcs"));
    instance.setIfmxSvrName(settings.get("ifmxSvrName"));
    instance.setInformixCMGroupName(settings.get("informixCMGroupName"));
    instance.setInformixSQLHostsFile(settings.get("informixSQLHostsFile"));
    instance.setDbName(settings.get("dbName"));
    if (TransformationServerProduct.isUDB())
    {
      instance.setDb2DatabaseConnectionType4(Boolean.parseBoolean(settings.get("db2DatabaseConnectionType4")));
    }
    instance.setDbHost(settings.get("dbHost"));
    instance.setDbPort(settings.get("dbPort"));
    instance.setDbUser(settings.get("dbUser"));
    instance.setSchema(settings.get("schema"));
    instance.setFastloadPath(settings.get("fastloadPath"));
    instance.setArchiveDirectory(settings.get("archiveDirectory"));
    instance.setInstanceClasspath(settings.get("instanceClasspath"));
    instance.setServiceUser(settings.get("serviceUser"));
    instance.setJdbcClassname(settings.get("jdbcClassname"));
    // Always a fresh Properties, never null: with no prefixed settings the instance gets an empty
    // parameter set.
    Properties dbParams = new Properties();
    for (Map.Entry<String, String> setting : settings.entrySet())
    {
      if (setting.getKey().startsWith(DB_PARAM))
      {
        // Any setting whose name starts with the prefix becomes a parameter, keyed by the rest of
        // its name.
        dbParams.setProperty(setting.getKey().substring(DB_PARAM.length()), setting.getValue());
      }
    }
    instance.setDbParams(dbParams);
  }

  /**
   * Writes the settings of each instance, by instance name.
   */
  static void write(File configFile, Map<String, Map<String, String>> instances)
    throws ParserConfigurationException, TransformerException
  {
    // For the maps exportConfig builds, values are never null because getSettings dropped them, so
    // setAttribute always receives a string.
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = document.createElement(CONFIGURATION);
    document.appendChild(root);
    for (Map.Entry<String, Map<String, String>> instance : instances.entrySet())
    {
      Element instanceElement = document.createElement(INSTANCE);
      instanceElement.setAttribute(NAME, instance.getKey());
      root.appendChild(instanceElement);
      for (Map.Entry<String, String> setting : instance.getValue().entrySet())
      {
        Element settingElement = document.createElement(SETTING);
        settingElement.setAttribute(NAME, setting.getKey());
        settingElement.setAttribute(VALUE, setting.getValue());
        instanceElement.appendChild(settingElement);
      }
    }
    // An identity transformer serialises the DOM; indenting puts each element on its own line, and
    // UTF-8 is both declared in the XML header and used for the bytes.
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    transformer.transform(new DOMSource(document), new StreamResult(configFile));
  }

  /**
   * Reads what write wrote: the settings of each instance, by instance name, in file order.
   */
  static Map<String, Map<String, String>> read(File configFile) throws SAXException, IOException, ParserConfigurationException
  {
    // A file whose root element is not configuration is rejected with a SAXException, the same
    // type a malformed file raises.
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile);
    Element root = document.getDocumentElement();
    if (!CONFIGURATION.equals(root.getTagName()))
    {
      throw new SAXException("Not a configuration file: " + configFile);
    }
    Map<String, Map<String, String>> instances = new LinkedHashMap<String, Map<String, String>>();
    // getElementsByTagName searches all descendants in document order, so instance and setting
    // elements are found at any depth. A missing name or value attribute reads as an empty string
    // rather than null, and a repeated name replaces the earlier entry's value while keeping its
    // position.
    NodeList instanceElements = root.getElementsByTagName(INSTANCE);
    for (int i = 0; i < instanceElements.getLength(); i++)
    {
      Element instanceElement = (Element) instanceElements.item(i);
      Map<String, String> settings = new LinkedHashMap<String, String>();
      NodeList settingElements = instanceElement.getElementsByTagName(SETTING);
      for (int j = 0; j < settingElements.getLength(); j++)
      {
        Element settingElement = (Element) settingElements.item(j);
        settings.put(settingElement.getAttribute(NAME), settingElement.getAttribute(VALUE));
      }
      instances.put(instanceElement.getAttribute(NAME), settings);
    }
    return instances;
  }

  /**
   * Asks for the database password when there is a database user, and on Windows for the
   * password of the service user (twice) unless it is LocalSystem.
   */
  private static void askPasswords(TsInstanceConfig instance) throws TsConfigUserException
  {
    if (stdinReader == null)
    {
      stdinReader = new BufferedReader(new InputStreamReader(System.in));
    }
    String dbUser = instance.getDbUser();
    // A database password is asked only when the file gave a non-empty database user; instance
    // name and user are printed first so the user knows which password the masked prompt wants.
    if (dbUser != null && dbUser.length() > 0)
    {
      TSUtils.stdoutPrintln(instance.getName() + ": " + dbUser);
      instance.setDbPassword(ConsoleMaskInput.promptPassword(stdinReader,
        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPassword)));
    }
    String serviceUser = instance.getServiceUser();
    // The service password is asked only on Windows, for a non-empty user other than LocalSystem;
    // it is asked twice and kept only if both entries match, otherwise TsConfigUserException ends
    // the import and importConfig removes the instance.
    if (TSUtils.isWindows() && serviceUser != null && serviceUser.length() > 0
      && !TsInstanceConfig.WIN_USER_LOCAL_SYSTEM.equals(serviceUser))
    {
      TSUtils.stdoutPrintln(instance.getName() + ": " + serviceUser);
      String password = ConsoleMaskInput.promptPassword(stdinReader,
        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPassword));
      String again = ConsoleMaskInput.promptPassword(stdinReader,
        TSUtils.getLocalizedString(ResourceKey.TsImportExportConfig_ReEnterWindowsUserPassword));
      if (!password.equals(again))
      {
        throw new TsConfigUserException(TSUtils.getLocalizedString(ResourceKey.TsImportExportConfig_PasswordDidNotMatch));
      }
      instance.setServicePassword(password);
    }
  }

  /**
   * The import answers the questions of the instance creation itself: it takes over no existing
   * metadata tables, overrides no encoding and grants no debug privilege (each refusal, which
   * aborts the creation, is told on the console); it grants the service logon right the exported
   * service user needs, creates a missing schema and does not migrate old metadata.
   */
  private static class ImportUserInteractions implements TsInstanceConfig.UserInteractions
  {
    public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo)
    {
      TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsImportExportConfig_ConfigAbortedTableOverrideRefused));
      return false;
    }

    public boolean createSchema(String schema)
    {
      return true;
    }

    public boolean migrateV5()
    {
      return false;
    }

    public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset,
      UnsupportedCharset unsupportedDefaultNationalDatabaseCharset)
    {
      // Both messages are printed when both charsets are unsupported; the returned object with two
      // nulls carries no override for either.
      if (unsupportedDefaultDatabaseCharset != null)
      {
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsImportExportConfig_ConfigAbortedNoDefaultEncodingOverride));
      }
      if (unsupportedDefaultNationalDatabaseCharset != null)
      {
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsImportExportConfig_ConfigAbortedNoNationalEncodingOverride));
      }
      return new OverriddenEncoding(null, null);
    }

    public boolean addServiceLogonPrivilege()
    {
      return true;
    }

    public boolean addDebugPrivilege()
    {
      TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsImportExportConfig_ConfigAbortedDebugPrivilegeRefused));
      return false;
    }
  }
}
