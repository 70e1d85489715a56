package edu.lannodor.cs.gamecore;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The class of <em>GameEntityList</em> is such a list
 * that can only be used on the screen and only used for special iteration.
 * The iteration uses a concurrent Iterator for the screen to be
 * used locally.
 */
public class GameEntityList<B extends Block<B,E>,E extends GameEntity<B,E>> implements Serializable {
	/**
	 * The local Iterator for that version.
	 */
	private class GameEntityIterator implements Iterator<E> {
		/**
		 * Construct a new iterator for the list.
		 *
		 */
		public GameEntityIterator() {
			// The iterator starts at the head as it is when created. Entities added later go in
			// front of it and are not visited.
			current = first;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			if (current != null)
				return true;
			else
				return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#next()
		 */
		@Override
		public E next() {
			// Follows the Iterator contract: calling next past the end throws rather than
			// returning null.
			if (current == null)
				throw new NoSuchElementException("Attempt to get next from Entity list.");
			E ret = current.getEntity();
			current = current.getNext();
			return ret;
		}

		/**
		 * Throws an error, doesn't remove anything.
		 */
		@Override
		public void remove() {
			throw new UnsupportedOperationException("The iterator for game entity lists doesn't support remove.");
		}

		/**
		 * The current node for advancing the iterator.
		 */
		private GameEntityNode<B,E> current;
	}
	
	/**
	 * Construct a new empty GameEntityList.
	 */
	public GameEntityList() {
		first = null;
	}
	
	/**
	 * Create a new GameEntityIterator.
	 * @return The produced Iterator.
	 */
	public Iterator<E> createIterator() {
		return new GameEntityIterator();
	}

	/**
	 * Add this GameEntity to the list of them.
	 * Makes a new Node to place it on the linked list.
	 * @param entity the new entity to be added to the list.
	 */
	public void add(E entity) {
		// Adding at the head is constant time and makes iteration run newest first. The same
		// entity may be added more than once.
		GameEntityNode<B,E> gen = new GameEntityNode<B,E>(entity);
		gen.setNext(first);
		first = gen;
	}

	/**
	 * Find the GameEntity in this list and remove
	 * it from the list.
	 * @param entity The entity to be removed.
	 * @throws NoSuchElementException When the GameEntity cannot be found
	 *                                in the list.
	 */
	public void remove(E entity) throws NoSuchElementException {
		GameEntityNode<B,E> rover = first, prev = null;
		// Matches by equals and stops at the first hit. Only the most recently added equal entry
		// is removed, and any duplicate stays on the list.
		while ((rover != null) && (!rover.getEntity().equals(entity))) {
			prev = rover;
			rover = rover.getNext();
		}
		// An empty list or an entity that is not present throws instead of returning quietly.
		if (rover == null) {
			throw new NoSuchElementException();
		} else if (prev == null) {
			// Removing the head node moves first to the following node, or to null when it was the
			// only node.
			first = rover.getNext();
		} else {
			prev.setNext(rover.getNext());
		}
	}

	/**
	 * The first node of the list.
	 */
	private GameEntityNode<B,E> first = null;
	
	/**
	 * A private inner-class of nodes from the current
	 * linked list.
	 */
	private static class GameEntityNode<NB extends Block<NB,NE>,NE extends GameEntity<NB,NE>> implements Serializable {
		/**
		 * Create a node with a GameEntity inside.
		 * @param entity The entity stored in this node.
		 */
		public GameEntityNode(NE entity) {
			ge = entity;
		}

		/**
		 * Retrieve the GameEntity results.
		 * @return The Entity from this node.
		 */
		public NE getEntity() {
			return ge;
		}

		/**
		 * Return the next node in the sequence.
		 * @return The next node.
		 */
		public GameEntityNode<NB,NE> getNext() {
			return next;
		}

		/**
		 * Set the next node in the sequence.
		 * @param n The next node in the sequence.
		 */
		public void setNext(GameEntityNode<NB,NE> n) {
			next = n;
		}

		/**
		 * The GameEntity stored in this node.
		 */
		private NE ge;
		
		/**
		 * The next Node in the sequence.
		 */
		private GameEntityNode<NB,NE> next;
		
		/**
		 * A generated serialVersionUID.
		 */
		private static final long serialVersionUID = 45609823746L;
	}
	
	/**
	 * A generated serialVersionUID.
	 */
	private static final long serialVersionUID = 146236709282346L;
}
