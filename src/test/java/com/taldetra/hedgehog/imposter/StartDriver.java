/*
 * Runs the game, then reads standard input one line at a time until it ends, turns each command
 * into a call on Game, and prints the scene name after every recognised command. wait passes its
 * number to Game.run; tap, down, move and up pass x and y; key passes a code and a flag. A missing
 * or non-numeric argument throws, which ends the run as a failed test.
 */
package com.taldetra.hedgehog.imposter;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The README's start: runs the game and reads one command a line from standard input. */
@RunWith(GameTestRunner.class)
public class StartDriver {
	@Test
	public void run() throws Exception {
		Game.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println(Game.sceneName());
		for (String line; (line = in.readLine()) != null; ) {
			// A blank line trims to "" and splits into one empty word, so it reaches default and
			// is skipped without any output.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "wait":
				Game.run(Float.parseFloat(w[1]));
				break;
			case "tap":
				Game.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "down":
				Game.down(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "move":
				Game.move(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "up":
				Game.up(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "key":
				// Any word after the key code other than exactly "down" counts as a release, and
				// so does a missing word.
				Game.key(Integer.parseInt(w[1]), "down".equals(w[2]));
				break;
			case "back":
				Game.back();
				break;
			case "show":
				System.out.print(Game.show());
				break;
			case "prefs":
				System.out.print(Game.savedPrefs());
				break;
			default:
				if (!w[0].isEmpty()) {
					System.out.println("unknown command: " + line);
				}
				// continue skips the scene print below, so blank and unknown lines never echo a
				// scene name.
				continue;
			}
			System.out.println(Game.sceneName());
		}
	}
}
