/*
 * Compares the running Java version, cut to its first two components, with one given on the
 * command line, and on a mismatch warns by dialog or console and exits with status -1.
 */
package org.pribedor.main;

import javax.swing.JOptionPane;

public class CheckJavaVersion {

	public static void main(String[] args) {
		String version = System.getProperty("java.version");
		// Keep only the first two version components; versions like "17" have no second dot, "17-ea" has a suffix
		int end = version.indexOf(".", version.indexOf(".") + 1);
		// For "1.8.0_292" end is 3, giving "1.8" and 1.8; for "17-ea" end is negative and the
		// split leaves "17", giving 17.0.
		double vernum=Double.parseDouble((end < 0 ? version : version.substring(0, end)).split("[^0-9.]")[0]);
		if(args.length!=3) {
			System.out.println("Please provide exactly 3 parameters:");
			System.out.println("1st: A double number for the version. Should be the first two digits only (e.g. 1.8, 1.6, 2.10 etc).");
			System.out.println("2nd: 'true' if a Pop-Up should warn the user or 'false' if the warning should be porivded through the console.");
			System.out.println("3rd: 'true' if the version check should be strict (i.e. exactly this version) or 'false' if not (i.e. this or a higher version).");
			System.exit(0);
		}
		try {
			double desver=Double.parseDouble(args[0]);
			// Boolean.parseBoolean yields true only for "true" in any case, so any other text
			// means false.
			boolean gui=Boolean.parseBoolean(args[1]);
			boolean strict=Boolean.parseBoolean(args[2]);
			String message="This application/function is developed for Java Version "+desver+".\n"+
										"You are currently using Java Version "+version+".\n"+
										"It is therefore possible that the program won't work properly.\n"+
										"Java can be downloaded from: https://java.com";
			// Strict mode fails on any difference; otherwise only an older running version fails.
			if((strict && vernum!=desver) || (!strict && vernum<desver)) {
				if(gui) {
					JOptionPane.showMessageDialog(null, message, "Wrong Java Version",JOptionPane.WARNING_MESSAGE);
				} else {
					System.out.println(message);
				}
				System.exit(-1);
			}
		} catch (Exception e) {
			// A non-numeric first argument lands here.
			System.out.println("Failed, because: "+e.getMessage());
			System.exit(-1);
		}
	}
}
