/*
 * Pairs a key string with the provider that supplies its bundles, and validates keys against the
 * English bundle. Construction asserts that the key's English format string parses as a
 * MessageFormat. LocalizableString asserts isResourceRuntimeValid against the arguments it
 * receives. Both checks therefore run only with assertions enabled, and they report problems by
 * throwing rather than by returning false.
 */
package com.galtetix.ts.i18n;

import com.galtetix.ts.assertion.NecessityException;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Key with which to lookup the value of a resource in a certain locale.
 * </p>
 *
 * <p>Can be extended and a custom resource bundle provider passed by the subclass
 * to manipulate the source of the resources.
 * </p>
 * <p>
 * The key is a short string used to lookup the resource
 */
public class ModuleResourceKey implements Serializable
{

	private static final long serialVersionUID = 8619549492618458056L;


  /** Name of the resource */
  private final String keyString;


  /**
   * An application-specific provider for resource bundles. This enables
   * the use of one or more resource bundle providers across different
   * topologies and deployments
   */
  private final ResourceBundleProvidable resourceBundleProvider;


  protected ModuleResourceKey(String keyString, ResourceBundleProvidable resourceBundleProvider) {
      this.keyString = keyString;
      // Both fields must be set before the assertion, because isValidResource reads the provider.
      this.resourceBundleProvider = resourceBundleProvider;
      assert(isValidResource(keyString));
  }

  public String getKeyString()
  {
      return keyString;
  }


  public ResourceBundleProvidable getResourceBundleProvider()
  {
      return resourceBundleProvider;
  }


  /**
   * Check whether the resource referred by a resource key is valid.
   *
   * If the format string is malformed a RuntimeException naming the key is thrown,
   * since the exception message of MessageFormat is not always explicit.
   *
   * @param resourceKey resource key to test
   * @return true if the resource referred is a valid formatting string
   */
  private boolean isValidResource(String resourceKey) {
      CdcResourceBundle englishResourceBundle = resourceBundleProvider.getBundle(Locale.ENGLISH);       // MessageFmt format is the same in all languages
      String formatString = englishResourceBundle.getFormatString(resourceKey);

      try {
          // Formatting one empty argument forces the pattern to be parsed. A malformed pattern,
          // such as an unmatched brace, makes MessageFormat throw IllegalArgumentException, which
          // is rethrown naming the key.
          new MessageFormat(formatString, englishResourceBundle.getLocale()).format(new String[] {""});
      } catch (IllegalArgumentException e) {
          throw new RuntimeException ("Incorrect resource defined for key " + resourceKey, e);
      }

      return true;
  }


	/**
	 * Check whether the the new LocalizableString contains the correct number of arguments when filled into the English version of the
	 * resource bundle.
	 *
	 * This is a sanity check to avoid run-time exceptions when at the log local
	 * process (i.e. in the component that generates the message)
	 * when the message is translated, if the wrong number of arguments are filled in.
	 *
	 * @param messageRuntimeArguments the arguments supplied for the message
	 * @return true if the arguments fit the resource; otherwise a NecessityException is thrown
	 */
  public boolean isResourceRuntimeValid(Object[] messageRuntimeArguments)
  	{
  	Pattern pattern;
		Matcher matcher;
		CdcResourceBundle bundle;
		String eventMessage;

		// Matches only bare placeholders such as {0} or {12}; forms carrying a type, like
		// {0,number}, are not counted.
		pattern = Pattern.compile("\\{(\\d+)\\}");
		bundle = resourceBundleProvider.getBundle(Locale.ENGLISH);
		eventMessage = bundle.getFormatString(getKeyString());       // English bundle

		if(eventMessage == null){
			throw new com.galtetix.ts.assertion.NecessityException("No resource found in the English resource bundle for the key "+getKeyString()+". Please fix" );
		}

		matcher = pattern.matcher(eventMessage);

		// A format string with no bare placeholder accepts any arguments, including null or extra
		// ones.
		if(matcher.find())  // There are parameters defined for the resource
			{
			// Rewinds the matcher so that the loop below also sees the placeholder consumed by
			// this first find.
			matcher.reset();

			// With a parametrized resource, the runtime call must provide the arguments used in the event.
			if(messageRuntimeArguments == null)
				throw new com.galtetix.ts.assertion.NecessityException("Resource entry "+getKeyString()+" is defined with arguments but the current runtime call provides no arguments. Please fix.");

			// Iterate and check that for each defined argument there is an equivalent index in the current call's provided arguments.
			// This test fails if a resource's highest parameter index is higher than the number of arguments passed by the current call.
			while(matcher.find())
  			{
	  		String parameter = matcher.group(1);
	  		int definedArgument = Integer.parseInt(parameter);

	  		// For example, "Table {0} added to {1}" with arguments {"T"} reaches index 1, which
	  		// exceeds 1 minus 1, so this throws. Extra unused arguments are never rejected.
	  		if(definedArgument > messageRuntimeArguments.length-1)
	  			throw new com.galtetix.ts.assertion.NecessityException(
	  					"Resource entry "+getKeyString()+" is defined with argument index "+definedArgument+
	  					" but the current runtime call provides only "+ messageRuntimeArguments.length +" arguments in total."+
	  					" There are no arguments for index "+definedArgument+" defined for the current runtime call. "+
	  					" Please fix.");

	  		/**
	  		 * Test each runtime parameter to check if not null.
	  		 * i.e. resource "Table {0} added" called with arguments new Object[] {null}
	  		 * is invalid and will throw here.
	  		 */
	  		Object object = messageRuntimeArguments[definedArgument];
	  		// Only arguments that a placeholder refers to must be non-null; a null at an unused
	  		// index passes.
	  		if(object == null)
	  			throw new com.galtetix.ts.assertion.NecessityException(
	  					"Resource entry "+getKeyString()+" is defined with argument "+(definedArgument)+
	  					" but the current runtime provides null for the parameter "+(definedArgument)+"."+
	  					"All parameters: "+Arrays.toString(messageRuntimeArguments)+". Please fix.");
  			}
		}
		// Reaching here means every referenced index has a non-null argument; the method never
		// returns false.
		return true;
  	}
}
