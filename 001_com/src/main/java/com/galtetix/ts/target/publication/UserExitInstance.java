/*
 * Loads a user exit class by name and creates an instance through its no-argument constructor.
 * Each failure is turned into a CdcConfigurationException whose localized message names the class.
 * createUserExitClass produces the Class object that createUserExitClassInstance then
 * instantiates. Each kind of failure maps to its own resource key, with the product name or the
 * cause's localizable message nested as detail.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

public class UserExitInstance {

	/**
	 * The order of the catch clauses matters. VirtualMachineError and ThreadDeath are caught
	 * before the general Error clause, so they are not wrapped as configuration errors.
	 */
	public Object createUserExitClassInstance(Class<?> userExitClass) throws CdcConfigurationException {
		String userExitClassName = userExitClass.getCanonicalName();
		Object newInstance = null;

		try {
			// Class.newInstance reports an abstract class, an interface or a class with no nullary
			// constructor as InstantiationException, and an inaccessible class or constructor as
			// IllegalAccessException.
			newInstance = userExitClass.newInstance();
		}
		catch (IllegalAccessException e) {
			LocalizableString ls = new LocalizableString(
					ResourceKey.UserExit_IllegalAccessException,
					new String[] { TransformationServerProduct.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e));
			throw new CdcConfigurationException(new LocalizableString(
					ResourceKey.UserExitProxy_NoConstructor,
					new String[] { userExitClassName, e.getMessage() }, ls), e);
		}
		catch (InstantiationException e) {
			LocalizableString ls = new LocalizableString(
					ResourceKey.UserExit_InstantiationException,
					new String[] { TransformationServerProduct.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e));
			throw new CdcConfigurationException(new LocalizableString(
					ResourceKey.UserExitProxy_ContructorMissingOrThrewException,
					new String[] { userExitClassName, e.getMessage() }, ls), e);
		}
		catch (LinkageError e) {
			throw new CdcConfigurationException(new LocalizableString(
					ResourceKey.UserExitProxy_InvalidUserExit,
					new String[] { userExitClassName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (AssertionError e) {
			throw new CdcConfigurationException(new LocalizableString(
					ResourceKey.UserExitProxy_UserExitError,
					new String[] { userExitClassName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (VirtualMachineError e) {
			throw e;
		}
		catch (ThreadDeath e) {
			// ThreadDeath is only traced and not rethrown, so execution falls through and the
			// method returns null.
			Trace.traceAlways(e);
		}
		catch (Error e) {
			throw new CdcConfigurationException(new LocalizableString(
					ResourceKey.UserExitProxy_UserExitError,
					new String[] { userExitClassName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (RuntimeException e) {
			throw new CdcConfigurationException(new LocalizableString(
					ResourceKey.UserExitProxy_UserExitError,
					new String[] { userExitClassName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		// This is null only when ThreadDeath was caught above; every other failure has thrown.
		return newInstance;
	}

	public Class<?> createUserExitClass(String userExitClassName)
			throws CdcConfigurationException {

		try {
			// Class.forName also initializes the class, so a failing static initializer surfaces
			// as ExceptionInInitializerError, a LinkageError handled below.
			return Class.forName(userExitClassName);
		}
		catch (ClassNotFoundException e) {
			LocalizableString ls = new LocalizableString(ResourceKey.UserExit_ClassNotFoundException,
					new String[] { TransformationServerProduct.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e));
			throw new CdcConfigurationException(new LocalizableString(ResourceKey.UserExitProxy_UserExitClassMissing,
					new String[] { userExitClassName }, ls), e);
		}
		catch (LinkageError e) {
			throw new CdcConfigurationException(new LocalizableString(ResourceKey.UserExitProxy_UserExitError,
					new String[] { userExitClassName }, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}
}
