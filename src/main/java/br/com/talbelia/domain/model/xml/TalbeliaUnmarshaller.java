/*
 * Converts between Configuration objects and XML files through JAXB. unmarshaller reads a file
 * with a namespace-aware SAX reader that does not load external entities or external DTDs, and
 * casts the result to Configuration. marshall writes indented XML to a file and then prints the
 * same XML to standard output. Each call builds its own JAXBContext, and every JAXB, parser or I/O
 * failure is logged and raised again as InvalidProductException.
 */
package br.com.talbelia.domain.model.xml;

import br.com.talbelia.domain.model.Configuration;
import br.com.talbelia.domain.model.exception.InvalidProductException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Classe responsavel pelas conversoes de JAVA - XML
 *
 */
public class TalbeliaUnmarshaller {

    private static final Logger LOGGER = LogManager.getLogger(TalbeliaUnmarshaller.class.getName());

    /**
     * Parses the file through a SAXSource rather than handing the File to JAXB directly, so that
     * the parser features set below apply to this read.
     */
    public static Configuration unmarshaller(File xml) throws InvalidProductException {
        try {
            JAXBContext context = JAXBContext.newInstance(Configuration.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();

            // Le o xml sem resolver entidades externas
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // JAXB matches elements by namespace and local name, so the reader has to report
            // namespaces.
            parserFactory.setNamespaceAware(true);
            // External general and parameter entity references are not fetched, so entity
            // declarations cannot pull other files or URLs into the parsed content.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This is an Apache parser feature; if the platform parser does not recognise it,
            // setFeature throws a SAXException, which the second catch turns into
            // InvalidProductException.
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader reader = parserFactory.newSAXParser().getXMLReader();
            // The system id is the file's URI, so relative references inside the document resolve
            // against the file's own location.
            return (Configuration) unmarshaller.unmarshal(new SAXSource(reader, new InputSource(xml.toURI().toString())));

        } catch (JAXBException e) {
            LOGGER.error(e);
            throw new InvalidProductException("Nao foi possivel realizar a conversao do xml para objeto.");
        } catch (ParserConfigurationException | SAXException e) {
            LOGGER.error(e);
            throw new InvalidProductException("Nao foi possivel realizar a conversao do xml para objeto.");
        }
    }

    /**
     * Writes indented XML to the file and also to standard output. If the file cannot be written,
     * the error is logged and raised as InvalidProductException.
     */
    public static void marshall(Configuration configuration, File file) throws InvalidProductException {
        try {
            JAXBContext context = JAXBContext.newInstance(Configuration.class);
            Marshaller marshaller = context.createMarshaller();
            // Makes the marshaller write indented, line-broken XML instead of a single line.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // try-with-resources closes the file before the console copy is written; failing to
            // open the file, for example because its folder is missing, goes to the IOException
            // branch.
            try (FileOutputStream out = new FileOutputStream(file)) {
                marshaller.marshal(configuration, out);
            }
            // Runs only after the file has been written and closed, so a failure here does not
            // leave a partly written file.
            marshaller.marshal(configuration, System.out);
        } catch (JAXBException e) {
            LOGGER.error(e);
            throw new InvalidProductException("Nao foi possivel realizar a do objeto para xml.");
        } catch (IOException e) {
            LOGGER.error(e);
            throw new InvalidProductException("Nao foi possivel gravar o arquivo xml.");
        }
    }
}
