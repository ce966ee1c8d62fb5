/*
 * Declares the record of one directory modification: which kind of change was applied, coded as
 * one of seven string constants "0" to "6", whether it succeeded, and a failure description and
 * numeric code. It is Serializable, so it can be attached to a Property through
 * setModificationResult.
 */
package kaos.core.csi.registration;

import java.io.Serializable;

public interface ModificationResult extends Serializable {
	public static final String ADD = "0";
	public static final String ADD_ELEMENT_TO_LIST = "1";
	public static final String ADD_ELEMENTS_TO_LIST = "2";
	public static final String REPLACE = "3";
	public static final String DELETE = "4";
	public static final String DELETE_ELEMENT_FROM_LIST = "5";
	public static final String DELETE_ELEMENTS_FROM_LIST = "6";

	public String getModificationType();
	public void setModificationType(String modificationType);

	public void setSuccess(boolean isSuccessful);
	public boolean isSuccess();

	public String getModificationFailureDescription();
	public void setModificationFailureDescription(String description);

	public int getModificationFailureCode();
	public void setModificationFailureCode(int errorCode);

}
