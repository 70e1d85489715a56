package edu.lannodor.cs.gamecore;

/** Assumes that the number of GameEntities in the queue will not be very big,
 * so a simple ordered linked list will work fine.  It puts
 * the GameEntities with lowest updateTime at the head of the list.
 */
public class ListBasedPriorityQueue<B extends Block<B, E>, E extends GameEntity<B, E>> implements PriorityQueue<B, E> {

	public ListBasedPriorityQueue( ) {
	}
	public void add(E ge) {
		ListNode<E> rover = head;
		ListNode<E> prev = null;
		// Strict > means a new entity goes ahead of existing ones with the same update time, so
		// ties come out newest first.
		while (rover != null && ge.getUpdateTime() > rover.entity.getUpdateTime() ) {
			prev = rover;
			rover = rover.next;
		}
		ListNode<E> ln = new ListNode<E>();
		ln.entity = ge;
		ln.next = rover;
		if (prev != null) {
			prev.next = ln;
		} else {
			head = ln;
		}
	}
	/**
	 * Does nothing on an empty queue.
	 */
	public void removeFirst( ) {
		if (head != null) {
			head = head.next;
		}
	}
	public E getFirst( ) {
		// Returning null on empty is what ends the update loop in MainFrame.doStep.
		if (head == null) {
			return null;
		}
		return head.entity;
	}
	private static class ListNode<NE extends GameEntity> {
		public NE entity;
		public ListNode<NE> next;
		ListNode( ) {
		}
	}
	private ListNode<E> head = null;
}
