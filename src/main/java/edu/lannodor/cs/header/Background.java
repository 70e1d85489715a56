package edu.lannodor.cs.header;

import java.awt.Graphics2D;

/** Interface that the backgrounds of the header animation must implement.
 * 
 */
public interface Background {

  /** Called to render the background onto the given graphics context of the
   * specified width and height.
   */
  void render(Graphics2D g, int width, int height);
  
  /** Returns true if the Background uses its render method to do animations
   * and returns false otherwise.
   */
  boolean animated();
}
