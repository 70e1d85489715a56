package edu.lannodor.cs.gamecore;

import java.awt.Container;
import java.awt.Image;
import java.io.Serializable;

/**
 * The <em>Block</em> interface indicates that the
 * class it is implemented with can be used as a tile in a
 * {@link edu.lannodor.cs.gamecore.Screen} array.
 */
public interface Block<B extends Block<B,E>,E extends GameEntity<B,E>> extends Serializable {
	/**
	 * Return an image of the block to be shown
	 * when the block is drawn.
	 * Rectangular images of any size (but must be the same for all
	 * blocks in the set) are supported.  The image will be built up on
	 * top of the background image (that you can set with methods in
	 * {@link edu.lannodor.cs.gamecore.Screen}).
	 * 
	 * @return An image to be shown when this block is drawn.
	 */
	public Image getImage();
	
	/**
	 * Return a subclass of JPanel for configuring properties of
	 * this Block, to be shown when editing items of this block on the screen, or returning null
	 * if no edit panel is needed.
	 * 
	 * @return A JPanel for configuring properties of
	 * 	this block, or null.
	 */
	public Container getEditPropertiesPanel();
	
	
	/**
	 * Retrieve the location to which this Block links to.
	 * <p>This method will be used by the game engine: if a block
	 * has a non-null value of its link, the relevant player will be linked to the
	 * target link.</p>
	 * @return The {@link Location} to be used for linking from this tile.
	 * 
	 */
	public Location<B,E> getLinkLocation();
	
	/**
	 * Sets the {@link Location} which which {@code getLinkLocation()}
	 * will return.  This should be null for blocks that wish to have no linking behavior.
	 * @param loc The new location to which to be linked.
	 */
	public void setLinkLocation(Location<B,E> loc);
}
