/*
 * Runs the title menu over the live game scene, with a four-entry main list, a seed prompt and an
 * instructions page. The inner Input handler changes activeMenu, activeEntry and seed, and
 * render() reads those same fields each frame to pick what to draw. A game is always started by
 * calling newGame on the shared game, replaying dialog 0 with play as its next state, and
 * switching to the dialog. enter() resets the screen and selection but keeps seed, so a typed seed
 * survives a return to the menu.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class MenuGamestate extends Gamestate {
	
	private class Input extends InputAdapter {
		@Override
		public boolean keyDown(int keycode) {
			// Each keypress is read against the screen that is showing.
			switch(activeMenu) {
			case MAIN_MENU:
				if (keycode == Keys.UP) {
					yogo.click1.play();
					// Up and down move the selection freely, and the clamp below pulls it back
					// into 0..3, so pressing UP on entry 0 leaves it at 0.
					activeEntry -= 1;
				}
				else if (keycode == Keys.DOWN) {
					yogo.click1.play();
					activeEntry += 1;
				}
				else if (keycode == Keys.ENTER) {
					yogo.click2.play();
					switch (activeEntry) {
					case 0:
						// RANDOM GAME passes -1, the same value an empty seed is turned into
						// below.
						yogo.game.newGame(-1);
						yogo.dialog.replay(0);
						yogo.dialog.nextGamestate = yogo.play;
						yogo.switchGamestate(yogo.dialog);
						break;
					case 1:
						activeMenu = MenuScreen.ENTER_SEED;
						break;
					case 2:
						activeMenu = MenuScreen.INSTRUCTIONS;
						break;
					case 3:
						Gdx.app.exit();
					}
				}
				activeEntry = Math.min(Math.max(activeEntry, 0), 3);
				break;
				
			case ENTER_SEED:
				if (keycode == Keys.DEL) {
					backspace();
				}
				else if (keycode == Keys.ENTER) {
					// An empty seed takes the random-game value -1.
					if (seed.isEmpty()) seed = "-1";
					// Drop trailing digits until the seed fits into a long
					while(true) {
						try {
							yogo.game.newGame(Long.parseLong(seed));
							break;
						} catch(NumberFormatException e) {
							backspace();
						}
					}
					yogo.dialog.replay(0);
					yogo.dialog.nextGamestate = yogo.play;
					yogo.switchGamestate(yogo.dialog);
				}
				break;
			// Any key leaves the instructions page.
			case INSTRUCTIONS:
				activeMenu = MenuScreen.MAIN_MENU;
				break;
			}
			return true;
		}
		
		@Override
		public boolean keyTyped(char ch) {
			// This is 19, the digit count of Long.MAX_VALUE, so the seed can still exceed the long
			// range. The ENTER handler trims it back.
			int maxlen = String.valueOf(Long.MAX_VALUE).length();
			if (Character.isDigit(ch) && seed.length() < maxlen) {
				seed += ch;
			}
			return true;
		}
	}
	
	enum MenuScreen {
		MAIN_MENU,
		ENTER_SEED,
		INSTRUCTIONS
	}
	
	MenuGamestate(YOGO yogo) {
		super(yogo);
		batch = new SpriteBatch();
		activeMenu = MenuScreen.MAIN_MENU;
		myInput = new Input();
	}
	
	@Override
	public void update() {
		yogo.game.update();
	}
	
	/**
	 * Removes the last character and does nothing on an empty string.
	 */
	private void backspace() {
		seed = seed.substring(0, Math.max(0, seed.length() - 1));
	}
	
	SpriteBatch batch;
	int activeEntry = 0;
	String seed = "";
	MenuScreen activeMenu;
	Input myInput;
	
	@Override
	public void enter() {
		Gdx.input.setInputProcessor(myInput);
		activeMenu = MenuScreen.MAIN_MENU;
		activeEntry = 0;
		yogo.game.showHUD = false;
	}
	
	/**
	 * Draws text centred horizontally at yoffset, large when selected, with a black shadow offset
	 * by one pixel. It returns the y for the next line, so successive calls stack the lines
	 * downward.
	 */
	public int renderMenuLine(SpriteBatch batch, int yoffset, String text, boolean active) {
		if (active)
			yogo.font.setScale(4);
		else
			yogo.font.setScale(2);
		BitmapFont.TextBounds bounds = yogo.font.getBounds(text);
		int w = (int)bounds.width;
		int h = (int)bounds.height;
		yogo.font.setColor(0,0,0,1);
		yogo.font.draw(batch, text, yogo.camera.viewportWidth/2 - w/2 + 1, yoffset - h/2 + 1);
		if (active)
			yogo.font.setColor(1,1,0.5f,1);
		else
			yogo.font.setColor(1,0.75f,0,1);
		yogo.font.draw(batch, text, yogo.camera.viewportWidth/2 - w/2, yoffset - h/2);
		return yoffset - h;
	}
	
	@Override
	public void render() {
		
		// The game scene is drawn first so the menu sits on top of it.
		yogo.game.render();
		
		batch.setProjectionMatrix(yogo.camera.combined);
		batch.begin();
		batch.setColor(1,1,1,0.8f);
		// The negative height flips the texture vertically while still covering 0..480, and the
		// 0.8 alpha lets the game show through.
		batch.draw(yogo.raster,0,480,640,-480);
		
		yogo.font.setScale(4);
		String title = "C M D R Y O G O";
		BitmapFont.TextBounds b = yogo.font.getBounds(title);
		yogo.font.setColor(0,0,0,1);
		// The black copy is drawn 2 pixels up and right of the yellow title, giving a drop shadow.
		yogo.font.draw(batch, title, yogo.camera.viewportWidth/2 - b.width/2 + 2, yogo.camera.viewportHeight - b.height/2 + 2);
		yogo.font.setColor(1,1,0,1);
		yogo.font.draw(batch, title, yogo.camera.viewportWidth/2 - b.width/2, yogo.camera.viewportHeight - b.height/2);
		
		yogo.font.setScale(2);
		// Menu lines start at mid-screen and each call moves menuy down by its line height.
		int menuy = (int)(yogo.camera.viewportHeight/2);
		switch(activeMenu) {
		case MAIN_MENU:
			menuy = renderMenuLine(batch, menuy, "RANDOM GAME", activeEntry == 0);
			menuy = renderMenuLine(batch, menuy, "ENTER SEED", activeEntry == 1);
			menuy = renderMenuLine(batch, menuy, "INSTRUCTIONS", activeEntry == 2);
			menuy = renderMenuLine(batch, menuy, "EXIT", activeEntry == 3);
			break;
		case ENTER_SEED:
			menuy = renderMenuLine(batch, menuy, String.format("SEED: %s_", seed), false);
			break;
		case INSTRUCTIONS:
			String instr = "HOW TO PLAY:\n" +
						   "ARROW KEYS.....MOVE SPACE SHIP\n" +
						   "SPACE BAR......DROP BOMB\n" +
						   "KILL THE HUMAN PRESIDENT\n" + 
						   "DAMAGED MISSILES TRY TO AIM FOR THE SPACE SHIP\n" + 
						   "FUEL TANK DEBRIS FLIES INTO THE DIRECTION IT\n" +
						   "    IS PUSHED TO BY THE EXPLOSION. ALSO DEBRIS\n" + 
						   "    VELOCITY IS AFFECTED BY THE DISTANCE OF\n" + 
						   "    SAID EXPLOSION.\n" + 
						   "    DONT GET HIT BY EXPLODING STUFF"; 
			yogo.font.setScale(1.5f);
			yogo.font.setColor(0,0,0,1);
			// Here the black copy sits one pixel below and left of the white text.
			yogo.font.drawMultiLine(batch, instr, 0, yogo.camera.viewportHeight*0.75f);
			yogo.font.setColor(1,1,1,1);
			yogo.font.drawMultiLine(batch, instr, 1, yogo.camera.viewportHeight*0.75f + 1);
			break;
		}
		
		batch.end();
	}
}
