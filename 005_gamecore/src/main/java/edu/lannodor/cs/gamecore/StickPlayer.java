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
 * Very basic player class, that implements a simple stickperson as the
 * image, and that responds simply to the arrow keys to make the
 * person walk in four-directions (left, up, right, down).
 */
public class StickPlayer<B extends Block<B,E>, E extends GameEntity<B,E>>
implements Player<B,E>, KeyListener
{
  public StickPlayer(Location<B,E> loc)
  {
    this.loc = loc;
    
    // Single-frame animation, so getImage always returns index 0.
    img = new BufferedImage[1];
    img[0] = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
    // In ARGB, 0 is fully transparent, so only the drawn figure covers what lies beneath.
    for (int i = 0; i < 20; i++)
      for (int j = 0; j < 20; j++)
        img[0].setRGB(i, j, 0);
    Graphics g = img[0].getGraphics();
    g.setColor(Color.gray);
    g.fillOval(6, 0,  8, 8);
    g.fillRect(8, 8,  4, 6);
    
    g.drawLine(2, 8,  8, 8);
    g.drawLine(18, 8, 12, 8);
    
    g.drawLine(8, 14, 5, 20);
    g.drawLine(12, 14, 15, 20);
    
    frame = 0;
  }

  
  public Player.GameStatus gameStatus()
  {
    // Always running, so MainFrame never stops the game for this player.
    return Player.GameStatus.GAME_RUNNING;
  }

  
  public Container getGameStatusPanel(PanelLoc loc)
  {
    // Only the south edge gets a panel. Every other edge returns null and is skipped by MainFrame.
    if (loc == PanelLoc.SOUTH)
    {
      JPanel panel = new JPanel(new GridLayout(3,1));
      panel.add(new JLabel("Label 1"));
      panel.add(new JLabel("Label 2"));
      panel.add(new JLabel("Label 3"));
      return panel;
    }
    else
      return null;
  }

  
  public void update(int time)
  {
    // Recording the time makes the next update due one step later, so the player updates every
    // step.
    lastUpdateTime = time;
    // Each held key moves one partial unit per step. Opposite keys cancel, and two perpendicular
    // keys move diagonally.
    if (upPressed)
      loc = loc.partialMove(0, -1);
    if (downPressed)
      loc = loc.partialMove(0, 1);
    if (leftPressed)
      loc = loc.partialMove(-1, 0);
    if (rightPressed)
      loc = loc.partialMove(1, 0);
  }


  public int getUpdateTime()
  {
    return lastUpdateTime + 1;
  }


  public Location<B,E> getLocation()
  {
    return loc;
  }


  public void setLocation(Location<B,E> loc)
  {
    this.loc = loc;
  }


  public Image getImage()
  {
    frame = (frame + 1) % img.length;
    return img[frame];
  }


  public int partialSizeX()
  {
    return Location.getPartialsInWhole();
  }


  public int partialSizeY()
  {
    return Location.getPartialsInWhole();
  }


  public Container getEditPropertiesPanel()
  {
    return null;
  }


  /**
   * Keys only set flags, so movement speed follows the step rate, not the keyboard repeat rate.
   */
  public void keyPressed(KeyEvent e)
  {
    switch(e.getKeyCode())
    {
      case KeyEvent.VK_LEFT:
        leftPressed = true;
        break;
      case KeyEvent.VK_UP:
        upPressed = true;
        break;
      case KeyEvent.VK_RIGHT:
        rightPressed = true;
        break;
      case KeyEvent.VK_DOWN:
        downPressed = true;
        break;
    }
   }


  public void keyReleased(KeyEvent e)
  {
    switch(e.getKeyCode())
    {
      case KeyEvent.VK_LEFT:
        leftPressed = false;
        break;
      case KeyEvent.VK_UP:
        upPressed = false;
        break;
      case KeyEvent.VK_RIGHT:
        rightPressed = false;
        break;
      case KeyEvent.VK_DOWN:
        downPressed = false;
        break;
    }
   }


  public void keyTyped(KeyEvent e)
  {
  }


  public boolean followLinks()
  {
    return true;
  }


  private int lastUpdateTime = 0;
  private Location<B,E> loc = null;

  private int frame;

  private BufferedImage[] img;

  private boolean upPressed = false;
  private boolean downPressed = false;
  private boolean leftPressed = false;
  private boolean rightPressed = false;

  private static final long serialVersionUID = 3469082756347L;
}
