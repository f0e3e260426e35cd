/*
 * Resolves an archive log's directory from the Oracle archive destination list, using the
 * destination id in the log's transform metadata.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.transform.ArchiveFilePathProvider;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleFileNameTransformMetadata;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VArchiveDestInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VArchiveDestInfoSet;

public class ArchiveDestinationsFilePathProvider extends ArchiveFilePathProvider {
	private final VArchiveDestInfoSet infoSet;

	public ArchiveDestinationsFilePathProvider(VArchiveDestInfoSet infoSet) {

		// Checked only when assertions are enabled; otherwise a null set fails on the first
		// pathFor call.
		assert infoSet != null : "infoSet can not be null";

		this.infoSet = infoSet;
	}

	@Override
	public String pathFor(FileNameTransformMetadata transformMetadata) {
		// Without assertions, metadata of another type fails at the cast with ClassCastException.
		assert transformMetadata instanceof OracleFileNameTransformMetadata;
		VArchiveDestInfo findByDestinationId = infoSet.findByDestinationId(((OracleFileNameTransformMetadata) transformMetadata)
				.getDestinationId());
		// Stays null when no destination matches the id, and that null is what the caller
		// receives.
		String path = null;
		if (findByDestinationId != null) {
			path = findByDestinationId.getDestination();
		}
		return path;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ArchiveDestinationsFilePathProvider [infoSet=");
		builder.append(infoSet);
		builder.append("]");
		return builder.toString();
	}

}
