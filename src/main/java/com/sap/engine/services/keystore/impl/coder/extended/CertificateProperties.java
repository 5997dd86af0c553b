/*
 * Holds the inputs for generating a key pair and X.509 certificate: an optional CA view and entry,
 * the target alias, the key algorithm and size, the hash, the validity, and the subject and
 * alternative-name values. The coder reads these only through the getters. The array getters
 * return the stored arrays without copying, so later caller edits show through.
 */
package com.sap.engine.services.keystore.impl.coder.extended;

import java.util.Date;

public class CertificateProperties {
	
	private String taskId;
	
	/*** Certification Authority ***/
	private String CAViewName;
	private String CAEntryName;
	
	/*** target ***/
	private String targetEntryName;
	
	/*** certificate parameters ***/	
	private String algorithm;
	private String hashFunction;
	/**
	 * Unboxed to initialize the key pair generator, so it must be set.
	 */
	private Integer keySize;
	private Date[] validityPeriod;			// Date[0] = not before, Date[1] = not after

    /*** Subject ***/              
	private String[][] subjectProps;
    /**
     * The coder reads every row, so this must be non-null; rows are added to the subject name in
     * array order.
     */
    private Object[][] subjectPropsOids;	// Object[][0] = ObjectID of SUBJECT FIELD, Object[][1] = VALUE  

	/*** target ***/
    private Boolean storeCertificateEntryFlag;	// certificate to be stored as separate certificate entry
	
    /*** Subject Alternative Name ***/  
	private String[][] sanProps;		// String[][0] = property name, String[][1] = VALUE

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getCAViewName() {
		return CAViewName;
	}

	public void setCAViewName(String CAViewName) {
		this.CAViewName = CAViewName;
	}

	public String getCAEntryName() {
		return CAEntryName;
	}

	public void setCAEntryName(String CAEntryName) {
		this.CAEntryName = CAEntryName;
	}

	public String getTargetEntryName() {
		return targetEntryName;
	}

	public void setTargetEntryName(String targetEntryName) {
		this.targetEntryName = targetEntryName;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getHashFunction() {
		return hashFunction;
	}

	public void setHashFunction(String hashFunction) {
		this.hashFunction = hashFunction;
	}

	public Integer getKeySize() {
		return keySize;
	}

	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}

	public Date[] getValidityPeriod() {
		return validityPeriod;
	}

	public void setValidityPeriod(Date[] validityPeriod) {
		this.validityPeriod = validityPeriod;
	}

	public String[][] getSubjectProps() {
		return subjectProps;
	}

	public void setSubjectProps(String[][] subjectProps) {
		this.subjectProps = subjectProps;
	}

	public Object[][] getSubjectPropsOids() {
		return subjectPropsOids;
	}

	public void setSubjectPropsOids(Object[][] subjectPropsOids) {
		this.subjectPropsOids = subjectPropsOids;
	}

	public Boolean getStoreCertificateEntryFlag() {
		return storeCertificateEntryFlag;
	}

	public void setStoreCertificateEntryFlag(Boolean storeCertificateEntryFlag) {
		this.storeCertificateEntryFlag = storeCertificateEntryFlag;
	}

	public String[][] getSanProps() {
		return sanProps;
	}

	public void setSanProps(String[][] sanProps) {
		this.sanProps = sanProps;
	}
}
