package de.jalteto.ld48.yogo;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one real game, started as Main starts it, and drives it from the test thread. Every step
 * runs on the render thread, between two frames.
 */
class Game {
	static YOGO yogo;
	static Thread renderThread;

	/** Starts the game, or starts it again after a test has exited it. */
	static void start() {
		if (renderThread != null && renderThread.isAlive())
			return;
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.audioDeviceBufferCount = 16;
		cfg.audioDeviceBufferSize = 2048;
		cfg.audioDeviceSimultaneousSources = 16;
		cfg.title = "Cmdr. Yogo";
		cfg.useGL20 = true;
		cfg.width = 640;
		cfg.height = 480;
		cfg.forceExit = false;
		yogo = new YOGO();
		new LwjglApplication(yogo, cfg);
		renderThread = on(Thread::currentThread);
	}

	static <T> T on(Callable<T> step) {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(step.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		try {
			return result.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void run(Runnable step) {
		on(() -> {
			step.run();
			return null;
		});
	}

	/** Presses and releases each key, in the frames a real key would take. */
	static void press(int... keys) {
		for (int key : keys) {
			run(() -> Gdx.input.getInputProcessor().keyDown(key));
			run(() -> Gdx.input.getInputProcessor().keyUp(key));
		}
	}

	static void hold(int key, double seconds) {
		run(() -> Gdx.input.getInputProcessor().keyDown(key));
		sleep(seconds);
		run(() -> Gdx.input.getInputProcessor().keyUp(key));
	}

	static void type(String text) {
		for (char ch : text.toCharArray())
			run(() -> Gdx.input.getInputProcessor().keyTyped(ch));
	}

	static void waitFor(String what, double seconds, Callable<Boolean> condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!on(condition)) {
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			sleep(0.01);
		}
	}

	static void sleep(double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Builds the map of a seed with the ship back at its height, and enters play as the menu does:
	 * through the intro dialog, skipped.
	 */
	static void play(long seed) {
		run(() -> {
			yogo.game.newGame(seed);
			yogo.game.ufoPosY = 400;
			yogo.dialog.replay(0);
			yogo.dialog.nextGamestate = yogo.play;
			yogo.switchGamestate(yogo.dialog);
		});
		press(Keys.ENTER);
	}

	/** Positions {x, y} of the targets of one kind: CIC, Fueltank or Missile. */
	static List<int[]> targets(String kind) {
		return on(() -> {
			List<int[]> found = new ArrayList<int[]>();
			for (Object t : yogo.game.targets)
				if (t.getClass().getSimpleName().equals(kind))
					found.add(new int[] { (Integer) field(t, "x"), (Integer) field(t, "y") });
			return found;
		});
	}

	/** Reads a private field of the game, such as the terrain pixmap. */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
