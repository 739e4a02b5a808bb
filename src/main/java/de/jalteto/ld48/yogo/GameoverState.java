/*
 * Shows the game-over or victory screen over the still-running game: a title, the gameoverMessage
 * text and a two-entry menu. Other code sets victory and gameoverMessage, and render reads them
 * every frame. Up and down move the selection, and ENTER acts on it. The first entry starts a new
 * game, replays the intro dialog and points that dialog at play. The second entry returns to the
 * main menu.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GameoverState extends Gamestate {
	SpriteBatch batch;
	String gameoverMessage = "";

	GameoverState(YOGO yogo) {
		super(yogo);
		batch = new SpriteBatch();
		batch.setColor(1, 1, 1, 0.8f);
		myInput = new Input();
		victory = false;
	}

	@Override
	public void update() {
		yogo.game.update();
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
					// After a victory, newGame receives -1. Otherwise it receives the current seed
					// again, so a retry repeats the same setup.
					yogo.game.newGame(victory ? -1 : yogo.game.seed);
					yogo.dialog.replay(0);
					// This must be set before the switch, since the dialog hands control to
					// nextGamestate when it ends or is skipped.
					yogo.dialog.nextGamestate = yogo.play;
					yogo.switchGamestate(yogo.dialog);
					break;
				case 1:
					yogo.switchGamestate(yogo.menu);
					break;
				}
			}

			// The clamp runs after every key, so pressing up on entry 0 stays at 0 and pressing
			// down on entry 1 stays at 1.
			activeEntry = Math.min(Math.max(activeEntry, 0), 1);
			return true;
		}
	}

	boolean victory;
	Input myInput;

	@Override
	public void enter() {
		Gdx.input.setInputProcessor(myInput);
		activeEntry = 0;
		yogo.game.showHUD = false;
	}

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
		// Uses the 0.8 alpha tint set in the constructor to dim the game behind the menu. The
		// negative height makes the image extend downward from y 480.
		batch.draw(yogo.raster, 0, 480, 640, -480);

		yogo.font.setScale(4);
		String title = victory ? "VICTORY" : "GAME OVER";
		TextBounds b = yogo.font.getBounds(title);
		yogo.font.setColor(0, 0, 0, 1.0f);
		yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width / 2 + 2, yogo.camera.viewportHeight
				- b.height / 2 + 2);
		yogo.font.setColor(1.0f, 1.0f, 0.0f, 1.0f);
		yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width / 2, yogo.camera.viewportHeight
				- b.height / 2);

		yogo.font.setScale(1);
		yogo.font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Measured at scale 1 and centred horizontally at three quarters of the viewport height.
		b = yogo.font.getMultiLineBounds(gameoverMessage);
		yogo.font.drawMultiLine(batch, gameoverMessage, yogo.camera.viewportWidth / 2 - b.width / 2,
				yogo.camera.viewportHeight * 0.75f, b.width, HAlignment.CENTER);

		yogo.font.setScale(2);
		int menuy = (int) (yogo.camera.viewportHeight / 2);
		menuy = renderMenuLine(batch, menuy, victory ? "NEW LEVEL" : "RETRY", activeEntry == 0);
		menuy = renderMenuLine(batch, menuy, "MAIN MENU", activeEntry == 1);

		batch.end();
	}
}
