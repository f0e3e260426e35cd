/*
 * Command-line utility that lists, shows, sets or removes properties of an instance's
 * configuration, then commits any changes. specifyOptions declares one optional positional
 * argument that collects property expressions. executeUtility loads the install configuration,
 * takes instance 0, and rejects it if it is broken or has no customer database. It then copies the
 * current properties into a map, applies each expression in turn, writes the map back and commits.
 * With no expressions it prints every property and returns without committing, and each failure
 * path returns code -3 with a localized message.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetProperty extends BaseUtility implements UtilityConstants, ArgFormatConstants {

  private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.SetProperty_Header, new Object[] {TransformationServerProduct.getProductName()});
  private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmset_Description, new Object[] {TransformationServerProduct.getProductName()});
  private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[] {TransformationServerProduct.getProductName()});
  /**
   * Key under which the parser stores the positional values; executeUtility reads them back from
   * params as a String[].
   */
  private static final String PROP     = "CONFIG_FILE";
  
  protected AllOptions specifyOptions() {
    AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
    
    PositionalOption propOption = new PositionalOption(1, PROP, 0,
        TSUtils.getLocalizedString(ResourceKey.SetProperty_propertyHelp));
    // Optional so that running the command with no expressions falls into the list-everything path
    // of executeUtility.
    propOption.setRequired(false);
    
    PositionalOption[] allPosOptions = {propOption};
    
    return new AllOptions(allTagOptions, allPosOptions);
  }
  
  protected ReturnValues executeUtility(Map params) {
    try {
      // Must run before getInstance below, which reads the configuration this call loads from the
      // parsed params.
      TsInstallConfig.init(TSUtils.getInstance(), params);
      
      TsInstanceConfig instance = TsInstallConfig.getInstance(0);
      // A broken instance is reported with its stored error and nothing is read or written.
      if (instance.isBroken()) {
        return new ReturnValues(-3, TSUtils.getLocalizableExceptionMessage(instance.getError()).getLocalizedString(), null);        
      }
      
      if (!instance.isCustomerDatabaseDefined()) {
        return new ReturnValues(-3, TSUtils.getLocalizedString(ResourceKey.SetProperty_InstanceNotConfigured), null);
      }
      
      TsPropertyValue[] properties = instance.getProperties();
      // Keyed by each value's TsPropertyKey; the set, display and delete helpers look up with new
      // TsPropertyKey(name, null, null), so they find an entry only if the key's equals and
      // hashCode treat those as the same key.
      Map propertyMap = buildMap(properties);
      
      String[] props = (String[]) params.get(PROP);

      // The listing prints the array in its stored order, not the map.
      if (props == null || props.length == 0) {
        //  if no properties were specified, display all the existing properties
        displayProperties(properties);
        return new ReturnValues(0, "", null);
      }
      
      // Expressions are applied in argument order against the same map, so a later one sees
      // earlier edits: "a=1 a" sets a and then prints a=1, while "a=1 a=" leaves a removed.
      for (int i=0; i<props.length; i++) {
        processProperty(props[i], propertyMap);
      }      

      // Replaces the whole property set with the map's values, whose order follows HashMap
      // iteration rather than the original array.
      instance.setProperties(getPropertyValues(propertyMap));
      
      // only properties changed, so the customer database parameters are skipped
      instance.skipCustomerDatabaseParams();
      
      // The commit also runs when every expression only displayed a value, in which case the
      // unchanged properties are written back.
      return commitChanges(instance);
      
    } catch (EnvironmentUserException e) {
      return new ReturnValues(-3, e.getLocalizableMessage().getLocalizedString(), null);
    }
  }

/**
 * Commits with an empty list and callbacks that each throw AssertionError, because a property-only
 * change is not expected to need any prompt; an AssertionError is not caught here. A
 * TsConfigUserException returns -3 with its own message, a cancel returns -3 with a localized
 * message, and success returns 0 with an empty message.
 */
private ReturnValues commitChanges(TsInstanceConfig instance) {
	try {
        instance.commit(new ArrayList(), new TsInstanceConfig.UserInteractions() {
          public boolean addServiceLogonPrivilege() {
            throw new AssertionError("we only changed properties"); //$NON-NLS-1$
          }
          public boolean addDebugPrivilege() {
            throw new AssertionError("we only changed properties"); //$NON-NLS-1$
          }
          public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
            throw new AssertionError("we only changed properties"); //$NON-NLS-1$
          }
          public boolean migrateV5() {
            throw new AssertionError("we only changed properties"); //$NON-NLS-1$
          }
          public boolean createSchema(String schema) {
            throw new AssertionError("we only changed properties"); //$NON-NLS-1$
          }
          public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset,UnsupportedCharset unsupportedDefaultNationalDatabaseCharset){
        	  throw new AssertionError("we only changed properties"); //$NON-NLS-1$
          }
        });
      } catch (TsConfigUserException e) {
        Trace.traceAlways(e);
        return new ReturnValues(-3, e.getMessage(), null);
      } catch (TsConfigUserCancelException e) {
        // The user cancelled the dialog
        Trace.traceAlways(e);
        return new ReturnValues(-3, TSUtils.getLocalizedString(ResourceKey.SetProperty_InstanceNotProperlyConfigured), null);
      }
      return new ReturnValues(0, "", null);
}

  private TsPropertyValue[] getPropertyValues(Map propertyMap) {
    // Sizes the target array to the map's current value count so toArray fills it exactly.
    return (TsPropertyValue[]) (propertyMap.values()).toArray(new TsPropertyValue[propertyMap.values().size()]);
  }

  private Map buildMap(TsPropertyValue[] properties) {
    // If two values share an equal key, the later one in the array overwrites the earlier.
    Map result = new HashMap(properties.length);
    for (int i=0; i<properties.length; i++) {
      TsPropertyValue value = properties[i];
      result.put(value.getKey(), value);
    }
    return result;
  }

  private void processProperty(String prop, Map propertyMap) {
    // The trailing "=" test comes first, so "a=b=" deletes a property named "a=b" rather than
    // setting anything.
    if (prop.endsWith("=")) {  //$NON-NLS-1$
      // delete an existing value
      deleteProperty(prop.substring(0, prop.length()-1), propertyMap);
    } else if (prop.indexOf("=") == -1) {  //$NON-NLS-1$
      // display an existing value
      displayProperty(prop, propertyMap);
    } else {
      // set a new value
      String[] split = prop.split("=", 2);  //$NON-NLS-1$
      // The limit of 2 keeps later "=" signs in the value: "a=b=c" sets name "a" to value "b=c".
      setProperty(split[0], split[1], propertyMap);
    }
  }

  private void setProperty(String name, String value, Map propertyMap) {
    // Puts a fresh value under an equal key, replacing any existing entry or adding a new one.
    TsPropertyKey propKey = new TsPropertyKey(name, null, null);
    propertyMap.put(propKey, new TsPropertyValue(propKey, value));
  }

  private void displayProperty(String name, Map propertyMap) {
    TsPropertyValue propValue = (TsPropertyValue)propertyMap.get(new TsPropertyKey(name, null, null));
    // A name with no entry prints nothing and is not reported as an error.
    if (propValue != null) {
      displayProperty(propValue);
    }
  }

  private void deleteProperty(String name, Map propertyMap) {
    // Removing a name that is not present leaves the map unchanged.
    propertyMap.remove(new TsPropertyKey(name, null, null));
  }

  private void displayProperties(TsPropertyValue[] properties) {
    for (int i=0; i<properties.length; i++) {
      TsPropertyValue propValue = properties[i];
      displayProperty(propValue);
    }
  }

  private void displayProperty(TsPropertyValue propValue) {
    // Prints name=value, the same form that processProperty accepts for setting a value.
    TSUtils.stdoutPrintln(propValue.getKey().getName() + "=" + propValue.getValue());  //$NON-NLS-1$
  }

  public static void main(String[] args) {
    SetProperty utility = new SetProperty();
    // The exit code returned by entryPoint becomes the process exit status.
    int exitCode = utility.entryPoint(args);
    System.exit(exitCode);
  }

  protected String getLegacyCmdName() {
    return "SETCDCPROP";
  }

  protected String getJavaCmdName() {
    return "dmset                         ";
  }

  protected String getLegacyCmdPromptMsgId() {
    return "DMU1215";
  }

  protected char getLegacyInvocationMode() {
    return 'R';
  }

  protected char getLegacyInstanceIndicator() {
    return 'Y';
  }
  
  protected String getUtilityHeader() {
    return DISPLAY_HEADER;
  }
  
  protected String getDescription() {
    return DESCRIPTION;
  }

  protected String getAppliesTo() {
    return APPLIES_TO;
  }
  
  /**
   * The samples cover the four forms processProperty handles: no expression (list all), name=value
   * (set), bare name (display) and name= (delete).
   */
  protected List<CommandSample> getSamples() {
    ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
    
    // sample 1 
    ResourceKey sampleDescription = ResourceKey.SetProperty_Sample_1;
    String sampleCommand = "dmset -I MYINSTANCE";      //$NON-NLS-1$
    samples.add(new CommandSample(TSUtils.getLocalizedString(sampleDescription), sampleCommand));

    // sample 2 
    sampleDescription = ResourceKey.SetProperty_Sample_2;
    sampleCommand = "dmset -I MYINSTANCE staging_store_can_run_independently=false";      //$NON-NLS-1$
    samples.add(new CommandSample(TSUtils.getLocalizedString(sampleDescription), sampleCommand));
    
    // sample 3 
    sampleDescription = ResourceKey.SetProperty_Sample_3;
    sampleCommand = "dmset -I MYINSTANCE staging_store_can_run_independently";      //$NON-NLS-1$
    samples.add(new CommandSample(TSUtils.getLocalizedString(sampleDescription), sampleCommand));
    
    // sample 4 
    sampleDescription = ResourceKey.SetProperty_Sample_4;
    sampleCommand = "dmset -I MYINSTANCE stop_replication=";      //$NON-NLS-1$
    samples.add(new CommandSample(TSUtils.getLocalizedString(sampleDescription), sampleCommand));

    return samples;
  }

}
