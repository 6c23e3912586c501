/*
 * Reads ADOxx library XML from a stream, parses its root element and converts it into an RDF
 * dataset through the metamodel transformer, passing along the URL beautification flag and the
 * caller's base URI.
 */
package org.pribedor.rdf.reader;

import java.io.InputStream;

import org.apache.jena.query.Dataset;
import org.jdom2.Element;
import org.pribedor.rdf.transformer.metamodel.AdoxxMetmodXml2Rdf;

public class AdoLib15XmlReader extends AbstractRdfReader {

    protected boolean beautifyurls;

    public AdoLib15XmlReader() {
	this(false);
    }

    public AdoLib15XmlReader(boolean beautifyurls) {
	this.beautifyurls = beautifyurls;
    }

    public boolean getBeautifyurls() {
	return beautifyurls;
    }

    public void setBeautifyurls(boolean beautifyurls) {
	this.beautifyurls = beautifyurls;
    }

    @Override
    public Dataset readRdf(InputStream stream, String uri) {
	try {
	    Element root = XmlRootElementReader.read(stream);
	    // Any parse or transform exception is logged and yields null rather than propagating to
	    // the caller.
	    return new AdoxxMetmodXml2Rdf(root, beautifyurls).transform(uri);
	} catch (Exception e) {
	    logger.error("Failed reading ADOxx Library XML, because: {}", e.getMessage());
	    return null;
	}
    }
}
