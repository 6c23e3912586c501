/*
 * Supplies the ADOxml document vocabulary through the XmlNames interface: each accessor returns
 * one fixed element name, attribute name or value string held in a public static constant. Code
 * that reads or writes the document can ask an XmlNames for these strings instead of hard-coding
 * them. Several accessors share a literal, so a caller must also use the enclosing element to tell
 * those cases apart. The class keeps no state beyond the constants, so one instance can be shared
 * freely.
 */
package org.pribedor.rdf.transformer.model;

public class AdoXmlDocuNames implements XmlNames {

    // Namespace prefix
    public static final String namespacestr = "@boc-eu.com/boc-is/adonis.model.document;1";

    // XML tags
    public static final String root =       "adoxml";
    public static final String models =     "models";
    public static final String model =      "model";
    public static final String inst =       "instance";
    public static final String rel =        "connector";
    /**
     * The "from" and "to" children of a connector name its two ends.
     */
    public static final String relsource =  "from";
    public static final String reltarget =  "to";
    public static final String modattrs =   "modelattributes";
    /**
     * Both modattr and attr resolve to "attribute", so the tag alone cannot show whether an
     * attribute belongs to a model or to an instance; the parent element decides.
     */
    public static final String modattr =    "attribute";
    public static final String attr =       "attribute";
    public static final String table =      "record";
    public static final String row =        "row";
    public static final String irefs =      "interref";
    public static final String iref =       "iref";

    // XML Attributes
    public static final String attr_xmlver =       "version";
    public static final String attr_name =         "name";
    public static final String attr_type =         "type";
    /**
     * "id" serves model, instance and connector identifiers alike, so an "id" lookup is only
     * meaningful once the element kind is known.
     */
    public static final String attr_modid =        "id";
    public static final String attr_modname =      "name";
    public static final String attr_modversion =   "version";
    public static final String attr_modtype =      "modeltype";
    public static final String attr_instid =       "id";
    public static final String attr_instname =     "name";
    /**
     * Instances and connectors both carry their type in "class", unlike models, which use
     * "modeltype".
     */
    public static final String attr_insttype =     "class";
    public static final String attr_relid =        "id";
    public static final String attr_reltype =      "class";
    /**
     * Source and target both read the attribute "instance"; only the enclosing "from" or "to"
     * element tells them apart.
     */
    public static final String attr_sourceinst =   "instance";
    public static final String attr_targetinst =   "instance";
    public static final String attr_tablename =    "name";
    public static final String attr_rownum =       "number";
    /**
     * The five "t..." attributes describe the target of an inter-reference (iref): model name,
     * version and type, plus object name and class.
     */
    public static final String attr_irefmodna =    "tmodelname";
    public static final String attr_irefmodver =   "tmodelver";
    public static final String attr_irefmodty =    "tmodeltype";
    public static final String attr_irefobjna =    "tobjname";
    public static final String attr_irefobjty =    "tclassname";
    /**
     * These two strings are stored and returned by attrIreftypeo() and attrIreftypem() in the same
     * way as the attribute names above.
     */
    public static final String attr_ireftypeo =    "objectreference";
    public static final String attr_ireftypem =    "modelreference";

    /**
     * The space means this string cannot be used as an XML element or attribute name, so it is a
     * text value to compare against.
     */
    public static final String is_inside = "Is inside";

    @Override
    public String elementNs() {
        return namespacestr;
    }

    @Override
    public String root() {
        return root;
    }

    @Override
    public String models() {
        return models;
    }

    @Override
    public String model() {
        return model;
    }

    @Override
    public String inst() {
        return inst;
    }

    @Override
    public String rel() {
        return rel;
    }

    @Override
    public String relsource() {
        return relsource;
    }

    @Override
    public String reltarget() {
        return reltarget;
    }

    @Override
    public String modattrs() {
        return modattrs;
    }

    @Override
    public String modattr() {
        return modattr;
    }

    @Override
    public String attr() {
        return attr;
    }

    @Override
    public String table() {
        return table;
    }

    @Override
    public String row() {
        return row;
    }

    @Override
    public String irefs() {
        return irefs;
    }

    @Override
    public String iref() {
        return iref;
    }

    @Override
    public String attrName() {
        return attr_name;
    }

    @Override
    public String attrType() {
        return attr_type;
    }

    @Override
    public String attrModid() {
        return attr_modid;
    }

    @Override
    public String attrModname() {
        return attr_modname;
    }

    @Override
    public String attrModversion() {
        return attr_modversion;
    }

    @Override
    public String attrModtype() {
        return attr_modtype;
    }

    @Override
    public String attrInstid() {
        return attr_instid;
    }

    @Override
    public String attrInstname() {
        return attr_instname;
    }

    @Override
    public String attrInsttype() {
        return attr_insttype;
    }

    @Override
    public String attrRelid() {
        return attr_relid;
    }

    @Override
    public String attrReltype() {
        return attr_reltype;
    }

    @Override
    public String attrSourceinst() {
        return attr_sourceinst;
    }

    @Override
    public String attrTargetinst() {
        return attr_targetinst;
    }

    @Override
    public String attrTablename() {
        return attr_tablename;
    }

    @Override
    public String attrRownum() {
        return attr_rownum;
    }

    @Override
    public String attrIrefmodna() {
        return attr_irefmodna;
    }

    @Override
    public String attrIrefmodver() {
        return attr_irefmodver;
    }

    @Override
    public String attrIrefmodty() {
        return attr_irefmodty;
    }

    @Override
    public String attrIrefobjna() {
        return attr_irefobjna;
    }

    @Override
    public String attrIrefobjty() {
        return attr_irefobjty;
    }

    @Override
    public String attrIreftypeo() {
        return attr_ireftypeo;
    }

    @Override
    public String attrIreftypem() {
        return attr_ireftypem;
    }

    @Override
    public String isInside() {
        return is_inside;
    }

}
