package fr.belmerix.gind.marshaller;

import fr.belmerix.gind.commons.utils.jaxb.SOAException;

import java.net.URL;

import javax.xml.bind.JAXBContext;

public class XMLJAXBContext {

	private static XMLJAXBContext instance = new XMLJAXBContext();

	public static XMLJAXBContext getInstance() {
		return instance;
	}

	public Object unmarshallDocument(URL url, Class<?> clazz) throws SOAException {
		try {
			return JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(url);
		} catch (Exception e) {
			throw new SOAException(e);
		}
	}

}
