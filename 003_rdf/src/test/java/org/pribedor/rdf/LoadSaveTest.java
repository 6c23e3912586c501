/*
 * Tests loading with LoadGraphs, saving with SaveGraphs, and how SupportedType maps extensions,
 * XML root elements and media types to readers and writers. Graph names from loading are checked
 * against the base URI that each call takes or derives. A round trip through TriG is compared
 * graph by graph, and a write to Turtle is compared with the union model.
 */
package org.pribedor.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pribedor.rdf.MetamodelTest.MM;
import static org.pribedor.rdf.MetamodelTest.resource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.jena.atlas.web.MediaType;
import org.apache.jena.query.Dataset;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pribedor.rdf.reader.AdoXml31Reader;
import org.pribedor.rdf.reader.JenaRIOTReader;
import org.pribedor.rdf.util.LoadGraphs;
import org.pribedor.rdf.util.Prefix;
import org.pribedor.rdf.util.SaveGraphs;
import org.pribedor.rdf.util.SupportedType;
import org.pribedor.rdf.writer.JenaRIOTWriter;

/**
 * Loading (LoadGraphs), saving (SaveGraphs, JenaRIOTWriter) and SupportedType.
 */
public class LoadSaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects a dataset's graph names into a list in the order listNames gives them.
     */
    static List<String> names(Dataset ds) {
        List<String> names = new ArrayList<String>();
        ds.listNames().forEachRemaining(names::add);
        return names;
    }

    @Test
    public void typeByExtensionAndXmlRoot() throws Exception {
        SupportedType[] byExtension = { SupportedType.TRIG, SupportedType.TURTLE, SupportedType.NTRIPLE,
                SupportedType.NQUAD, SupportedType.JSONLD, SupportedType.RDFTHRIFT, SupportedType.TRIX };
        for (SupportedType t : byExtension) {
            // Each extension is upper-cased, so type detection by file name must ignore case.
            assertEquals(t.getType(), SupportedType.determineType("dir/file." + t.getExtensions()[0].toUpperCase()));
        }
        assertEquals(SupportedType.RDFXML.getType(), SupportedType.determineType("file.xml"));
        assertNull(SupportedType.determineType("file.unknown"));

        // For a File, the type also comes from the XML root element, which tells a library, a 3.1
        // model and a documentation export apart.
        assertEquals(SupportedType.ADOLIB_XML15.getType(), SupportedType.determineType(resource("library.xml")));
        assertEquals(SupportedType.ADO_XML31.getType(), SupportedType.determineType(resource("model31.xml")));
        assertEquals(SupportedType.ADO_XMLDOCU.getType(), SupportedType.determineType(resource("model-docu.xml")));
        Dataset ds = MetamodelTest.metamodel(false);
        File rdfxml = tmp.newFile("rdf.xml");
        RDFDataMgr.write(Files.newOutputStream(rdfxml.toPath()), ds.getNamedModel(MM + "metamodelgraph"), Lang.RDFXML);
        assertEquals(SupportedType.RDFXML.getType(), SupportedType.determineType(rdfxml));
        File trix = tmp.newFile("trix.xml");
        RDFDataMgr.write(Files.newOutputStream(trix.toPath()), ds, Lang.TRIX);
        assertEquals(SupportedType.TRIX.getType(), SupportedType.determineType(trix));
        // an XML file of no known root is of no type, though TriX takes the extension too
        File other = tmp.newFile("other.xml");
        Files.write(other.toPath(), "<ADOXML version='4.0'/>".getBytes());
        assertNull(SupportedType.determineType(other));

        // fittingType takes either a media type, whose parameters are ignored, or a file name.
        assertEquals(SupportedType.TURTLE, SupportedType.fittingType("text/turtle; charset=utf-8"));
        assertEquals(SupportedType.NQUAD, SupportedType.fittingType("data.nq"));
        assertNull(SupportedType.fittingType("text/plain"));
        assertNull(SupportedType.getSupportedType(MediaType.create("text/plain")));
        assertTrue(SupportedType.TRIX.accept(new File("a.xml")));
        assertFalse(SupportedType.TRIG.accept(new File("a.ttl")));
    }

    @Test
    public void loadFromFileUrlAndFiles() throws Exception {
        // The loader gets the metamodel and its base URI, MM, which it needs to convert a model
        // XML.
        LoadGraphs loader = new LoadGraphs(ModelTest.metamodel(), MM);
        File model = resource("model31.xml");
        String dir = model.getParentFile().toURI().toString();
        // With no base given, graph names are the file's folder URI plus "#" and the
        // percent-encoded model name.
        assertTrue(names(loader.load(model)).contains(dir + "#Process%20model-Order%20handling"));
        assertTrue(names(loader.load(model, "http://base.example/#")).contains("http://base.example/#Process%20model-Billing"));
        String url = model.toURI().toURL().toString();
        // Loading from a URL uses that URL as the base, so graph names start with the file's own
        // URL.
        assertTrue(names(loader.load(model.toURI().toURL())).contains(url + "#Process%20model-Billing"));
        // Loading several files puts all their graphs into one dataset.
        List<String> both = names(loader.load(new File[] { model, resource("library.xml") }));
        assertTrue(both.contains(dir + "#library.xml"));
        assertTrue(both.contains(dir + "#Process%20model-Billing"));
        // LoadGraphs(true) turns spaces in graph names into underscores instead of
        // percent-encoding them.
        assertTrue(names(new LoadGraphs(true).load(model, "http://base.example/#"))
                .contains("http://base.example/#Process_model-Order_handling"));

        // Both an unknown extension and an empty stream of unknown type give null instead of
        // throwing.
        assertNull(loader.load(new File(model.getParentFile(), "model.unknown")));
        assertNull(loader.load(new ByteArrayInputStream(new byte[0]), null, "http://base.example/#"));
    }

    @Test
    public void saveAndLoadRoundTrip() throws Exception {
        Dataset ds = new LoadGraphs().load(resource("model31.xml"), "http://base.example/#");
        Prefix prefix = new Prefix("ex", "http://example.org/ex#");
        SaveGraphs saver = new SaveGraphs();

        File trig = new File(tmp.getRoot(), "out.trig");
        // The prefix given to save is written as a @prefix declaration.
        assertTrue(saver.save(trig, ds, prefix));
        assertTrue(new String(Files.readAllBytes(trig.toPath())).contains("@prefix ex:"));
        Dataset back = new LoadGraphs().load(trig);
        assertEquals(names(ds).size(), names(back).size());
        for (String name : names(ds)) {
            assertTrue(name, ds.getNamedModel(name).isIsomorphicWith(back.getNamedModel(name)));
        }

        // Turtle takes no named graphs: all statements are written as one model
        File ttl = new File(tmp.getRoot(), "out.ttl");
        assertTrue(saver.save(ttl, ds, SupportedType.TURTLE.getType(), prefix));
        assertTrue(new String(Files.readAllBytes(ttl.toPath())).contains("@prefix ex:"));
        assertTrue(ds.getUnionModel().isIsomorphicWith(RDFDataMgr.loadModel(ttl.getPath())));

        // An unknown extension makes save return false.
        assertFalse(saver.save(new File(tmp.getRoot(), "out.unknown"), ds));
    }

    @Test
    public void newReaderAndWriterAreConfiguredCopies() throws Exception {
        // getReader returns a shared instance, so the base URI set on it is reset in finally to
        // keep other tests from seeing it.
        AdoXml31Reader reader = (AdoXml31Reader) SupportedType.ADO_XML31.getReader();
        reader.setMmbaseuri(MM);
        try {
            // getNewReader copies the shared reader's settings into a separate object: changing
            // the copy leaves the shared one as it was.
            AdoXml31Reader copy = (AdoXml31Reader) SupportedType.ADO_XML31.getNewReader();
            assertNotSame(reader, copy);
            assertEquals(MM, copy.getMmbaseuri());
            copy.setMmbaseuri(null);
            assertEquals(MM, reader.getMmbaseuri());
        } finally {
            reader.setMmbaseuri(null);
        }
        assertEquals(Lang.NQUADS, ((JenaRIOTReader) SupportedType.NQUAD.getNewReader()).getLanguage());
        JenaRIOTWriter writer = (JenaRIOTWriter) SupportedType.TURTLE.getNewWriter();
        assertNotSame(SupportedType.TURTLE.getWriter(), writer);
        assertEquals(Lang.TURTLE, writer.getLanguage());
        // ADO_XML31 has no writer, so getNewWriter gives null.
        assertNull(SupportedType.ADO_XML31.getNewWriter());
    }
}
