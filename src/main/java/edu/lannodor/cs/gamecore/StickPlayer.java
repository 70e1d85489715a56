package edu.lannodor.cs.gamecore;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An example implementation of a player in a game.  This class assumes
 * that the player is moved by keyboard input (arrow keys), and always
 * displays the same image, that of a small stick figure.
 */
public class StickPlayer<B extends Block<B, E>, E extends GameEntity<B, E>>
  implements Player<B, E>, KeyListener {
  /**
   * Creates a StickPlayer at the given location.
   */
  public StickPlayer(Location<B, E> loc) {
    this.loc = loc;

    // A single frame; getImage cycles through this array, so adding entries here animates the
    // figure.
    img = new BufferedImage[1];
    img[0] = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);

    // Make the image completely transparent
    for (int i = 0; i < 20; i++)
      for (int j = 0; j < 20; j++)
        img[0].setRGB(i, j, 0);

    // Draw the stick figure into the only frame
    Graphics g = img[0].getGraphics();

    g.setColor(Color.gray);

    // Coordinates are in the 20x20 image: head at x 6 to 14, y 0 to 8, body below it from y 8 to
    // 14, arms along y 8, legs from the body's bottom corners to the bottom edge, where anything
    // at y 20 is clipped.
    g.fillOval(6, 0, 8, 8);
    g.fillRect(8, 8, 4, 6);
    g.drawLine(2, 8, 8, 8);
    g.drawLine(18, 8, 12, 8);
    g.drawLine(8, 14, 5, 20);
    g.drawLine(12, 14, 15, 20);

    // getImage advances before returning, so the first call already returns (0 + 1) % 1 = 0.
    frame = 0;
  }

  /**
   * Returns information about how the game is going.
   */
  public GameStatus gameStatus() {
    // Usually the status would be determined by the player's state, but
    // here we just always report that the game is running.
    return GameStatus.GAME_RUNNING;
  }

  /**
   * Returns a Container for the state of the game.
   */
  public Container getGameStatusPanel(PanelLoc loc) {
    // Only return a panel if it's in the bottom section
    if (loc == PanelLoc.SOUTH) {
      JPanel panel = new JPanel(new GridLayout(3, 1));

      panel.add(new JLabel("Label 1"));
      panel.add(new JLabel("Label 2"));
      panel.add(new JLabel("Label 3"));

      return panel;
    }
    else
      return null;
  }


  /**
   * Updates the player's location, etc.
   * Moves the player one partial step in each direction whose key is pressed.
   */
  public void update(int time) {
    // getUpdateTime is derived from this, e.g. update(7) asks to run again at 8.
    lastUpdateTime = time;

    // Opposite keys held together each apply a step, so they cancel out. Each update moves at most
    // one partial per axis.
    if (upPressed)
      loc = loc.partialMove(0, -1);
    if (downPressed)
      loc = loc.partialMove(0, 1);

    if (leftPressed)
      loc = loc.partialMove(-1, 0);
    if (rightPressed)
      loc = loc.partialMove(1, 0);
  }

  // Should always be one more than last update time
  public int getUpdateTime() {
    return lastUpdateTime + 1;
  }

  public Location<B, E> getLocation() {
    return loc;
  }

  public void setLocation(Location<B, E> loc) {
    this.loc = loc;
  }

  /**
   * Returns the player's image.
   */
  public Image getImage() {
    // Advance to the next frame and return it
    frame = (frame + 1) % img.length;
    // With one frame, (frame + 1) % 1 is always 0, so this always returns img[0].
    return img[frame];
  }
  

  // Required Player property
  public int partialSizeX() {
    // The player spans exactly one whole cell in partials, e.g. 5 when partials-per-whole is 5.
    return Location.getPartialsInWhole();
  }

  // Required Player property
  public int partialSizeY() {
    return Location.getPartialsInWhole();
  }
  

  // Required for Player property, but this class does not have a panel to edit properties
  public Container getEditPropertiesPanel() {
    return null;
  }
  

  // Listens to arrow keys for movement
  public void keyPressed(KeyEvent e) {
    // Flags stay set until the matching release, so a held key moves the player on every update.
    // Other keys are ignored.
    switch (e.getKeyCode()) {
    case KeyEvent.VK_UP:
        upPressed = true;
        break;
    case KeyEvent.VK_DOWN:
        downPressed = true;
        break;
    case KeyEvent.VK_LEFT:
        leftPressed = true;
        break;
    case KeyEvent.VK_RIGHT:
        rightPressed = true;
        break;
    }
  }

  public void keyReleased(KeyEvent e) {
    switch (e.getKeyCode()) {
    case KeyEvent.VK_UP:
        upPressed = false;
        break;
    case KeyEvent.VK_DOWN:
        downPressed = false;
        break;
    case KeyEvent.VK_LEFT:
        leftPressed = false;
        break;
    case KeyEvent.VK_RIGHT:
        rightPressed = false;
        break;
    }
  }

  /**
   * Required for KeyListener to work.
   */
  public void keyTyped(KeyEvent e) {
  }

  /**
   * Required by Player
   */
  public boolean followLinks() {
    return true;
  }

  /**
   * Stores the last time the player was updated.
   */
  private int lastUpdateTime = 0;

  /**
   * The current location of the player.
   */
  private Location<B, E> loc = null;

  /**
   * A couple variables used in the animation of the player.
   */
  private int frame;
  private BufferedImage[] img;

  /**
   * Stores whether various directional keys are currently pressed.
   */
  private boolean upPressed = false;
  private boolean downPressed = false;
  private boolean leftPressed = false;
  private boolean rightPressed = false;

  private static final long serialVersionUID = 3469082756347L;
}
