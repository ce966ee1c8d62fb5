/*
 * Serializable holder for a policy directory's configuration lists and sets. The constructor keeps
 * the given references as they are, with no copies. getStateOfPolicyDirectoryAsOwl merges the
 * stored ontology models with the models built from each policy message into one model and returns
 * it as RDF/XML-ABBREV text.
 */
package kaos.kpat.applet;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import kaos.core.util.Logger;
import kaos.core.util.PolicyMsg;
import kaos.ontology.util.OntModelUtils;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.policy.information.OntologyPolicyContainer;
import kaos.policy.util.KAoSPolicyBuilderImpl;

public class ConfigurationObject implements Serializable{
	private static final long serialVersionUID = 2749168155859791254L;
	public List _ontologyStruct;
	public List _policyList;
	public List _policySetList;
	public List _schemaType;
	public Set _namespacesSet;
	public Vector _agentDescription;
	public Vector _domainVector;
	public String _configDescription;
	public Set _filteredNamespaces;


	public ConfigurationObject(Vector domainVector,  Set namespacesSet, 
			List policyList, List policySetList,
			Vector agentDescription, List schemaType, List ontologyStruct,
			String configDescription, Set filteredNamespaces) {
		super();
		this._domainVector = domainVector;
		this._namespacesSet = namespacesSet;
		this._policyList = policyList;
		this._policySetList = policySetList;
		this._agentDescription = agentDescription;
		this._schemaType = schemaType;
		this._ontologyStruct = ontologyStruct;
		this._configDescription = configDescription;
		this._filteredNamespaces = filteredNamespaces;
	}
	public String getStateOfPolicyDirectoryAsOwl() {
		String myResult = null;
		// gather the ontology from the policies
		HashSet allOntModels = new HashSet();
		try {
			// A null _ontologyStruct or _policyList throws here and ends in the catch below, so
			// the method returns null.
			allOntModels.addAll(this._ontologyStruct);
			Iterator policyIter = this._policyList.iterator();
			while (policyIter.hasNext()) {
				PolicyMsg pm = (PolicyMsg) policyIter.next();
				KAoSPolicyBuilderImpl kpb = new KAoSPolicyBuilderImpl(pm);
				OntologyPolicyContainer opc = kpb.getPolicy();	
				// The policy, control action and trigger action models are each added only when
				// present.
				if (opc.getPolicyModel() != null) {
					allOntModels.add(opc.getPolicyModel());
				}
				if (opc.getControlActionModel() != null) {
					allOntModels.add(opc.getControlActionModel());
				}
				if (opc.getTriggerActionModel() != null) {
					allOntModels.add(opc.getTriggerActionModel());
				}
				// Inclusion depends on the condition class name, not on what getCondition returns.
				if (opc.getConditionClassName() != null) {
					allOntModels.add(opc.getCondition());
				}
			}
			SerializableOntModelImpl aggModel = OntModelUtils.aggregateOntModels(allOntModels);
			StringWriter modelOut = new StringWriter();
			aggModel.write(modelOut, "RDF/XML-ABBREV");
			modelOut.flush();
			// The level check comes first so the model text is only joined into a log message when
			// level 5 is on.
			if (Logger.getLogger(this).isEnabledFor(5)) {
				Logger.getLogger(this).logMessage("model = " + modelOut.toString(), 5);
			}
			myResult = modelOut.toString();
		} catch (Exception e) {
			Logger.getLogger(this).
				logMessage("Error writing state of Policy Directory as OWL: " + e,
						2);
		}
		return myResult;		
	}
	
	
}
