/*
 * Hands RIOT a new AdoxxMMReader on each call, ignoring the requested language and parser profile,
 * so parses share no reader state.
 */
package org.pribedor.rdf.riot;

import org.apache.jena.riot.Lang;
import org.apache.jena.riot.ReaderRIOT;
import org.apache.jena.riot.ReaderRIOTFactory;
import org.apache.jena.riot.system.ParserProfile;

/**
 * A factory class for the simple AdoxxMM reader.
 * 
 */
public class AdoxxMMReaderFactory implements ReaderRIOTFactory {

	@Override
	public ReaderRIOT create(Lang language, ParserProfile parserProfile) {
		return new AdoxxMMReader();
	}
}
