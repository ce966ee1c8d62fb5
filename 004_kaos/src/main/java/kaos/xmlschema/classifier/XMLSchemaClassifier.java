/*
 * Decides whether a string is a valid value of a named XML Schema datatype, using schemas fetched
 * through a directory proxy. init must run before classify, because it creates the cache that
 * classify checks for. The cache maps each name to either the schema Vector read from the
 * directory or a built XMLSchemaBuilderImpl. The Object-typed classify only checks that both
 * arguments are Strings and then forwards to the String version.
 */
package kaos.xmlschema.classifier;

import java.util.Hashtable;
import java.util.Vector;

import javax.agent.service.directory.DirectoryFailure;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.ontology.matching.InstanceClassifierClassCastException;
import kaos.ontology.matching.InstanceClassifierInitializationException;
import kaos.ontology.matching.KAoSInstanceClassifier;
import kaos.ontology.repository.ClassDescription;
import kaos.policy.information.KAoSInstance;
import kaos.xmlschema.util.XMLSchemaBuilderImpl;

public class XMLSchemaClassifier implements KAoSInstanceClassifier {

	/**
	 * Stays null until init. Values are either a Vector of schema text or an XMLSchemaBuilderImpl.
	 */
	private Hashtable _cahchedSchemas;
	private KAoSAgentDirectoryServiceProxy _dirProxy;
	
	public XMLSchemaClassifier(KAoSAgentDirectoryServiceProxy dirProxy) {
		_dirProxy = dirProxy;
	}
	
	public boolean classify(String class_name,String instance,ClassDescription class_descr,KAoSInstance instance_descr) throws InstanceClassifierInitializationException {
		if (_cahchedSchemas == null) {
			throw new InstanceClassifierInitializationException();
		}
		// A schema not cached yet is read from the directory; a name the directory has no schema
		// for matches nothing.
		Object cached = _cahchedSchemas.get(class_name);
		if (cached instanceof XMLSchemaBuilderImpl) {
			return ((XMLSchemaBuilderImpl)cached).isValid(instance);
		}
		// If the caller's name differs from the built type's own name, the entry under the
		// caller's name stays a Vector, so a builder is rebuilt from it on every call.
		Vector schema = (Vector)cached;
		if (schema == null) {
			try {
				// A DirectoryFailure is printed and leaves schema null, so the instance is
				// classified as not matching instead of failing.
				schema = _dirProxy.getSchema(class_name);
			} catch (DirectoryFailure e) {
				e.printStackTrace();
			}
			if (schema == null) {
				return false;
			}
			_cahchedSchemas.put(class_name,schema);
		}
		XMLSchemaBuilderImpl xsb = null;
		try {
			xsb = new XMLSchemaBuilderImpl(schema);
			// Caches the built object under its own type name, where a later lookup uses it.
			_cahchedSchemas.put(xsb.getCurrentDataTypeName(),xsb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A build failure raises an initialization exception rather than returning false.
		if (xsb != null) {
			return xsb.isValid(instance);
		} 
		else {
			throw new InstanceClassifierInitializationException();
		}
	}
	
	public boolean classify(Object class_name,Object instance,Object class_descr,Object instance_descr) throws InstanceClassifierInitializationException, InstanceClassifierClassCastException {
		if (!(class_name instanceof String)) {
			throw new InstanceClassifierClassCastException("class name not a String");
		}
		if (!(instance instanceof String)) {
			throw new InstanceClassifierClassCastException("instance not a String");
		}
		String name = (String)class_name;
		String inst = (String)instance;
		// The descriptions are passed as null because the String version never reads them.
		return classify(name,inst,null,null);
	}
	
	public void init() throws InstanceClassifierInitializationException {
		if (_dirProxy == null) {
			throw new InstanceClassifierInitializationException();
		}
		// Calling init again discards every cached schema.
		_cahchedSchemas = new Hashtable();
	}

}
