/*
 * Simulates and draws fire and smoke particles in a fixed 5000-slot array, whose first
 * particleCount entries are live. spawn appends while there is room. update moves each particle
 * and cools it, and swap-removes particles that have cooled below -50. render maps heat through a
 * white-yellow-red-gray-black ramp and draws a 2×2 square per particle.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class SmokeAndFire extends ParticleSystem {
	
	public SmokeAndFire(YOGO yogo) {
		super(yogo);
	}

	static class Particle {
		Particle(float x, float y, float vx, float vy, float heat) {
			this.x = x;
			this.y = y;
			this.velx = vx;
			this.vely = vy;
			this.heat = heat;
		}
		float x, y;
		float velx, vely;
		float heat;
	}
	Particle[] particles = new Particle[5000];
	int particleCount = 0;
	ShapeRenderer shapes = new ShapeRenderer();
	
	@Override
	public void update() {
		float dT = Gdx.graphics.getDeltaTime();
		
		for (int i = 0; i < particleCount; ) {
			Particle p = particles[i];
			// Slots below particleCount are filled by spawn, so null should not appear there.
			if (p == null) break;
			if (p.heat < -50) {
				// Removal moves the last live particle into this slot. i is not advanced, so the
				// moved particle is checked next.
				particles[i] = particles[particleCount-1];
				particles[particleCount-1] = null;
				--particleCount;
			}
			else ++i;
			
			// Drag
			p.velx -= 0.5*p.velx*dT;
			
			// Gravity
			p.vely -= (p.vely + 10)*dT;
			p.x += dT*p.velx;
			p.y += dT*p.vely;
			
			// Cool down
			p.heat -= 100*dT;
		}
	}
	
	static final Color[] colorRamp = {
		new Color(1,1,1,1),		// White
		new Color(1,1,0,1),		// Yellow
		new Color(1,0,0,1),		// Red
		new Color(0.5f,0.5f,0.5f, 1),	//Gray
		new Color(0,0,0,1)		// Black
	};
	static final float maxHeat = 100;
	/**
	 * Heat is clamped to 0..maxHeat and inverted, then scaled across the five colours and blended
	 * between neighbours. At heat 100 it gives pure white. At heat 50, 0.5×5 = 2.5 gives an even
	 * mix of red and gray. At heat 0 or below, idx1 of 5 is clamped to 4 with offset 1, giving
	 * black.
	 */
	public static Color colorRamp(float heat) {
		float heat2 = 1.0f - Math.max(Math.min(1, heat / maxHeat), 0);
		int idx1 = (int)((heat2)*colorRamp.length);
		int idx2 = idx1 + 1;
		if (idx1 > colorRamp.length - 1) idx1 = colorRamp.length - 1;
		if (idx2 > colorRamp.length - 1) idx2 = colorRamp.length - 1;
		float offset = (heat2) * colorRamp.length - idx1;
		Color c1 = colorRamp[idx1];
		Color c2 = colorRamp[idx2];
		return new Color(c2.r*offset + c1.r*(1-offset), c2.g*offset + c1.g*(1-offset), c2.b*offset + c1.b*(1-offset), c2.a*offset+c1.a*(1-offset));
	}
	
	@Override
	public void render() {
		shapes.setProjectionMatrix(yogo.camera.combined);
		shapes.begin(ShapeRenderer.ShapeType.Filled);
		for (int i = 0; i < particleCount; ++i) {
			Particle p = particles[i];
			shapes.setColor(colorRamp(p.heat));
			shapes.rect(p.x-1,p.y-1, 2,2);
		}
		shapes.end();
	}

	public void spawn(Particle p) {
		// When all 5000 slots are in use, new particles are silently dropped.
		if (particleCount == particles.length) {
			// Boah... too many particles...
			return;
		}
		particles[particleCount] = p;
		++particleCount;
	}
}
