package edu.lannodor.cs.header;

import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** Interface that will define the behavior of how to paint and react
 * to the mouse when the mouse reacts to various aspects of the 
 * background
 * 
 */
public interface Selections extends MouseListener,MouseMotionListener {
  
  /** Paints the state of the selection on top of the background.
   * Shouldn't perform any network operations because this happens in the
   * GUI thread and can slow things down.
   */
  void render(Graphics2D g,int width, int height);
  
  /** Returns true if this implementation of selections changes states for
   * reasons other than user interactions and should be constantly 
   * updated.
   */
  boolean animated();
}
