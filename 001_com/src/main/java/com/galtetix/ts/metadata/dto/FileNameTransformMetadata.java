/*
 * Mutable holder passed along the file name transformations; each one reads the current name and
 * may replace it. The name is null until it is first set.
 */
package com.galtetix.ts.metadata.dto;

/**
 * The file name that the implicit file name transformations work on: each transformation reads
 * it and may set a new one.
 */
public class FileNameTransformMetadata {
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
