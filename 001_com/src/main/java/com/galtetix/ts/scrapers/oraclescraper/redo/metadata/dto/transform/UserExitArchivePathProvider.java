/*
 * Returns the archive log directory for a file by passing the name part of the metadata's file
 * name, plus the Oracle thread id, to a user exit class named at construction. The class is loaded
 * and instantiated by reflection on each pathFor call, so no instance is kept between calls. A
 * user exit failure, a missing class, a runtime exception or a linkage error is rethrown as
 * EnvironmentUserException, carrying the product name and the cause's localized message.
 * Reflective access and instantiation failures become AssertionError.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.transform.ArchiveFilePathProvider;
import com.galtetix.ts.metadata.dto.transform.FileNameManipulation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleFileNameTransformMetadata;
import com.galtetix.ts.target.publication.userexit.ArchiveLogPathUserExit;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

/**
 * Oracle: Where do we load the archive logs from?
 */
public class UserExitArchivePathProvider extends ArchiveFilePathProvider {

	private final String userExitClassName;
	private final FileNameManipulation fileNameManipulation;

	public UserExitArchivePathProvider(String userExitClassName) {
		assert userExitClassName != null : "userExitClassName can not be null";
		// The class name must be neither null nor empty, but this is checked only when assertions
		// are enabled.
		assert !userExitClassName.equals("") : "userExitClassName can not be empty String";
		this.userExitClassName = userExitClassName;
		fileNameManipulation = new FileNameManipulation();
	}

	@Override
	public String pathFor(FileNameTransformMetadata transformMetadata) throws EnvironmentUserException {
		// The metadata must be OracleFileNameTransformMetadata with a non-null file name, because
		// the thread id comes from it and the name is split below.
		assert transformMetadata instanceof OracleFileNameTransformMetadata;
		String fullyQualifiedFileName = transformMetadata.getFileName();
		assert fullyQualifiedFileName != null : "fullyQualifiedFileName can not be null";

		String extractedFilename = fileNameManipulation.extractName(fullyQualifiedFileName);

		try {
			// The loaded class must implement ArchiveLogPathUserExit; otherwise the cast throws
			// ClassCastException, which the RuntimeException catch below handles.
			ArchiveLogPathUserExit userexit = (ArchiveLogPathUserExit)Class.forName(userExitClassName).newInstance();
			return userexit
					.getArchiveLogPath(extractedFilename, ((OracleFileNameTransformMetadata)transformMetadata)
							.getThreadId());
		}
		catch (UserExitException e) {
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
					new Object[] { TransformationServerProduct.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (ClassNotFoundException e) {
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
					new Object[] { TransformationServerProduct.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (RuntimeException e) {
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
					new Object[] { TransformationServerProduct.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (LinkageError e) {
			// A LinkageError, such as a class that fails to link or initialize, gets the
			// invalid-user-exit key instead of the runtime-exception key used by the other
			// catches.
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.DEDataBuiltInUserFunc_InvalidUserExit,
					new Object[] { TransformationServerProduct.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		catch (InstantiationException e) {
			throw new AssertionError(e);
		}
	}
}
