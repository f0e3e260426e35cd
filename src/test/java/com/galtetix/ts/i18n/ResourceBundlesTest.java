/*
 * Checks the resource bundles against the keys the code uses. Messages are formatted from
 * ResourceKey, EventType keys, LocalizableString and the Messages constants, and each result is
 * compared with its English text. Further tests check how isResourceRuntimeValid treats missing or
 * null arguments, and that a wrapped exception keeps the encoded message. The key test gathers
 * keys by reflection over public static fields and from the statistic registry, then collects
 * every key its bundle lacks into one list.
 */
package com.galtetix.ts.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.client.resources.DmClientResourcesPlugin;
import com.galtetix.ts.client.resources.Messages;
import com.galtetix.ts.event.EventParameter;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.monitoragent.statistics.MAStatisticCategory;
import com.galtetix.ts.monitoragent.statistics.MAStatisticDefinition;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.util.TSUtils;

class ResourceBundlesTest
{
  @Test
  void formatsMessagesOfEachBundleWithTheirArguments()
  {
    // The key has one placeholder, filled with Engine; the expected text is the English pattern
    // after formatting.
    assertEquals("Okay to close config tool: Engine",
        TSUtils.getLocalizedString(ResourceKey.ConfigConstants_OkayToCloseConfigTool, new Object[] { "Engine" }));
    assertEquals("Refresh table start: T1, S1, 3",
        new LocalizableString(EventType.I_REFRESH_TABLE_START.getResourceKey(), new Object[] { "T1", "S1", "3" })
            .getLocalizedString(TSUtils.getEnglishResourceBundle()));
    // The varargs constructor takes K and P as arguments, and getEnglishString puts them into the
    // resource-missing pattern in that order.
    assertEquals("Resource K is missing from the P resource bundle",
        new LocalizableString(ResourceKey.ResourceBundle_ResourceMissingException, "K", "P").getEnglishString());
    // Messages constants hold the pattern text itself, so MessageFormat formats them directly,
    // with the integers 2 and 5 written as plain digits.
    assertEquals("Assign assigning table: T1, 2, 5", MessageFormat.format(Messages.ASSIGN_ASSIGNING_TABLE, "T1", 2, 5));
  }

  @Test
  void runtimeArgumentsMustCoverEveryPlaceholder()
  {
    ResourceKey oneArgument = ResourceKey.ConfigConstants_OkayToCloseConfigTool;
    // Null, an empty array and an array holding only null all fail to cover the one placeholder,
    // and each is expected to raise NecessityException instead of returning false.
    assertThrows(NecessityException.class, () -> oneArgument.isResourceRuntimeValid(null));
    assertThrows(NecessityException.class, () -> oneArgument.isResourceRuntimeValid(new Object[0]));
    assertThrows(NecessityException.class, () -> oneArgument.isResourceRuntimeValid(new Object[] { null }));
    assertTrue(oneArgument.isResourceRuntimeValid(new Object[] { "x" }));
  }

  @Test
  void anExceptionMadeFromACdcCauseKeepsTheCauseMessage()
  {
    LocalizableString message = new LocalizableString(ResourceKey.ConfigConstants_OkayToCloseConfigTool, new Object[] { "Engine" });
    // The outer exception is made from the inner one, whose message came from the
    // LocalizableString.
    CdcException wrapped = new CdcBookmarkFormatException(new CdcBookmarkFormatException(message));
    // getMessage carries the encoded form of the LocalizableString through both levels, while
    // getLocalizedMessage yields the formatted English text.
    assertEquals(message.asEncodedString(), wrapped.getMessage());
    assertEquals("Okay to close config tool: Engine", wrapped.getLocalizedMessage());
  }

  @Test
  void everyKeyTheCodeConstructsIsInItsBundle() throws Exception
  {
    // Keys of ResourceKey, events, event parameter documentation and monitor statistics are all
    // looked up in cdc_resource_file, loaded for English.
    Set<String> cdcKeys = ResourceBundle.getBundle("cdc_resource_file", Locale.ENGLISH).keySet();
    List<String> missing = new ArrayList<String>();
    // Walks the public static fields of ResourceKey whose declared type is ResourceKey; EventType
    // below is walked the same way.
    for (ResourceKey key : constants(ResourceKey.class, ResourceKey.class)) {
      check(cdcKeys, key.getKeyString(), missing);
    }
    for (EventType event : constants(EventType.class, EventType.class)) {
      check(cdcKeys, event.getResourceKey().getKeyString(), missing);
      // An event with no parameters returns null here, and null entries in the array are skipped.
      if (event.getEventParameters() != null) {
        for (EventParameter parameter : event.getEventParameters()) {
          if (parameter != null) {
            check(cdcKeys, parameter.getParameterDocumentation().getKeyString(), missing);
          }
        }
      }
    }
    MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
    for (MAStatisticCategory category : registry.getAllCategories()) {
      // Statistic keys are not held as ResourceKey values; they are built by putting
      // MonitorStatistics_ before the category id or the name id.
      check(cdcKeys, "MonitorStatistics_" + category.getCategoryId(), missing);
    }
    for (MAStatisticDefinition definition : registry.getAllStatisticDefinitions()) {
      check(cdcKeys, "MonitorStatistics_" + definition.getNameID(), missing);
    }

    // Each public static String field of Messages must have a key of the same name in the messages
    // bundle.
    Set<String> messageKeys = ResourceBundle.getBundle("com.galtetix.ts.client.resources.messages").keySet();
    for (Field field : Messages.class.getFields()) {
      if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
        check(messageKeys, field.getName(), missing);
      }
    }
    // The plugin bundle is only checked to load; getBundle throws MissingResourceException when it
    // cannot.
    assertNotNull(ResourceBundle.getBundle(DmClientResourcesPlugin.ID_RESOURCE_BUNDLE));
    // Comparing with an empty list, instead of asserting each key, makes one failure report every
    // missing key.
    assertEquals(new ArrayList<String>(), missing);
  }

  /** What GenerateEventsDocumentation checks of each event before it writes it. */
  @Test
  void everyEventMessageHasAPlaceholderForEachDocumentedParameter() throws Exception
  {
    // The value validateEvent returns is not checked, so only an exception from it fails the test.
    for (EventType event : constants(EventType.class, EventType.class)) {
      event.validateEvent();
    }
  }

  /**
   * Adds key to missing when the set lacks it; a key checked twice is added twice.
   */
  private static void check(Set<String> keys, String key, List<String> missing)
  {
    if (!keys.contains(key)) {
      missing.add(key);
    }
  }

  /**
   * Returns the values of every public static field of holder whose declared type is exactly type;
   * get(null) works because the fields are static, and a field of a subtype is not matched, since
   * the types are compared with ==.
   */
  private static <T> List<T> constants(Class<?> holder, Class<T> type) throws IllegalAccessException
  {
    List<T> values = new ArrayList<T>();
    for (Field field : holder.getFields()) {
      if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
        values.add(type.cast(field.get(null)));
      }
    }
    return values;
  }
}
