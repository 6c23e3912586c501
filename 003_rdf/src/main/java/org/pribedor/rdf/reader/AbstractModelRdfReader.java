/*
 * Stores the settings a model-based reader works with: a target Jena Model, a base URI string and
 * a URL-beautifying flag, set through the ModelRdfReader setters and read by subclasses directly
 * through the protected fields.
 */
package org.pribedor.rdf.reader;

import org.apache.jena.rdf.model.Model;

public abstract class AbstractModelRdfReader extends AbstractRdfReader implements
	ModelRdfReader {

    protected Model mmodel;
    protected String mmbaseuri;
    /**
     * Stays false until set.
     */
    protected boolean beautifyurls;

    public Model getMmodel() {
	return mmodel;
    }

    @Override
    public void setMmodel(Model mmodel) {
	this.mmodel = mmodel;
    }

    public String getMmbaseuri() {
	return mmbaseuri;
    }

    @Override
    public void setMmbaseuri(String mmbaseuri) {
	this.mmbaseuri = mmbaseuri;
    }

    public boolean getBeautifyurls() {
	return beautifyurls;
    }

    @Override
    public void setBeautifyurls(boolean beautifyurls) {
	this.beautifyurls = beautifyurls;
    }
}
