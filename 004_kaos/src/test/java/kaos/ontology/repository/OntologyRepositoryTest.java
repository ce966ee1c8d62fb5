/*
 * Builds one repository for the whole class: a temporary application ontology that imports the
 * generic KAoS ontology is written and loaded once. Each test then asks the reasoner about
 * classes, properties, instances, disjointness, consistency and tell/untell. The repository is
 * static and shared, so a test that changes it must leave it as loaded. The inconsistency test
 * depends on rollback for this, and the tell test on untell and a snapshot revert.
 */
package kaos.ontology.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.vocabulary.RDF;

import jtp.ReasoningException;
import jtp.undo.Snapshot;
import jtp.undo.SnapshotUndoManager;

import kaos.ontology.vocabulary.OWLConcepts;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J9: the repository loads the generic ontology and an application ontology that imports it, and
 * answers class, property, instance and disjointness questions from the reasoner.
 */
public class OntologyRepositoryTest {

    /**
     * KIF queries spell each predicate out as a full URI, so rdf:type is written here in full.
     */
    private static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
    private static final String ACTOR = "http://ontology.ihmc.us/Actor.owl#";
    private static final String ACTION = "http://ontology.ihmc.us/Action.owl#";
    private static final String GROUP = "http://ontology.ihmc.us/Group.owl#";

    /**
     * Shared by all tests and set only once, in load.
     */
    private static OntologyRepository repository;
    private static String url;
    private static String ns;
    /**
     * The set returned by the single loadOntology call, checked in the first test.
     */
    private static Set loaded;

    @BeforeClass
    public static void load() throws Exception {
        // A temporary file gives the document a file URL, used as both xml:base and the ontology's
        // own URI, so rdf:ID="Rover" becomes ns + "Rover".
        File file = File.createTempFile("app", ".owl");
        file.deleteOnExit();
        url = file.toURI().toString();
        ns = url + "#";
        FileWriter w = new FileWriter(file);
        // Rover is under Robot, and MoveAction is under Action, disjoint with CommunicationAction
        // and restricting performedBy to Rover values. DriveAction is under MoveAction, and
        // drivesTo has domain Rover and range Actor. The domain NorthField is under Field, and
        // rover1 is a Rover that is a member of NorthField.
        w.write("<?xml version=\"1.0\"?>\n"
            + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
            + " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:owl=\"http://www.w3.org/2002/07/owl#\""
            + " xmlns:grp=\"" + GROUP + "\" xml:base=\"" + url + "\" xmlns=\"" + ns + "\">\n"
            + " <owl:Ontology rdf:about=\"\"><owl:imports rdf:resource=\"http://ontology.ihmc.us/GenericOntology.owl\"/></owl:Ontology>\n"
            + " <owl:Class rdf:ID=\"Rover\"><rdfs:subClassOf rdf:resource=\"" + ACTOR + "Robot\"/></owl:Class>\n"
            + " <owl:Class rdf:ID=\"MoveAction\"><rdfs:subClassOf rdf:resource=\"" + ACTION + "Action\"/>\n"
            + "  <owl:disjointWith rdf:resource=\"" + ACTION + "CommunicationAction\"/>\n"
            + "  <rdfs:subClassOf><owl:Restriction><owl:onProperty rdf:resource=\"" + ACTION + "performedBy\"/>\n"
            + "   <owl:allValuesFrom rdf:resource=\"#Rover\"/></owl:Restriction></rdfs:subClassOf></owl:Class>\n"
            + " <owl:Class rdf:ID=\"DriveAction\"><rdfs:subClassOf rdf:resource=\"#MoveAction\"/></owl:Class>\n"
            + " <owl:ObjectProperty rdf:ID=\"drivesTo\"><rdfs:domain rdf:resource=\"#Rover\"/>"
            + "<rdfs:range rdf:resource=\"" + ACTOR + "Actor\"/></owl:ObjectProperty>\n"
            + " <grp:Domain rdf:ID=\"Field\"/>\n"
            + " <grp:Domain rdf:ID=\"NorthField\"><grp:isSubDomainOf rdf:resource=\"#Field\"/></grp:Domain>\n"
            + " <Rover rdf:ID=\"rover1\"><grp:isDomainMemberOf rdf:resource=\"#NorthField\"/></Rover>\n"
            + "</rdf:RDF>\n");
        w.close();
        repository = new OntologyRepository();
        loaded = repository.loadOntology(url, true);
    }

    @Test
    public void loadsOntologyAndAnswersClassAndInstanceQueries() throws Exception {
        // The generic ontology was loaded by the constructor, so only the new document is new.
        assertEquals(Collections.singleton(url), loaded);
        assertTrue(repository.getListOfLoadedOntologies().contains("http://ontology.ihmc.us/GenericOntology.owl"));

        Set subs = repository.getSubClassesOf(ACTOR + "Actor");
        // Subclasses are transitive: Rover comes from the application document, while Robot and
        // Agent come from the generic ontology.
        assertTrue(subs.containsAll(Arrays.asList(ns + "Rover", ACTOR + "Robot", ACTOR + "Agent")));
        Set supers = repository.getSuperClassesOf(ns + "Rover");
        // An exact set: Rover's superclasses are Robot and Actor only, so neither Rover itself nor
        // owl:Thing is included.
        assertEquals(new HashSet(Arrays.asList(ACTOR + "Robot", ACTOR + "Actor")), supers);

        // rover1 is typed only as Rover, so its Actor membership is inferred through Rover, Robot
        // and Actor; the exact set shows no other Actor instance is known.
        assertEquals(Collections.singleton(ns + "rover1"), repository.getInstancesOf(ACTOR + "Actor"));
        // The expected types are owl:Thing and Rover, not the inferred Robot or Actor.
        assertEquals(new HashSet(Arrays.asList(OWLConcepts.Thing(), ns + "Rover")),
            repository.getUltimateOntologyTypesOfIndividual(ns + "rover1"));
        // testTrue takes a KIF literal in (predicate subject object) order.
        assertTrue(repository.testTrue("(" + RDF_TYPE + " " + ns + "rover1 " + ACTOR + "Actor)"));
        // rover1 is a member of a Domain, not a Domain itself, so this must be false.
        assertFalse(repository.testTrue("(" + RDF_TYPE + " " + ns + "rover1 " + GROUP + "Domain)"));

        // A conjunctive query with a shared variable; isSubDomainOf's inverse is inferred.
        assertEquals(Collections.singleton(ns + "NorthField"), repository.askQuery("d",
            "(and (" + GROUP + "isDomainMemberOf ?x ?d) (" + RDF_TYPE + " ?x " + ACTOR + "Robot))"));
        // Only NorthField isSubDomainOf Field was stated, so Field hasSubDomain NorthField must be
        // inferred; the call returns the subjects that have the given value for the property.
        assertEquals(Collections.singleton(ns + "Field"),
            repository.getResourcesWithValueForProperty(GROUP + "hasSubDomain", ns + "NorthField"));
        // Only the direct import is returned, not anything the generic ontology imports in turn.
        assertEquals(Collections.singleton("http://ontology.ihmc.us/GenericOntology.owl"),
            repository.getNamspacesImportedByNamespace(url));
    }

    @Test
    public void answersDomainRangeAndDisjointnessQuestions() throws Exception {
        // Rover is the rdfs:domain of drivesTo, so that property applies to it.
        Vector applicable = repository.getPropertiesApplicableTo(ns + "Rover");
        assertTrue(applicable.contains(ns + "drivesTo"));
        assertTrue(applicable.contains(GROUP + "isDomainMemberOf"));
        // performedBy is excluded: Rover appears only as its restricted value on MoveAction, not
        // as its domain.
        assertFalse(applicable.contains(ACTION + "performedBy"));

        // The restriction of MoveAction is inherited by DriveAction; drivesTo has its rdfs:range.
        assertEquals(ns + "Rover", repository.getRangeOnPropertyForClass(ns + "DriveAction", ACTION + "performedBy"));
        assertEquals(ACTOR + "Actor", repository.getRangeOnPropertyForClass(ns + "Rover", ns + "drivesTo"));

        // Disjointness reaches the subclasses on both sides.
        assertTrue(repository.testIfIntersectionsDisjoint(new Vector(Arrays.asList(ns + "DriveAction")),
            new Vector(Arrays.asList(ACTION + "RequestAction"))));
        // DriveAction is a subclass of Action, so their intersection is not empty and the check
        // must be false.
        assertFalse(repository.testIfIntersectionsDisjoint(new Vector(Arrays.asList(ns + "DriveAction")),
            new Vector(Arrays.asList(ACTION + "Action"))));
        // Every DriveAction is an Action, so DriveAction minus Action is empty.
        assertTrue(repository.testIfSetsDifferenceEmpty(new Vector(Arrays.asList(ns + "DriveAction")),
            new Vector(Arrays.asList(ACTION + "Action"))));
    }

    @Test
    public void inconsistentModelIsRejectedAndRolledBack() throws Exception {
        // A separate model holding one individual of two disjoint classes and one harmless Rover.
        OntModel model = ModelFactory.createOntologyModel();
        // DriveAction is a MoveAction, RequestAction a CommunicationAction: disjoint classes.
        model.createResource(ns + "drive2").addProperty(RDF.type, model.createResource(ns + "DriveAction"))
            .addProperty(RDF.type, model.createResource(ACTION + "RequestAction"));
        model.createResource(ns + "rover9").addProperty(RDF.type, model.createResource(ns + "Rover"));
        try {
            // The load must fail with ReasoningException.
            repository.loadOntology(model, false);
            fail("an individual of two disjoint classes was accepted");
        } catch (ReasoningException expected) {
        }
        assertFalse(repository.testTrue("(" + RDF_TYPE + " " + ns + "drive2 " + ns + "DriveAction)"));
        // rover9 is consistent on its own but must also be gone, showing the rejected load is
        // removed as a whole and the shared repository stays as it was for the other tests.
        assertFalse(repository.testTrue("(" + RDF_TYPE + " " + ns + "rover9 " + ns + "Rover)"));
    }

    @Test
    public void tellsAndUntellsKifAndOwlAndRevertsToSnapshot() throws Exception {
        // The snapshot is taken after the class setup, so reverting to it keeps the loaded
        // ontologies.
        SnapshotUndoManager undo = (SnapshotUndoManager) repository.getUndoManager();
        Snapshot before = undo.getSnapshot();
        String statement = "(" + RDF_TYPE + " " + ns + "rover3 " + ns + "Rover)";
        repository.tellKifString(statement);
        // rover3 is told only as a Rover; its Actor membership is inferred.
        assertTrue(repository.testTrue("(" + RDF_TYPE + " " + ns + "rover3 " + ACTOR + "Actor)"));
        repository.untellKifString(statement);
        // Untelling the statement also removes what was inferred from it.
        assertFalse(repository.testTrue("(" + RDF_TYPE + " " + ns + "rover3 " + ACTOR + "Actor)"));

        // Minimal RDF/XML stating only that rover4 drivesTo rover1; rover4 is given no type of its
        // own.
        String owl = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:a=\"" + ns + "\">"
            + "<rdf:Description rdf:about=\"" + ns + "rover4\"><a:drivesTo rdf:resource=\"" + ns + "rover1\"/>"
            + "</rdf:Description></rdf:RDF>";
        repository.tellOwlString(owl);
        assertEquals(Collections.singleton(ns + "rover1"), repository.getValuesForProperty(ns + "drivesTo", ns + "rover4"));
        // drivesTo's domain makes rover4 a Rover.
        assertTrue(repository.testTrue("(" + RDF_TYPE + " " + ns + "rover4 " + ns + "Rover)"));
        repository.untellOwlString(owl);
        // Untelling the same text removes the value again.
        assertTrue(repository.getValuesForProperty(ns + "drivesTo", ns + "rover4").isEmpty());

        // Told again without an untell, so only the revert can remove it.
        repository.tellKifString(statement);
        undo.revertToSnapshot(before);
        assertFalse(repository.testTrue(statement));
        // rover1 came from the file loaded before the snapshot, so the revert keeps it.
        assertTrue(repository.testTrue("(" + RDF_TYPE + " " + ns + "rover1 " + ns + "Rover)"));
    }
}
