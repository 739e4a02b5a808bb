/*
 * Pause screen drawn over the game. Because update is empty, the game is drawn but does not
 * advance. Up and down move among three entries, clamped to the range 0 to 2. Resume returns to
 * play with no reset. Retry rebuilds the game with the current seed and replays the intro dialog.
 * Main menu leaves for the menu state. enter takes over input, selects the first entry and hides
 * the HUD.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class IngameMenu extends Gamestate {
	SpriteBatch batch;

	IngameMenu(YOGO yogo) {
		super(yogo);
		batch = new SpriteBatch();
		batch.setColor(1, 1, 1, 0.8f);
		myInput = new Input();
	}

	@Override
	public void update() {

	}
	
	private class Input extends InputAdapter {
		@Override
		public boolean keyDown(int keycode) {
			if (keycode == Keys.DPAD_UP) {
				yogo.click1.play();
				activeEntry--;
			} else if (keycode == Keys.DPAD_DOWN) {
				activeEntry++;
				yogo.click1.play();
			} else if (keycode == Keys.ENTER) {
				yogo.click2.play();
				switch (activeEntry) {
				case 0:
					yogo.switchGamestate(yogo.play);
					break;
				case 1:
					// The same seed restarts the same setup. The dialog hands over to whatever
					// nextGamestate it already holds.
					yogo.game.newGame(yogo.game.seed);
					yogo.dialog.replay(0);
					yogo.switchGamestate(yogo.dialog);
					break;
				case 2:
					yogo.switchGamestate(yogo.menu);
					break;
				}
			}
			
			// Keeps the selection within the three entries after every key.
			activeEntry = Math.min(Math.max(activeEntry, 0), 2);
			return true;
		}
	}

	Input myInput;

	@Override
	public void enter() {
		Gdx.input.setInputProcessor(myInput);
		activeEntry = 0;
		yogo.game.showHUD = false;
	}
	
	/**
	 * Works the same as GameoverState's version: the active line is drawn larger and in a paler
	 * colour, and it returns the y for the next line.
	 */
	public int renderMenuLine(SpriteBatch batch, int yoffset, String text, boolean active) {
		if (active)
			yogo.font.setScale(4);
		else
			yogo.font.setScale(2);

		TextBounds b = yogo.font.getBounds(text);
		int w = (int) b.width;
		int h = (int) b.height;

		yogo.font.setColor(0, 0, 0, 1.0f);
		yogo.font.draw(batch, text, yogo.camera.viewportWidth / 2 - w / 2 + 1, yoffset - h / 2 + 1);
		if (active)
			yogo.font.setColor(1.0f, 1.0f, 0.5f, 1.0f);
		else
			yogo.font.setColor(1.0f, 0.75f, 0.0f, 1.0f);
		yogo.font.draw(batch, text, yogo.camera.viewportWidth / 2 - w / 2, yoffset - h / 2);
		
		return yoffset - h;
	}

	int activeEntry = 0;
	String seed = "";

	@Override
	public void render() {
		yogo.game.render();

		batch.setProjectionMatrix(yogo.camera.combined);
		batch.begin();
		batch.draw(yogo.raster, 0, 480, 640, -480);

		yogo.font.setScale(4);
		String title = "PAUSED";
		TextBounds b = yogo.font.getBounds(title);
		yogo.font.setColor(0, 0, 0, 1.0f);
		yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width / 2 + 2, yogo.camera.viewportHeight
				- b.height / 2 + 2);
		yogo.font.setColor(1.0f, 1.0f, 0.0f, 1.0f);
		yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width / 2, yogo.camera.viewportHeight
				- b.height / 2);

		yogo.font.setScale(2);
		int menuy = (int) (yogo.camera.viewportHeight / 2);
		menuy = renderMenuLine(batch, menuy, "RESUME", activeEntry == 0);
		menuy = renderMenuLine(batch, menuy, "RETRY", activeEntry == 1);
		menuy = renderMenuLine(batch, menuy, "MAIN MENU", activeEntry == 2);

		batch.end();
	}
}
