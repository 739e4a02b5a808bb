/*
 * Acts as the libGDX entry point. It loads the shared assets, builds one game model and every
 * gamestate, then starts in the intro. Each frame it paints a gradient background and then calls
 * update and render on the current gamestate. All states reach each other and the shared game,
 * font, camera and sounds through this object, and switchGamestate is the one place that changes
 * the current state.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class YOGO implements ApplicationListener {
	
	@Override
	public void create () {
		// With blending off, Pixmap drawing overwrites pixels instead of blending them.
		Pixmap.setBlending(Pixmap.Blending.None);
		
		raster = new Texture(Gdx.files.internal("data/raster.png"));
		camera = new OrthographicCamera(640, 480);
		// Moving the camera by half the viewport puts world (0,0) at the bottom-left, so drawing
		// uses 0..640 by 0..480.
		camera.translate(640/2f, 480/2f);
		camera.update();

		font = new BitmapFont(Gdx.files.internal("data/font.fnt"));

		// The game must exist before the states, since their constructors receive this object and
		// the states use game.
		this.game = new YogoGame(this);
		this.game.showHUD = false;
		menu = new MenuGamestate(this);
		play = new PlayGamestate(this);
		gameover = new GameoverState(this);
		ingame = new IngameMenu(this);
		this.dialog = new DialogGamestate(this);
		this.intro = new IntroGamestate(this);
		
		click1 = Gdx.audio.newSound(Gdx.files.internal("data/click1.ogg"));
		click2 = Gdx.audio.newSound(Gdx.files.internal("data/click2.ogg"));
		music = Gdx.audio.newMusic(Gdx.files.internal("data/yogomusic.ogg"));
		// The music is only configured here, not started.
		music.setLooping(true);
		music.setVolume(0.5f);
		shape = new ShapeRenderer();
		
		// The first state is entered directly, because there is no previous state for leave() to
		// run on.
		gamestate = intro;
		gamestate.enter();
	}
	
	void switchGamestate(Gamestate next) {
		// The old state's leave runs before the new state's enter, so enter can override any
		// global setup that leave changes, such as the input processor.
		gamestate.leave();
		gamestate = next;
		gamestate.enter();
	}

	@Override
	public void dispose () {
		this.game.dispose();
	}

	@Override
	public void render () {
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeRenderer.ShapeType.Filled);
		// The vertical gradient fills the whole viewport each frame before the state draws, so it
		// also serves as the screen clear.
		shape.rect(0, 0, camera.viewportWidth,  camera.viewportHeight, new Color(0.3f,0.5f,1,1), new Color(0.3f,0.5f,1,1), new Color(0,0.2f,0.5f,1), new Color(0,0.2f,0.5f,1));
		shape.end();

		gamestate.update();
		gamestate.render();
	}
	
	@Override public void pause() {}
	@Override public void resume() {}
	@Override public void resize(int width, int height) {}
	
	OrthographicCamera camera;
	BitmapFont font;
	Texture raster;
	MenuGamestate menu;
	PlayGamestate play;
	GameoverState gameover;
	IngameMenu ingame;
	DialogGamestate dialog;
	IntroGamestate intro;
	ShapeRenderer shape;
	
	Sound click1;
	Sound click2;
	Music music;

	YogoGame game;
	Gamestate gamestate;
}
