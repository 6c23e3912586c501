/*
 * Runs the documented command lines in separate JVMs, with the temporary folder as the working
 * directory, so that bare file names resolve there. run() asserts exit code 0 and returns the
 * merged output, and copy() puts a test resource into that folder under its own name. The first
 * test runs the metamodel converter and then the model converter on its result. The second runs
 * the Convert example through Java's single-file source launcher, chaining library conversion,
 * model conversion against that library, and a plain format change.
 */
package org.pribedor.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pribedor.rdf.MetamodelTest.MM;
import static org.pribedor.rdf.MetamodelTest.mm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.jena.graph.Graph;
import org.apache.jena.graph.Node;
import org.apache.jena.query.Dataset;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.riot.RDFDataMgr;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pribedor.rdf.util.RdfHelper;

/**
 * The command lines of the README, run as its users run them, in a folder of
 * their own with files named by their bare names: the main methods of
 * AdoxxMetmodXml2Rdf and AdoxxXml2Rdf, and the Convert example.
 */
public class CommandLineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String run(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        // The output is the assertion message, so a failing command shows what it printed.
        assertEquals(output, 0, p.waitFor());
        return output;
    }

    private File copy(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.copy(MetamodelTest.resource(name).toPath(), f.toPath());
        return f;
    }

    @Test
    public void convertersWriteTrigAndTrix() throws Exception {
        copy("library.xml");
        copy("model31.xml");
        // The library converter writes both MMTEST.trix and MMTEST.trig beside the input.
        assertTrue(run("org.pribedor.rdf.transformer.metamodel.AdoxxMetmodXml2Rdf", "library.xml").contains("Done"));
        assertTrue(new File(tmp.getRoot(), "MMTEST.trix").length() > 0);
        File mmtest = new File(tmp.getRoot(), "MMTEST.trig");
        Dataset mm = RDFDataMgr.loadDataset(mmtest.getPath());
        assertTrue(mm.getNamedModel(MM + "metamodelgraph").getGraph()
                .contains(mm("o_Task"), RdfHelper.rdfssubcls, RdfHelper.instance_class));

        // The model converter is given its metamodel as ComVantageLib.trig in the working folder,
        // so the metamodel just written is copied under that name.
        Files.copy(mmtest.toPath(), new File(tmp.getRoot(), "ComVantageLib.trig").toPath());
        assertTrue(run("org.pribedor.rdf.transformer.model.AdoxxXml2Rdf", "model31.xml").contains("Done"));
        assertTrue(new File(tmp.getRoot(), "TEST.trix").length() > 0);
        Graph order = RDFDataMgr.loadDatasetGraph(new File(tmp.getRoot(), "TEST.trig").getPath())
                .getGraph(ModelTest.ORDER);
        assertTrue(order.contains(ModelTest.CHECK, RdfHelper.rdftype, mm("o_Task")));
        // The Note-5-Remark element of the model file has no statements as subject in the Order
        // graph.
        assertFalse(order.contains(ModelTest.m("Note-5-Remark"), Node.ANY, Node.ANY));
    }

    @Test
    public void convertExample() throws Exception {
        copy("library.xml");
        copy("model31.xml");
        // A source file path as the java argument makes the launcher compile and run it. The path
        // is made absolute because the child runs in the temporary folder.
        String example = new File("example/Convert.java").getAbsolutePath();
        assertEquals("Wrote library.trig", run(example, "library.xml", "library.trig").trim());
        Dataset library = RDFDataMgr.loadDataset(new File(tmp.getRoot(), "library.trig").getPath());
        String mmname = library.listNames().next();
        // The library's named graph ends with "#library.xml", the input file's name.
        assertTrue(mmname, mmname.endsWith("#library.xml"));

        assertTrue(run(example, "model31.xml", "model.ttl", "library.trig").contains("Wrote model.ttl"));
        Model model = RDFDataMgr.loadModel(new File(tmp.getRoot(), "model.ttl").getPath());
        // The model's instances are typed by o_Task under the base URI that guessBaseuri derives
        // from the library's graph name.
        assertTrue(model.listSubjectsWithProperty(model.getProperty(RdfHelper.rdftype.getURI()),
                model.createResource(RdfHelper.guessBaseuri(mmname) + "o_Task")).hasNext());

        // a dataset without named graphs is saved under a base URI made from the file's folder
        assertTrue(run(example, "model.ttl", "model.nt").contains("Wrote model.nt"));
        assertTrue(model.isIsomorphicWith(RDFDataMgr.loadModel(new File(tmp.getRoot(), "model.nt").getPath())));
    }
}
