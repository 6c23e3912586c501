/*
 * Turns RDF content from files, URLs or streams into Jena datasets. The File and URL overloads
 * fill in a missing media type and a missing graph URI. They then open a stream and hand it to the
 * stream overload, which looks up a reader in SupportedType by media type and runs it. The File
 * and URL overloads log failures and return null instead of throwing. The array overload merges
 * the quads of several files into one new dataset.
 */
package org.pribedor.rdf.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import org.apache.jena.atlas.web.MediaType;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.sparql.core.DatasetGraph;
import org.apache.jena.sparql.core.Quad;
import org.pribedor.rdf.reader.AdoLib15XmlReader;
import org.pribedor.rdf.reader.ModelRdfReader;
import org.pribedor.rdf.reader.RdfReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadGraphs {

    // the logger we want to use
    public static final Logger logger = LoggerFactory.getLogger(LoadGraphs.class);

    /**
     * mmodel and mmbaseuri reach only a ModelRdfReader and may be null, as the no-argument
     * constructor shows.
     */
    private Model mmodel;
    private String mmbaseuri;
    /**
     * Besides being handed to readers, this flag changes the default graph URI built from a file
     * location, because RdfHelper.escape uses it there.
     */
    private boolean beautifyurls;

    public LoadGraphs() {
        this(null, null, false);
    }

    public LoadGraphs(Model mmodel) {
        this(mmodel, null, false);
    }

    public LoadGraphs(boolean beautifyurls) {
        this(null, null, beautifyurls);
    }

    public LoadGraphs(Model mmodel, String mmbaseuri) {
        this(mmodel, mmbaseuri, false);
    }

    public LoadGraphs(Model mmodel, String mmbaseuri, boolean beautifyurls) {
        this.mmodel = mmodel;
        this.mmbaseuri = mmbaseuri;
        this.beautifyurls = beautifyurls;
    }

    public boolean getBeautifyurls() {
        return beautifyurls;
    }

    public void setBeautifyurls(boolean beautifyurls) {
        this.beautifyurls = beautifyurls;
    }

    public Dataset load(File f) {
        return load(f, (String)null);
    }

    public Dataset load(File f, MediaType type) {
        return load(f, type, (String)null);
    }

    public Dataset load(File f, String uri) {
        // The type is worked out from the file itself, and null means no supported format, so the
        // file is never opened.
        MediaType type = SupportedType.determineType(f);
        if (type == null) {
            logger.error("Could not find support for file {}", f.getPath());
            return null;
        }
        return load(f, type, uri);
    }

    public Dataset load(File f, MediaType type, String uri) {
        try {
            // The default graph URI is the escaped parent directory URI, then '#', then the
            // escaped file name. For /data/a.rdf this gives "file:/data/#a.rdf", or
            // "file:/data/#a_rdf" when beautifying turns '.' into '_'.
            if (uri == null) {
                File dir = f.getAbsoluteFile().getParentFile();
                uri = RdfHelper.escape(dir.toURI().toString(), beautifyurls)
                        + "#" + RdfHelper.escape(f.getName(), beautifyurls);
            }
        }
        catch (Exception e) {}
        // The stream is closed as soon as readRdf returns, so the reader has to finish consuming
        // it inside that call.
        try (InputStream stream = new BufferedInputStream(new FileInputStream(f))) {
            return load(stream, type, uri);
        }
        catch (Exception e) {
            logger.error("Failed to get access to file {}, because: {}", f.getPath(), e.getMessage());
            return null;
        }
    }

    public Dataset load(URL u) {
        return load(u, (String)null);
    }

    public Dataset load(URL u, MediaType type) {
        return load(u, type, (String)null);
    }

    public Dataset load(URL u, String uri) {
        MediaType type = null;
        try {
            // The Content-Type header is tried first, and the content is opened and sniffed only
            // when SupportedType cannot map that header.
            SupportedType st = SupportedType.fittingType(u.openConnection().getContentType());
            if ((st != null) && (st.getType() != null))
                type = st.getType();
            else
                try (InputStream stream = u.openStream()) {
                    type = SupportedType.determineType(u.toString(), stream);
                }
        }
        catch (Exception e) {
            logger.error("Failed to get access content at path {}, because: {}", u.toString(), e.getMessage());
            return null;
        }
        if (type == null) {
            logger.error("Could not find support for content at path {}", u.toString());
            return null;
        }
        // The URL is opened again here for the real read, separately from any connection used
        // above to find the type.
        return load(u, type, uri);
    }

    public Dataset load(URL u, MediaType type, String uri) {
        if (uri == null) {
            uri = u.toString();
            if (!uri.contains("#")) {
                String p = u.getPath();
                int pos = p.lastIndexOf('/');
                if (pos + 1 == p.length()) {
                    pos = p.lastIndexOf('/', pos - 1);
                }
                if (pos >= 0) {
                    uri += ("#" + p.substring(pos + 1).replace(".", "").replace("/", ""));
                }
                else {
                    uri += "#metamodel";
                }
            }
        }
        try (InputStream stream = u.openStream()) {
            return load(stream, type, uri);
        }
        catch (Exception e) {
            // Unlike the other failure logs, this message leaves out the exception text.
            logger.error("Failed to get access content at path {}", u.toString());
            return null;
        }
    }

    /**
     * This method loads the content of a specified input stream, parses the
     * content accordingly to the provided type and then returns the result
     * as a dataset, filled with the jenatypes/nodes of the apache jena
     * framework.
     *
     * @param stream an input stream providing access to the content to read
     * @param type the type of the content to adjust the appropriate reader
     * @param uri the location a specific read content is located at, if any
     * @return the parsed content of the provided input stream in the form of a
     * corresponding dataset
     */
    public Dataset load(InputStream stream, MediaType type, String uri) {
        // This overload does not catch exceptions thrown by the reader, so they reach the caller,
        // and it also does not close the stream.
        if (type == null) {
            logger.error("Type of data stream missing. Can't load data.");
            return null;
        }
        SupportedType t = SupportedType.getSupportedType(type);
        if (t == null) {
            logger.error("This implementations doesn't know how to read the provided data (format {})",
                    type.toHeaderString());
            return null;
        }
        RdfReader reader = t.getReader();
        if (reader == null) {
            logger.error("This implementations doesn't provide a reader for the format {}", type.toHeaderString());
            return null;
        }
        // The settings are written into the reader and the read runs inside one block synchronized
        // on that reader. Two callers that go through this method with the same reader object
        // therefore cannot interleave their settings with each other's reads.
        if (reader instanceof ModelRdfReader) {
            synchronized (reader) {
                ((ModelRdfReader) reader).setMmodel(mmodel);
                ((ModelRdfReader) reader).setMmbaseuri(mmbaseuri);
                ((ModelRdfReader) reader).setBeautifyurls(beautifyurls);
                return reader.readRdf(stream, uri);
            }
        }
        else if (reader instanceof AdoLib15XmlReader) {
            synchronized (reader) {
                ((AdoLib15XmlReader) reader).setBeautifyurls(beautifyurls);
                return reader.readRdf(stream, uri);
            }
        }
        else
            return reader.readRdf(stream, uri);
    }

    public Dataset load(File[] files) {
        return load(files, null);
    }

    /**
     * The same uri goes to every file, and with null each file gets its own default URI from its
     * path. A file that yields null or throws is skipped, and the exception is logged as a
     * warning. The result is never null, though it may be empty.
     */
    public Dataset load(File[] files, String uri) {
        Dataset ds = null;
        DatasetGraph dsg = null;
        Dataset ret = DatasetFactory.create();
        DatasetGraph retdsg = ret.asDatasetGraph();
        for (int i=0; i < files.length; i++) {
            try {
                File f = files[i];
                ds = load(f, uri);
                if (ds != null) {
                    dsg = ds.asDatasetGraph();
                    Iterator<Quad> quads = dsg.find();
                    while (quads.hasNext()) {
                        retdsg.add(quads.next());
                    }
                }
            }
            catch (Exception e) {
                logger.warn("Encountered a problem loading file {}: {}",
                        files[i].getPath(), e.getMessage());
            }
        }
        return ret;
    }
}
