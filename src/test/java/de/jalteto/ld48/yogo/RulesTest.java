/*
 * Checks game rules directly: a bomb with no terrain or targets below it, the smoke colour ramp
 * and the particle cap. The two tests that need the game call start themselves; the colour ramp is
 * checked without it.
 */
package de.jalteto.ld48.yogo;

import static de.jalteto.ld48.yogo.Game.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import org.junit.Test;

public class RulesTest {
	@Test
	public void bombThatFallsBelowTheScreenGoesOff() {
		start();
		play(8);
		on(() -> {
			yogo.game.targets.clear();
			Pixmap terrain = (Pixmap) field(yogo.game, "terrainPixmap");
			// A fully transparent fill removes all terrain, so the bomb can only fall off the
			// screen.
			terrain.setColor(0, 0, 0, 0);
			terrain.fill();
			return null;
		});
		press(Keys.SPACE);
		waitFor("the bomb to go off", 6, () -> yogo.game.bombs.isEmpty());
	}

	@Test
	public void colourRampRunsFromWhiteThroughRedAndGreyToBlack() {
		assertEquals(Color.WHITE, SmokeAndFire.colorRamp(150));
		assertEquals(new Color(0.75f, 0.25f, 0.25f, 1), SmokeAndFire.colorRamp(50));
		assertEquals(Color.BLACK, SmokeAndFire.colorRamp(-20));
	}

	@Test
	public void particlesStopAtTheCapAndBurnOut() {
		start();
		SmokeAndFire smoke = yogo.game.smokeAndFire;
		assertTrue(on(() -> {
			smoke.particleCount = 0;
			// This makes one spawn more than the array holds, and that extra one must be refused.
			for (int i = 0; i <= smoke.particles.length; i++)
				smoke.spawn(new SmokeAndFire.Particle(0, 0, 0, 0, -60));
			boolean capped = smoke.particleCount == smoke.particles.length;
			smoke.update();
			return capped && smoke.particleCount == 0;
		}));
	}
}
