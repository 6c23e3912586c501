import java.io.File;

import org.apache.jena.query.Dataset;
import org.apache.jena.rdf.model.Model;
import org.pribedor.rdf.util.LoadGraphs;
import org.pribedor.rdf.util.RdfHelper;
import org.pribedor.rdf.util.SaveGraphs;

/**
 * The pribedor library in short: loads IN (ADOxx XML or RDF, of any type
 * that SupportedType knows) and saves it to OUT, in the type of OUT's
 * extension.
 *
 * Usage: Convert IN OUT [METAMODEL]
 * METAMODEL is an RDF file of a converted ADOxx library; its first named
 * model is the metamodel that a model XML is converted against.
 */
public class Convert {

    public static void main(String[] args) {
        // With fewer than two arguments, main prints the usage and returns normally.
        if (args.length < 2) {
            System.out.println("Usage: Convert IN OUT [METAMODEL]");
            return;
        }
        LoadGraphs loader = new LoadGraphs();
        // Given a library, its first named model becomes the metamodel. The base URI is guessed
        // from that graph's name.
        if (args.length > 2) {
            Dataset library = loader.load(new File(args[2]));
            if (library == null || !library.listNames().hasNext()) {
                System.out.println("Failed to load a metamodel from " + args[2]);
                return;
            }
            String name = library.listNames().next();
            Model mmodel = library.getNamedModel(name);
            loader = new LoadGraphs(mmodel, RdfHelper.guessBaseuri(name));
        }
        Dataset content = loader.load(new File(args[0]));
        // A null dataset means IN was of no known type or could not be read. Both kinds of failure
        // return normally.
        if (content != null && new SaveGraphs().save(new File(args[1]), content)) {
            System.out.println("Wrote " + args[1]);
        } else {
            System.out.println("Failed to convert " + args[0] + " to " + args[1]);
        }
    }
}
