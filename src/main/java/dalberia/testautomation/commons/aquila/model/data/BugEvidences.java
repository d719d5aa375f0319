/*
 * Holds a mutable list of bug evidence entries, and @JsonIgnoreType makes Jackson skip any
 * property of this type when mapping JSON.
 */
package dalberia.testautomation.commons.aquila.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreType;

import java.util.List;

@JsonIgnoreType
public class BugEvidences {
	
	public BugEvidences(List<BugEvidenceData> bugevidences) {
		super();
		this.bugevidences = bugevidences;
	}
	private List<BugEvidenceData> bugevidences;
	public List<BugEvidenceData> getBugevidences() {
		return bugevidences;
	}
	public void setBugevidences(List<BugEvidenceData> bugevidences) {
		this.bugevidences = bugevidences;
	}

}
