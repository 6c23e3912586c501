package org.pribedor.rdf.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.jena.atlas.web.MediaType;
import org.apache.jena.riot.Lang;
import org.jdom2.Element;
import org.pribedor.rdf.reader.AdoLib15XmlReader;
import org.pribedor.rdf.reader.AdoXml31Reader;
import org.pribedor.rdf.reader.AdoXmlDocuReader;
import org.pribedor.rdf.reader.JenaRIOTReader;
import org.pribedor.rdf.reader.RdfReader;
import org.pribedor.rdf.reader.XmlRootElementReader;
import org.pribedor.rdf.writer.JenaRIOTWriter;
import org.pribedor.rdf.writer.RdfWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum containing currently and statically supported Types with their (default) reader and writer.
 */
public enum SupportedType {

    /**
     * fittingType and getSupportedType search constants in declaration order, so reordering
     * changes which type wins. The ADO types have no writer, so getWriter and getNewWriter return
     * null for them.
     */
    ADO_XML31("application/x.ado31+xml",   "ADOxx Model XML (Version 3.1)",                   new AdoXml31Reader(),           null,            "xml"  ),
    ADO_XMLDOCU("application/x.adodocu+xml", "ADOxx Model XML (Documentation Version)", new AdoXmlDocuReader(),         null,            "xml"),
    ADOLIB_XML15("application/x.adolib15+xml", "ADOxx Library XML",                     new AdoLib15XmlReader(),        null,            "xml"   ),
    NTRIPLE("application/n-triples",       "N-triple Format",                           new JenaRIOTReader(Lang.NTRIPLES),  new JenaRIOTWriter(Lang.NTRIPLES),  "nt"    ),
    NQUAD("application/n-quads",           "N-quad Format",                             new JenaRIOTReader(Lang.NQUADS),    new JenaRIOTWriter(Lang.NQUADS),    "nq"    ),
    RDFXML("application/rdf+xml",          "RDF/XML Format",                            new JenaRIOTReader(Lang.RDFXML),    new JenaRIOTWriter(Lang.RDFXML),    "xml"   ),
    TRIG("text/trig",                      "TriG Format",                               new JenaRIOTReader(Lang.TRIG),      new JenaRIOTWriter(Lang.TRIG),    "trig"  ),
    TRIX("application/trix+xml",           "TriX Format",                               new JenaRIOTReader(Lang.TRIX),      new JenaRIOTWriter(Lang.TRIX),      "trix", "xml"),
    TURTLE("text/turtle",                  "Turtle Format",                             new JenaRIOTReader(Lang.TURTLE),    new JenaRIOTWriter(Lang.TURTLE), "ttl"   ),
    JSONLD("application/ld+json",          "JSON-based Serialization for Linked Data",  new JenaRIOTReader(Lang.JSONLD),    new JenaRIOTWriter(Lang.JSONLD),    "jsonld"),
    RDFTHRIFT("application/rdf+thrift",    "RDF Binary using Apache Thrift",            new JenaRIOTReader(Lang.RDFTHRIFT), new JenaRIOTWriter(Lang.RDFTHRIFT), "trdf")

    ;



    public static final Logger logger = LoggerFactory.getLogger(SupportedType.class);


    private MediaType type;
    private FileNameExtensionFilter filefilter;
    private RdfReader reader;
    private RdfWriter writer;


    /**
     * Every constant passes at least one extension, since FileNameExtensionFilter rejects an empty
     * list. If the media type string fails to parse, type stays null.
     */
    private SupportedType(String type, String description, RdfReader reader, RdfWriter writer, String... extensions){
        try{
            this.type = MediaType.create(type);
        }catch(Exception e){
            //no MediaType = null
        }
        this.reader = reader;
        this.writer = writer;
        this.filefilter = new FileNameExtensionFilter(description, extensions);
    }


    /**
     * Gets the media type
     * @return MediaType; might be {@code null}
     */
    public MediaType getType(){
        return type;
    }

    /**
     * Gets the file filter used to decides, if {@code File}s should be used or not.
     * @return FileNameExtensionFilter
     * @see #accept(File)
     */
    public FileNameExtensionFilter getFilefilter(){
        return filefilter;
    }

    /**
     * Gets the description for this type.
     * The description might be used in a file chooser.
     * @return Description
     */
    public String getDescription(){
        return filefilter.getDescription();
    }

    /**
     * Gets the accepted extensions for this type.
     * @return String Array with accepted extensions
     */
    public String[] getExtensions(){
        return filefilter.getExtensions();
    }

    /**
     * Gets the default reader for the type
     * @return RdfReader; Might return {@code null}
     * @see RdfReader
     * @see #getNewReader()
     */
    public RdfReader getReader(){
        return reader;
    }

    /**
     * Creates a new (cloned) {@code RdfReader} with the current configuration of the returned reader.
     * This new reader can now be altered without influencing the original reader again.<br>
     * @return {@code RdfReader}; might return {@code null}
     * @throws Exception If cloning fails
     * @see #getReader()
     */
    public RdfReader getNewReader() throws Exception{
        return cloneObject(getReader());
    }

    /**
     * Gets the default writer for the type.
     * @return {@code RdfWriter}; might return {@code null}
     * @see RdfWriter
     * @see #getNewWriter()
     */
    public RdfWriter getWriter(){
        return writer;
    }

    /**
     * Creates a new (cloned) {@code RdfWriter} with the current configuration of the returned writer.
     * This new writer can now be altered without influencing the original writer again.<br>
     * @return {@code RdfWriter}; might return {@code null}
     * @throws Exception If cloning fails
     * @see #getWriter()
     */
    public RdfWriter getNewWriter() throws Exception{
        return cloneObject(getWriter());
    }


    /**
     * Check if the current type accepts that file.
     * @param f File to test
     * @return {@code true} if accepted, otherwise {@code false}
     * @see FileNameExtensionFilter
     */
    public boolean accept(File f){
        // FileNameExtensionFilter also accepts directories, unlike accept(String).
        return filefilter.accept(f);
    }


    /**
     * Checks if a URI with a given name would match the type.<br>
     * This check is performed by looking at the possible extensions for this type.
     * @param s String to test
     * @return {@code true} if the name matched an extension; {@code false} if not or if {@code s} is {@code null}
     */
    public boolean accept(String s){
        if(s == null){
            return false;
        }

        int pos = s.lastIndexOf('.');

        // pos > 0 rejects names starting with the dot, and the length check rejects a trailing
        // dot: "data.TTL" gives "ttl" and matches TURTLE, while ".ttl" and "data." match nothing.
        if(pos > 0 && pos < s.length()-1){
            String dext = s.substring(pos+1).toLowerCase(Locale.ENGLISH);
            for(String ext : filefilter.getExtensions()){
                if(dext.equals(ext)){
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Tests if an extensions is accepted for the current type.
     * @param ext Extension to test
     * @return {@code true} if ext matches a possible extension, otherwise {@code false}
     */
    public boolean acceptExtension(String ext){
        if(ext == null){
            return false;
        }

        // Unlike accept(String), this compares case-sensitively; getExtensionFromPath already
        // lowercases its result.
        for(String sext : filefilter.getExtensions()){
            if(ext.equals(sext)){
                return true;
            }
        }

        return false;
    }



    /**
     * Extract the extension from a file path.
     * @param path
     * @return String with the extension; if there is none or path is {@code null} it returns {@code null}
     */
    public static String getExtensionFromPath(String path){
        if(path == null){
            return null;
        }

        int pos = path.lastIndexOf('.');
        // Same rule as accept(String): "Graph.NQ" gives "nq", while ".nq" and "graph." give null.
        if(pos > 0 && pos < path.length()-1){
            return path.substring(pos+1).toLowerCase(Locale.ENGLISH);
        }

        return null;
    }


    /**
     * Find the fitting (or first matching) {@code SupportedType} for the given string.
     * @param s String to examine
     * @return First matching {@code SupportedType} or {@code null} (if there is none or if {@code s} is {@code null})
     */
    public static SupportedType fittingType(String s){
        if(s == null || "".equals(s)){
            return null;
        }

        try{
            // A string that does not parse, or parses to a content type no constant has, falls
            // through to the extension check. Only the content type is compared,
            // case-insensitively, so parameters such as a charset are ignored.
            MediaType ts = MediaType.create(s);
            for(SupportedType t : SupportedType.values()){
                if(ts.getContentType().equalsIgnoreCase(t.getType().getContentType())){
                    return t;
                }
            }
        }catch(Exception e){
            //no MediaType
        }


        // Declaration order decides ties: several constants accept "xml", so "model.xml" returns
        // ADO_XML31, the first of them.
        for(SupportedType t : SupportedType.values()){
            if(t.accept(s)){
                return t;
            }
        }

        return null;
    }



    /**
     * Get the supported type for a given {@code MediaType}.
     * @param type A {@code MediaType}
     * @return {@code SupportedType} if available; otherwise {@code null}
     */
    public static SupportedType getSupportedType(MediaType type){
        if(type == null){
            return null;
        }

        for(SupportedType t : SupportedType.values()){
            if(type.equals( t.getType() )){
                return t;
            }
        }

        return null;
    }


    /**
     * Try to determine the {@code MediaType} of a file. <br>
     * For TRIX, RDF/XML and XML, this means opening the file and parse the root element which takes some time. <br>
     * If the files has enough information in the filename, only parsing the path for the extension is used.
     * @param f File to examine
     * @return {@code MediaType} if found a fitting one or else {@code null}
     */
    public static MediaType determineType(File f){
        // If the file can be opened, an .xml file whose root element matches nothing yields null,
        // because the path-only RDF/XML guess below applies only when no stream is given. Only
        // when opening fails is the path alone used, and then .xml maps to RDF/XML.
        try(FileInputStream stream = new FileInputStream(f)){
            return determineType(f.getPath(), stream);
        }catch(Exception e){
            logger.warn("Failed to get access to file {}. Using only the files path.", f.getPath());
            return determineType(f.getPath(), null);
        }
    }

    /**
     * Try to determine the {@code MediaType} of a file's path. <br>
     * This does the same as {@link #determineType(String, InputStream)} with {@code in == null}.<br>
     * See also {@link #determineType(File)} for determination using a more detailed check.
     * @param path Path to file to examine
     * @return {@code MediaType}; if nothing has been found {@code null}
     */
    public static MediaType determineType(String path){
        return determineType(path, null);
    }




    /**
     * Determine the used {@code MediaType} from a given path and/or content.
     * If possible, path is used to avoid the time consuming parsing of a file.
     * Only if there is no other possibility, {@code in} is used.
     * <br><br>
     * Note: Only RDFXML, TRIX and XML is supported for a content parsing.
     *
     * @param path may be {@code null}.
     * @param in  NOT {@code null} to actually parse the input; {@code public static MediaType determineType(String path)}
     * @return {@code MediaType} if it is currently supported and if it could be successfully determined </br>
     * <br><b>otherwise</b> returns {@code null}
     */
    public static MediaType determineType(String path, InputStream in){

        String ext = getExtensionFromPath(path);


        // Extensions that belong to only one language are resolved from the path alone, so the
        // stream is never read for them. ext is null for paths without an extension, and
        // acceptExtension rejects null.
        if(TRIG.acceptExtension(ext)){
            return TRIG.getType();
        }
        if(TURTLE.acceptExtension(ext)){
            return TURTLE.getType();
        }
        if(NTRIPLE.acceptExtension(ext)){
            return NTRIPLE.getType();
        }
        if(NQUAD.acceptExtension(ext)){
            return NQUAD.getType();
        }
        if(JSONLD.acceptExtension(ext)){
            return JSONLD.getType();
        }
        if(RDFTHRIFT.acceptExtension(ext)){
            return RDFTHRIFT.getType();
        }


        // Only .xml content is inspected; a parse failure is logged and falls through to the path
        // checks below.
        if("xml".equals(ext) && in != null){
            try{
                Element root = XmlRootElementReader.read(in);

                MediaType ret = determineType(root);
                if(ret != null){
                    return ret;
                }

            }catch(Exception e){
                logger.error("Failed reading the content of {}, because: {}", path, e.getMessage());
            }
        }


        // Without content to inspect, .xml is assumed to be RDF/XML. With a stream, an
        // unrecognised .xml root gives null instead.
        if(in == null && RDFXML.accept(path)){
            return RDFXML.getType();
        }


        // TRIX lists both "trix" and "xml"; excluding "xml" keeps this branch to .trix paths, so a
        // .xml file is only reported as TriX when its root element was recognised above.
        if(TRIX.accept(path) && !"xml".equals(ext)){
            return TRIX.getType();
        }

        return null;
    }


    /**
     * Try to find the matching {@code MediaType} based on the root element produced from the Xml file.
     * @param root
     * @return Matching {@code MediaType} or else {@code null}
     */
    public static MediaType determineType(Element root){
        try{
            // The two ADO model variants differ by root name case and version: "ADOXML" with
            // version "3.1", or "adoxml" with a version attribute that is present but empty. A
            // missing version attribute yields null and matches neither.
            if("ADOXML".equals(root.getName()) && "3.1".equals(root.getAttributeValue("version"))){
                return ADO_XML31.getType();
            }else if("adoxml".equals(root.getName()) && "".equals(root.getAttributeValue("version"))){
                return ADO_XMLDOCU.getType();
            }else if("library".equals(root.getName())){
                List<Element> eles = root.getChildren();
                // A library root counts only with exactly two children, "attributes" then
                // "classes", in that order.
                if(eles.size() == 2 && "attributes".equals(eles.get(0).getName()) && "classes".equals(eles.get(1).getName())){
                    return ADOLIB_XML15.getType();
                }
            }else if("TriX".equalsIgnoreCase(root.getName()) && "http://www.w3.org/2004/03/trix/trix-1/".equals( root.getNamespaceURI() )){
                return TRIX.getType();
            }else if("RDF".equalsIgnoreCase(root.getName())){
                return RDFXML.getType();
            }else{
                return null;
            }
        }catch(Exception e){
            logger.error("Failed parsing the content, because: {}", e.getMessage());
            return null;
        }

        // Reached only when a "library" root fails the child check.
        return null;
    }




    /**
     * Shallow bean copy: the class needs a public no-argument constructor, and the getter's result
     * is handed straight to the setter. For JenaRIOTWriter this carries language over through
     * getLanguage/setLanguage, while "class" has no setter and is skipped. A null object gives
     * null; any failure, even in one property, is rethrown wrapped.
     */
    protected static <T> T cloneObject(T object) throws Exception{
        if(object == null){
            return null;
        }

        try{

            T newobj = (T)object.getClass().newInstance();
            BeanInfo intro = Introspector.getBeanInfo(newobj.getClass());

            for(PropertyDescriptor prop : intro.getPropertyDescriptors()){
                try{

                    Method read = prop.getReadMethod();
                    Method write = prop.getWriteMethod();

                    // copy only properties that have both a getter and a setter
                    if(read != null && write != null){
                        write.invoke(newobj, read.invoke(object));
                    }

                }catch(Exception e){
                    throw new Exception("Failed to copy a value to the \"clone\" for the class "+object.getClass().toString()+" and the property "+prop.getName()+", because: "+e.getMessage(), e);
                }
            }

            return newobj;

        }catch(Exception e){
            throw new Exception("Failed to \"clone\" an object of the class "+object.getClass().toString()+", because: "+e.getMessage(), e);
        }
    }

}
