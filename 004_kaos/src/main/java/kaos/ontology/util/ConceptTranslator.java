package kaos.ontology.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.service.directory.KAoSGuardDescription;
import kaos.core.util.Logger;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.vocabulary.ActorConcepts;

/**
* A ConceptTranslator is used to translate concepts from the KAoS "world" to another "world".
* <p>
* The complete set of translation rules for a single target "world" is called a "mapping". Each mapping is loaded from a properties
* file, in which a KAoS concept name is the key and the corresponding concept name in the target "world" is the value.
*/
public final class ConceptTranslator {

    /**
     * The name of the KAoS mapping. Concepts in this mapping need no translation.
     */
    public final static String KAOS_MAPPING = "KAoS";
    /** 
     * A Hashtable in which the name of the mapping is the key and the Properties file that contains the mapping is the value.
     */
    private static final Hashtable MAPPINGS = new Hashtable();

    private ConceptTranslator() {
    }

    /**
     * This method places a new mapping into the MAPPINGS Hashtable. The mapping is found in the named file.
     * @param mappingName name of the mapping.
     * @param fileNameLoc the name of the file that holds the mapping.
     * @return true if the mapping is succesfully loaded in the Hashtable, otherwise returns false.
     */
    public static boolean setMapping(String mappingName, String fileNameLoc) {
        // The stream stays null unless the file opened and loaded, so the check below only stores
        // a mapping that was read without error.
        FileInputStream in = null;
        Properties properties = new Properties();
        boolean stored = false;
        try {
            printDebugString(".setMapping: storing mapping: " + mappingName + " source: " + fileNameLoc, 4);
            in = new FileInputStream(fileNameLoc);
            properties.load(in);
        } catch (FileNotFoundException e) {
            in = null;
            printDebugString(".setMapping: Can't find mapping source: " + fileNameLoc + " Mapping: " + mappingName + " will not be stored! ", 4);
            return stored;
        } catch (IOException e) {
            printDebugString(".setMapping: Can't open mapping source: " + fileNameLoc + " Mapping: " + mappingName + " will not be stored! ", 4);
            return stored;
        }
        // Both catch branches return, so "in" is always non-null here; stored is true only past
        // this point.
        if (in != null) {
            // A later call with the same mappingName replaces the earlier Properties.
            MAPPINGS.put(mappingName, properties);
            stored = true;
            try {
                in.close();
            } catch (IOException e) {
                printDebugString(".setMapping: Can't close  FileInputStream for file: " + fileNameLoc + " Mapping: " + mappingName + " has been stored! ", 4);
            }
            in = null;
            printDebugString(".setMapping: Mapping: " + mappingName + " has been successfully stored!", 4);
        }
        return stored;
    }

    /**
     * This method translates the sent ActionInstanceDescription from the KAoS "world" to the corresponding "world" for which the mapping
     * is found in the sent ActionInstanceDescription. If the mapping is KAoS this method is a no-operation.
     * @param originalAID the description to be translated.
     * @return an ActionInstanceDescription object constructed according to the mapping of choice.
     */
    public static ActionInstanceDescription translateAID(ActionInstanceDescription originalAID) {
        printDebugString(".translateAID: received:\n " + originalAID, 4);
        // originalAID must not be null; its mapping name decides which translation applies.
        String mappingName = originalAID.getConceptMappingName();
        if (mappingName == null) {
            printDebugString(".translateAID: mappingName is null! Requested translation failed for AID:\n " + originalAID, 2);
            return null;
        }
        if (mappingName.equals(KAOS_MAPPING)) {
            printDebugString(".translateAID: mappingName is KAoS! No translation necessary! ", 3);
            // The same object is returned, not a copy, so changes by the caller reach the
            // original.
            return originalAID;
        }
        Properties mapping = (Properties) MAPPINGS.get(mappingName);
        if (mapping == null) {
            printDebugString(".translateAID: Mapping: " + mappingName + " cannot be found! Requested translation failed for:\n" + originalAID, 2);
            return null;
        }
        String actionClassName = originalAID.getActionClassName();
        // The action class must itself be a key in the mapping; a missing key fails the whole
        // translation rather than keeping the KAoS name.
        String newActionClassName = mapping.getProperty(actionClassName);
        if (newActionClassName == null) {
            printDebugString(".translateAID: actionClassName: " + actionClassName + " cannot be found in the " + mappingName + " mapping! Requested translation failed for:\n"
                    + originalAID, 2);
            return null;
        }
        Set targets = originalAID.getTargets();
        if (targets == null) {
            printDebugString(".translateAID: targets are null. Requested translation failed for:\n" + originalAID, 2);
            return null;
        }
        HashSet newTargets = new HashSet();
        Iterator it = targets.iterator();
        while (it.hasNext()) {
            TargetInstanceDescription targetDesc = (TargetInstanceDescription) it.next();
            String targetRole = targetDesc.getTargetRoleName();
            // Unlike an unknown role, which aborts the translation, a missing role name only drops
            // that target.
            if (targetRole == null) { // targets without a role name are left out
            } else {
                String newTargetRoleName = mapping.getProperty(targetRole);
                if (newTargetRoleName == null) {
                    printDebugString(".translateAID: targetRole: " + targetRole + " cannot be found in the " + mappingName + " mapping! Requested translation failed for:\n"
                            + originalAID, 2);
                    return null;
                }
                // Only the role name goes through the mapping; the target value is carried over as
                // is.
                newTargets.add(new TargetInstanceDescription(newTargetRoleName, targetDesc.getTargetValue()));
            }
        }

        // Unlike translateKAoSEntityDescription, this builds a new description; the actor is
        // passed through untranslated, and an empty target set yields an empty newTargets.
        ActionInstanceDescription returnAID = new ActionInstanceDescription(newActionClassName, originalAID.getActor(), newTargets);
        printDebugString(".translateAID: returning \n   " + returnAID, 4);
        return returnAID;
    }

    /**
     * Used to translate a particular concept in the sent mapping.
     *
     * @param conceptName the name of the concept to be translated.
     * @param mappingName the name of the mapping in which the concept is used.
     * @return the name of the translated concept if found in the mapping otherwise returns null.
     *
     */
    public static String translateConceptInMapping(String conceptName, String mappingName) {
        if (conceptName == null || mappingName == null) {
            printDebugString(".translateConceptInMapping: mappingName or concept name is null! Requested translation failed for:\n concept: " + conceptName + " mappingName: "
                    + mappingName, 2);
            return null;
        }
        if (mappingName.equals(KAOS_MAPPING)) {
            printDebugString(".translateConceptInMapping: mappingName is KAoS! No translation necessary! ", 3);
            return conceptName;
        }
        Properties mapping = (Properties) MAPPINGS.get(mappingName);
        if (mapping == null) {
            printDebugString(".translateConceptInMapping: Mapping: " + mappingName + " cannot be found! Requested translation failed for:\n" + conceptName, 2);
            return null;
        }
        // An absent concept also gives null, so callers cannot tell it from a failed lookup.
        return mapping.getProperty(conceptName);
    }

    /** 
     * Translates the sent KAoSEntityDescription from the KAoS "world" into the given mapping's "world". 
     * 
     * @param desc the KAoSEntityDescription to be translated.
     * @return the translated version of the sent KAoSEntityDescription according to the mapping set inside the KAoSEntityDescription, otherwise returns null.
     * @see KAoSEntityDescription#getConceptMappingName()
     */
    public static KAoSEntityDescription translateKAoSEntityDescription(KAoSEntityDescription desc) {
        printDebugString(".translateKAoSEntityDescription: received:\n " + desc, 4);
        // This method changes desc in place and returns the same object, unlike translateAID.
        String mappingName = desc.getConceptMappingName();
        if (mappingName == null) {
            printDebugString(".translateKAoSEntityDescription: mappingName is null! Requested translation failed for:\n " + desc, 2);
            return null;
        }
        if (mappingName.equals(KAOS_MAPPING)) {
            printDebugString(".translateKAoSEntityDescription: mappingName is KAoS! No translation necessary for:\n " + desc, 3);
            return desc;
        }
        Properties mapping = (Properties) MAPPINGS.get(mappingName);
        if (mapping == null) {
            printDebugString(".translateKAoSEntityDescription: Mapping: " + mappingName + " cannot be found! Requested translation failed for:\n" + desc, 2);
            return null;
        }

        Enumeration typeNames = desc.getEntityOntologicalTypeNames();
        if (typeNames == null) {
            // Without type names there is nothing to translate, so desc is returned unchanged.
            return desc;
        }
        Map types = desc.getEntityOntologicalTypes();
        Hashtable newTypes = new Hashtable(types.size());
        String name;
        String newName;
        while (typeNames.hasMoreElements()) {
            name = (String) typeNames.nextElement();
            // Guard and Agent are skipped here and added back untranslated after the table is
            // replaced.
            if (name.equals(ActorConcepts.Guard()) || name.equals(ActorConcepts.Agent())) {
                continue;
            }
            newName = mapping.getProperty(name);
            // Unlike translateAID, an unknown name is dropped and translation goes on.
            if (newName == null) {
                printDebugString(".translateKAoSEntityDescription:\n    name: " + name + " cannot be found in the " + mappingName + " mapping! \n    " + name
                        + " will not be included in the mapping contained by the sent KAoSEntityDescription.\n", 2);
                continue;
            }
            // Only the type name is translated; its value is copied unchanged.
            newTypes.put(newName, (String) types.get(name));
        }
        // The whole type table is replaced, so every name that did not map is lost from desc.
        desc.setEntityOntologicalTypes(newTypes);
        // guard and agent types are kept untranslated
        if (desc instanceof KAoSGuardDescription) {
            // Re-added with an empty value, keyed by the KAoS concept name.
            desc.addEntityOntologicalType(ActorConcepts.Guard(), "");
        }
        if (desc instanceof KAoSAgentDescription) {
            desc.addEntityOntologicalType(ActorConcepts.Agent(), "");
        }
        printDebugString(".translateKAoSEntityDescription: returning \n   " + desc, 4);
        return desc;
    }

    /**
     * A convenience method used to print class specific debug messages.
     */
    protected static void printDebugString(String msg, int loggerDisplayLevel) {
        // Messages start with ".method:", so the prefix and message read as a qualified method
        // name.
        _logger.logMessage("**** kaos.ontology.util.ConceptTranslator" + msg, loggerDisplayLevel);
    }
    /**
     * conceptTranslatorClass is still null when this runs, as its declaration comes later, so
     * loadClass runs once during class initialization.
     */
    private static Logger _logger = Logger.getLogger(ConceptTranslator.conceptTranslatorClass == null ? (ConceptTranslator.conceptTranslatorClass = loadClass("kaos.ontology.util.ConceptTranslator")) : ConceptTranslator.conceptTranslatorClass);

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error so the static initializer needs no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class conceptTranslatorClass;
}
