package org.pribedor.rdf.util;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.sparql.core.DatasetGraph;
import org.apache.jena.sparql.core.DatasetGraphFactory;
import org.apache.jena.sparql.core.Quad;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A helper class that supports processing of RDF data.
 *
 */
public class RdfHelper {
    // used for logging
    public static final Logger logger = LoggerFactory.getLogger(RdfHelper.class);

    /**
     * Used to distinguish between resources when used as anything else than
     * the subject of a quad, using a prefix.
     */
    public static final String SUBJECT = "Subject";
    /**
     * Used to distinguish between resources when used as anything else than
     * the predicate of a quad, using a prefix.
     */
    public static final String PREDICATE = "Predicate";
    /**
     * Used to distinguish between resources when used as anything else than
     * the object of a quad, using a prefix.
     */
    public static final String OBJECT = "Object";
    /**
     * Used to distinguish between a resources and the surrounding graph, using
     * a prefix.
     */
    public static final String GRAPH = "Graph";

    // shortcuts for different comvantage ontologies
    public static final String cv_short = "http://www.comvantage.eu/mm";
    public static final String omi_short = "http://www.pribedor.org/";
    public static final String attribute_only = "#a_";
    public static final String modeltype_only = "#m_";
    public static final String objecttype_only = "#o_";
    public static final String relationtype_only = "#r_";

    // some common namespaces
    public static final String cv = "http://www.comvantage.eu/mm#";
    public static final String omi = "http://www.pribedor.org/#";
    public static final String rdf = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    public static final String rdfs = "http://www.w3.org/2000/01/rdf-schema#";
    public static final String owl = "http://www.w3.org/2002/07/owl#";
    public static final String cv_attribute = cv_short + attribute_only;
    public static final String cv_modeltype = cv_short + modeltype_only;
    public static final String cv_objecttype = cv_short + objecttype_only;
    public static final String cv_relationtype = cv_short + relationtype_only;

    // some common elements
    public static final Node rdfproperty = RDF.Property.asNode();
    public static final Node rdflist = RDF.List.asNode();
    public static final Node rdftype = RDF.type.asNode();
    public static final Node rdffirst = RDF.first.asNode();
    public static final Node rdfrest = RDF.rest.asNode();
    public static final Node rdfnil = RDF.nil.asNode();
    public static final Node rdfsub = RDF.subject.asNode();
    public static final Node rdfpre = RDF.predicate.asNode();
    public static final Node rdfobj = RDF.object.asNode();
    public static final Node rdfsclass = RDFS.Class.asNode();
    public static final Node rdfssubcls = RDFS.subClassOf.asNode();
    public static final Node rdfssubprop = RDFS.subPropertyOf.asNode();
    public static final Node rdfslab = RDFS.label.asNode();
    public static final Node rdfscom = RDFS.comment.asNode();
    public static final Node rdfsresource = RDFS.Resource.asNode();
    public static final Node owlsameas = OWL.sameAs.asNode();

    // strings for metamodel roots
    public static final String s_model_class = "Model";
    public static final String s_instance_class = "Modelling_object";
    public static final String s_table_class = "Table_object";
    public static final String s_relation_class = "Modelling_relation_a";
    public static final String s_na_relation_property = "modelling_relation_na";
    public static final String s_attribute_property = "attribute";
    public static final String s_table_property = "table_attribute";

    // roots for metamodel predicates
    public static final String s_used_in = "used_in";
    public static final String s_contains = "contains";
    public static final String s_described_in = "described_in";
    public static final String s_from_instance = "from";
    public static final String s_to_instance = "to";
    public static final String s_everywhere = "everywhere";
    public static final String s_direct = "direct_transformation";

    // roots for metamodel attributes
    public static final String s_name = "Name";
    public static final String s_version = "Version";
    public static final String s_libtype = "libtype";

    // roots for relation targets
    public static final String s_connector = "CONNECTOR";

    // nodes built from the previous strings in the comvantage namespace
    public static final Node model_class = NodeFactory.createURI(cv_modeltype + s_model_class);
    public static final Node instance_class = NodeFactory.createURI(cv_objecttype + s_instance_class);
    public static final Node table_class = NodeFactory.createURI(cv_objecttype + s_table_class);
    public static final Node relation_class = NodeFactory.createURI(cv_relationtype + s_relation_class);
    public static final Node na_relation_property = NodeFactory.createURI(cv_relationtype + s_na_relation_property);
    public static final Node attribute_property = NodeFactory.createURI(cv_attribute + s_attribute_property);
    public static final Node table_property = NodeFactory.createURI(cv_attribute + s_table_property);
    public static final Node used_in = NodeFactory.createURI(cv + s_used_in);
    public static final Node contains = NodeFactory.createURI(cv + s_contains);
    public static final Node described_in = NodeFactory.createURI(cv + s_described_in);
    public static final Node from_instance = NodeFactory.createURI(cv + s_from_instance);
    public static final Node to_instance = NodeFactory.createURI(cv + s_to_instance);
    public static final Node everywhere = NodeFactory.createURI(cv + s_everywhere);
    public static final Node direct = NodeFactory.createURI(cv + s_direct);
    public static final Node name = NodeFactory.createURI(cv_attribute + s_name);
    public static final Node version = NodeFactory.createURI(cv_attribute + s_version);
    public static final Node libtype = NodeFactory.createURI(cv_attribute + s_libtype);
    public static final Node connector = NodeFactory.createURI(cv + s_connector);

    // non-standard properties needed to store meta information
    public static final String mmgraph_nons = "metamodelgraph";
    public static final String gmetadata_nons = "graphmetadata";
    public static final String mmgraph = omi + mmgraph_nons;
    public static final String gmetadata = cv + gmetadata_nons;
    public static final Node mmgraph_node = NodeFactory.createURI(mmgraph);
    public static final Node gmetadata_node = NodeFactory.createURI(gmetadata);

    /**
     * Perform some escaping before escaping the URL in order to get a potential
     * ID usable as name.
     *
     * @return a beautified URL encoding of the provided URI
     */
    public static String escape(String uri, boolean beautify) {
        // check if we have a string
        if (uri == null)
            return uri;
        // the beautification is optional
        if (beautify) {
            uri = uri.replaceAll("\\(", "")
                    .replaceAll("\\)", "")
                    .replaceAll(" ", "_")
                    .replaceAll("\\.", "_")
                    .replaceAll("&", "+");
        }
        return uriEscape(uri);
    }

    /**
     * Escapes the provided URI using the Java URI class, with fallbacks if
     * that fails.
     *
     * @return a URI escaped string from the provided input
     */
    public static String uriEscape(String uri) throws IllegalArgumentException {
        // split the uri into scheme, scheme specific part and fragment
        String scheme = null;
        String ssp = uri;
        String fragment = null;
        int pos;
        if ((pos = ssp.indexOf(':')) > -1) {
            scheme = ssp.substring(0, pos);
            if ("".equals(scheme))
                scheme = null;
            ssp = ssp.substring(pos + 1);
        }
        if ((pos = ssp.indexOf('#')) > -1) {
            fragment = ssp.substring(pos + 1);
            ssp = ssp.substring(0, pos);
        }
        try {
            return new URI(scheme, ssp, fragment).toASCIIString();
        }
        catch (Exception e) {
            // try again without a scheme and with ":" replaced by "-"
            ssp = uri.replaceAll(":", "-");
            fragment = null;
            if ((pos = ssp.indexOf('#')) > -1) {
                fragment = ssp.substring(pos + 1);
                ssp = ssp.substring(0, pos);
            }
            try {
                return new URI(null, ssp, fragment).toASCIIString();
            }
            catch(Exception e2) {
                try {
                    logger.warn("Somehow we didn't manage to escape the URI and ended up using a URLEncoder for the uri: {}, because: {}", uri, e.getMessage());
                    // Just as final recourse, we use a default URLEncoder and
                    // escape the whole URI (which might prevent it from
                    // working)
                    return URLEncoder.encode(uri, "UTF-8");
                }
                catch(Exception e1) {
                    // No chance to get a usable URI back for the raw string
                    throw new IllegalArgumentException("The provided uri could not be used for character escaping: " + uri);
                }
            }
        }
    }

    public static String guessBaseuri(String uri) {
        if (uri == null)
            return null;

        if (uri.equals(""))
            return "";

        int hash = uri.indexOf("#");
        if (hash == -1) {
            return uri+"#";
        }
        else {
            return uri.substring(0, hash+1);
        }
    }

    public static String guessBaseuri(Dataset ds) {
        if (ds == null)
            return null;

        Iterator<String> iter = ds.listNames();
        if (!iter.hasNext())
            return null;

        return guessBaseuri(iter.next());
    }

    public static String guessBaseuri(DatasetGraph dsg) {
        if (dsg == null)
            return null;

        Iterator<Node> iter = dsg.listGraphNodes();
        if (!iter.hasNext())
            return null;

        return guessBaseuri(iter.next().getURI());
    }

    public static Dataset clone(Dataset original) {
        Dataset clone = DatasetFactory.create();
        DatasetGraph clonegraph = clone.asDatasetGraph();

        Iterator<Quad> iter = original.asDatasetGraph().find(Node.ANY, Node.ANY, Node.ANY, Node.ANY);
        while (iter.hasNext()) {
            clonegraph.add(iter.next());
        }
        return clone;
    }

    public static DatasetGraph clone(DatasetGraph original) {
        DatasetGraph clone = DatasetGraphFactory.create();

        Iterator<Quad> iter = original.find(Node.ANY, Node.ANY, Node.ANY, Node.ANY);
        while (iter.hasNext()) {
            clone.add(iter.next());
        }
        return clone;
    }
}
