/*
 * Writes a Jena dataset to a file or stream in a format chosen by media type. The File overloads
 * fill in a missing type from the file path and a missing URI from the dataset's first graph name
 * or, failing that, from the file location. They then open the file and delegate to the stream
 * overload, which picks a writer from SupportedType. Every overload reports failure as false after
 * logging it, and the stream overload returns the writer's own result.
 */
package org.pribedor.rdf.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.jena.atlas.web.MediaType;
import org.apache.jena.query.Dataset;
import org.pribedor.rdf.writer.RdfWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveGraphs {

    // the logger we want to use
    public static final Logger logger =
            LoggerFactory.getLogger(SaveGraphs.class);

    /**
     * Besides its accessors, this flag is only read when a default URI is built from a file
     * location.
     */
    private boolean beautifyurls;

    public SaveGraphs() {
        this(false);
    }

    public SaveGraphs(boolean beautifyurls) {
        this.beautifyurls = beautifyurls;
    }

    public void setBeautifyurls(boolean beautifyurls) {
        this.beautifyurls = beautifyurls;
    }

    public boolean getBeautifyurls() {
        return beautifyurls;
    }

    public boolean save(File f, Dataset content, Prefix... prfxs) {
        return save(f, content, RdfHelper.guessBaseuri(content), prfxs);
    }

    public boolean save(File f, Dataset content, MediaType type, Prefix... prfxs) {
        return save(f, content, type, RdfHelper.guessBaseuri(content), prfxs);
    }

    public boolean save(File f, Dataset content, String uri,
            Prefix... prfxs) {
        // The type is decided from the path string alone, so the file need not exist yet.
        MediaType type = SupportedType.determineType(f.getPath());
        if (type == null) {
            logger.error("Could not find support for file {}", f.getPath());
            return false;
        }
        return save(f, content, type, uri, prfxs);
    }

    public boolean save(File f, Dataset content, MediaType type,
            String uri, Prefix... prfxs) {
        // The fallback URI matches LoadGraphs, so /out/x.ttl becomes "file:/out/#x.ttl".
        if (uri == null) {
            File dir = f.getAbsoluteFile().getParentFile();
            uri = RdfHelper.escape(dir.toURI().toString(), beautifyurls)
                    + "#" + RdfHelper.escape(f.getName(), beautifyurls);
        }
        // Opening the FileOutputStream creates or truncates the file before the type is checked
        // for a writer.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
            return save(out, content, type, uri, prfxs);
        }
        catch (Exception e) {
            logger.error("Failed writing to file {}, because: {}",
                    f.getPath(), e.getMessage());
            return false;
        }
    }

    public boolean save(OutputStream out, Dataset content, MediaType type,
            String uri, Prefix... prfxs) {
        if (type == null) {
            logger.error("Type of data stream missing. Can't load data.");
            return false;
        }
        SupportedType t = SupportedType.getSupportedType(type);
        if (t == null) {
            logger.error("This implementations doesn't know how to write the provided data (format {})",
                    type.toHeaderString());
            return false;
        }
        RdfWriter writer = t.getWriter();
        if (writer == null) {
            logger.error("This implementations doesn't provide a writer for the format {}", type.toHeaderString());
            return false;
        }

        // The stream is left open, and closing it is up to the caller.
        return writer.writeRdf(out, content, uri, prfxs);
    }
}
