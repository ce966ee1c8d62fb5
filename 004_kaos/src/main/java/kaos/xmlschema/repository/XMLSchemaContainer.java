/*
 * A serializable pair of a datatype name and its schema text, used by XMLRepositoryImpl to add and
 * return entries in bulk.
 */
package kaos.xmlschema.repository;

import java.io.Serializable;

public class XMLSchemaContainer implements Serializable{
    String _schemaName;
    String _schemaDef;
    public XMLSchemaContainer(String name,String def){
        _schemaName = name;
        _schemaDef = def;
    }
    
    public String getSchemaName(){
        return _schemaName;
    }
    
    public String getSchemaDefinition(){
        return _schemaDef;
    }
}
