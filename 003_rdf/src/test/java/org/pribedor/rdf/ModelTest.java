/*
 * Checks that one ADOxx model XML file becomes a dataset of named graphs, once filtered through a
 * metamodel and once without one, and that a documentation-form XML is read the same way. The
 * helper `convert` parses `model31.xml`, hands the converter the metamodel and its namespace `MM`
 * (or two nulls), and transforms with base `M`. Each test then looks for expected triples in the
 * metadata graph and in one graph per model, named by the model URI. The `Node` constants are URIs
 * built from `M` plus already percent-escaped local names, so they must match how the converter
 * names models, objects and connectors.
 */
package org.pribedor.rdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pribedor.rdf.MetamodelTest.MM;
import static org.pribedor.rdf.MetamodelTest.mm;
import static org.pribedor.rdf.MetamodelTest.resource;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.jena.graph.Graph;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.query.Dataset;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.sparql.core.DatasetGraph;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDFS;
import org.junit.Test;
import org.pribedor.rdf.reader.AdoXmlDocuReader;
import org.pribedor.rdf.reader.XmlRootElementReader;
import org.pribedor.rdf.transformer.model.AdoxxXml2Rdf;
import org.pribedor.rdf.util.RdfHelper;

/**
 * ADOxx model XML 3.1 to RDF, with or without a metamodel, and the
 * documentation version.
 */
public class ModelTest {

    /**
     * Base passed to `transform`; every model, object and connector URI the tests expect starts
     * with it.
     */
    static final String M = "http://www.comvantage.eu/test#";
    static final Node ORDER = m("Process%20model-Order%20handling");
    static final Node BILLING = m("Process%20model-Billing");
    static final Node CHECK = m("Task-1-Check%20order");
    static final Node PACK = m("Task-6-Pack");
    static final Node SEND = m("Task-4-Send%20bill");

    static Node m(String local) {
        return NodeFactory.createURI(M + local);
    }

    /**
     * Plain string literal, compared against the attribute values the converter writes.
     */
    static Node lit(String value) {
        return NodeFactory.createLiteral(value);
    }

    static Model metamodel() throws Exception {
        return MetamodelTest.metamodel(false).getNamedModel(MM + "metamodelgraph");
    }

    /**
     * A null metamodel also passes a null namespace, so the converter runs unfiltered; the XML is
     * parsed afresh on each call.
     */
    static DatasetGraph convert(Model mmodel) throws Exception {
        return new AdoxxXml2Rdf(XmlRootElementReader.read(resource("model31.xml")), mmodel, mmodel == null ? null : MM)
                .transform(M).asDatasetGraph();
    }

    @Test
    public void modelWithMetamodel() throws Exception {
        // Model-level facts (type, attributes, library type) are in the metadata graph, while
        // objects and connectors are in each model's own graph.
        DatasetGraph dsg = convert(metamodel());
        Graph meta = dsg.getGraph(RdfHelper.gmetadata_node);
        Graph order = dsg.getGraph(ORDER);
        Graph billing = dsg.getGraph(BILLING);

        assertTrue(meta.contains(ORDER, RdfHelper.rdftype, mm("m_Process%20model")));
        assertTrue(meta.contains(ORDER, mm("a_Author"), lit("Alice")));
        assertTrue(meta.contains(ORDER, RdfHelper.libtype, lit("bp")));
        assertTrue(order.contains(CHECK, RdfHelper.rdftype, mm("o_Task")));
        assertTrue(order.contains(CHECK, RdfHelper.name, lit("Check order")));
        assertTrue(order.contains(CHECK, mm("a_Duration"), lit("15")));
        // what the metamodel does not know is left out
        assertFalse(order.contains(CHECK, mm("a_Colour"), Node.ANY));
        // The Note object is dropped as a whole, not only its unknown attributes.
        assertFalse(order.contains(m("Note-5-Remark"), Node.ANY, Node.ANY));

        // a record becomes an rdf:List of its rows
        Node list = order.find(CHECK, mm("a_Steps"), Node.ANY).next().getObject();
        // Row URIs are the owner URI plus "-Steps_" and a 1-based index; the checks below show
        // exactly two rows in order, because the second cell's rest is `rdf:nil`.
        Node row1 = m("Task-1-Check%20order-Steps_1");
        assertTrue(order.contains(list, RdfHelper.rdffirst, row1));
        assertTrue(order.contains(row1, mm("a_Step%20name"), lit("Open mail")));
        Node rest = order.find(list, RdfHelper.rdfrest, Node.ANY).next().getObject();
        assertTrue(order.contains(rest, RdfHelper.rdffirst, m("Task-1-Check%20order-Steps_2")));
        assertTrue(order.contains(rest, RdfHelper.rdfrest, RdfHelper.rdfnil));

        // connectors: a property, a relation node, and "Is inside" as contains
        assertTrue(order.contains(CHECK, mm("r_Subsequent"), m("Decision-2-Order%20ok?")));
        // The relation node's URI joins the connector class, its id 7, and the source and target
        // names.
        Node rel = m("Refers%20to-7-Check%20order-Pack");
        assertTrue(order.contains(rel, RdfHelper.rdftype, mm("r_Refers%20to")));
        assertTrue(order.contains(rel, RdfHelper.from_instance, CHECK));
        assertTrue(order.contains(rel, RdfHelper.to_instance, PACK));
        assertTrue(order.contains(rel, mm("a_Weight"), lit("0.5")));
        assertTrue(order.contains(CHECK, RdfHelper.contains, PACK));

        // interrefs to an object and to a model of the other model
        assertTrue(order.contains(CHECK, mm("r_Calls"), SEND));
        // `SEND` lives in Billing, so the Order graph notes where it is described; the Billing
        // graph gets the same link, with `CHECK` pointing back to Order.
        assertTrue(order.contains(SEND, RdfHelper.described_in, BILLING));
        assertTrue(billing.contains(CHECK, mm("r_Calls"), SEND));
        assertTrue(billing.contains(CHECK, RdfHelper.described_in, ORDER));
        // An interref to a whole model points straight at the model URI.
        assertTrue(order.contains(PACK, mm("r_Calls"), BILLING));
    }

    @Test
    public void modelWithoutMetamodelKeepsAll() throws Exception {
        Graph order = convert(null).getGraph(ORDER);
        // Without a metamodel, class and attribute URIs fall under `M` with their o_ and a_
        // prefixes, instead of under `MM`.
        assertTrue(order.contains(m("Note-5-Remark"), RdfHelper.rdftype, m("o_Note")));
        assertTrue(order.contains(CHECK, m("a_Colour"), lit("red")));
        // without a metamodel every connector but "Is inside" is a relation node
        Node rel = m("Subsequent-3-Check%20order-Order%20ok?");
        assertTrue(order.contains(rel, RdfHelper.rdftype, RdfHelper.relation_class));
        assertTrue(order.contains(CHECK, RdfHelper.contains, PACK));
    }

    @Test
    public void sameAsInMetamodelAndModelWithoutAttributes() throws Exception {
        Model mmodel = metamodel();
        Resource uri = mmodel.createResource(MM + "a_URI");
        // Declares a_URI as a sub-property of owl:sameAs; Billing has no value for it, and its
        // objects must still convert.
        mmodel.add(uri, RDFS.subPropertyOf, OWL.sameAs).add(uri, RDFS.label, "URI");
        // Billing has no model attributes
        assertTrue(convert(mmodel).getGraph(BILLING).contains(SEND, RdfHelper.rdftype, mm("o_Task")));
    }

    @Test
    public void secondTransformStartsAfresh() throws Exception {
        // The same converter instance is transformed twice, with no metamodel.
        AdoxxXml2Rdf converter = new AdoxxXml2Rdf(XmlRootElementReader.read(resource("model31.xml")), null);
        converter.transform(M);
        DatasetGraph other = converter.transform("http://other.example/#").asDatasetGraph();
        Node billing = NodeFactory.createURI("http://other.example/#Process%20model-Billing");
        assertTrue(other.getGraph(billing).contains(Node.ANY, Node.ANY, NodeFactory.createURI("http://other.example/#Task-4-Send%20bill")));
        // `CHECK` has the first run's base, so finding it in the second run's Billing graph would
        // mean leftover triples.
        assertFalse(other.getGraph(billing).contains(CHECK, Node.ANY, Node.ANY));
    }

    @Test
    public void documentationVersion() throws Exception {
        Dataset ds;
        try (InputStream in = new FileInputStream(resource("model-docu.xml"))) {
            // The documentation reader takes the metamodel and namespace directly and reads from a
            // stream; try-with-resources closes the stream once reading ends.
            ds = new AdoXmlDocuReader(metamodel(), MM).readRdf(in, M);
        }
        // In this version the model URI carries the version suffix " 1.0".
        Node order = m("Process%20model-Order%20handling%201.0");
        Graph g = ds.asDatasetGraph().getGraph(order);
        assertTrue(g.contains(CHECK, mm("a_Duration"), lit("20")));
        assertTrue(g.contains(CHECK, mm("r_Subsequent"), m("Decision-2-Order%20ok?")));
        // Author Bob and Duration 20 differ from `model31.xml`, which shows the values come from
        // the documentation file.
        assertTrue(ds.asDatasetGraph().getGraph(RdfHelper.gmetadata_node).contains(order, mm("a_Author"), lit("Bob")));
    }
}
