package org.pribedor.rdf.writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Write an XML Document/Element
 */
public class XmlRootElementWriter {



	/**
	 * Writes/Streams an XML document elements to a file.
	 * @param file The (new) file to write on
	 * @param doc The document
	 * @throws IOException If there is a problem with the file
	 */
	public static void write(File file, Document doc) throws IOException{
		try (FileOutputStream out = new FileOutputStream(file)) {
			write(out, doc);
		}
	}
	
	/**
	 * Write an XML Document to an output stream
	 * @param out Out stream
	 * @param doc The document to write
	 * @throws IOException
	 */
	public static void write(OutputStream out, Document doc) throws IOException{
		Format form = Format.getPrettyFormat();
		XMLOutputter op = new XMLOutputter(form);
		
		op.output(doc, out);
		
		// Closes the caller's stream, so nothing can follow the document. In the file overload
		// this is a second close, which has no effect on an already closed FileOutputStream.
		out.close();
	}
	
	
}
