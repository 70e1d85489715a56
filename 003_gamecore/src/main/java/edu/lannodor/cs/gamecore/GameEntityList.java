package edu.lannodor.cs.gamecore;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** This is needed by the screen to store all of the game entities in each cell
 * It uses a linked list because adding and removing from cells can happen
 * very frequently during a game.  Ordering is not important, so the item can
 * be added near the head of the list for quickest access.
 */
public class GameEntityList<B extends Block<B,E>, E extends GameEntity<B, E>> implements Serializable {
	/**
	 * Walks from whatever node was the head when the iterator was made, so an entity added later,
	 * at the front, is not visited.
	 */
	private class GameEntityIterator implements Iterator<E> {
		public GameEntityIterator( ) {
			current = first;
		}
		public boolean hasNext( ) {
			if (current != null) {
				return true;
			}
			return false;
		}
		public E next( ) {
			if (current == null) {
				throw new NoSuchElementException("Attempt to get next from Entity list.");
			}
			E ret = current.getEntity();
			current = current.getNext();
			return ret;
		}
		public void remove( ) {
			throw new UnsupportedOperationException("The iterator for game entity lists doesn't support remove.");
		}
		private GameEntityNode<B,E> current;
	}
	public GameEntityList( ) {
		first = null;
	}
	public Iterator<E> createIterator( ) {
		return new GameEntityIterator();
	}
	/**
	 * Constant time, and no duplicate check: adding the same entity twice stores it twice.
	 */
	public void add(E entity) {
		GameEntityNode<B,E> gen = new GameEntityNode<B,E>(entity);  //create new node to hold entity
		gen.setNext(first); //add to the front of the list
		first = gen;
	}
	/**
	 * Removes only the first node whose entity equals() the argument. Throws
	 * NoSuchElementException if there is no match, including on an empty list.
	 */
	public void remove(E entity) throws NoSuchElementException {
		GameEntityNode<B,E> rover = first;
		GameEntityNode<B,E> prev = null;
		while (rover != null && !rover.getEntity().equals(entity) ) {
			prev = rover;
			rover = rover.getNext();
		}
		if (rover == null) {
			throw new NoSuchElementException();
		}
		// A null prev means the match was the head node.
		if (prev == null) {
			first = rover.getNext();
		} else {
			prev.setNext(rover.getNext());
		}
	}
	private static class GameEntityNode<NB extends Block<NB, NE>, NE extends GameEntity<NB, NE>> implements Serializable {
		public GameEntityNode(NE ge) {
			this.ge = ge;
		}
		public NE getEntity() {
			return ge;
		}
		public GameEntityNode<NB,NE> getNext() {
			return next;
		}
		public void setNext(GameEntityNode<NB,NE> n) {
			next = n;
		}
		private NE ge;
		private GameEntityNode<NB,NE> next = null;
		private static final long serialVersionUID = 45609823746L;
	}
	private GameEntityNode<B,E> first = null;
	private static final long serialVersionUID = 146236709282346L;
}
