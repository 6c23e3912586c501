/*
 * Reads ADOxx model XML the same way as the 3.1 reader, but also passes an AdoXmlDocuNames
 * instance to the transformer alongside the metamodel model, base URI and beautify flag. The
 * constructors with fewer arguments chain to the three-argument form, which only assigns the
 * inherited fields.
 */
package org.pribedor.rdf.reader;

import java.io.InputStream;

import org.apache.jena.graph.Graph;
import org.apache.jena.query.Dataset;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.sparql.core.GraphView;
import org.jdom2.Element;
import org.pribedor.rdf.transformer.model.AdoXmlDocuNames;
import org.pribedor.rdf.transformer.model.AdoxxXml2Rdf;
import org.pribedor.rdf.util.RdfHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoXmlDocuReader extends AbstractModelRdfReader {

    public static final Logger logger = LoggerFactory.getLogger(AdoXmlDocuReader.class);

    public AdoXmlDocuReader() {
	this(null, null, false);
    }

    public AdoXmlDocuReader(Model mmodel) {
	this(mmodel, null, false);
	if (mmodel != null) {
	    Graph mmgraph = mmodel.getGraph();
	    if (mmgraph instanceof GraphView)
		try {
		    // The graph name of the metamodel's named graph is handed to RdfHelper.guessBaseuri. A
		    // null name or a failing guess is caught and only warned about, which leaves the base
		    // URI null.
		    mmbaseuri = RdfHelper.guessBaseuri(((GraphView) mmgraph).getGraphName().toString());
		} catch (Exception e) {
		    logger.warn("Encountered a graph with no name");
		}
	} else {
	    logger.warn("Could not determine name of graph");
	}
    }

    public AdoXmlDocuReader(Model mmodel, String mmbaseuri) {
	this(mmodel, mmbaseuri, false);
    }

    public AdoXmlDocuReader(Model mmodel, String mmbaseuri, boolean beautifyurls) {
	this.mmodel = mmodel;
	this.mmbaseuri = mmbaseuri;
	this.beautifyurls = beautifyurls;
    }

    @Override
    public Dataset readRdf(InputStream stream, String uri) {
	try {
	    Element root = XmlRootElementReader.read(stream);
	    // A fresh transformer is built per call, so one reader can parse several streams in turn.
	    return new AdoxxXml2Rdf(root, mmodel, mmbaseuri, beautifyurls, new AdoXmlDocuNames()).transform(uri);
	} catch (Exception e) {
	    logger.error("Failed reading ADOxx Model XML, because: {}", e.getMessage());
	    return null;
	}
    }
}
