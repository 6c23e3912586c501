/*
 * Tests the conversion of an ADOxx library XML into an RDF metamodel graph, both directly through
 * AdoxxMetmodXml2Rdf and through the AdoxxMM language registered with Jena RIOT. The static
 * helpers, shared with the other test classes, locate test resources, build nodes under MM and
 * convert library.xml with or without the class hierarchy. The tests check class and attribute
 * mapping, which superclasses the hierarchy flag adds, which incomplete libraries are rejected,
 * and that stream, reader, URL and dataset reads give the same model.
 */
package org.pribedor.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.StringReader;

import javax.management.modelmbean.XMLParseException;

import org.apache.jena.graph.Graph;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.RDFLanguages;
import org.apache.jena.vocabulary.RDFS;
import org.junit.Test;
import org.pribedor.rdf.reader.XmlRootElementReader;
import org.pribedor.rdf.riot.RdfReaderAdoxxMM;
import org.pribedor.rdf.transformer.metamodel.AdoxxMetmodXml2Rdf;
import org.pribedor.rdf.util.RdfHelper;

/**
 * ADOxx library XML to an RDF metamodel, directly and through Jena RIOT.
 */
public class MetamodelTest {

    /**
     * Base URI for the metamodel's nodes and graph name in these tests and in the other test
     * classes that import it.
     */
    static final String MM = "http://www.sample-project.example/mm#";

    /**
     * Resolves a classpath resource to a File, which works only while the resources are on the
     * file system.
     */
    static File resource(String name) throws Exception {
        return new File(MetamodelTest.class.getResource("/" + name).toURI());
    }

    static Node mm(String local) {
        return NodeFactory.createURI(MM + local);
    }

    /**
     * Converts library.xml into a dataset whose named graph is MM plus "metamodelgraph"; the
     * hierarchy flag decides whether superclasses are added.
     */
    static Dataset metamodel(boolean hierarchy) throws Exception {
        return new AdoxxMetmodXml2Rdf(XmlRootElementReader.read(resource("library.xml")), false, hierarchy)
                .transform(MM + "metamodelgraph");
    }

    static Graph graph(boolean hierarchy) throws Exception {
        return metamodel(hierarchy).asDatasetGraph().getGraph(mm("metamodelgraph"));
    }

    @Test
    public void libraryBecomesMetamodel() throws Exception {
        Graph g = graph(false);
        // used classes, with their attributes and help text
        assertTrue(g.contains(mm("o_Task"), RdfHelper.rdfssubcls, RdfHelper.instance_class));
        assertTrue(g.contains(mm("o_Task"), RdfHelper.rdfscom, NodeFactory.createLiteral("A unit of work")));
        assertTrue(g.contains(mm("a_Duration"), RdfHelper.rdftype, RdfHelper.attribute_property));
        assertTrue(g.contains(mm("a_Duration"), RdfHelper.used_in, mm("o_Task")));
        assertTrue(g.contains(mm("a_Duration"), RdfHelper.rdfscom, NodeFactory.createLiteral("Minutes")));
        // a relation class with more than 3 attributes is a class, a smaller one a property
        assertTrue(g.contains(mm("r_Refers%20to"), RdfHelper.rdfssubcls, RdfHelper.relation_class));
        assertTrue(g.contains(mm("a_Weight"), RdfHelper.used_in, mm("r_Refers%20to")));
        assertTrue(g.contains(mm("r_Subsequent"), RdfHelper.rdftype, RdfHelper.na_relation_property));
        assertTrue(g.contains(mm("r_Subsequent"), RdfHelper.rdftype, RdfHelper.connector));
        assertFalse(g.contains(mm("r_Subsequent"), RdfHelper.rdfssubcls, RdfHelper.relation_class));
        // a_a, ClassName and o_RootClass below are all in the library but produce no statements.
        assertFalse(g.contains(mm("a_a"), Node.ANY, Node.ANY));
        // an interref attribute is a relation property
        assertTrue(g.contains(mm("r_Calls"), RdfHelper.rdftype, RdfHelper.na_relation_property));
        assertTrue(g.contains(mm("r_Calls"), RdfHelper.used_in, mm("o_Task")));
        // a record attribute is a table attribute, its record class a table class
        assertTrue(g.contains(mm("a_Steps"), RdfHelper.rdftype, RdfHelper.table_property));
        assertTrue(g.contains(mm("a_Steps"), RdfHelper.used_in, mm("o_Task")));
        assertTrue(g.contains(mm("o_Step%20table"), RdfHelper.rdfssubcls, RdfHelper.table_class));
        assertTrue(g.contains(mm("a_Step%20name"), RdfHelper.used_in, mm("o_Step%20table")));
        // model types, with the attributes that __ModelTypeMetaData__ names for them
        assertTrue(g.contains(mm("m_Process%20model"), RdfHelper.rdfssubcls, RdfHelper.model_class));
        assertTrue(g.contains(mm("a_Author"), RdfHelper.used_in, mm("m_Process%20model")));
        assertFalse(g.contains(mm("a_ClassName"), Node.ANY, Node.ANY));
        // The name property is used in every class, which is stated once through
        // RdfHelper.everywhere.
        assertTrue(g.contains(RdfHelper.name, RdfHelper.used_in, RdfHelper.everywhere));
    }

    @Test
    public void superclassesOnlyWithClassHierarchy() throws Exception {
        // Without the hierarchy flag, the superclass Flow object does not appear at all; with it,
        // Task becomes its subclass and inherits its Description attribute.
        assertFalse(graph(false).contains(mm("o_Flow%20object"), Node.ANY, Node.ANY));
        Graph g = graph(true);
        assertTrue(g.contains(mm("o_Flow%20object"), RdfHelper.rdfssubcls, RdfHelper.instance_class));
        assertTrue(g.contains(mm("o_Task"), RdfHelper.rdfssubcls, mm("o_Flow%20object")));
        assertTrue(g.contains(mm("a_Description"), RdfHelper.used_in, mm("o_Flow%20object")));
        assertFalse(g.contains(mm("o_RootClass"), Node.ANY, Node.ANY));
    }

    @Test
    public void libraryWithoutClassesAttributesOrModi() throws Exception {
        // Each library lacks one of attributes, classes or model types and must throw
        // XMLParseException. fail throws AssertionError, which the catch clause does not stop.
        String[] libraries = {
                "<library><attributes/></library>",
                "<library><classes/></library>",
                "<library><attributes><attribute name='Other'/></attributes><classes/></library>" };
        for (String library : libraries) {
            try {
                new AdoxxMetmodXml2Rdf(XmlRootElementReader.read(new StringReader(library))).transform();
                fail("no XMLParseException for " + library);
            } catch (XMLParseException e) {
                // expected
            }
        }
    }

    @Test
    public void riotReadsLibraryIntoModelAndDataset() throws Exception {
        Model model = ModelFactory.createDefaultModel();
        try (InputStream in = new FileInputStream(resource("library.xml"))) {
            // The base URI passed in is not used for the subjects: they are in the metamodel-lab
            // namespace.
            new RdfReaderAdoxxMM().read(model, in, "http://base.example/");
        }
        assertTrue(model.contains(model.createResource("http://www.metamodel-lab.example/#o_Task"),
                RDFS.subClassOf, model.createResource(RdfHelper.instance_class.getURI())));
        Model fromReader = ModelFactory.createDefaultModel();
        try (FileReader in = new FileReader(resource("library.xml"))) {
            new RdfReaderAdoxxMM().read(fromReader, in, "http://base.example/");
        }
        // Reading from a byte stream, a character stream and a URL all give isomorphic models.
        assertTrue(fromReader.isIsomorphicWith(model));
        Model fromUrl = ModelFactory.createDefaultModel();
        new RdfReaderAdoxxMM().read(fromUrl, resource("library.xml").toURI().toString());
        assertTrue(fromUrl.isIsomorphicWith(model));

        Dataset ds = DatasetFactory.create();
        try (InputStream in = new FileInputStream(resource("library.xml"))) {
            // The AdoxxMM language is found by its registered name, and reading into a dataset
            // puts the model into a named graph called metamodelgraph.
            RDFDataMgr.read(ds, in, RDFLanguages.nameToLang("AdoxxMM"));
        }
        Model named = ds.getNamedModel("http://www.metamodel-lab.example/#metamodelgraph");
        assertTrue(named.isIsomorphicWith(model));
        // the language takes no file extension: .xml stays RDF/XML
        assertEquals(Lang.RDFXML, RDFLanguages.filenameToLang("library.xml"));
    }
}
