/*
 * Base for transforming a Jena RDF dataset into a DOM XML document that subclasses build.
 */
package org.pribedor.rdf.transformer;

import org.apache.jena.query.Dataset;
import org.w3c.dom.Document;

/**
 * Abstract class for Rdf2Xml
 *
 */
public abstract class Rdf2Xml {

    /**
     * Stays null until setGraphset is called.
     */
    protected Dataset graphset;

    public void setGraphset(Dataset graphset) {
        this.graphset = graphset;
    }

    public abstract Document transform();
}
