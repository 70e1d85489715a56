/*
 * Defines a block drawn as a plain pink 30-by-30 square that can hold a link to one location, read
 * and replaced through the getter and setter.
 */
package edu.lannodor.cs.gamecore.basic;

import edu.lannodor.cs.gamecore.Location;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class BasicBlock1 extends BasicBlock
{
	public Image getImage()
	{
		// The image is built once on first request and then shared by every instance, since the
		// field is static.
		if (img == null)
		{
			img = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.pink);
			g.fillRect(0, 0, 30, 30);
		}
		return img;
	}
	
	public Location <BasicBlock, BasicEntity> getLinkLocation()
    {
        return link;
    }

    public void setLinkLocation(Location <BasicBlock, BasicEntity> linkLocation)
    {
        this.link = linkLocation;
    }
	
	public Container getEditPropertiesPanel()
	{
		return null;
	}

	private Location <BasicBlock, BasicEntity> link = null;
	private static transient Image img = null;
	private static final long serialVersionUID = 457609283376092346L;
}
