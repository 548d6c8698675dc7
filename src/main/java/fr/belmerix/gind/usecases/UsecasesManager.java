/*
 * Finds every AbstractUsecase registered as a Java service provider, initializes each one with the
 * application name during construction, and exports them as a JSON array in discovery order.
 */
package fr.belmerix.gind.usecases;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import org.json.JSONArray;

@Deprecated(since = "ng6")
public class UsecasesManager {

	private ServiceLoader<AbstractUsecase> ucLoader = ServiceLoader.load(AbstractUsecase.class);
	private List<AbstractUsecase> usecases = new ArrayList<AbstractUsecase>();

	private String applicationName = null;

	public UsecasesManager(String applicationName) throws Exception {
		super();
		this.applicationName = applicationName;
		initUsecases();

	}

	/**
	 * reload discards cached providers, so each call creates new instances; the first init that
	 * throws ends the loop and the constructor.
	 */
	private void initUsecases() throws Exception {
		usecases.clear();

		ucLoader.reload();
		Iterator<AbstractUsecase> ucsIterator = ucLoader.iterator();
		while (ucsIterator.hasNext()) {
			AbstractUsecase uc = ucsIterator.next();
			uc.init(applicationName);
			usecases.add(uc);
		}
	}

	public List<AbstractUsecase> getUsecases() {
		return usecases;
	}

	/**
	 * One toJSON object per use case, in the order the use cases were loaded.
	 */
	public JSONArray getUsecasesInJSON() throws Exception {
		JSONArray res = new JSONArray();
		for (AbstractUsecase uc : usecases) {
			res.put(uc.toJSON());
		}
		return res;
	}

}
