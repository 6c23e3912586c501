package org.pribedor.rdf.riot;

import org.apache.jena.riot.adapters.RDFReaderRIOT;

/**
 * A wrapper class to connect AdoxxMMReader to the wrapper
 * org.apache.jena.riot.adapters.RDFReaderRIOT.
 * 
 */
public class RdfReaderAdoxxMM extends RDFReaderRIOT {

	public RdfReaderAdoxxMM() {
		super("AdoxxMM");
	}
}
