/*
 * Decides the packaging: a transaction-consistent Kafka consumer product wins outright, and
 * otherwise the first line of conf/packaging is mapped through CdcPackaging.fromIdentifier.
 */
package com.galtetix.ts;

import com.galtetix.ts.util.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConstantPackagingProvider implements CdcPackagingProvidable {

	@Override
	public CdcPackaging detectPackagingType() {
		if (TransformationServerProduct.isKafkaTxConsistentConsumer()) {
			return CdcPackaging.TX_CONSISTENT_CONSUMER;
		}
		// A missing file yields null, which fromIdentifier maps to IIDR, while an unmatched line
		// throws NecessityException.
		String packagingName = readPackaging();
		return CdcPackaging.fromIdentifier(packagingName);
	}

	private String readPackaging() {
		String packaging = null;
		String fileName = "conf/packaging";
		File file = new File(fileName);
		if (file.exists()) {
			try {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), Charsets.UTF8));
				// Only the first line counts, and it is compared exactly, so trailing spaces make
				// it an unknown packaging.
				packaging = bufferedReader.readLine();
				bufferedReader.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return packaging;
	}

}
