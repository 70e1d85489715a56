package edu.lannodor.cs.gamecore.basic;

import edu.lannodor.cs.gamecore.Location;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A very basic entity, which has animation but doesn't really do anything
 * interesting.  Rendered as a stick person.
 */
public class BasicEntityImpl implements BasicEntity
{
  /**
   * Construct a basic entity, given its initial location.
   */
  BasicEntityImpl(Location<BasicBlock, BasicEntity> loc)
  {
    this.loc = loc;
    frame = 0;
  }


  /**
   * Construct a basic entity.
   */
  BasicEntityImpl()
  {
    // Leaves the location null until setLocation is called. getEntityOfType builds entities this
    // way.
    frame = 0;
  }


  /**
   * Update the entity, which in the case of this basic class
   * only means set the last update time.
   */
  public void update(int time)
  {
    // Sets the next update to time + 1, so the entity is queued for the following step.
    lastUpdateTime = time;
  }


  /**
   * Get the next time this entity needs to be updated, which is
   * just one time unit after the last time it was updated.
   *
   * @return the next update time for this entity.
   */
  public int getUpdateTime()
  {
    return lastUpdateTime + 1;
  }


  /**
   * Simply gets the entity's current location.
   */
  public Location<BasicBlock, BasicEntity> getLocation()
  {
    return loc;
  }


  /**
   * Simply sets the current location.
   */
  public void setLocation(Location<BasicBlock, BasicEntity> loc)
  {
    this.loc = loc;
  }


  /**
   * Return the current image of the stick person, drawing it as blue.  If
   * this is the first time the entity has been called upon for an
   * image, it creates it.
   */
  public Image getImage()
  {
    // img is transient, so after deserialization it is null and gets rebuilt here.
    if (img == null)
    {
      img = new BufferedImage[1];
      img[0] = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
      for (int i = 0; i < 20; i++)
        for (int j = 0; j < 20; j++)
          img[0].setRGB(i, j, 0);  // 0 is fully transparent
      Graphics g = img[0].getGraphics();
      g.setColor(Color.blue);
      g.fillOval(6, 0,  8, 8);
      g.fillRect(8, 8,  4, 6);
  
      g.drawLine(2, 8,  8, 8);
      g.drawLine(18, 8, 12, 8);
  
      g.drawLine(8, 14, 5, 20);
      g.drawLine(12, 14, 15, 20);
    }
    // Cycles through frames; with one frame the index is always 0.
    frame = (frame + 1) % img.length;
    return img[frame];
  }


  /**
   * The entity is one whole block wide.
   */
  public int partialSizeX()
  {
    return Location.getPartialsInWhole();
  }


  /**
   * The entity is one whole block tall.
   */
  public int partialSizeY()
  {
    return Location.getPartialsInWhole();
  }


  /**
   * We have no special properties that we want to edit, so just return
   * null.
   */
  public Container getEditPropertiesPanel()
  {
    return null;
  }
  

  public boolean followLinks()
  {
    return true;
  }
  
  
  /** Time this entity was last updated. */
  private int lastUpdateTime = 0;

  /** Current location of the entity */
  private Location<BasicBlock, BasicEntity> loc = null;

  /** Current frame of animation. */
  private int frame;

  /** Images to be used in animating this entity. */
  private transient BufferedImage[] img;

  private static final long serialVersionUID = 457609283376092346L;
}
