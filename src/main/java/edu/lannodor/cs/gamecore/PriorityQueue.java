package edu.lannodor.cs.gamecore;

/**
 * The queue of entities that the game updates, ordered by the time of
 * their next update, earliest first.
 */
public interface PriorityQueue<B extends Block<B,E>, E extends GameEntity<B,E>> {
	/**
	 * Put an entity in the queue at the place of its update time.
	 * @param ge The entity to add.
	 */
	public void add(E ge);

	/**
	 * Take the first entity off the queue.
	 */
	public void removeFirst();

	/**
	 * Return the entity with the earliest update time, leaving it in the queue.
	 * @return The first entity, or null if the queue is empty.
	 */
	public E getFirst();
}
