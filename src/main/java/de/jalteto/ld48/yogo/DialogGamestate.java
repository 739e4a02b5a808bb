/*
 * Runs one of three scripted dialogs on top of the live game, which keeps updating and drawing
 * underneath. replay chooses the script and resets the clock. Each update then releases entries
 * whose start time has passed, playing a voice blip for each, and drops entries whose end time has
 * passed. render draws every shown entry in a dark box beside the ufo, plus a skip hint. Callers
 * set nextGamestate and call replay before switching here, because both the natural end and a skip
 * lead to nextGamestate.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

/**
 * Plays one timed dialog script over the running game. When the script runs out, or a skip key is
 * pressed, it switches to nextGamestate.
 */
public class DialogGamestate extends Gamestate {
	class Input extends InputAdapter {
		@Override
		public boolean keyDown(int keycode) {
			// Arrow keys still steer the game during a dialog: a press adds a step of -1 or +1,
			// and keyUp takes that step back.
			if (keycode == Keys.DPAD_LEFT)
				yogo.game.accelerate(-1);
			else if (keycode == Keys.DPAD_RIGHT)
				yogo.game.accelerate(1);

			// In the intro, which is dialog 0, any key skips, including the arrow keys. In the
			// other dialogs only ENTER skips.
			if (activeDialog == 0)
				yogo.switchGamestate(nextGamestate);
			else
				if (keycode == Keys.ENTER)
					yogo.switchGamestate(nextGamestate);
			return true;
		}

		@Override
		public boolean keyUp(int keycode) {
			// Each release applies the opposite step to its press, so a full press and release
			// leaves the acceleration where it was.
			if (keycode == Keys.DPAD_LEFT)
				yogo.game.accelerate(+1);
			else if (keycode == Keys.DPAD_RIGHT)
				yogo.game.accelerate(-1);
			return true;
		}
	}

	SpriteBatch batch = new SpriteBatch();
	Input myInput;
	Sound yogoVoice;

	/**
	 * Seconds since the last replay. It is compared against each entry's start and end.
	 */
	float ingameTime;

	/**
	 * The entries now on screen, in the order they were released.
	 */
	ArrayList<DialogMessage> activeMessages;

	public DialogGamestate(YOGO yogo) {
		super(yogo);
		myInput = new Input();
		activeMessages = new ArrayList<DialogMessage>();
		yogoVoice = Gdx.audio.newSound(Gdx.files.internal("data/yogo_voice.ogg"));
	}

	final static Color yogoColor = new Color(0.7f, 1.0f, 0.7f, 1.0f);
	final static Color ygtaColor = new Color(1.0f, 0.7f, 1.0f, 1.0f);

	// dialogs: 0 = intro, 1 = failure, 2 = success
	final static DialogMessage[] messages[] = new DialogMessage[][] {
			{
					new DialogMessage(1.0f, 4.0f, "LTD. YGTA, PREPARE THE BOMBS,\nKILL THEIR PRESIDENT!", yogoColor, true),
					new DialogMessage(4.5f, 7.0f, "YES SIR, CMDR. YOGO, SIR!", ygtaColor, false),

					new DialogMessage(8.5f, 11.0f, "SIR?", ygtaColor, false),
					new DialogMessage(11.5f, 14.0f, "YGTA?", yogoColor, true),

					new DialogMessage(14.5f, 18.0f, "SIR, IT SEEMS AS IF WE FORGOT\nTO FILL UP ON BOMBS ON THE HOMEWORLD",
							ygtaColor, false),
					new DialogMessage(18.0f, 21.0f, "ARE YOU KIDDING ME?", yogoColor, true),

					new DialogMessage(21.3f, 22.5f, "NO SIR!", ygtaColor, false),
					new DialogMessage(23.0f, 24.0f, "*SIGH*", yogoColor, true),

					new DialogMessage(24.5f, 27.0f, "OKAY, HOW MANY CAN I GET?", yogoColor, true),
					new DialogMessage(27.5f, 30.0f, "YOU GET ONLY ONE!", ygtaColor, false),

					new DialogMessage(30.5f, 33.0f, "I WANT THIS PLANET!", yogoColor, true),
					new DialogMessage(33.5f, 36.0f, "I WANT IT NOW!", yogoColor, true),
					new DialogMessage(36.5f, 39.0f, "THINK OF SOMETHING!", yogoColor, true),
					new DialogMessage(39.5f, 42.0f, "DO NOT DISAPPOINT ME!", yogoColor, true),

					new DialogMessage(43.0f, 46.0f, "YES SIR!", ygtaColor, false), },
			{
					new DialogMessage(1.0f, 4.0f, "SO, HAVE YOU DONE IT?\nIS THIS MY WORLD NOW?", yogoColor, true),
					new DialogMessage(4.5f, 6.0f, "I AM AFRAID, NO SIR.", ygtaColor, false),
					new DialogMessage(7.0f, 10.0f, "I TOLD YOU NOT TO DISAPPOINT ME.", yogoColor, true),
					new DialogMessage(10.5f, 13.0f, "YOU ARE DEMOTED", yogoColor, true),
					new DialogMessage(13.5f, 16.0f, "TO *DEAD PERSON*", yogoColor, true), },
			{
					new DialogMessage(1.0f, 4.0f, "SO, HAVE YOU DONE IT?\nIS THIS MY WORLD NOW?", yogoColor, true),
					new DialogMessage(4.5f, 6.0f, "SIR, YES SIR!", ygtaColor, false),
					new DialogMessage(7.0f, 10.0f, "AHA! YOU MAKE ME VERY PROUD.", yogoColor, true),
					new DialogMessage(10.5f, 13.0f, "ON TO THE NEXT WORLD THEN.", yogoColor, true),
					new DialogMessage(13.5f, 16.0f, "NOT TO THE HOMEWORLD, FIRST?", ygtaColor, false),
					new DialogMessage(17.0f, 19.0f, "WHY WOULD WE GO THERE?", yogoColor, true),
					new DialogMessage(20.0f, 23.0f, "JUST A THOUGHT, SIR.", ygtaColor, false), }, };

	/**
	 * Index into messages. Only -1 stops entries from being released and stops the end check.
	 */
	int activeDialog;
	/**
	 * Index of the next entry to release. Release stops at the first entry that is not yet due, so
	 * each script must be sorted by start time.
	 */
	int currentEntry;
	boolean outroActive;

	@Override
	public void enter() {
		yogo.game.showHUD = false;
		Gdx.input.setInputProcessor(myInput);
	}

	Gamestate nextGamestate;

	@Override
	public void update() {
		yogo.game.update();
		ingameTime += Gdx.graphics.getDeltaTime();

		if (activeDialog != -1) {
			// A while loop, not an if, so that one long frame can release several entries. The
			// test is strict. For example, the intro entry starting at 18.0 appears on the first
			// frame whose time is past 18.0.
			while (activeDialog != -1 && currentEntry < messages[activeDialog].length
					&& ingameTime > messages[activeDialog][currentEntry].start) {
				activeMessages.add(messages[activeDialog][currentEntry]);
				// play returns the id of the new playing instance, and setPitch applies only to
				// that instance. Left-side lines play at pitch 1.0 and right-side lines at 1.4.
				yogoVoice.setPitch(yogoVoice.play(), messages[activeDialog][currentEntry].left ? 1.0f : 1.4f);
				currentEntry++;
			}
		}

		// The index advances only when nothing is removed, because remove shifts the later entries
		// down into slot i.
		for (int i = 0; i < activeMessages.size();) {
			if (ingameTime > activeMessages.get(i).end)
				activeMessages.remove(i);
			else
				i++;
		}

		// Fires only after every entry is released and the last one has expired. For example, the
		// intro ends at 46s. The target is nextGamestate, the same as a skip.
		if (activeDialog != -1 && currentEntry == messages[activeDialog].length && activeMessages.size() == 0)
			yogo.switchGamestate(nextGamestate);
	}

	@Override
	public void render() {
		yogo.game.render();

		batch.setProjectionMatrix(yogo.camera.combined);
		batch.begin();
		yogo.font.setScale(1);
		for (DialogMessage m : activeMessages) {
			TextBounds b = yogo.font.getMultiLineBounds(m.msg);
			float px;
			// Left entries end at the ufo's left edge, and right entries begin at its right edge.
			// For example, with ufoPosition 320, a texture width of 64 and text width 100, left
			// gives 320 - 100 - 32 = 188.
			if (m.left)
				px = yogo.game.ufoPosition - b.width - yogo.game.ufoTexture.getWidth() / 2;
			else
				px = yogo.game.ufoPosition + yogo.game.ufoTexture.getWidth() / 2;
			float py = yogo.game.ufoPosY + yogo.game.ufoTexture.getHeight() / 4;
			batch.setColor(0, 0, 0, 0.7f);
			// The negative height makes the box extend downward from py, under the text, which is
			// drawn from its top. The extra pixel pads the bottom.
			batch.draw(yogo.raster, px, py, b.width, -b.height - 1);
			yogo.font.setColor(m.color);
			yogo.font.drawMultiLine(batch, m.msg, px, py - yogo.font.getCapHeight() / 2);
		}
		yogo.font.setScale(1);
		// The hint wording follows the key rule in keyDown.
		String skipHint = activeDialog == 0 ? "PRESS ANY KEY TO SKIP INTRO" : "PRESS ENTER TO SKIP DIALOG";
		TextBounds b = yogo.font.getBounds(skipHint);
		yogo.font.setColor(0, 0, 0, 1.0f);
		// A black copy offset by one pixel is drawn first, as a shadow under the white text.
		yogo.font.draw(batch, skipHint, yogo.camera.viewportWidth / 2 - b.width / 2 + 1, 100 + 1);
		yogo.font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		yogo.font.draw(batch, skipHint, yogo.camera.viewportWidth / 2 - b.width / 2, 100);

		batch.end();
	}

	/**
	 * nextGamestate is left as it is, so callers assign it separately.
	 */
	public void replay(int dlg) {
		activeMessages.clear();
		ingameTime = 0;
		activeDialog = dlg;
		currentEntry = 0;
	}
}
