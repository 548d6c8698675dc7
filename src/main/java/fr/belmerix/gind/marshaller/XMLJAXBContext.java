/*
 * Process-wide singleton that unmarshals an XML document from a URL into a given JAXB class and
 * wraps any failure in SOAException.
 */
package fr.belmerix.gind.marshaller;

import fr.belmerix.gind.commons.utils.jaxb.SOAException;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;

public class XMLJAXBContext {

	private static XMLJAXBContext instance = new XMLJAXBContext();

	private Map<Class<?>, JAXBContext> contexts = new ConcurrentHashMap<Class<?>, JAXBContext>();

	public static XMLJAXBContext getInstance() {
		return instance;
	}

	public Object unmarshallDocument(URL url, Class<?> clazz) throws SOAException {
		try {
			// One JAXBContext per class is cached because building one is costly, while a fresh
			// unmarshaller is made on each call.
			JAXBContext context = contexts.get(clazz);
			if (context == null) {
				context = JAXBContext.newInstance(clazz);
				contexts.put(clazz, context);
			}
			return context.createUnmarshaller().unmarshal(url);
		} catch (Exception e) {
			throw new SOAException(e);
		}
	}

}
