package edu.lannodor.cs.gamecore.basic;

import edu.lannodor.cs.gamecore.Block;
import edu.lannodor.cs.gamecore.Location;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A very basic block, that doesn't have animation and is drawn with a
 * single shared image.  Can be a link to another location.
 */
public class BasicBlock
implements Block<BasicBlock,BasicEntity>
{

  /**
   * Return the image for use in drawing.  If this is the first time
   * called, it creates the image.  Otherwise, it just returns the
   * previously created image.  The image is a light gray square with
   * a smaller red square in the corner.
   */
  public Image getImage()
  {
    // img is static, so the first call draws one image that every BasicBlock then shares.
    if (img == null)
    {
      // The 30x30 square has its 10x10 red corner at the top left.
      img = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      g.setColor(Color.lightGray);
      g.fillRect(0, 0, 30, 30);      
      g.setColor(Color.red);
      g.fillRect(0, 0, 10, 10);      
    }
    return img;
  }


  public Container getEditPropertiesPanel()
  {
    return null;
  }


  public Location<BasicBlock,BasicEntity> getLinkLocation()
  {
    return link;
  }


  public void setLinkLocation(Location<BasicBlock,BasicEntity> linkLocation)
  {
    link = linkLocation;
  }


  /** A link to another block. */
  private Location<BasicBlock,BasicEntity> link = null;

  /**
   * Static, so one image is shared by every instance of this class.
   */
  private static transient Image img = null;

  private static final long serialVersionUID = 457609283376092346L;
}
