/*
 * Parses an XML stream with a SAX handler, creating one namespace-aware parser on first use and
 * reusing it for later calls. External general and parameter entities are switched off when the
 * factory supports those features. Any failure, checked or not, is rethrown unchanged through
 * sneakyThrow.
 */
package unnamed;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlParser {

   // saxParser wird einmal erzeugt und wiederverwendet
   private static SAXParser parser;

   public static void parse(InputStream source, DefaultHandler handler) {
      try {
         if (parser == null) {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            try {
               // Set before newSAXParser, since the factory applies features only to parsers it
               // creates afterwards.
               spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
               spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
               // the parser does not support these features
            }
            parser = spf.newSAXParser();
         }
         parser.parse(source, handler);
      } catch (Throwable err) {
         throw sneakyThrow(err);
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked, so the original throwable leaves parse unchanged whatever its
      // type.
      throw (T) thrown;
   }
}
