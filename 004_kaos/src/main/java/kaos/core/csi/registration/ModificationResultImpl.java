/*
 * Holds one modification outcome in plain fields with no validation. A new instance starts as a
 * success with error code 0 and a null type and description. A caller that records a failure must
 * call setSuccess(false) itself, because setting only a code or a description leaves isSuccess()
 * true.
 */
package kaos.core.csi.registration;

public class ModificationResultImpl implements ModificationResult {

   private String _type;
	private boolean _success;
	private String _failureDescription;
	private int _errorCode;
	public ModificationResultImpl() {
		_success = true;
		_errorCode = 0;
	}
	public String getModificationType() {
		return _type;
	}
	public void setModificationType(String type) {
		_type = type;
	}
	public void setSuccess(boolean flag) {
		_success = flag;
	}
	public boolean isSuccess() {
		return _success;
	}
	public String getModificationFailureDescription() {
		return _failureDescription;
	}
	public void setModificationFailureDescription(String desc) {
		_failureDescription = desc;
	}
	public int getModificationFailureCode() {
		return _errorCode;
	}
	public void setModificationFailureCode(int code) {
		_errorCode = code;
	}
    /**
     * Prints each field on its own line, so unset type and description fields appear as the text
     * null.
     */
    public String toString() {
       StringBuffer buffer = new StringBuffer();
       buffer.append("Modification type: " + _type + "\n");
       buffer.append("Modification success: " + _success + "\n");
       buffer.append("Failure description: " + _failureDescription + "\n");
       buffer.append("Error code: " + _errorCode +  "\n");
       return buffer.toString();
    }

}
