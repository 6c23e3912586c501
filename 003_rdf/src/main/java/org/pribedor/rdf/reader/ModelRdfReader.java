package org.pribedor.rdf.reader;

import org.apache.jena.rdf.model.Model;

/**
 * An interface to define a reader that takes an RDF facility object as a
 * processing base (Jena Model for now).
 * 
 * In addition to an RDF object, this interface sets a base URI and whether to
 * beautify URLs
 * 
 * 
 */
public interface ModelRdfReader {

    public void setMmodel(Model mmodel);

    public void setMmbaseuri(String mmbaseuri);

    public void setBeautifyurls(boolean beautifyurls);
}
