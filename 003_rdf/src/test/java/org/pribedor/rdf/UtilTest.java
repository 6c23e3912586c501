/*
 * Tests small helpers: comparators that sort triples and quads, the XML writer checked by reading
 * its output back, and `RdfHelper`'s escaping, base-URI guessing and dataset cloning. Each test
 * builds its own inputs, and written files go to a JUnit temporary folder.
 */
package org.pribedor.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.sparql.core.Quad;
import org.jdom2.Document;
import org.jdom2.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pribedor.rdf.reader.XmlRootElementReader;
import org.pribedor.rdf.util.QuadComparator;
import org.pribedor.rdf.util.RdfHelper;
import org.pribedor.rdf.util.TripleComparator;
import org.pribedor.rdf.writer.XmlRootElementWriter;

/**
 * QuadComparator, TripleComparator, XmlRootElementWriter and RdfHelper.
 */
public class UtilTest {

    /**
     * JUnit creates the folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Node uri(String s) {
        return NodeFactory.createURI("http://x.example/" + s);
    }

    @Test
    public void comparatorsOrderByStringForm() {
        Triple a = new Triple(uri("a"), uri("p"), uri("z"));
        // `a` has the later object (z against a) yet sorts first, so the subject decides before
        // the object.
        Triple b = new Triple(uri("b"), uri("p"), uri("a"));
        List<Triple> triples = Arrays.asList(b, a);
        triples.sort(TripleComparator.SINGLETON);
        assertEquals(Arrays.asList(a, b), triples);
        // Distinct `Triple` instances with equal parts compare as 0.
        assertEquals(0, TripleComparator.scompare(a, new Triple(uri("a"), uri("p"), uri("z"))));

        // `qa` holds the later triple `b` but the earlier graph g1 and sorts first, so the graph
        // name decides before the triple.
        Quad qa = new Quad(uri("g1"), b);
        Quad qb = new Quad(uri("g2"), a);
        List<Quad> quads = Arrays.asList(qb, qa);
        quads.sort(QuadComparator.SINGLETON);
        assertEquals(Arrays.asList(qa, qb), quads);
    }

    @Test
    public void writtenXmlReadsBack() throws Exception {
        Element root = new Element("library");
        // The attribute value mixes a non-ASCII letter, an ampersand and angle brackets, and it
        // must survive writing and reading unchanged.
        root.addContent(new Element("attributes")).addContent(new Element("classes").setAttribute("n", "ä & <b>"));
        File f = tmp.newFile("out.xml");
        // A clone is written because a JDOM element can belong to only one `Document`, and `root`
        // is used again below.
        XmlRootElementWriter.write(f, new Document(root.clone()));
        Element read = XmlRootElementReader.read(f);
        assertEquals("library", read.getName());
        assertEquals("ä & <b>", read.getChild("classes").getAttributeValue("n"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlRootElementWriter.write(out, new Document(root));
        // `root` has two children, attributes and classes.
        assertEquals(2, XmlRootElementReader.read(new ByteArrayInputStream(out.toByteArray())).getChildren().size());
    }

    @Test
    public void escapingAndBaseUri() {
        assertNull(RdfHelper.escape(null, true));
        // For "a (b).c & d", mode true yields a_b_c_+_d (underscores between the words, + for &),
        // while mode false only percent-encodes the spaces.
        assertEquals("a_b_c_+_d", RdfHelper.escape("a (b).c & d", true));
        assertEquals("a%20(b).c%20&%20d", RdfHelper.escape("a (b).c & d", false));
        // Scheme and separators stay, spaces become %20, and ä becomes its UTF-8 bytes %C3%A4.
        assertEquals("http://x.example/a%20b#c%20d%C3%A4", RdfHelper.uriEscape("http://x.example/a b#c dä"));
        // no usable scheme: ':' becomes '-'
        assertEquals("1%20a-b%20c", RdfHelper.uriEscape("1 a:b c"));

        assertNull(RdfHelper.guessBaseuri((String) null));
        assertEquals("", RdfHelper.guessBaseuri(""));
        // Any fragment is replaced by a bare "#", so "m" and "m#graph" both give "m#"; null stays
        // null and empty stays empty.
        assertEquals("http://x.example/m#", RdfHelper.guessBaseuri("http://x.example/m"));
        assertEquals("http://x.example/m#", RdfHelper.guessBaseuri("http://x.example/m#graph"));

        Dataset ds = DatasetFactory.create();
        // An empty dataset gives null; after one quad in graph m#g, the base comes from that graph
        // name.
        assertNull(RdfHelper.guessBaseuri(ds));
        ds.asDatasetGraph().add(new Quad(uri("m#g"), uri("s"), uri("p"), uri("o")));
        assertEquals("http://x.example/m#", RdfHelper.guessBaseuri(ds));
        assertEquals("http://x.example/m#", RdfHelper.guessBaseuri(ds.asDatasetGraph()));

        // The clone is independent: its added triple leaves the original at one triple.
        Dataset clone = RdfHelper.clone(ds);
        clone.asDatasetGraph().add(new Quad(uri("m#g"), uri("s"), uri("p"), uri("o2")));
        assertEquals(1, ds.getNamedModel("http://x.example/m#g").size());
        assertEquals(2, clone.getNamedModel("http://x.example/m#g").size());
        // The `DatasetGraph` overload copies the content too.
        assertFalse(RdfHelper.clone(ds.asDatasetGraph()).isEmpty());
    }
}
