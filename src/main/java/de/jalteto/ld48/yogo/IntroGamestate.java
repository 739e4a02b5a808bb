/*
 * Splash sequence that runs on elapsed seconds. For the first 3 seconds the logo fades in and out
 * along a sine curve. From 3 to 4.5 seconds the title fades in, and the music starts when time
 * first passes 3. After 4.5 seconds the state switches to the menu. The game keeps updating
 * throughout.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class IntroGamestate extends Gamestate {
  float time = 0;
  Texture logo = new Texture(Gdx.files.internal("data/base13gameslogo.png"));
  SpriteBatch batch = new SpriteBatch();

  public IntroGamestate(YOGO yogo) {
    super(yogo);
    batch.setProjectionMatrix(yogo.camera.combined);
  }

  @Override
  public void update() {
    yogo.game.update();
    float oldTime = time;
    time += Gdx.graphics.getDeltaTime();

    // Testing both the old and new time starts the music on exactly one frame, the one that
    // crosses 3 seconds.
    if (oldTime <= 3 && time > 3)
      yogo.music.play();

    if (time > 4.5f)
      yogo.switchGamestate(yogo.menu);
  }
  
  @Override
  public void render() {
    // The screen is cleared only in the logo phase. After that, the title is drawn over the game
    // frames.
    if (time < 3)
      Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    
    batch.begin();
    batch.setColor(1, 1, 1, 0.8f);
    batch.draw(yogo.raster, 0, 480, 640, -480);
    if (time < 3) {
      // The alpha is 0 at 0 seconds, 1 at 1.5 seconds and 0 again at 3 seconds.
      batch.setColor(1.0f, 1.0f, 1.0f, (float) Math.sin(Math.PI * (time / 3.0f)));
      batch.draw(logo, 0, 0, 640, 480);
    } else {
      // At 3 seconds this gives sin 0 = 0. At 4.5 seconds it gives sin(π/2) = 1, so the title
      // reaches full opacity just as the state switches away.
      float alpha = (float) Math.sin(Math.PI * ((time / 3.0f) - 1.0f));
      String title = "C M D R Y O G O";
      TextBounds b = yogo.font.getBounds(title);
      yogo.font.setScale(4);
      yogo.font.setColor(0, 0, 0, alpha);
      yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width / 2 + 2, yogo.camera.viewportHeight
          - b.height / 2 + 2);
      yogo.font.setColor(1.0f, 1.0f, 0.0f, alpha);
      yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width / 2, yogo.camera.viewportHeight
          - b.height / 2);
    }
    
    batch.end();
  }
}
