package org.pribedor.rdf.reader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Read the root Element of an XML Document
 */
public class XmlRootElementReader {



	/**
	 * Reads an XML document from a file.
	 * @param file The file to read
	 * @return The root element of the document
	 * @throws JDOMException If the content is no well-formed XML
	 * @throws IOException If there is a problem with the file
	 */
	public static Element read(File file) throws JDOMException, IOException{
		return new SAXBuilder().build(file).getRootElement();
	}
	
	/**
	 * Reads an XML document from an input stream
	 * @param in In stream
	 * @return The root element of the document
	 * @throws JDOMException If the content is no well-formed XML
	 * @throws IOException
	 */
	public static Element read(InputStream in) throws JDOMException, IOException{
		return new SAXBuilder().build(in).getRootElement();
	}
	
	/**
	 * Reads an XML document from a character stream
	 * @param in In reader
	 * @return The root element of the document
	 * @throws JDOMException If the content is no well-formed XML
	 * @throws IOException
	 */
	public static Element read(Reader in) throws JDOMException, IOException{
		return new SAXBuilder().build(in).getRootElement();
	}
	
	
}
