/*
 * Parses standard RDF serializations into Jena datasets with the RIOT parser, using a configurable
 * language that defaults to TriG. Each entry point catches any exception, logs it and returns null
 * instead of a dataset.
 */
package org.pribedor.rdf.reader;

import java.io.File;
import java.io.InputStream;

import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.RDFParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that implements RdfReader by using Apache Jena's RDFDataMgr to read
 * in Datasets in various languages
 * 
 * 
 */
public class JenaRIOTReader extends AbstractRdfReader {

    public static final Logger logger = LoggerFactory.getLogger(JenaRIOTReader.class);

    private Lang language;

    public JenaRIOTReader() {
	this(Lang.TRIG);
    }

    public JenaRIOTReader(Lang language) {
	this.language = language;
    }

    public Lang getLanguage() {
	return language;
    }

    public void setLanguage(Lang language) {
	this.language = language;
    }

    /**
     * Takes in a file path or URL and loads a dataset from there.
     */
    public Dataset readRdf(String location) {
	try {
	    // The syntax is guessed from the location itself, such as its extension, so the language
	    // field is not consulted here.
	    return RDFDataMgr.loadDataset(location);
	} catch (Exception e) {
	    logger.error("Failed reading the data from {}, because: {}", location, e.getMessage());
	    return null;
	}
    }

    @Override
    public Dataset readRdf(File f, String uri) {
	try {
	    // Overrides the inherited file overload, so files are parsed directly by path into a
	    // transactional in-memory dataset instead of going through a stream. forceLang makes the
	    // configured language win over the file extension, so a .ttl file is still parsed as TriG
	    // by default.
	    Dataset ret = DatasetFactory.createTxnMem();
	    RDFParser.create().source(f.toPath()).base(uri).forceLang(language).parse(ret);
	    return ret;
	} catch (Exception e) {
	    logger.error("Failed reading the file {}, because: {}", f.getPath(), e.getMessage());
	    return null;
	}
    }

    @Override
    public Dataset readRdf(InputStream stream, String uri) {
	try {
	    Dataset ret = DatasetFactory.create();
	    RDFDataMgr.read(ret, stream, uri, language);
	    return ret;
	} catch (Exception e) {
	    logger.error("Failed reading data from stream, because: {}", e.getMessage());
	    return null;
	}
    }
}
