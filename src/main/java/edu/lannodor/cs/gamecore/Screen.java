package edu.lannodor.cs.gamecore;

import java.awt.Container;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The <em>Screen</em> interface is a grid of {@link Block} tiles with the
 * {@link GameEntity} objects that stand on it.  The ScreenEditor saves screens
 * with an ObjectOutputStream, so they are Serializable.
 */
public interface Screen<B extends Block<B,E>, E extends GameEntity<B,E>> extends Serializable {
	/**
	 * Return the block at the given coordinates.
	 * @param x The column, in blocks.
	 * @param y The row, in blocks.
	 * @return The block there.
	 */
	public B getBlock(int x, int y);

	/**
	 * Put a block at the given coordinates.
	 * @param x The column, in blocks.
	 * @param y The row, in blocks.
	 * @param b The new block.
	 */
	public void setBlock(int x, int y, B b);

	/**
	 * Return the size of the screen.
	 * @return The width and height, in blocks.
	 */
	public Dimension getSize();

	/**
	 * Return how many kinds of block the editor can place.
	 * @return The number of block types.
	 */
	public int getNumBlockTypes();

	/**
	 * Make a new block of the given kind.
	 * @param type A number from 0 to getNumBlockTypes() - 1.
	 * @return The new block.
	 */
	public B getBlockOfType(int type);

	/**
	 * Return how many kinds of entity the editor can place.
	 * @return The number of entity types.
	 */
	public int getNumEntityTypes();

	/**
	 * Make a new entity of the given kind.
	 * @param type A number from 0 to getNumEntityTypes() - 1.
	 * @return The new entity.
	 */
	public E getEntityOfType(int type);

	/**
	 * Put an entity on this screen.
	 * @param ge The entity to add.
	 */
	public void addEntity(E ge);

	/**
	 * Take an entity off this screen.
	 * @param ge The entity to remove.
	 * @throws NoSuchElementException When the entity is not on this screen.
	 */
	public void removeEntity(E ge) throws NoSuchElementException;

	/**
	 * Return a new iterator over the entities on this screen.
	 * @return The iterator.
	 */
	public Iterator<E> createEntityIterator();

	/**
	 * Return a panel for editing the properties of this screen, or null if
	 * it has none.
	 * @return The panel, or null.
	 */
	public Container editPropertiesPanel();
}
