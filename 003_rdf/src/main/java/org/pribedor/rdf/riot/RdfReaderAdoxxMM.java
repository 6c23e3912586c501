/*
 * Plugs a quad-producing AdoxxMM parser into Jena's model-reader API. Loading the class registers
 * the AdoxxMM language, its media type and its parser factory, so the language name passed by the
 * constructor resolves. Each read call builds an RDFParser on the given stream, reader or URL,
 * parses into a fresh dataset and copies the union of its graphs into the caller's model.
 */
package org.pribedor.rdf.riot;

import java.io.InputStream;
import java.io.Reader;

import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.LangBuilder;
import org.apache.jena.riot.RDFLanguages;
import org.apache.jena.riot.RDFParser;
import org.apache.jena.riot.RDFParserBuilder;
import org.apache.jena.riot.RDFParserRegistry;
import org.apache.jena.riot.adapters.RDFReaderRIOT;

/**
 * A wrapper class to connect AdoxxMMReader to the wrapper
 * org.apache.jena.riot.adapters.RDFReaderRIOT.
 * 
 */
public class RdfReaderAdoxxMM extends RDFReaderRIOT {

	static {
		Lang lang = LangBuilder.create("AdoxxMM", "application/x.adolib15+xml").build();
		RDFLanguages.register(lang);
		RDFParserRegistry.registerLangQuads(lang, new AdoxxMMReaderFactory());
	}

	public RdfReaderAdoxxMM() {
		super("AdoxxMM");
	}

	@Override
	public void read(Model model, InputStream in, String base) {
		read(model, RDFParser.create().source(in).base(base));
	}

	@Override
	public void read(Model model, Reader in, String base) {
		read(model, RDFParser.create().source(in).base(base));
	}

	@Override
	public void read(Model model, String url) {
		read(model, RDFParser.create().source(url));
	}

	// AdoxxMMReader gives the metamodel as a named graph, which a Model does not take
	private void read(Model model, RDFParserBuilder parser) {
		Dataset ds = DatasetFactory.create();
		// Forcing the language set from the constructor's name makes the parser ignore the content
		// type and file extension.
		parser.forceLang(hintlang).parse(ds);
		model.add(ds.getUnionModel());
	}
}
