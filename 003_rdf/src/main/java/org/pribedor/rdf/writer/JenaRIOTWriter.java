/*
 * Serializes RDF with Jena's RDFDataMgr in one configurable Lang, TriG by default. Before writing,
 * standard namespace prefixes, a base prefix guessed from the URI and the caller's prefixes are
 * set on the graph's mapping or the dataset's default model. Graphs are written directly rather
 * than wrapped in a dataset. If the language rejects a dataset with a RiotException, every quad is
 * copied into one fresh model and that model is written instead. Other errors are logged and
 * returned as false.
 */
package org.pribedor.rdf.writer;

import java.io.OutputStream;
import java.util.Iterator;

import org.apache.jena.graph.Graph;
import org.apache.jena.query.Dataset;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.RiotException;
import org.apache.jena.shared.PrefixMapping;
import org.apache.jena.sparql.core.Quad;
import org.pribedor.rdf.util.Prefix;
import org.pribedor.rdf.util.RdfHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A generic writer using the Jena RDF I/O technology.
 * 
 * @see RDFDataMgr
 */
public class JenaRIOTWriter extends AbstractRdfWriter {

	
	public static final Logger logger = LoggerFactory.getLogger(JenaRIOTWriter.class);
	

	
	private Lang language;
	
	
	
	public JenaRIOTWriter(){
		this(Lang.TRIG);
	}
	
	
	public JenaRIOTWriter(Lang language){
		this.language = language;
	}
	
	
	public Lang getLanguage(){
		return language;
	}
	
	public void setLanguage(Lang language){
		this.language = language;
	}
	
	
	
	@Override
	public boolean writeRdf(OutputStream stream, Graph graph, String uri, Prefix... prfxs){
		try{
			// Prefixes are set on the caller's own graph mapping, so they remain there after the
			// call.
			addPrefixes(graph.getPrefixMapping(), uri ,prfxs);
			RDFDataMgr.write(stream, graph, language);
			return true;
		}catch(Exception e){
			logger.error("Failed writing graph to output stream in {}, because: {}", language.getContentType(), e.getMessage());
		}
		
		return false;
	}

	@Override
	public boolean writeRdf(OutputStream stream, Dataset content, String uri, Prefix... prfxs) {
		try{
			addPrefixes(content.getDefaultModel(), uri,  prfxs);
			RDFDataMgr.write(stream, content, language);
			
		}catch(RiotException e){//Unsupported format => use default model
			
			try{
				logger.warn("The selected language {} does not support writing a set of graphs. Using quads "
						+ "as tripples in a new Graph/Model and writing that.", language.getContentType());
				
				// Fallback: quads from all graphs become plain triples, so graph names are dropped
				// and a triple present in several graphs is stored once. Prefixes are added again
				// because the new model has its own mapping.
				Model defmod = ModelFactory.createDefaultModel();
				addPrefixes(defmod, uri,  prfxs);
				Iterator<Quad> quads = content.asDatasetGraph().find();
				
				while(quads.hasNext()){
					defmod.add( defmod.asStatement( quads.next().asTriple() ) );
				}

				RDFDataMgr.write(stream, defmod, language);
				
			}catch(Exception exinner){
				logger.error("Failed writing dataset as model to output stream in {}, because: {}", language.getContentType(), exinner.getMessage());
				return false;
			}

		}catch(Exception e){
			logger.error("Failed writing dataset to output stream in {}, because: {}", language.getContentType(), e.getMessage());
			return false;
		}
			
		return true;
	}
	
	
	protected static void addPrefixes(PrefixMapping prefmap, String uri, Prefix... prfxs){
		// Defaults go first, so a custom Prefix with the same name, e.g. "rdf", replaces the
		// standard namespace, since setNsPrefix overwrites an existing name.
		addDefaultPrefixes(prefmap, uri);
		addCustomPrefixes(prefmap, prfxs);
	}
	
	protected static void addCustomPrefixes(PrefixMapping prefmap, Prefix... prfxs){
		for(Prefix prfx : prfxs){
			try{
				// Null entries are skipped; an entry that fails is logged and the remaining
				// entries are still added.
				if(prfx != null){				
					prefmap.setNsPrefix(prfx.getPrefix(), prfx.getUri());
				}
			}catch(Exception e){
				logger.warn("Failed adding prefix {}, because: {}", prfx.getPrefix(), e.getMessage());
			}
		}
	}

	
	
	
	protected static void addDefaultPrefixes(PrefixMapping prefmap, String uri){
		
		// The guessed base namespace becomes the empty prefix, except when it equals one of the
		// two namespaces that get named prefixes below.
		if(uri != null){
			try{
				String baseuri = RdfHelper.guessBaseuri(uri);
				
				if(!baseuri.equals("http://www.comvantage.eu/mm#") && !baseuri.equals("http://www.pribedor.org/#")){
					prefmap.setNsPrefix("", baseuri);
				}
			}catch(Exception e){
				logger.warn("Failed adding base URI for {}, because: {}", uri, e.getMessage());
			}
		}
		
		

		// Set on every call after the base, so these names map to these namespaces unless custom
		// prefixes overwrite them afterwards.
		prefmap.setNsPrefix("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		prefmap.setNsPrefix("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
		prefmap.setNsPrefix("owl", "http://www.w3.org/2002/07/owl#");
		prefmap.setNsPrefix("omi", "http://www.pribedor.org/#");
		prefmap.setNsPrefix("cv", "http://www.comvantage.eu/mm#");
	}
	
}
