package kaos.ontology.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;

import org.junit.Test;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * A policy made for a domain names the domain by its plain name ("TestDomain"), not by an
 * absolute URI; the administration tool commits the policy's model serialized, so the model must
 * cross the stream with that name intact.
 */
public class SerializableOntModelImplTest {

    @Test
    public void modelWithPlainDomainNameSurvivesSerialization() throws Exception {
        SerializableOntModelImpl model = new SerializableOntModelImpl();
        // A plain name, not an absolute URI, which the copy must keep unchanged.
        Resource domain = model.createResource("TestDomain");
        domain.addProperty(RDF.type, OWL.Thing);
        Property performedBy = model.createProperty("http://ontology.ihmc.us/Action.owl#performedBy");
        model.createResource("urn:KAoS#Action-For-Policy-1").addProperty(performedBy, domain);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Plain Java serialization, the path a committed policy model takes.
        out.writeObject(model);
        out.close();
        SerializableOntModelImpl copy = (SerializableOntModelImpl) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertTrue(copy.contains(copy.getResource("TestDomain"), RDF.type, OWL.Thing));
        assertTrue(copy.contains(copy.getResource("urn:KAoS#Action-For-Policy-1"), performedBy,
                                 copy.getResource("TestDomain")));
    }

    /** A policy's restriction is written once, under its renamed node, when the directory trims the model. */
    @Test
    public void trimRenamesTheRestrictionNodeOnce() throws Exception {
        SerializableOntModelImpl m = new SerializableOntModelImpl();
        OntClass c = m.createClass("urn:KAoS#C");
        // The restriction is created with a null URI, so it is an anonymous class on a blank node;
        // that node is the one the trim renames.
        c.addSuperClass(m.createAllValuesFromRestriction(null, m.createObjectProperty("urn:KAoS#p"), m.createClass("urn:KAoS#D")));
        String trimmed = OntModelUtils.trimDAMLModel(OntModelUtils.deconstructDAMLModel(m), new HashSet());
        // rdf:nodeID="A0" must not appear in the output, so the restriction node is written only
        // under its new name.
        assertTrue(trimmed.indexOf("rdf:nodeID=\"A0\"") == -1);
        // Equal triple counts after reparsing show the restriction was neither lost nor written
        // twice.
        assertEquals(m.getBaseModel().size(), OntModelUtils.constructDAMLModel(trimmed).getBaseModel().size());
    }
}
