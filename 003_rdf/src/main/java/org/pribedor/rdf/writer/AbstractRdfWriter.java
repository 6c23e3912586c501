/*
 * Turns file, graph and model targets into the dataset-to-stream write that a subclass supplies.
 * The file overloads open a buffered stream. The graph and model overloads wrap their input in a
 * fresh dataset. The shorter overloads pass a null URI. So every path ends in
 * writeRdf(OutputStream, Dataset, String, Prefix...). Failures are logged and reported as false
 * rather than thrown.
 */
package org.pribedor.rdf.writer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.jena.graph.Graph;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.rdf.model.Model;
import org.pribedor.rdf.util.Prefix;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract implementation of the `RdfWriter` interface to simplify
 * further implementations.
 * 
 * It offers a default implementation to write to files.
 */
public abstract class AbstractRdfWriter implements RdfWriter{

	
	public static final Logger logger = LoggerFactory.getLogger(AbstractRdfWriter.class);
	
	
	public boolean writeRdf(File f, Dataset content, Prefix... prfxs){
		return writeRdf(f, content, null, prfxs);
	}

	public boolean writeRdf(File f, Dataset content, String uri, Prefix... prfxs){
		// Try-with-resources closes the buffered stream after the delegate returns, which flushes
		// its buffer; a file that cannot be opened, or an exception from the delegate, yields
		// false.
		try(OutputStream out = new BufferedOutputStream(new FileOutputStream(f))){
			return writeRdf(out, content, uri, prfxs);
		}catch(Exception e){
			logger.error("Failed writing to file {}, because: {}", f.getPath(), e.getMessage());
		}
		
		return false;
	}

	
	@Override
	public boolean writeRdf(OutputStream stream, Graph graph, Prefix... prfxs) {
		return writeRdf(stream, graph, null, prfxs);
	}

	@Override
	public boolean writeRdf(OutputStream stream, Graph graph, String uri, Prefix... prfxs) {
		Dataset ds = DatasetFactory.create();
		
		boolean usedefgraph = false;


		// With a URI the graph becomes a named graph; if adding it fails, the flag routes it to
		// the default graph instead.
		if (uri != null) {
			try {
				ds.asDatasetGraph().addGraph(NodeFactory.createURI(uri), graph);
			} catch (Exception e) {
				logger.warn(
						"Could not use provided URI for graph, because: {}. Writing as default graph instead.",
						e.getMessage());
				usedefgraph = true;
			}
		}

		// Runs for a null URI or for the fallback, so the graph is placed in the dataset exactly
		// once.
		if (uri == null || usedefgraph) {
			try {
				ds.asDatasetGraph().setDefaultGraph(graph);
			} catch (Exception e) {
				logger.error("Failed writing default graph, because: {}",
						e.getMessage());
				return false;
			}
		}

		// The URI is still passed on after a fallback to the default graph.
		return writeRdf(stream, ds, uri, prfxs);
	}

	@Override
	public boolean writeRdf(OutputStream stream, Model model, Prefix... prfxs) {
		return writeRdf(stream, model, null, prfxs);
	}

	@Override
	public boolean writeRdf(OutputStream stream, Model model, String uri, Prefix... prfxs) {
		Dataset ds = DatasetFactory.create();
		
		boolean usedefgraph = false;


		// Same named-or-default choice as for graphs, done through the Dataset model methods.
		if (uri != null) {
			try {
				ds.addNamedModel(uri, model);
			} catch (Exception e) {
				logger.warn(
						"Could not use provided URI for model, because: {}. Writing as default model instead.",
						e.getMessage());
				usedefgraph = true;
			}
		}

		if (uri == null || usedefgraph) {
			try {
				ds.setDefaultModel(model);
			} catch (Exception e) {
				logger.error("Failed writing default model, because: {}",
						e.getMessage());
				return false;
			}
		}

		return writeRdf(stream, ds, uri, prfxs);
	}

	@Override
	public boolean writeRdf(OutputStream stream, Dataset content, Prefix... prfxs) {
		return writeRdf(stream, content, null, prfxs);
	}
	
}
