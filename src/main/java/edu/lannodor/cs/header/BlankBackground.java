package edu.lannodor.cs.header;

import java.awt.Color;
import java.awt.Graphics2D;

/** Simple Background that is just a plain white background.
 * 
 */
public class BlankBackground implements Background {

  /** Construct a new background.
   * @param applet  The applet that this is running inside of.
   */
  public BlankBackground(HeaderApplet applet) {
    // Nothing needed so far.
  }
  
  /** Called to render the background onto the given graphics context of the
   * specified width and height.
   */
  public void render(Graphics2D g, int width, int height) {
    // The fill covers the whole area, so the selections always draw over a fully painted surface.
    g.setPaint(Color.white);
    g.fillRect(0, 0, width, height);
  }

  /** Returns true if the Background uses its render method to do animations
   * and returns false otherwise.
   */
  public boolean animated() {
    // False means the applet starts no repaint timer unless the selections are animated.
    return false;
  }
}
