/*
 * Checks how a finished level 1 is scored, stored and counted, using helpers from OverlayTest to
 * reach the flag. finishWith writes score and maximum_score straight into the live scene after the
 * flag is reached, so the level-complete step works from a chosen ratio. The "levels" and
 * "play_games" preferences are then read back. Stored entries have the form score,stars; for each
 * run.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class OverlayRulesTest {
	/** Finishes level 1 with the given score out of a maximum of 10000. */
	static void finishWith(int score) throws Exception {
		// This has to run after reachFlag, because the scene only exists and is finished by then.
		// The later Game.run(12) is what lets the window read these overwritten values.
		OverlayTest.set(OverlayTest.scene(), "score", score);
		OverlayTest.set(OverlayTest.scene(), "maximum_score", 10000);
		Game.run(12);
	}

	static SharedPreferences totals() {
		return Game.prefs("play_games");
	}

	static int star(String name) {
		return ((TiledSprite) OverlayTest.get(OverlayTest.get(OverlayTest.scene(), "levelCompleteWindow"), name)).getCurrentTileIndex();
	}

	@Test
	public void firstClearUses60And80PercentAndAddsTotalsOnce() throws Exception {
		OverlayTest.reachFlag();
		finishWith(7800);
		// 7800 of 10000 is 78%, which lies between the 60% and 80% bounds, so the entry is stored
		// with 2 stars.
		assertEquals("7800,2;", Game.prefs("levels").getString("points0", ""));
		assertNotNull(Game.find(Game.text("New high score!")));
		// With that 2-star result, star1 and star2 show tile 0 and only star3 shows tile 1.
		assertEquals(0, star("star1"));
		assertEquals(0, star("star2"));
		assertEquals(1, star("star3"));
		assertEquals(7800, totals().getInt("totalScoreGP", 0));
		assertEquals(1, totals().getInt("levelsFinishedGP", -1));
		assertTrue(OverlayTest.rateAsked());
	}

	@Test
	public void betterScoreRewritesItsEntryWithTheSameStarRule() throws Exception {
		OverlayTest.reachFlag();
		// The first entry, 7000 with 2 stars, is the one this finish should replace. The second
		// entry, 5000 with 1 star, must come through unchanged.
		Game.prefs("levels").edit().putString("points0", "7000,2;5000,1;").commit();
		totals().edit().putInt("totalScoreGP", 100).putInt("blocksDestroyedGP", 4).commit();
		finishWith(7800);
		assertEquals("7800,2;5000,1;", Game.prefs("levels").getString("points0", ""));
		assertEquals(1, star("star3"));
		assertNotNull(Game.find(Game.text("New high score!")));
		// The new score is added to the seeded total: 100 + 7800 = 7900. The seeded
		// blocksDestroyedGP value of 4 is left untouched.
		assertEquals(7900, totals().getInt("totalScoreGP", 0));
		assertEquals(4, totals().getInt("blocksDestroyedGP", 0));
		assertEquals(2, totals().getInt("levelsFinishedGP", 0));
	}

	@Test
	public void aScoreBelow40EndsItsCountAndShowsTheHighScore() throws Exception {
		OverlayTest.reachFlag();
		// A score of 30 out of 10000 is still reported as a new high score, since no earlier entry
		// exists.
		finishWith(30);
		assertNotNull(Game.find(Game.text("New high score!")));
	}

	@Test
	public void lowerScoreKeepsTheHighScoreAndARatedGameIsNotAsked() throws Exception {
		OverlayTest.reachFlag();
		// Seeding gameRated as true here is what must keep the rate dialog from appearing. The
		// stored 9000 with 3 stars is higher than the coming 7800.
		Game.prefs("levels").edit().putString("points0", "9000,3;").putBoolean("gameRated", true).commit();
		finishWith(7800);
		assertEquals("9000,3;", Game.prefs("levels").getString("points0", ""));
		assertNotNull(Game.find(Game.text("High score 9000")));
		// Even without a new best, the 7800 is still added to the running total.
		assertEquals(7800, totals().getInt("totalScoreGP", 0));
		assertFalse(OverlayTest.rateAsked());
	}
}
