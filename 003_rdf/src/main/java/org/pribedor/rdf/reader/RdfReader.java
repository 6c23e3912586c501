package org.pribedor.rdf.reader;

import java.io.InputStream;

import org.apache.jena.query.Dataset;

/**
 * A simple interface that indicates we are interested in taking an InputStream,
 * as well as an optional URI, and extracting an RDF in the form of an
 * org.apache.jena.query.Dataset out of it.
 * 
 * A simple default interface that determines how to read RDF in various formats
 * and return the data as a Dataset.
 * 
 * AbstractRdfReader provides a simple ready-made implementation w/ a logger
 * that has been set up and will simply call the 2-argument version.
 * 
 * 
 */
public interface RdfReader {

    public Dataset readRdf(InputStream stream);

    public Dataset readRdf(InputStream stream, String uri);
}
