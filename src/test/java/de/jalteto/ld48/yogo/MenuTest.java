/*
 * Drives the menu screens of the game from Game with key presses and reads menu and game fields
 * back on the render thread. Each setUp starts the game if no render thread is alive and then
 * switches to the main menu, so every test begins there whatever the last one left. The exit test
 * ends the render thread, and the next setUp then launches a fresh game.
 */
package de.jalteto.ld48.yogo;

import static de.jalteto.ld48.yogo.Game.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	@Before
	public void setUp() {
		start();
		run(() -> yogo.switchGamestate(yogo.menu));
	}

	@Test
	public void introLeadsToTheMainMenuAfterFourAndAHalfSeconds() {
		run(() -> {
			yogo.intro.time = 0;
			yogo.switchGamestate(yogo.intro);
		});
		long begin = System.nanoTime();
		// The window of 4.3 to 6.5 s around 4.5 s leaves room for the 10 ms polling and the frame
		// each check waits for.
		waitFor("the main menu", 8, () -> yogo.gamestate == yogo.menu);
		double seconds = (System.nanoTime() - begin) / 1e9;
		assertTrue("menu after " + seconds + " s", seconds > 4.3 && seconds < 6.5);
	}

	@Test
	public void mainMenuMovesBetweenItsEndsAndStartsARandomGame() {
		run(() -> yogo.game.newGame(8));
		// Four presses pass both ends of entries 0 to 3, so the asserts show the cursor stopping
		// at an end instead of wrapping.
		press(Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN);
		assertEquals(3, (int) on(() -> yogo.menu.activeEntry));
		press(Keys.UP, Keys.UP, Keys.UP, Keys.UP);
		assertEquals(0, (int) on(() -> yogo.menu.activeEntry));

		press(Keys.ENTER);
		assertTrue(on(() -> yogo.gamestate == yogo.dialog && yogo.dialog.activeDialog == 0
				&& yogo.dialog.nextGamestate == yogo.play));
		// Seed 8, set above, shows that the first entry picked a new seed.
		assertNotEquals(8, (long) on(() -> yogo.game.seed));
	}

	@Test
	public void enteredSeedBuildsItsMap() {
		run(() -> yogo.menu.seed = "");
		press(Keys.DOWN, Keys.ENTER);
		type("1234");
		// DEL drops the typed 4, so ENTER starts seed 123.
		press(Keys.DEL, Keys.ENTER);
		assertEquals(123, (long) on(() -> yogo.game.seed));
		assertTrue(on(() -> yogo.gamestate == yogo.dialog && yogo.dialog.nextGamestate == yogo.play));
		String map = on(MenuTest::map);

		// The same seed again: the menu keeps the typed digits.
		run(() -> yogo.switchGamestate(yogo.menu));
		press(Keys.DOWN, Keys.ENTER, Keys.ENTER);
		assertEquals(123, (long) on(() -> yogo.game.seed));
		assertEquals(map, on(MenuTest::map));

		// Beyond the range of a long: the 20th digit is refused, then trailing digits dropped.
		run(() -> yogo.switchGamestate(yogo.menu));
		// Three DELs clear the kept 123; 19 nines exceed the largest long, so one more is dropped
		// and 18 remain.
		press(Keys.DOWN, Keys.ENTER, Keys.DEL, Keys.DEL, Keys.DEL);
		type("99999999999999999999");
		press(Keys.ENTER);
		assertEquals(999999999999999999L, (long) on(() -> yogo.game.seed));

		// An empty seed plays a random map.
		run(() -> {
			yogo.switchGamestate(yogo.menu);
			yogo.menu.seed = "";
		});
		press(Keys.DOWN, Keys.ENTER, Keys.ENTER);
		long random = on(() -> yogo.game.seed);
		assertTrue(random >= 0 && random != 999999999999999999L);
	}

	/** The terrain's pixels and the targets' kinds and places. */
	static String map() throws ReflectiveOperationException {
		ByteBuffer pixels = ((Pixmap) field(yogo.game, "terrainPixmap")).getPixels();
		byte[] bytes = new byte[pixels.capacity()];
		// duplicate() reads the bytes without moving the position of the pixmap's own buffer.
		pixels.duplicate().get(bytes);
		StringBuilder map = new StringBuilder(Arrays.hashCode(bytes) + ":");
		for (Object t : yogo.game.targets)
			map.append(" " + t.getClass().getSimpleName() + field(t, "x") + "," + field(t, "y"));
		return map.toString();
	}

	@Test
	public void instructionsShowAndAnyKeyLeadsBack() {
		press(Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertEquals(MenuGamestate.MenuScreen.INSTRUCTIONS, on(() -> yogo.menu.activeMenu));
		press(Keys.X);
		assertEquals(MenuGamestate.MenuScreen.MAIN_MENU, on(() -> yogo.menu.activeMenu));
	}

	@Test
	public void exitEndsTheApplication() throws InterruptedException {
		press(Keys.DOWN, Keys.DOWN, Keys.DOWN);
		// Only keyDown is sent: once the exit entry is taken, the render loop may stop before
		// another posted step runs, and on() would then fail after its 20-second wait.
		run(() -> Gdx.input.getInputProcessor().keyDown(Keys.ENTER));
		renderThread.join(10000);
		assertFalse(renderThread.isAlive());
	}
}
