package edu.lannodor.cs.gamecore;

/**
 * Priority queue that is implemented internally as a linked list, making
 * insertions slow but removals (from the front of the list) fast.
 */
public class ListBasedPriorityQueue<B extends Block<B,E>, E extends GameEntity<B,E>>
implements PriorityQueue<B,E>
{

	/**
	 * Node in the list.  Just an entity, plus a pointer to the next link.
	 */
  private static class ListNode<NE extends GameEntity>
  {
  	public NE entity;
    public ListNode<NE> next;
  }


  public void add(E ge)
  {
    ListNode<E> rover = head;
    ListNode<E> prev = null;
    // Strict ">" keeps the list in ascending update time and stops at the first equal time, so a
    // new entity goes ahead of existing ones with the same time. Insertion walks the list.
    while (rover != null && ge.getUpdateTime() > rover.entity.getUpdateTime())
    {
      prev = rover;
      rover = rover.next;
    }
    ListNode<E> ln = new ListNode<E>();
    ln.entity = ge;
    ln.next = rover;

    if (prev != null)
    {
      prev.next = ln;
    }
    else
    {
      head = ln;
    }
  }


  public void removeFirst()
  {
    // Removing from an empty queue does nothing.
    if (head != null)
      head = head.next;
  }


  public E getFirst()
  {
    if (head == null)
      return null;
    else
      return head.entity;
  }


  private ListNode<E> head = null;
}
