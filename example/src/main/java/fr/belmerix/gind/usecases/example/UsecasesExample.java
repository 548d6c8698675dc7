/*
 * Prints the RIO and then the legacy use-case catalogues for application demo-app as JSON indented
 * by two spaces.
 */
package fr.belmerix.gind.usecases.example;

import fr.belmerix.gind.usecases.RIOUsecasesManager;
import fr.belmerix.gind.usecases.UsecasesManager;

public class UsecasesExample {

	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws Exception {
		System.out.println("RIO use cases:");
		System.out.println(new RIOUsecasesManager("demo-app").getUsecasesInJSON().toString(2));
		System.out.println("Legacy use cases:");
		System.out.println(new UsecasesManager("demo-app").getUsecasesInJSON().toString(2));
	}

}
