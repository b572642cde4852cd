package com.hikvision.gis.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the application and the launcher activity that the manifest declares under
 * Robolectric, follows the screens the program starts, saves a screenshot under target/ and prints the
 * texts on screen. Run through Maven: mvn -B -q test-compile exec:exec@start
 */
public class Start {

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("start.target", args[0]);
		}
		Result result = new JUnitCore().run(StartScreen.class);
		for (Failure failure : result.getFailures()) {
			Throwable error = failure.getException();
			System.out.println(error instanceof AssertionError ? error.getMessage() : failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
