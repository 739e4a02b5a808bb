/*
 * Runs one round of a game in which a player-steered craft at a fixed height drops a bomb onto
 * destructible terrain that hides targets. update() moves the craft, advances every projectile in
 * bombs, sweeps each projectile's path against the craft's box and the terrain's alpha channel,
 * and then advances particles; render() draws the result. Explosions carve the terrain pixmap and
 * re-upload it to terrainTexture, and destroyed targets score points and can add new projectiles,
 * so one bomb can start a chain. newGame() must run before update or render, because it builds
 * terrainPixmap, which collision checks read.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Random;

public class YogoGame implements Disposable {
	
	boolean showHUD = true;
	
	// Graphics and sound 
	//
	private SpriteBatch batch;
	/**
	 * GPU copy of terrainPixmap; every pixmap change must be followed by
	 * terrainTexture.draw(terrainPixmap, 0, 0) or the screen and collisions drift apart.
	 */
	private Texture terrainTexture;
	/**
	 * CPU-side terrain used for collisions: a pixel is solid when its alpha byte is above 127.
	 * Pixmap rows map directly to world y because render draws the texture flipped.
	 */
	private Pixmap terrainPixmap;
	Texture ufoTexture;
	TextureRegion ufoRegion;
	private Texture bombTexture;
	private TextureRegion bombRegion;
	private Texture fueltankTexture;
	private Texture cicTexture;
	private TextureRegion fueltankRegion;
	private TextureRegion cicRegion;
	private Texture missileTexture;
	private TextureRegion missileRegion;
	/**
	 * Sub-regions of fueltankRegion, so their offsets are relative to it: they sit below the
	 * 18-pixel-high tank sprite in the same texture.
	 */
	private TextureRegion[] fuelTankDebrisRegions = new TextureRegion[3];
	
	private Sound missileLaunchSound;
	private Sound fuelTankExplodeSound;
	private Sound fuelTankDebrisExplodeSound;
	private Sound missileExplodeSound;
	private Sound bombExplodeSound;
	private Sound dropBombSound;
	private Sound ufoExplodeSound;
	private Sound cicExplodeSound;
	
	/**
	 * ufoPosition is the craft's horizontal centre. ufoPosY stays at 400 throughout this class.
	 */
	float ufoPosition, ufoVelocity, ufoPosY = 400;
	/**
	 * Its sign gives the thrust direction and its size scales thrust at 1000 px/s² per unit;
	 * accelerate() changes it.
	 */
	int ufoAccel;
	boolean ufoAlive;
	ShapeRenderer shapes;
	SmokeAndFire smokeAndFire;
	
	YOGO yogo;
	
	/**
	 * Holds every moving projectile, not only dropped bombs: launched missiles and fuel-tank
	 * debris are added here too.
	 */
	ArrayList<Target> targets = new ArrayList<Target>();
	int bombsLeft;
	boolean presidentAlive;
	
	/**
	 * Seeded once per game, so a given seed rebuilds the same terrain and targets as long as the
	 * order of its draws stays unchanged; visual randomness goes to gfxRandom so particles never
	 * shift that sequence.
	 */
	Random random = new Random();      // for map generation / seeds
	Random gfxRandom = new Random();   // only for gfx stuff
	ArrayList<Bomb> bombs = new ArrayList<Bomb>();
	int score;
	
	/**
	 * createTerrain hard-codes index 320 as the midpoint, which assumes this width of 640.
	 */
	static final int terrainWidth = 640, terrainHeight = 480;
	
	public YogoGame(YOGO yogo) {
		this.yogo = yogo;
		
		batch = new SpriteBatch();
		terrainTexture = new Texture(terrainWidth, terrainHeight, Pixmap.Format.RGBA8888);
		bombTexture = new Texture(Gdx.files.internal("data/bomb.png"));
		bombRegion = new TextureRegion(bombTexture, 1, 1, 15, 15);
		ufoTexture = new Texture(Gdx.files.internal("data/ufo.png"));
		ufoRegion = new TextureRegion(ufoTexture, 1, 1, 57, 22);
		cicTexture = new Texture(Gdx.files.internal("data/cic.png"));
		fueltankTexture = new Texture(Gdx.files.internal("data/fueltank.png"));
		missileTexture = new Texture(Gdx.files.internal("data/missile.png"));
		
		cicRegion = new TextureRegion(cicTexture, 0, 1, 128, 50);
		fueltankRegion = new TextureRegion(fueltankTexture, 1, 1, 40, 18);
		missileRegion = new TextureRegion(missileTexture, 1, 1, 13, 29);
		fuelTankDebrisRegions[0] = new TextureRegion(fueltankRegion, 1, 21, 15, 15);
		fuelTankDebrisRegions[1] = new TextureRegion(fueltankRegion, 18, 21, 14, 14);
		fuelTankDebrisRegions[2] = new TextureRegion(fueltankRegion, 35, 21, 16, 16);
		
		dropBombSound = Gdx.audio.newSound(Gdx.files.internal("data/drop_bomb.ogg"));
		bombExplodeSound = Gdx.audio.newSound(Gdx.files.internal("data/explosion_bomb.ogg"));
		missileLaunchSound = Gdx.audio.newSound(Gdx.files.internal("data/missile_launch.ogg"));
		missileExplodeSound = Gdx.audio.newSound(Gdx.files.internal("data/explosion_missile.ogg"));
		fuelTankExplodeSound = Gdx.audio.newSound(Gdx.files.internal("data/explosion_fuel_tank.ogg"));
		fuelTankDebrisExplodeSound = Gdx.audio.newSound(Gdx.files.internal("data/explosion_debris.ogg"));
		ufoExplodeSound = Gdx.audio.newSound(Gdx.files.internal("data/explosion_ufo.ogg"));
		cicExplodeSound = Gdx.audio.newSound(Gdx.files.internal("data/explosion_cic.ogg"));
		
		smokeAndFire = new SmokeAndFire(yogo);
		shapes = new ShapeRenderer();
		
		// Must come last: newGame uses the regions, terrainTexture and yogo.camera set up above.
		newGame(-1);
	}
	
	/**
	 * Static object centred on (x, y). destroy receives the explosion centre, and spawnExplosion
	 * removes the target from the list after calling it.
	 */
	private abstract class Target {
		int x, y;
		TextureRegion region;
		
		public Target(int x, int y, TextureRegion region) {
			this.x = x;
			this.y = y;
			this.region = region;
		}
		
		public void draw(SpriteBatch batch) {
			batch.draw(region, x - region.getRegionWidth() / 2, y - region.getRegionHeight() / 2);
		}
		
		public abstract void destroy(int fromX, int fromY);
	}
	
	private class CIC extends Target {
		public CIC(int x, int y) {
			super(x, y, cicRegion);
		}

		/**
		 * Uses the harmless variant because this runs inside spawnExplosion's loop over targets;
		 * that variant carves terrain but never touches the targets list.
		 */
		@Override
		public void destroy(int fromX, int fromY) {
			score += 500;
			play(cicExplodeSound);
			presidentAlive = false;
			spawnHarmlessExplosion(x, y, 100);
		}
	}
	
	private class Fueltank extends Target {
		public Fueltank(int x, int y) {
			super(x, y, fueltankRegion);
		}
		
		@Override
		public void destroy(int fromX, int fromY) {
			play(fuelTankExplodeSound);
			score += 50;
			
			// Direction from the tank toward the blast; the velocities below are negated, so the
			// three pieces fly away from it, fanned ±10° (PI/18). Speed is 300 minus the distance.
			// For a blast 60 px straight below: angle = -PI/2 and power = 240, so the middle piece
			// gets velocity (0, 240), i.e. straight up.
			float angle = (float)Math.atan2(fromY - y, fromX - x);
			float [] angles = { (float)(angle + Math.PI / 18), angle, (float)(angle - Math.PI / 18) };
			float power = (float)(300 - Math.sqrt((fromX - x) * (fromX - x) + (fromY - y) * (fromY - y)));
			
			for(int i = 0; i < 3; i++) {
				float debrisAngle = angles[i];
				// Debris keeps ignoreUfo false, so it can hit the craft. This append happens
				// during checkCollisions, whose index loop then also checks the new entries.
				bombs.add(new FueltankDebris(fuelTankDebrisRegions[i], x, y, -(float)Math.cos(debrisAngle) * power, -(float)Math.sin(debrisAngle) * power));
			}
		}
	}
	
	private void play(Sound sound) {
		long id = sound.play();
		// Random pitch between 0.8 and 1.2 per playback.
		sound.setPitch(id, gfxRandom.nextFloat() * 0.4f + 0.8f);
	}
	
	private class Missile extends Target {
		public Missile(int x, int y) {
			super(x, y, missileRegion);
		}
		
		@Override
		public void destroy(int fromX, int fromY) {
			score += 100;
			// Launches straight up at 100 px/s from the target's position. ignoreUfo is false, so
			// the missile can strike the craft.
			bombs.add(new LaunchedMissile(x, y, 0, 100));
			play(missileLaunchSound);
		}
	}
	
	/**
	 * Homing projectile. An angle of 0 points up (velY grows with cos), and positive angles tilt
	 * thrust toward +x.
	 */
	private class LaunchedMissile extends Bomb {
		
		// The fuel burns down over time while the missile accelerates.
		// After that, the missile only drags and falls.
		float fuel = 1;
		
		/**
		 * Grows by 1500 each second of burn, so thrust ramps up linearly.
		 */
		float acceleration = 0;
		
		// the change of the angle every second
		float deltaAngle = 0;
		
		static final int exhaustPerSecond = 250;
		
		public LaunchedMissile(float x, float y, float vx, float vy) {
			super(missileRegion, x, y, vx, vy);
		}
		
		@Override
		public boolean destroy() {
			// Explodes only after hitting the craft (checkSinglePosCollision sets ignoreUfo) or
			// while falling. While still climbing it returns false, stays in bombs and passes
			// through terrain.
			if(ignoreUfo || velY < 0) {
				spawnExplosion((int)posX, (int)posY, 100);
				play(missileExplodeSound);
				return true;
			}
			
			return false;
		}
		
		@Override
		public void update() {
			oldPosX = posX;
			oldPosY = posY;
			
			float dT = Gdx.graphics.getDeltaTime();
			
			float oldAngle = angle;
			
			angle -= dT * deltaAngle;
			
			if(fuel > 0) {
				// Steering starts after a quarter second of burn. If the missile is right of the
				// craft, deltaAngle grows, angle falls, sin(angle) turns negative and velX is
				// pushed left, toward the craft.
				if(fuel < 0.75f) {
					deltaAngle += dT * 20 * Math.signum(posX - ufoPosition);
				}
				
				// Position advances with the previous frame's velocity before thrust is applied.
				posX += dT * velX;
				posY += dT * velY;
				
				acceleration += dT * 1500;
				velY += Math.cos(angle) * acceleration * dT;
				velX += Math.sin(angle) * acceleration * dT;
				
				fuel -= dT;
				
				// Emits exhaustPerSecond·dT particles per frame; at dT = 1/60 that is 4.17, so i
				// runs 0..4 and 5 particles are interpolated along this frame's path, 12 px behind
				// the nose, each aimed backward at 200 px/s with ±0.125 rad jitter.
				for(int i = 0; i < exhaustPerSecond * dT; i++) {
					float td = i / (exhaustPerSecond * dT);
					float px = oldPosX * (1 - td) + posX * td - 12 * (float)Math.sin(angle);
					float py = oldPosY * (1 - td) + posY * td - 12 * (float)Math.cos(angle);
					float a = oldAngle * (1-td) + angle * td + (gfxRandom.nextFloat() - 0.5f) * 0.25f;
					smokeAndFire.spawn(new SmokeAndFire.Particle(px, py, (float)Math.sin(a) * -200, (float)Math.cos(a) * -200, 100 + 100 * gfxRandom.nextFloat()));
				}
			} else {
				dragAndGravity();
			}
		}
	}
	
	/**
	 * The player's bomb: spins at 10 rad/s and adds its sound to the base 60-radius explosion.
	 */
	private class UFOBomb extends Bomb {
		public UFOBomb(TextureRegion region, float x, float y, float vx, float vy) {
			super(region, x, y, vx, vy);
		}
		
		@Override
		public void update() {
			super.update();
			angle += Gdx.graphics.getDeltaTime() * 10;
		}
		
		@Override
		public boolean destroy() {
			play(bombExplodeSound);
			return super.destroy();
		}
	}
	
	/**
	 * Base projectile. oldPosX/oldPosY keep last frame's position so checkCollision can sweep the
	 * whole path; angle is in radians and drawn as negated degrees.
	 */
	private class Bomb {
		TextureRegion texture;
		float angle;
		boolean ignoreUfo = false;
		float posX, posY, oldPosX, oldPosY, velX, velY;
		
		public Bomb(TextureRegion region, float x, float y, float vx, float vy) {
			texture = region;
			oldPosX = x;
			posX = x;
			oldPosY = y;
			posY = y;
			velX = vx;
			velY = vy;
			angle = 0;
		}
		
		public void draw(SpriteBatch batch) {
			batch.draw(texture, posX - texture.getRegionWidth()/2, posY - texture.getRegionHeight()/2, texture.getRegionWidth()/2, texture.getRegionHeight()/2, texture.getRegionWidth(), texture.getRegionHeight(), 1, 1, (float)(-angle * 180 / Math.PI));
		}
		
		/**
		 * Returning true tells checkCollisions to remove the projectile.
		 */
		public boolean destroy() {
			spawnExplosion((int)posX, (int)posY, 60);
			return true;
		}
		
		public void dragAndGravity() {
			float dT = Gdx.graphics.getDeltaTime();
			// Gravity of 160 px/s² plus horizontal drag at rate 0.5/s: velX 100 at dT 0.02 becomes
			// 99.
			velY -= dT * 160;
			velX -= dT * velX / 2;
			posX += dT * velX;
			posY += dT * velY;
		}
		
		/**
		 * Bounces off the left and right viewport edges by clamping and reversing velX. The bottom
		 * is handled by checkSinglePosCollision, which treats y < 0 as a hit, and nothing limits
		 * the top.
		 */
		public void update() {
			oldPosX = posX;
			oldPosY = posY;
			dragAndGravity();
			
			if(posX + texture.getRegionWidth()/2 > yogo.camera.viewportWidth) {
				posX = yogo.camera.viewportWidth - texture.getRegionWidth()/2;
				velX = -velX;
			}
			if(posX - texture.getRegionWidth()/2< 0) {
				posX = texture.getRegionWidth()/2;
				velX = -velX;
			}
		}
	}
	
	/**
	 * Spinning debris that trails smoke; on impact it makes a 60-radius explosion with its own
	 * sound.
	 */
	private class FueltankDebris extends Bomb {
		private static final int exhaustPerSecond = 150;

		@Override
		public boolean destroy() {
			super.destroy();
			play(fuelTankDebrisExplodeSound);
			return true;
		}

		public FueltankDebris(TextureRegion region, float x, float y, float vx, float vy) {
			super(region, x, y, vx, vy);
		}
		
		public void update() {
			// Read before super.update, which also reads the frame time; the particle loop below
			// spreads particles over the path with ±7 px jitter.
			float dT = Gdx.graphics.getDeltaTime();
			
			super.update();
			angle += 10 * Gdx.graphics.getDeltaTime();
			
			for(int i = 0; i < exhaustPerSecond * dT; i++) {
				float td = i / (exhaustPerSecond * dT);
				float px = oldPosX * (1 - td) + posX * td + 14*gfxRandom.nextFloat() - 7;
				float py = oldPosY * (1 - td) + posY * td + 14*gfxRandom.nextFloat() - 7;
				smokeAndFire.spawn(new SmokeAndFire.Particle(px, py, 0, 1, 100 * gfxRandom.nextFloat()));
			}
		}
	}
	
	/**
	 * Spawns at the craft with its horizontal velocity. ignoreUfo is set so the bomb does not
	 * immediately hit the craft it starts inside; newGame allows one bomb.
	 */
	void dropBomb() {
		if(bombsLeft > 0) {
			play(dropBombSound);
			UFOBomb bomb = new UFOBomb(bombRegion, ufoPosition, ufoPosY, ufoVelocity, -20);
			bomb.ignoreUfo = true;
			bombs.add(bomb);
			bombsLeft--;
		}
	}
	
	/**
	 * Order matters: projectiles move before collisions are checked, so each sweep covers this
	 * frame's full path.
	 */
	public void update() {
		float dT = Gdx.graphics.getDeltaTime();
		
		float extraAccel = 0;
		// Pushes the craft back once its centre leaves the viewport, on top of player thrust.
		if(ufoPosition < 0) extraAccel = 5000 * dT;
		if(ufoPosition > yogo.camera.viewportWidth) extraAccel = -5000 * dT;

		// Velocity is clamped to ±320 px/s. When the player is not thrusting, or thrusts against
		// the motion, it also decays at rate 1/s.
		ufoVelocity = Math.min(Math.max(ufoVelocity + extraAccel + ufoAccel * 1000 * dT, -320), 320);
		if(Math.signum(ufoAccel) != Math.signum(ufoVelocity) || ufoAccel == 0) {
			ufoVelocity -= ufoVelocity * dT;
		}
		ufoPosition += dT * ufoVelocity;
		
		for(Bomb b: bombs) {
			b.update();
		}
		checkCollisions();
		
		smokeAndFire.update();
		
		// Only its fractional part is used, animating the engine stripes 5 times a second.
		ufoEngineScroll += 5 * dT;
	}
	
	float ufoEngineScroll = 0;
	
	public void render() {
		
		if(ufoAlive) {
			shapes.setProjectionMatrix(yogo.camera.combined);
			shapes.begin(ShapeRenderer.ShapeType.Filled);
			float co;
			// Five stripes under the craft that slide down with the scroll, widen with their
			// offset and shade from white toward (0.3, 0.5, 1) at offset 50. With fraction 0.5 and
			// i = 2: off = 25, co = 0.5, colour (0.65, 0.75, 1).
			for(int i = 0; i < 5; i++) {
				co = (float)(ufoEngineScroll - Math.floor(ufoEngineScroll));
				float off = i * 10 + 10*co;
				float y = ufoPosY - off;
				co = off / 50;
				shapes.setColor(1 - co + 0.3f * co, 1 - co + 0.5f * co, 1 - co + 1 * co, 1);
				shapes.rect(ufoPosition - 0.5f*(off+2), y, off+2 , 2);
			}
			shapes.end();
		}
		
		batch.setProjectionMatrix(yogo.camera.combined);
		batch.begin();
		// Negative height flips the pixmap so row y lands at world y, matching the coordinates
		// used by collision checks.
		batch.draw(terrainTexture, 0, terrainHeight, terrainWidth, -terrainHeight);
		for(Bomb b: bombs) {
			b.draw(batch);
		}
		if(ufoAlive) {
			batch.draw(ufoRegion, ufoPosition - ufoRegion.getRegionWidth()/2, ufoPosY - ufoRegion.getRegionHeight()/2, 
					ufoRegion.getRegionWidth(), ufoRegion.getRegionHeight());
		}
		for(Target t: targets) {
			t.draw(batch);
		}
		batch.end();
		
		smokeAndFire.render();
		
		batch.begin();
		// HUD goes in a second batch pass after the particles so the text stays on top; positions
		// assume a 480-pixel-high view.
		if(showHUD) {
			yogo.font.setScale(2);
			yogo.font.setColor(1, 1, 1, 1);
			yogo.font.draw(batch, String.format("BOMBS: %08d", bombsLeft), 400, 480 - yogo.font.getCapHeight() / 2);
			yogo.font.draw(batch, String.format("SCORE: %08d", score), 0, 480 - yogo.font.getCapHeight() / 2);
			yogo.font.setScale(1);
			yogo.font.draw(batch, String.format("SEED: %d", seed), 0, yogo.font.getCapHeight() / 2);
		}
		batch.end();
	}
	
	private boolean checkSinglePosCollision(Bomb b, int x, int y) {
		
		// The craft's box is tested first. A hit marks the projectile so it cannot hit twice and
		// so a missile's destroy returns true.
		if(!b.ignoreUfo && ufoAlive && 
			x >= ufoPosition - ufoRegion.getRegionWidth()/2 && x <= ufoPosition + ufoRegion.getRegionWidth()/2 &&
			y >= ufoPosY - ufoRegion.getRegionHeight()/2 && y <= ufoPosY + ufoRegion.getRegionHeight()/2 ) {
			b.ignoreUfo = true;
			ufoAlive = false;
			spawnExplosion((int)ufoPosition, (int)ufoPosY, 100);
			play(ufoExplodeSound);
			return true;
		}
		
		// Off-screen points are clamped to the edge column; below the terrain counts as ground and
		// above it never collides.
		if(x < 0) x = 0;
		if(y < 0) return true;
		if(y >= terrainHeight) return false;
		if(x >= terrainWidth) x = terrainWidth - 1;
		
		// The low byte of an RGBA8888 pixel is alpha; carved or empty areas are 0.
		if((terrainPixmap.getPixel(x, y) & 0x000000ff) > 127) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Visits each integer point from the old to the new position, so fast projectiles cannot skip
	 * thin terrain. From (10,10) to (13,11) it checks (10,10), (11,10), (12,11), (13,11), and
	 * stops at the first hit.
	 */
	private boolean checkCollision(Bomb b) {

		// Bresenham
		int x1 = (int)b.oldPosX;
		int x2 = (int)b.posX;
		int y1 = (int)b.oldPosY;
		int y2 = (int)b.posY;
		
		int dx =  Math.abs(x2-x1), sx = x1<x2 ? 1 : -1;
		int dy = -Math.abs(y2-y1), sy = y1<y2 ? 1 : -1; 
		int err = dx+dy;  /* error value e_xy */
		 
		while(true) {   /* loop */
			if(checkSinglePosCollision(b, x1, y1)) return true;
			if (x1 == x2 && y1 == y2) break;
			int e2 = 2 * err;
			if (e2 > dy) { err += dy; x1 += sx; }  /* e_xy + e_x > 0 */
			if (e2 < dx) { err += dx; y1 += sy; }  /* e_xy + e_y < 0 */
			}
		
		return false;
	}
	
	/**
	 * Fills a circle of the given radius with transparent black, re-uploads the whole pixmap and
	 * spawns 3·power particles within the radius. It never touches targets.
	 */
	private void spawnHarmlessExplosion(int x, int y, int power) {
		terrainPixmap.setColor(0, 0, 0, 0);
		terrainPixmap.fillCircle(x, y, power);
		terrainTexture.draw(terrainPixmap, 0, 0);
		
		for(int i = 0; i < 3 * power; i++) {
			float sd = (float)(gfxRandom.nextFloat() * Math.PI * 2);
			float d = gfxRandom.nextFloat() * power;
			smokeAndFire.spawn(new SmokeAndFire.Particle(
					x + (float)Math.sin(sd) * d, 
					y + (float)Math.cos(sd) * d, 
					(float)Math.sin(i) * power, 
					(float)Math.cos(i) * power, 
					gfxRandom.nextFloat() * power * 3));
		}
	}
	
	private void spawnExplosion(int x, int y, int power) {
		spawnHarmlessExplosion(x, y, power);
		
		{
			int i = 0;
			while(i < targets.size()) {
				Target t = targets.get(i);
				// A rectangle test, not a circle: with power 60 a fuel tank (half-width 20,
				// half-height 9) is hit when |dx| < 80 and |dy| < 69.
				if( Math.abs(t.x - x) < power + t.region.getRegionWidth()/2 && Math.abs(t.y - y) < power + t.region.getRegionHeight()/2) {
					t.destroy(x, y);
					// No increment after a removal, so the next target, now shifted into slot i,
					// is still checked.
					targets.remove(i);
				} else {
					i++;
				}
			}
		}
	}
	
	/**
	 * Uses an index loop because destroy can append projectiles to bombs; entries whose destroy
	 * returns false stay in flight.
	 */
	private void checkCollisions() {
		int i = 0;
		while(i < bombs.size()) {
			Bomb b = bombs.get(i);
			boolean collided = checkCollision(b);
			if(collided) {
				// if true, we can remove the object, otherwise it's not harmful
				if(b.destroy()) {
					bombs.remove(i);
					continue;
				}
			}
			i++;
		}
	}
	
	/**
	 * Both ends are inclusive, but rounding gives each end half the weight of inner values: for
	 * (0, 1), r < 0.5 gives 0.
	 */
	private int randomInt(int low, int high) {
		double r = random.nextDouble();
		return (int) Math.round(low + r * (high - low));
	}
	
	/**
	 * True only when every pixel of row y from x1 to x2, clamped to the viewport, has nonzero
	 * alpha.
	 */
	private boolean allPixelsSet(int x1, int x2, int y) {
		for(int x = Math.max(x1, 0); x <= Math.min(yogo.camera.viewportWidth-1, x2); x++) {
			if((terrainPixmap.getPixel(x, y) & 0x000000ff) == 0) return false;
		}
		return true;
	}
	
	private void spawnFuelTank(int section) {
		// The viewport is split into six sections, and x is kept 50 px inside each side of its
		// section. With width 640, section 0 gives randomInt(50, 56).
		int x = randomInt((int)(section * (yogo.camera.viewportWidth/6) + fueltankRegion.getRegionWidth() + 10), (int)((section+1) * (yogo.camera.viewportWidth/6) - fueltankRegion.getRegionWidth()) - 10);
		int y = 0;
		
		while(y < terrainHeight && allPixelsSet(x - fueltankRegion.getRegionWidth()/2, x + fueltankRegion.getRegionWidth()/2, y)) y++;
		targets.add(new Fueltank(x, y + fueltankRegion.getRegionHeight()/2));
		
		terrainPixmap.setColor(0, 0, 0, 0);
		// The two triangles form a trapezoid, 42 px wide at the tank and from x-120 to x+80 at 150
		// px above it, clearing a pit that opens the tank to the sky.
		terrainPixmap.fillTriangle(x - fueltankRegion.getRegionWidth()/2 - 1, y,
									x + fueltankRegion.getRegionWidth()/2 + 1, y,
									x - fueltankRegion.getRegionWidth()/2 - 100, y + 150);
		terrainPixmap.fillTriangle(x - fueltankRegion.getRegionWidth()/2 + 100, y+150,
									x + fueltankRegion.getRegionWidth()/2 + 1, y, 
									x - fueltankRegion.getRegionWidth()/2 - 100, y + 150);
	}
	
	private void spawnMissile(int section) {
		int x = randomInt((int)(section * (yogo.camera.viewportWidth/6)), (int)((section+1) * (yogo.camera.viewportWidth/6) - missileRegion.getRegionWidth()));
		int y = 0;
		
		while(y < terrainHeight && (terrainPixmap.getPixel(x, y) & 0x000000ff) != 0) y++;
		targets.add(new Missile(x, y - 100));
		
		terrainPixmap.setColor(0.3f, 0.3f, 0.3f, 1);
		// Shades only the solid pixels of a shaft around the missile with a grey ramp from 0.2 to
		// 0.5 across its width.
		for(int rx = 0; rx < missileRegion.getRegionWidth()+2; rx++) {
			int vx = x + rx - missileRegion.getRegionWidth()/2 - 1;
			float c = 0.2f + 0.3f * ((float)rx / (missileRegion.getRegionWidth()+2));
			terrainPixmap.setColor(c, c, c, 1);
			for(int ry = 0; ry < 100 + missileRegion.getRegionHeight() + 2; ry++) {
				int p = terrainPixmap.getPixel(vx, ry + y - 100 - missileRegion.getRegionHeight()/2);
				if((p & 0x000000ff) > 0) {
					terrainPixmap.drawPixel(vx, y - 100 + ry -missileRegion.getRegionHeight()/2);
				}
			}
		}
	}
	
	long seed;
	void newGame(long seed) {
		// -1 asks for a time-based seed. The generator is then reseeded with the stored seed, so
		// entering the same seed later reproduces this map.
		if(seed == -1) {
			random.setSeed(System.currentTimeMillis());
			seed = Math.abs(random.nextLong());
		}
		this.seed = seed;
		random.setSeed(seed);
		
		targets.clear();
		bombs.clear();
		
		if(terrainPixmap != null) terrainPixmap.dispose();
		terrainPixmap = createTerrain();
		
		// The CIC is placed first, at height 10–50, near the bottom of the terrain. Changing the
		// order of the random calls here or below changes the map for a given seed.
		targets.add(new CIC(randomInt(cicRegion.getRegionWidth()/2, (int)(yogo.camera.viewportWidth - cicRegion.getRegionWidth()/2)), randomInt(10, 50)));
		
		for(int i = 0; i < 6; i++) {
			if(randomInt(0, 1) == 0) {
				spawnMissile(i);
			} else {
				spawnFuelTank(i);
			}
		}
		
		bombsLeft = 1;
		score = 0;
		
		// Single upload after all targets have edited the pixmap.
		terrainTexture.draw(terrainPixmap, 0, 0);
		
		ufoPosition = yogo.camera.viewportWidth / 2;
		ufoVelocity = 0;
		ufoAccel = 0;
		
		presidentAlive = true;
		ufoAlive = true;
	}
	
	
	/**
	 * Columns are filled from row 0 up to the contour height, so ground lies below and transparent
	 * sky above.
	 */
	private Pixmap createTerrain() {
		// Terrain contour by recursive midpoint displacement
		
		int w = terrainWidth;
		int h = terrainHeight;
		int [] contour = new int[w];
		// Ends start at 100–300 and the centre at 200–350; each half is then filled recursively.
		contour[0] = randomInt(100, 300);
		contour[w-1] = randomInt(100, 300);
		contour[320] = randomInt(200, 350);
		midpointDisplacement(contour, 0, 320);
		midpointDisplacement(contour, 320, w-1);
		
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		
		pixmap.setColor(0, 0, 0, 0);
		pixmap.fill();
		pixmap.setColor(0.3f, 1, 0.1f, 1);
		for(int x = 0; x < w; x++) {
			pixmap.drawLine(x, 0, x, contour[x]);
		}
		
		return pixmap;
	}
	
	/**
	 * Stops when no index lies between the ends. The midpoint gets the average height plus up to a
	 * fifth of the span: for 0..320 with heights 200 and 300, index 160 gets 250 ± 64.
	 */
	private void midpointDisplacement(int [] contour, int idx1, int idx2) {
		if(idx2 < idx1 + 2) return;
		
		int center = (idx1 + idx2) / 2;
		int centerH = (contour[idx1] + contour[idx2]) / 2;
		int maxOff = (idx2 - idx1) / 5;
		centerH = centerH + randomInt(-maxOff, maxOff);
		contour[center] = centerH;
		midpointDisplacement(contour, idx1, center);
		midpointDisplacement(contour, center, idx2);
	}

	@Override
	public void dispose() {
		batch.dispose();
		terrainTexture.dispose();
		terrainPixmap.dispose();
		ufoTexture.dispose();
		bombTexture.dispose();
		cicTexture.dispose();
		fueltankTexture.dispose();
		missileTexture.dispose();
		missileLaunchSound.dispose();
		fuelTankExplodeSound.dispose();
		fuelTankDebrisExplodeSound.dispose();
		missileExplodeSound.dispose();
		bombExplodeSound.dispose();
		dropBombSound.dispose();
		ufoExplodeSound.dispose();
		cicExplodeSound.dispose();
		shapes.dispose();
	}

	/**
	 * The compound assignment narrows the float to int, so any fractional part of dir is dropped.
	 */
	public void accelerate(float dir) {
		ufoAccel += dir;
	}
}
