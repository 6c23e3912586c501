/*
 * Plugs ADOxx metamodel XML into Jena RIOT. Byte and character input are both parsed into an XML
 * root element and converted to a dataset by the metamodel transformer. Every quad of that dataset
 * is then emitted to the RIOT output sink. Failures are logged with their exception class and
 * rethrown as RiotException, so RIOT callers see an ordinary parse error.
 */
package org.pribedor.rdf.riot;

import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;

import javax.management.modelmbean.XMLParseException;

import org.apache.jena.atlas.web.ContentType;
import org.apache.jena.riot.ReaderRIOT;
import org.apache.jena.riot.RiotException;
import org.apache.jena.riot.system.ParserProfile;
import org.apache.jena.riot.system.StreamRDF;
import org.apache.jena.shared.BadURIException;
import org.apache.jena.sparql.core.DatasetGraph;
import org.apache.jena.sparql.core.Quad;
import org.apache.jena.sparql.util.Context;
import org.jdom2.Element;
import org.pribedor.rdf.reader.XmlRootElementReader;
import org.pribedor.rdf.transformer.metamodel.AdoxxMetmodXml2Rdf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple reader for Jena riot for files in ADOxx Metamodel XML format
 * 
 * Specific converter logic is delegated to an instance of the transformer class
 * org.pribedor.rdf.transformer.metamodel.AdoxxMetmodXml2Rdf.
 * 
 */
public class AdoxxMMReader implements ReaderRIOT {

	public static final Logger logger = LoggerFactory.getLogger(AdoxxMMReader.class);

	@Override
	public void read(InputStream in, String baseURI, ContentType ct, StreamRDF output, Context context) {
		try {
			// The whole document is parsed and transformed before the first quad is sent, so
			// output starts only once the transform has finished.
			read(XmlRootElementReader.read(in), baseURI, ct, output, context);
		} catch (Exception e) {
			logger.error("Failed reading ADOxx Library XML, because {}: {}", e.getClass().getName(), e.getMessage());
			throw new RiotException(e);
		}
	}

	@Override
	public void read(Reader in, String baseURI, ContentType ct, StreamRDF output, Context context) {
		try {
			read(XmlRootElementReader.read(in), baseURI, ct, output, context);
		} catch (Exception e) {
			logger.error("Failed reading ADOxx Library XML, because {}: {}", e.getClass().getName(), e.getMessage());
			throw new RiotException(e);
		}
	}

	protected void read(Element element, String baseURI, ContentType ct, StreamRDF output, Context context)
			throws BadURIException, XMLParseException {
		AdoxxMetmodXml2Rdf transformer = new AdoxxMetmodXml2Rdf(element);
		DatasetGraph ds = transformer.transform().asDatasetGraph();
		// Null in all four positions matches every quad in every graph, the default graph
		// included.
		Iterator<Quad> quads = ds.find(null, null, null, null);
		while (quads.hasNext()) {
			output.quad(quads.next());
		}
	}

	@Override
	public ParserProfile getParserProfile() {
		// No parser profile is kept: this returns null, and the setter below discards its
		// argument.
		return null;
	}

	@Override
	public void setParserProfile(ParserProfile parserProfile) {
	}
}
