/*
 * Declares writeRdf overloads that send a Jena Graph, Dataset or Model to an output stream with
 * any number of prefixes, each returning a boolean.
 */
package org.pribedor.rdf.writer;

import java.io.OutputStream;

import org.apache.jena.graph.Graph;
import org.apache.jena.query.Dataset;
import org.apache.jena.rdf.model.Model;
import org.pribedor.rdf.util.Prefix;

/**
 * Provides a common interface for writers.
 * 
 * @see org.pribedor.rdf.reader.RdfReader
 */
public interface RdfWriter {

	boolean writeRdf(OutputStream stream, Graph graph, Prefix... prfxs);
	
	/**
	 * Each type has a second overload that takes a uri string before the prefixes, because the
	 * varargs prefixes must come last.
	 */
	boolean writeRdf(OutputStream stream, Graph graph, String uri, Prefix... prfxs);

	
	boolean writeRdf(OutputStream stream, Dataset content, Prefix... prfxs);
	boolean writeRdf(OutputStream stream, Dataset content, String uri, Prefix... prfxs);
	
	boolean writeRdf(OutputStream stream, Model model, Prefix... prfxs);
	boolean writeRdf(OutputStream stream, Model model, String uri, Prefix... prfxs);

}
