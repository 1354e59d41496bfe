package com.taldetra.hedgehog.imposter;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Main class of the README's start command: runs StartDriver under Robolectric. */
public class Start {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartDriver.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exit code 0 only when every StartDriver test passed, else 1, so a calling script sees
		// failures.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
