/*
 * Tests CheckJavaVersion by running it in a separate JVM with the same java binary and class path,
 * since it ends with System.exit. Its arguments are the wanted version and two flags. run() merges
 * stdout and stderr into output and returns the exit code.
 */
package org.pribedor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs CheckJavaVersion as its users do: as a program of its own, since it
 * calls System.exit.
 */
public class CheckJavaVersionTest {

	/**
	 * The feature number of the running JVM, such as "17", so that strict mode sees an exact
	 * match.
	 */
	private static final String RUNNING = String.valueOf(Runtime.version().feature());

	private String output;

	private int run(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), CheckJavaVersion.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so a full pipe cannot block the child
		// process.
		output = new String(p.getInputStream().readAllBytes());
		return p.waitFor();
	}

	@Test
	public void usageUnlessExactlyThreeArguments() throws Exception {
		assertEquals(0, run());
		assertTrue(output, output.startsWith("Please provide exactly 3 parameters:"));
		assertEquals(0, run("1.8", "false", "false", "extra"));
		assertTrue(output, output.startsWith("Please provide exactly 3 parameters:"));
	}

	@Test
	public void newerVersionWarnsAndFails() throws Exception {
		// 255 is the exit code seen when the wanted version is newer than the running one.
		assertEquals(255, run("99", "false", "false"));
		assertTrue(output, output.startsWith("This application/function is developed for Java Version 99.0.\n"
				+ "You are currently using Java Version " + System.getProperty("java.version") + ".\n"));
	}

	@Test
	public void strictNeedsExactlyTheVersion() throws Exception {
		assertEquals(0, run(RUNNING, "false", "true"));
		assertEquals("", output);
		// With the third argument true, an older version also fails; with it false, the same
		// version passes and prints nothing.
		assertEquals(255, run("1.8", "false", "true"));
		assertTrue(output, output.contains("developed for Java Version 1.8."));
		assertEquals(0, run("1.8", "false", "false"));
		assertEquals("", output);
	}

	@Test
	public void versionThatIsNoNumber() throws Exception {
		// A version that is no number exits with 255, and the output holds the parse exception's
		// message.
		assertEquals(255, run("abc", "false", "false"));
		assertEquals("Failed, because: For input string: \"abc\"", output.trim());
	}
}
