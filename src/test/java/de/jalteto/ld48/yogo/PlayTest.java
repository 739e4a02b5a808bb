/*
 * Plays seed 8 on the game from Game, placing the ship, the dialog clock or the targets by setting
 * fields on the render thread, then pressing keys and waiting for frames to carry the change
 * through. The tests cover dialog timing and skipping, flight and bombing, tank placement across
 * seeds, the ways play ends, the pause menu and the game-over screen. Each test sets up the game
 * state it needs, since it starts from whatever the previous test left.
 */
package de.jalteto.ld48.yogo;

import static de.jalteto.ld48.yogo.Game.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;

import org.junit.Before;
import org.junit.Test;

/**
 * Seed 8 builds a map with the president's building at 196,14, fuel tanks at 157,280, 265,264
 * and 374,249, and missiles at 77,165, 479,153 and 614,123.
 */
public class PlayTest {
	@Before
	public void setUp() {
		start();
	}

	@Test
	public void dialogLinesFollowTheirTimingsAndSkipRules() {
		run(() -> {
			yogo.game.newGame(8);
			yogo.dialog.replay(0);
			yogo.dialog.nextGamestate = yogo.play;
			yogo.switchGamestate(yogo.dialog);
			yogo.dialog.ingameTime = 1.5f;
		});
		// Each on() step is posted after the last one has finished, so a frame updates the dialog
		// from the set time before activeMessages is read: at 1.5 s the first line shows, at 4.2 s
		// none, at 4.6 s the reply.
		assertEquals("LTD. YGTA, PREPARE THE BOMBS,\nKILL THEIR PRESIDENT!",
				on(() -> yogo.dialog.activeMessages.get(0).msg));
		run(() -> yogo.dialog.ingameTime = 4.2f);
		assertTrue(on(() -> yogo.dialog.activeMessages.isEmpty()));
		run(() -> yogo.dialog.ingameTime = 4.6f);
		assertEquals("YES SIR, CMDR. YOGO, SIR!", on(() -> yogo.dialog.activeMessages.get(0).msg));
		// Any key, here A, skips the intro dialog into play.
		press(Keys.A);
		assertTrue(on(() -> yogo.gamestate == yogo.play && yogo.game.showHUD));

		// An ending dialog skips on Enter alone.
		run(() -> {
			yogo.dialog.replay(1);
			yogo.dialog.nextGamestate = yogo.gameover;
			yogo.switchGamestate(yogo.dialog);
		});
		press(Keys.A, Keys.SPACE);
		assertSame(yogo.dialog, on(() -> yogo.gamestate));
		press(Keys.ENTER);
		assertSame(yogo.gameover, on(() -> yogo.gamestate));

		// The intro left to run out leads into play too.
		run(() -> {
			yogo.game.newGame(8);
			yogo.dialog.replay(0);
			yogo.dialog.nextGamestate = yogo.play;
			yogo.switchGamestate(yogo.dialog);
			// 100 s is past the intro's last line, so the dialog ends by itself.
			yogo.dialog.ingameTime = 100;
		});
		waitFor("play after the intro", 2, () -> yogo.gamestate != yogo.dialog);
		assertTrue(on(() -> yogo.gamestate == yogo.play && yogo.game.showHUD));
	}

	@Test
	public void shipFliesAndItsOneBombBlowsUpAFuelTank() throws ReflectiveOperationException {
		play(8);
		hold(Keys.RIGHT, 0.3);
		// The ship must end right of x 320, half of the 640 px screen.
		assertTrue(on(() -> yogo.game.ufoVelocity > 0 && yogo.game.ufoPosition > 320));
		hold(Keys.LEFT, 0.6);
		assertTrue(on(() -> yogo.game.ufoVelocity < 0));

		Pixmap terrain = (Pixmap) on(() -> field(yogo.game, "terrainPixmap"));
		// The low byte of the terrain pixel at 374,200, under the tank at x 374, is 0xff before
		// the bomb and must be 0 after it, showing that the blast cut the terrain.
		assertEquals(0xff, (int) on(() -> terrain.getPixel(374, 200) & 0xff));
		run(() -> {
			yogo.game.ufoPosition = 374;
			yogo.game.ufoVelocity = 0;
		});
		// The second SPACE finds no bomb left, so still only one bomb falls.
		press(Keys.SPACE, Keys.SPACE);
		assertTrue(on(() -> yogo.game.bombsLeft == 0 && yogo.game.bombs.size() == 1 && yogo.game.ufoAlive));

		waitFor("the bomb to land", 4, () -> yogo.game.score != 0);
		// Score and debris are read in one frame, before the debris can go off.
		assertEquals("50 3", on(() -> yogo.game.score + " " + yogo.game.bombs.size()));
		// A fuel tank gives 50 points and leaves two of the three tanks.
		assertEquals(2, targets("Fueltank").size());
		assertEquals(0, (int) on(() -> terrain.getPixel(374, 200) & 0xff));
	}

	@Test
	public void fuelTanksOfANewMapStayOnTheScreenAndApart() {
		for (long seed = 1; seed <= 30; seed++) {
			long s = seed;
			run(() -> yogo.game.newGame(s));
			// Each tank is 40 px wide and centred on its x; the list runs from left to right.
			int left = 0;
			for (int[] tank : targets("Fueltank")) {
				// left holds the right edge of the previous tank, starting at the screen's 0; for
				// seed 8 the tanks span 137 to 177, 245 to 285 and 354 to 394, so each check holds
				// and the last edge, 394, is within 640.
				assertTrue("seed " + s + " tank at " + tank[0], tank[0] - 20 >= left);
				left = tank[0] + 20;
			}
			assertTrue("seed " + s, left <= 640);
		}
	}

	@Test
	public void missileThatHitsTheShipEndsTheGameAtOnce() {
		play(8);
		// The ship waits in the silo above the missile, so the bomb goes off beside the missile.
		// The tank at 374 (after the building, one target per sixth of the screen) is taken away,
		// as the ship's blast would reach it and leave debris.
		run(() -> {
			yogo.game.targets.remove(4);
			yogo.game.ufoPosition = 479;
			yogo.game.ufoPosY = 203;
		});
		press(Keys.SPACE);
		waitFor("the missile", 2, () -> yogo.game.score != 0);
		// A missile gives 100 points and leaves two of the three missiles.
		assertEquals(100, (int) on(() -> yogo.game.score));
		assertEquals(2, targets("Missile").size());
		waitFor("the end of play", 3, () -> yogo.gamestate != yogo.play);
		assertSame(yogo.gameover, on(() -> yogo.gamestate));
		assertFalse(on(() -> yogo.game.ufoAlive || yogo.gameover.victory));
		assertTrue(on(() -> yogo.game.bombs.isEmpty()));
		assertEquals("YOUR SPACE SHIP HAS BEEN DESTROYED IN THE BATTLE", on(() -> yogo.gameover.gameoverMessage));
	}

	@Test
	public void spentBombWithThePresidentAlivePlaysTheFailureDialog() {
		play(8);
		// With no targets the bomb hits nothing, leaving the president alive.
		run(() -> yogo.game.targets.clear());
		press(Keys.SPACE);
		waitFor("the failure dialog", 4, () -> yogo.gamestate == yogo.dialog);
		// Dialog 1 is the failure dialog; 0 is the intro and 2 the success dialog.
		assertEquals(1, (int) on(() -> yogo.dialog.activeDialog));
		run(() -> yogo.dialog.ingameTime = 100);
		waitFor("the game-over screen", 2, () -> yogo.gamestate == yogo.gameover);
		assertFalse(on(() -> yogo.gameover.victory));
		assertEquals("YOU COULD NOT DEFEAT THE HUMANS", on(() -> yogo.gameover.gameoverMessage));
	}

	@Test
	public void killedPresidentPlaysTheSuccessDialogAndVictory() {
		play(8);
		run(() -> {
			yogo.game.ufoPosition = 196;
			// The ship sits over the president's building at 196,14.
			yogo.game.ufoPosY = 14;
		});
		press(Keys.SPACE);
		waitFor("the success dialog", 2, () -> yogo.gamestate == yogo.dialog);
		assertEquals(2, (int) on(() -> yogo.dialog.activeDialog));
		// The building gives 500 points.
		assertEquals(500, (int) on(() -> yogo.game.score));
		run(() -> yogo.dialog.ingameTime = 100);
		waitFor("the game-over screen", 2, () -> yogo.gamestate == yogo.gameover);
		assertTrue(on(() -> yogo.gameover.victory));
	}

	@Test
	public void pauseMenuFreezesResumesRetriesAndLeaves() {
		play(8);
		hold(Keys.RIGHT, 0.2);
		press(Keys.ESCAPE);
		// ESCAPE switches to the ingame pause state, where the ship's position holds still for 0.2
		// s.
		float paused = on(() -> yogo.game.ufoPosition);
		sleep(0.2);
		assertEquals(paused, on(() -> yogo.game.ufoPosition), 0);
		assertSame(yogo.ingame, on(() -> yogo.gamestate));

		press(Keys.ENTER);
		assertSame(yogo.play, on(() -> yogo.gamestate));
		waitFor("the ship to move again", 1, () -> yogo.game.ufoPosition != paused);

		// Score 7 marks the old run: retry, the pause menu's second entry, must reset it to 0 and
		// replay the intro on the same seed 8.
		run(() -> yogo.game.score = 7);
		press(Keys.ESCAPE, Keys.DOWN, Keys.ENTER);
		assertTrue(on(() -> yogo.gamestate == yogo.dialog && yogo.dialog.activeDialog == 0));
		assertTrue(on(() -> yogo.game.seed == 8 && yogo.game.score == 0));

		// ENTER skips the intro; in the pause menu the third entry leads to the main menu.
		press(Keys.ENTER, Keys.ESCAPE, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertSame(yogo.menu, on(() -> yogo.gamestate));
	}

	@Test
	public void gameoverScreenRetriesStartsANewLevelOrLeaves() {
		run(() -> {
			yogo.game.newGame(8);
			yogo.game.bombsLeft = 0;
			yogo.gameover.victory = false;
			yogo.switchGamestate(yogo.gameover);
		});
		press(Keys.ENTER);
		assertTrue(on(() -> yogo.gamestate == yogo.dialog && yogo.dialog.nextGamestate == yogo.play));
		// After a defeat, ENTER retries seed 8 with its one bomb restored.
		assertTrue(on(() -> yogo.game.seed == 8 && yogo.game.bombsLeft == 1));

		run(() -> {
			yogo.gameover.victory = true;
			yogo.switchGamestate(yogo.gameover);
		});
		press(Keys.ENTER);
		// After a victory, ENTER starts a new level on another seed.
		assertTrue(on(() -> yogo.gamestate == yogo.dialog && yogo.game.seed != 8));

		run(() -> yogo.switchGamestate(yogo.gameover));
		press(Keys.DOWN, Keys.ENTER);
		assertSame(yogo.menu, on(() -> yogo.gamestate));
	}
}
