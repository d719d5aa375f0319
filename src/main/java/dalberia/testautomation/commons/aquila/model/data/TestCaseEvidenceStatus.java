/*
 * Describes one evidence file linked to a test case result, serialized under evidence_id,
 * result_id, evidence_filename and is_delete.
 */
package dalberia.testautomation.commons.aquila.model.data;

import com.fasterxml.jackson.annotation.JsonGetter;

public class TestCaseEvidenceStatus {
	 /**
	  * Starts at 0 and nothing in this class changes it, so evidence_id serializes as 0.
	  */
	 Long evidenceId=0L;
	 Long resultId;
	 String evidenceFileName;
	 Boolean isDelete;
	 
	 public TestCaseEvidenceStatus(Long resultId, String evidenceFileName) {
		this.resultId = resultId;
		this.evidenceFileName = evidenceFileName;
		// Every new entry starts as not deleted.
		this.isDelete = false;
	}
	
	 
	 
	@JsonGetter("evidence_id")
	public Long getEvidenceId() {
		return evidenceId;
	}
	@JsonGetter("result_id")
	public Long getResultId() {
		return resultId;
	}
	@JsonGetter("evidence_filename")
	public String getEvidenceFileName() {
		return evidenceFileName;
	}
	
	@JsonGetter("is_delete")
	public Boolean getIsDelete() {
		return isDelete;
	}
	 
}
