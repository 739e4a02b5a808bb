/*
 * Base for every screen: it holds the YOGO, subclasses implement per-frame update and render, and
 * enter and leave are optional hooks.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.InputProcessor;

public abstract class Gamestate {
	YOGO yogo;
	InputProcessor inputProcessor;
	
	public Gamestate(YOGO yogo) {
		this.yogo = yogo;
	}

	public abstract void update();
	public abstract void render();
	
	public void enter() {}
	
	public void leave() {}
}
