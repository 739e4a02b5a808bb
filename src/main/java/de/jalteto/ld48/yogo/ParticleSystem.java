/*
 * Base type for particle effects, sharing the YOGO reference; subclasses supply per-frame update
 * and render.
 */
package de.jalteto.ld48.yogo;

public abstract class ParticleSystem {

	YOGO yogo;
	
	public ParticleSystem(YOGO yogo) {
		this.yogo = yogo;
	}
	
	public abstract void update();
	public abstract void render();
}
