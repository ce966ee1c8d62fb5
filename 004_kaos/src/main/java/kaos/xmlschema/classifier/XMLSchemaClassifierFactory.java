/*
 * Hands out XMLSchemaClassifier objects that share the directory proxy given at construction;
 * property_name is not used. Each successful call creates a new classifier and keeps only the
 * latest one in _xsc.
 */
package kaos.xmlschema.classifier;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.ontology.matching.InstanceClassifier;
import kaos.ontology.matching.InstanceClassifierFactory;
import kaos.ontology.matching.InstanceClassifierInitializationException;

public class XMLSchemaClassifierFactory implements InstanceClassifierFactory {

	private XMLSchemaClassifier _xsc;
	private KAoSAgentDirectoryServiceProxy _dirProxy;
	
	public XMLSchemaClassifierFactory(KAoSAgentDirectoryServiceProxy dirProxy) {
		_dirProxy = dirProxy;
	}
	
	public InstanceClassifier getInstance(String property_name) throws InstanceClassifierInitializationException {
		// Without a directory proxy there are no schemas to classify against.
		if (_dirProxy == null) {
			return null;
		}
		try {
			// init is not called here, so the caller must call it before classify.
			_xsc = new XMLSchemaClassifier(_dirProxy);
		} catch (Exception e) {
			throw new InstanceClassifierInitializationException();
		}
		return _xsc;
	}
	
}
