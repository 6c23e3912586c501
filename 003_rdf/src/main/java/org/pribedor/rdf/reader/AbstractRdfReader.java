/*
 * Supplies the convenience overloads of the reader contract: a File is opened as a buffered stream
 * and handed, with an optional base URI, to the subclass's stream-and-URI method. Any failure is
 * logged and turned into a null result.
 */
package org.pribedor.rdf.reader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.jena.query.Dataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple abstract class that creates an implementation and already has
 * defined a logger
 * 
 * 
 */
public abstract class AbstractRdfReader implements RdfReader {
    public static final Logger logger = LoggerFactory.getLogger(AbstractRdfReader.class);

    public Dataset readRdf(File f) {
	return readRdf(f, null);
    }

    public Dataset readRdf(File f, String uri) {
	// try-with-resources closes the file whether the subclass parse succeeds or throws.
	try (InputStream stream = new BufferedInputStream(new FileInputStream(f))) {
	    return readRdf(stream, uri);
	} catch (Exception e) {
	    logger.error("Failed reading the file {}, because: {}", f.getPath(), e.getMessage());
	    return null;
	}
    }

    @Override
    public Dataset readRdf(InputStream stream) {
	return readRdf(stream, null);
    }
}
