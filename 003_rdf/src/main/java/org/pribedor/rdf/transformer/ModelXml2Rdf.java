package org.pribedor.rdf.transformer;

import org.apache.jena.graph.Graph;
import org.apache.jena.rdf.model.Model;

/**
 * Abstract class for Xml2Rdf which uses a jena metamodel graph
 *
 */
public abstract class ModelXml2Rdf extends Xml2Rdf {

    /**
     * The jena meta model to use
     */
    protected Graph mmgraph;

    /**
     * The base uri used in the meta model
     */
    protected String mmbaseuri;

    /**
     * Flag to activate experimental beautifying of jena model uris by
     * removing common parts of URIs and unneeded characters.
     */
    protected boolean beautifyurls;

    public ModelXml2Rdf() {
        super();
    }

    public Graph getMmodel() {
        return mmgraph;
    }

    public void setMmodel(Graph mmodel) {
        this.mmgraph = mmodel;
    }

    public boolean setMmodel(Model mmodel) {
        if (mmodel == null){
            return false;
        }
        this.mmgraph = mmodel.getGraph();
        return true;
    }

    public String getMmbaseuri() {
        return mmbaseuri;
    }

    public void setMmbaseuri(String s) {
        this.mmbaseuri = s;
    }

    public boolean getBeautifyurls() {
        return beautifyurls;
    }

    public void setBeautifyurls(boolean beautifyurls) {
        this.beautifyurls = beautifyurls;
    }

}
