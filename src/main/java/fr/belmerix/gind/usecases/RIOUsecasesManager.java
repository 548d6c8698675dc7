/*
 * Finds every RIOAbstractUsecase registered as a Java service provider, initializes each one with
 * the application name while the manager is being constructed, and keeps them in discovery order.
 * They can then be listed, or exported as a JSON array of their toJSON results.
 */
package fr.belmerix.gind.usecases;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import org.json.JSONArray;

public class RIOUsecasesManager {
    
    private ServiceLoader<RIOAbstractUsecase> ucLoader = ServiceLoader.load(RIOAbstractUsecase.class);
    private List<RIOAbstractUsecase> usecases = new ArrayList<>();

    private String applicationName = null;

    public RIOUsecasesManager(String applicationName) throws Exception {
        super();
        this.applicationName = applicationName;
        initUsecases();

    }

    /**
     * reload clears the loader's cache, so new provider instances are created; an exception from
     * any init stops the loop and the constructor.
     */
    private void initUsecases() throws Exception {
        usecases.clear();
        ucLoader.reload();
        Iterator<RIOAbstractUsecase> ucsIterator = ucLoader.iterator();
        while (ucsIterator.hasNext()) {
            RIOAbstractUsecase uc = ucsIterator.next();
            uc.init(applicationName);
            usecases.add(uc);
        }
    }

    public List<RIOAbstractUsecase> getUsecases() {
        return usecases;
    }

    /**
     * One object per use case, in discovery order; an exception from any use case propagates, and
     * no partial array is returned.
     */
    public JSONArray getUsecasesInJSON() throws Exception {
        JSONArray res = new JSONArray();
        for (RIOAbstractUsecase uc : usecases) {
            res.put(uc.toJSON());
        }
        return res;
    }
}
