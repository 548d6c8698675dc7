/*
 * RIO demo use case that only names its webjar root folder, so its content is read from there.
 */
package fr.belmerix.gind.usecases.example;

import fr.belmerix.gind.usecases.RIOAbstractUsecase;

public class DemoUsecase extends RIOAbstractUsecase {

	@Override
	public void doInit(String applicationName) throws Exception {
		rootDirectory = "META-INF/resources/webjars/demo/";
	}

}
