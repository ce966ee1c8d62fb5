/*
 * Holds a serializable record naming a source agent and a destination agent, with an optional type
 * string and an ID string; the constructor assigns a random ID that setPolicyID can later replace.
 */
package kaos.kpat.util;

import java.io.Serializable;
import java.util.Random;

public class InfoReleasePolicy implements Serializable {

	public InfoReleasePolicy(String sSourceAgent, String sDestAgent) {
		_sourceAgent = sSourceAgent;
		_destAgent = sDestAgent;
		
		generateID();
	}
	
	public void setPolicyType(String type) {
		_type = type;	
	}
	public String getPolicyType() {
		return _type;	
	}
	
	public void setSourceAgent(String sSource) {
		_sourceAgent = sSource;	
	}
	public String getSourceAgent() {
		return _sourceAgent;	
	}
	
	public void setDestAgent(String sDest) {
		_destAgent = sDest;	
	}
	public String getDestAgent() {
		return _destAgent;	
	}
		
	public void setPolicyID(String sID) {
		_serialID = sID;	
	}
	public String getPolicyID() {
		return _serialID;	
	}
	
	private void generateID() {
		Random rand = new Random();
		// nextInt can return any int, negative included, so the ID may read like "ID-42" as well
		// as "ID42".
		_serialID = "ID" + rand.nextInt();	
	}
	
	private String _serialID=null;
	private String _sourceAgent;
	private String _destAgent;
	private String _type=null;
}
