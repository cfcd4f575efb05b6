package com.mivaro.snwishdom.home.model;

import java.io.Serializable;

/**
 * Plain holder for agreement text and flags. Every field is a String and stays null until its
 * setter runs. This class is Serializable without an explicit serialVersionUID, so adding,
 * removing or renaming fields changes the computed id. Copies serialized before such a change then
 * fail to deserialize.
 */
public class PrivacyInfo implements Serializable{

	private String agreementDes1;
	private String agreementDes2;
	private String agreementDes3;
	private String newAgreement;
	private String returnFlag;
	
	/**
	 * @return the agreementDes1
	 */
	public String getAgreementDes1() {
		return agreementDes1;
	}
	/**
	 * @return the agreementDes2
	 */
	public String getAgreementDes2() {
		return agreementDes2;
	}
	/**
	 * @return the agreementDes3
	 */
	public String getAgreementDes3() {
		return agreementDes3;
	}
	/**
	 * @return the newAgreement
	 */
	public String getNewAgreement() {
		return newAgreement;
	}
	/**
	 * @return the returnFlag
	 */
	public String getReturnFlag() {
		return returnFlag;
	}
	/**
	 * @param agreementDes1 the agreementDes1 to set
	 */
	public void setAgreementDes1(String agreementDes1) {
		this.agreementDes1 = agreementDes1;
	}
	/**
	 * @param agreementDes2 the agreementDes2 to set
	 */
	public void setAgreementDes2(String agreementDes2) {
		this.agreementDes2 = agreementDes2;
	}
	/**
	 * @param agreementDes3 the agreementDes3 to set
	 */
	public void setAgreementDes3(String agreementDes3) {
		this.agreementDes3 = agreementDes3;
	}
	/**
	 * @param newAgreement the newAgreement to set
	 */
	public void setNewAgreement(String newAgreement) {
		this.newAgreement = newAgreement;
	}
	/**
	 * @param returnFlag the returnFlag to set
	 */
	public void setReturnFlag(String returnFlag) {
		this.returnFlag = returnFlag;
	}
}
