/*
 * Keeps XML Schema definitions as text keyed by datatype name, with a second table for built
 * XMLSchemaBuilderImpl objects. The constructor seeds the text table with each supported built-in
 * type, stored under its prefixed name and mapped to that same name. getSchema returns the
 * requested definition followed by the definitions reached by following base="prefix:name"
 * references, and removeSchema deletes along the same chain. getSchemaObject falls back to
 * building a built-in type from the text after '#'.
 */
package kaos.xmlschema.repository;

import com.sun.msv.datatype.xsd.DatatypeFactory;
import com.sun.msv.datatype.xsd.XSDatatype;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import kaos.core.util.Logger;
import kaos.xmlschema.util.XMLSchemaBuilderImpl;
import kaos.xmlschema.util.XMLSchemaSupportedTypes;

import org.relaxng.datatype.DatatypeException;

public class XMLRepositoryImpl implements XMLRepository{
    
    /**
     * Built-in entries map a name to itself; that text contains no "base", so a base chain stops
     * there.
     */
    private Hashtable _repository;
    private Hashtable _objectRepository;
    private Logger _logger = Logger.getLogger(this);
    public XMLRepositoryImpl(){
        _repository = new Hashtable();
        _objectRepository = new Hashtable();
        String name = null;
        Vector vec = new Vector();
        // Built-in keys are this prefix plus the local name, for example prefix + "integer".
        String prefix = "http://www.w3.org/2000/10/XMLSchema#";
        
        for (int i=0;i<XMLSchemaSupportedTypes._dataTypes.length;i++) {
            for(int j=0;j<XMLSchemaSupportedTypes._dataTypes[i].length;j++) {
                name = prefix + XMLSchemaSupportedTypes._dataTypes[i][j];
                if(_logger.isEnabledFor(4)) _logger.logMessage(name+"\n",4);
                _repository.put(name,name);
            }
        }
    }
    
    /** Adds a list of schema containers to the repository */
    public void putMultipleSchema(List list) {
        XMLSchemaContainer xsc;
        // An entry whose name is already present overwrites the earlier definition.
        for(int i=0;i<list.size();i++){ 
            xsc = (XMLSchemaContainer)list.get(i);
            _repository.put(xsc.getSchemaName(),xsc.getSchemaDefinition());
            printDebugString("\n added type name : "+xsc.getSchemaName()+" type definiton "+xsc.getSchemaDefinition(), 4);
        }
    }
    
    /** Get All of them **/
    public List getAllSchema() {
        // Order follows Hashtable enumeration, not insertion order. The casts require every key
        // and value to be a String.
        Enumeration enumeration = _repository.keys();
        String name,def;
        ArrayList ret = new ArrayList();
        while(enumeration.hasMoreElements()){
            name = (String)enumeration.nextElement();
            def = (String)_repository.get(name);
            ret.add(new XMLSchemaContainer(name,def));
        }
        return ret;
    }
    
    /** Sets the schema associated with a data type name */
    public void putSchema(String dataName,String dataSchema){
        _repository.put(dataName,dataSchema);
        printDebugString("added type name :"+dataName+" type definition :"+dataSchema, 4);
    }
    
    /** Sets the schema object associated with a data type name */
    public void putSchemaObject(String dataName,XMLSchemaBuilderImpl data) {
        _objectRepository.put(dataName,data);
    }
    
    
    /** Loading schemas from a file is not supported; does nothing */
    public void loadSchema(String fileName)throws DatatypeException {
        
    }
    
    /** Finds all the Schemas for a Certain datatype */
    public Vector getSchema(String dataName) throws DatatypeException {
        String next = null;
        boolean proceed = true;
        // Exact name first; otherwise the key that is the text after "#", or ends with "#" and
        // that text.
        next = (String)_repository.get(dataName);
        if(next==null){
            int ind = dataName.indexOf("#");
            if(ind == -1){
                throw new DatatypeException("given data type: "+dataName+" not found in XML repository");
            }
            String check = dataName.substring(ind+1);
            Enumeration keys = _repository.keys();
            String key;
            while(keys.hasMoreElements()){
                key = (String)keys.nextElement();
                // If several keys match, the last one enumerated wins, and Hashtable gives no
                // fixed order.
                if(key.equals(check) || key.endsWith("#"+check)){
                    next = (String)_repository.get(key);
                }
            }
            if(next==null){
                throw new DatatypeException("given data type: "+dataName+" not found in XML repository");
            }
        }
        Vector ret = new Vector();
        ret.addElement(next);
        int index = -1;
        // Trace: from `<xs:restriction base="xs:myInt">`, cutting at "base", then after the first
        // ':', then before the next quote gives "myInt", which is looked up as an exact key. A
        // base stored only under its prefixed name, as built-ins are, ends the chain.
        while(true){
            index = next.indexOf("base");
            if(index<0) break;
            next = next.substring(index);
            index = next.indexOf(":")+1;
            next = next.substring(index);
            index = next.indexOf("\"");
            next = next.substring(0,index);
            next = (String)_repository.get(next);
            if(next==null){
                break;
            }
            ret.addElement(next);
        }
        return ret;
    }
    
    
    /** gets the object representing the schema */
    public XMLSchemaBuilderImpl getSchemaObject(String dataName) throws DatatypeException{
        // A cached builder is returned before any lookup by name.
        XMLSchemaBuilderImpl ret =  (XMLSchemaBuilderImpl)_objectRepository.get(dataName);
        if (ret == null) {
            int index = dataName.indexOf("#");
            // Requires a '#' after at least one character; any other name goes straight to the
            // DatatypeException.
            if (index > 0) {
                String uri = dataName.substring(index+1);
                try {
                    // The local name is resolved by the MSV DatatypeFactory. An unknown name
                    // throws, and that is caught, so the caller gets null instead of an exception.
                    XSDatatype xsd = DatatypeFactory.getTypeByName(uri);
                    XMLSchemaBuilderImpl temp = new XMLSchemaBuilderImpl();
                    temp.setCurrentDataType(xsd);
                    // Cached so that later calls return the same object.
                    _objectRepository.put(dataName,temp);
                    return temp;
                }
                catch (Exception e) {
                    return null;
                }
            }
            throw new DatatypeException("given data type: "+dataName+" not found in XML repository");
        }
        return ret;
    }
    
    /** removes a certain entry */
    public void removeSchema(String dataName) throws DatatypeException {
        String next = null;
        // Removes the requested entry and then each base it refers to, so a base that other types
        // also use is removed as well.
        next = (String)_repository.remove(dataName);
        if(next==null){
            throw new DatatypeException("given data type: "+dataName+" not found in XML repository");
        }
        int index = -1;
        while(true){
            index = next.indexOf("base");
            if(index<0) break;
            next = next.substring(index);
            index = next.indexOf(":")+1;
            next = next.substring(index);
            index = next.indexOf("\"");
            next = next.substring(0,index);
            next = (String)_repository.remove(next);
            if(next==null){
                break;
            }
        }
    }
    
    
    /**
     * Every message is prefixed with the class name at the given log level.
     */
    private void printDebugString(String message, int level) {
        _logger.logMessage("**** "+this.getClass().getName()+message,level);
    }
}
