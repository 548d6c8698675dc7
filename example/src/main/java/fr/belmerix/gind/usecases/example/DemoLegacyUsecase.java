/*
 * Registers a legacy demo use case by listing its three models and one interpretation rule by
 * hand. Each is located relative to the demo webjar folder found on the class path, and a picture
 * path is set under the application's context.
 */
package fr.belmerix.gind.usecases.example;

import fr.belmerix.gind.usecases.AbstractUsecase;

import java.net.URL;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DemoLegacyUsecase extends AbstractUsecase {

	@Override
	public void doInit(String applicationName) throws Exception {
		URL root = getClass().getClassLoader().getResource("META-INF/resources/webjars/demo/");
		resources = new ArrayList<UCResource>();
		resources.add(new UCResource("project", ResourceType.MODEL, new URL(root, "models/project.xml"), null, true, true, false));
		resources.add(new UCResource("freezed_workshop", ResourceType.MODEL, new URL(root, "models/freezed_workshop.xml"), null, true, false, true));
		resources.add(new UCResource("line", ResourceType.MODEL, new URL(root, "models/line.xml")));
		resources.add(new UCResource("alerts", ResourceType.INTERPRETATION_RULE, new URL(root, "interpretation_rules/alerts.drl")));
		// For applicationName demo-app this gives /demo-app/webjars/demo/resources/project.png.
		image = "/" + applicationName + "/webjars/demo/resources/project.png";
	}

}
