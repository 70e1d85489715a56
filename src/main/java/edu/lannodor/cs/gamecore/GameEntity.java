package edu.lannodor.cs.gamecore;

import java.awt.Container;
import java.awt.Image;
import java.io.Serializable;

/**
 * The <em>GameEntity</em> interface is used for any class that extends this
 * class that helps implement a view containing various in-game object.
 */
public interface GameEntity<B extends Block<B,E>,E extends GameEntity<B,E>> extends Serializable {
	/**
	 * Returns how long (in ms) this element should wait between updates.
	 * This may be called multiple times and should return the same time each time.
	 * @return Number of milliseconds until the next update.
	 */
	public int getUpdateTime();
	
	/**
	 * It's time to update.
	 * @param time_elapsed Milliseconds since the last update call.
	 */
	public void update(int time_elapsed);
	
	/**
	 * Return the location of this object and it's size.
	 * @return Where and how big this GameEntity is.
	 */
	public Location<B,E> getLocation();
	
	/**
	 * Update the position of this item.
	 * @param loc The new location for this object.
	 */
	public void setLocation(Location<B,E> loc);
	
	/**
	 * Return an image of this object (will be drawn if needed).
	 * @return An image representing this object on the screen.
	 */
	public Image getImage();
	
	/**
	 * Return the size that this block takes up across in terms of partials.
	 * @return Number of horizontal partial coordinates that this GameEntity takes.
	 */
	public int partialSizeX();
	
	/**
	 * Return the size that this block takes up across in terms of partials.
	 * @return Number of vertical partial coordinates that this GameEntity takes.
	 */
	public int partialSizeY();
	
	/**
	 * Return a subclass of JPanel for configuring properties of
	 * this GameEntity, to be shown when editing items of this entity on the screen, or returning null
	 * if no edit panel is needed.
	 * 
	 * @return A JPanel for configuring properties of
	 * 	this entity, or null.
	 */
	public Container getEditPropertiesPanel();
	
	/**
	 * This is NOT implemented by the GameEntity, this is an
	 * option purely for the Player.  Override with an implementation of false.
	 * @return Whether the player follows links.
	 */
	public boolean followLinks();
	
}
