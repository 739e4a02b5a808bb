/*
 * Keeps the YOGO reference and a selected-entry index. render draws nothing.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Menu {
  YOGO yogo;

  public Menu(YOGO yogo) {
    this.yogo = yogo;
  }

  int activeMenu = 0;

  public void render(SpriteBatch batch) {

  }
}
