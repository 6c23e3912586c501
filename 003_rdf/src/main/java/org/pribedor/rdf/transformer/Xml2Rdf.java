package org.pribedor.rdf.transformer;

import javax.management.modelmbean.XMLParseException;

import org.apache.jena.query.Dataset;
import org.apache.jena.shared.BadURIException;
import org.jdom2.Element;

/**
 * Abstract base class for an Xml2Rdf transformers.
 *
 */
public abstract class Xml2Rdf {

    protected Element element;

    public void setXmlElement(Element element) {
        this.element = element;
    }

    /**
     * Transforms the given Xml data into rdf.
     * @return A jena DataSet containing the rdf data
     * @throws XMLParseException when the xml does not contain the required data
     * @throws BadURIException when the given xml contains a bad identifier
     */
    public abstract Dataset transform()
            throws XMLParseException,  BadURIException;

    /**
     * Transforms the given Xml data into rdf.
     * Use the given graphname to generate rdf uris.
     * @param graphname The graphname to use
     * @return A jena DataSet containing the rdf data
     * @throws XMLParseException when the xml does not contain the required data
     * @throws BadURIException when the given xml contains a bad identifier
     */
    public abstract Dataset transform(String graphname)
            throws XMLParseException, BadURIException;
    
}
