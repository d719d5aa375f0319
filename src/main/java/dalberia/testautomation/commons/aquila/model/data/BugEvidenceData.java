/*
 * Describes one file attached as bug evidence, with its media type id, name and source, and
 * serializes it under the keys mediatype_id, filename and filefrom.
 */
package dalberia.testautomation.commons.aquila.model.data;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreType;

@JsonIgnoreType
public class BugEvidenceData {
	
	private int  mediaTypeId			;
	 private String fileName; 
	 private String fileFrom;
	/**
	 * Stores the three values as given; with no setters they are fixed once built.
	 */
	public BugEvidenceData(int mediaTypeId, String fileName, String fileFrom) {
		super();
		this.mediaTypeId = mediaTypeId;
		this.fileName = fileName;
		this.fileFrom = fileFrom;
	}

	 @JsonGetter("mediatype_id")	
	public int getMediaTypeId() {
		return mediaTypeId;
	}
	 
	 @JsonGetter("filename")
	public String getFileName() {
		return fileName;
	}
	@JsonGetter("filefrom")
	public String getFileFrom() {
		return fileFrom;
	}

	 
	 

}
