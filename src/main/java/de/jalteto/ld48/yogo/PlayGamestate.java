/*
 * Handles the active round: arrow keys steer and space drops bombs. Each frame it advances the
 * shared game and checks the end conditions. Losing the ship jumps straight to the game-over
 * state, while running out of bombs plays an outcome dialog and then moves to game-over.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

public class PlayGamestate extends Gamestate {
	
	class Input extends InputAdapter {
		@Override
		public boolean keyDown(int keycode) {
			if (keycode == Keys.RIGHT) {
				// Press adds ±1 and release undoes it, so holding both arrows cancels out and
				// releasing one leaves the other's push.
				yogo.game.accelerate(1);
			}
			else if (keycode == Keys.LEFT) {
				yogo.game.accelerate(-1);
			}
			else if (keycode == Keys.SPACE) {
				yogo.game.dropBomb();
			}
			else if (keycode == Keys.ESCAPE) {
				// Escape opens the in-game menu state.
				yogo.switchGamestate(yogo.ingame);
			}
			return true;
		}
		
		@Override
		public boolean keyUp(int keycode) {
			if (keycode == Keys.RIGHT) {
				yogo.game.accelerate(-1);
			}
			else if (keycode == Keys.LEFT) {
				yogo.game.accelerate(1);
			}
			return true;
		}
	}

	public PlayGamestate(YOGO yogo) {
		super(yogo);
	}

	@Override
	public void enter() {
		yogo.game.showHUD = true;
		Gdx.input.setInputProcessor(myInput);
	}

	@Override
	public void update() {
		yogo.game.update();
		
		if (!yogo.game.ufoAlive) {
			yogo.gameover.victory = false;
			yogo.gameover.gameoverMessage = "YOUR SPACE SHIP HAS BEEN DESTROYED IN THE BATTLE";
			yogo.switchGamestate(yogo.gameover);
			// Returning here stops the bombs check from switching state a second time in the same
			// frame.
			return;
		}
		// The round ends only once no bombs are left and none are still in play. Victory depends
		// on whether the president died, and dialog 1 or 2 matches that outcome.
		if (yogo.game.bombsLeft == 0 && yogo.game.bombs.size() == 0) {
			yogo.gameover.victory = !yogo.game.presidentAlive;
			yogo.gameover.gameoverMessage = yogo.game.presidentAlive ? "YOU COULD NOT DEFEAT THE HUMANS" : "YOU KILLED THE HUMAN PRESIDENT\nTHIS WORLD NOW BELONGS TO YOUR EMPIRE";
			yogo.dialog.replay(yogo.game.presidentAlive ? 1 : 2);
			yogo.dialog.nextGamestate = yogo.gameover;
			yogo.switchGamestate(yogo.dialog);
		}
	}

	@Override
	public void render() {
		yogo.game.render();
	}
	
	Input myInput = new Input();

}
