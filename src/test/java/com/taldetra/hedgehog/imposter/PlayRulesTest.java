/*
 * Checks the rules behind collisions, block breaking, the level clock and finishing, reusing
 * PlayTest helpers. Breaking a block is checked both in the Box2D bodies and in the scene's block
 * grid. A finish is checked through the stored score entry.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.taldetra.hedgehog.imposter.object.BlockBase;
import com.taldetra.hedgehog.imposter.object.bonus.Mushroom;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class PlayRulesTest {
	@Test
	public void blocksAreHitOnlyFromBelow() {
		Game.startLevel(2);
		PlayTest.put(480, 320);
		// Standing on top of the block at 480 must not release its mushroom. Only the later jump
		// from below does.
		assertNull(PlayTest.first(Mushroom.class));
		PlayTest.hitFromBelow(544);
		// A small player, with no saved state, bumps the brick at 544 without breaking it.
		assertTrue(PlayTest.block(544).isVisible());
		assertEquals(0, PlayTest.scene().blockDestroyed);
		PlayTest.hitFromBelow(1460);
		// A jump 20 pixels to the right of the hidden block at 1440 neither reveals it nor counts
		// it as found.
		assertNull(PlayTest.block(1440));
		assertEquals(0, PlayTest.scene().hiddenBlocksFound);
		PlayTest.hitFromBelow(480);
		assertNotNull(PlayTest.first(Mushroom.class));
	}

	@Test
	public void breakingABlockSplitsTheLineOverItsRow() {
		// Saved state 1 makes the player big, which is what lets the brick break.
		PlayTest.saved(1, 1, 0);
		Game.startLevel(2);
		BlockBase brick = PlayTest.block(544);
		Body line = PlayTest.block(416).lineBody;
		// Before the break, a single edge body spans the whole row from 416 to 608.
		assertSame(line, PlayTest.block(608).lineBody);
		assertTrue(line.isActive());
		PlayTest.hitFromBelow(544);
		assertFalse(brick.isVisible());
		assertFalse(line.isActive());
		Body left = PlayTest.block(416).lineBody;
		assertNotSame(line, left);
		assertSame(left, PlayTest.block(480).lineBody);
		assertTrue(left.isActive());
		EdgeShape edge = (EdgeShape) left.getFixtureList().get(0).getShape();
		Vector2 end = new Vector2();
		edge.getVertex1(end);
		// The new left edge runs from 384 to 512 pixels. These are the outer edges of the 64-wide
		// blocks centred at 416 and 480, divided by 32.
		assertEquals(384 / 32f, end.x, 0.01);
		edge.getVertex2(end);
		assertEquals(512 / 32f, end.x, 0.01);
		BlockBase[][] grid = (BlockBase[][]) PlayTest.get("blocksArray");
		assertNull(grid[14][16]);
		assertNull(grid[15][17]);
		// The grid cells of the broken brick are emptied, while the block at 608 keeps its own
		// cell.
		assertSame(PlayTest.block(608), grid[14][18]);
	}

	@Test
	public void clockTicksTwiceASecondAndTimeOutKillsEvenABigPlayer() {
		PlayTest.saved(1, 1, 0);
		Game.startLevel(1);
		PlayTest.set("time", 6);
		Game.run(2);
		// The clock starts at 6 and loses 2 per unit of run, so after 2 it reads about 2, with 1
		// of tolerance.
		assertEquals(2, (Integer) PlayTest.get("time"), 1);
		assertFalse(PlayTest.player().dead);
		Game.run(2);
		assertTrue(PlayTest.player().dead);
		// The time-out kills the player without shrinking them first, so the state stays at 1, the
		// big state.
		assertEquals(1, PlayTest.player().playerState);
	}

	@Test
	public void finishAddsLivesAndHeightAndStopsTheClock() {
		Game.startLevel(1);
		// 3500 of this level's 3900 maximum is about 90%, at or above 80%, so the entry stores 3
		// stars.
		assertEquals(3900, PlayTest.get("maximum_score"));
		// Placing the player at 1240,300 finishes the level within 0.5. The clock must then stay
		// frozen through the 8 that follow.
		PlayTest.player().getBody().setTransform(1240 / 32f, 300 / 32f, 0);
		Game.run(0.5f);
		assertTrue(PlayTest.scene().levelFinished);
		Object time = PlayTest.get("time");
		Game.run(8);
		assertEquals(time, PlayTest.get("time"));
		assertEquals(3500, PlayTest.score());
		assertEquals("3500,3;", Game.prefs("levels").getString("points0", ""));
	}
}
