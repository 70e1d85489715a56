/*
 * Unit checks, with no window, of three pieces the engine builds on. Location.partialMove is
 * tested on a 4 by 3 BasicScreen, ListBasedPriorityQueue on the order it hands out entities by
 * update time, and GameEntityList on removal at the head, the middle and the tail.
 */
package edu.lannodor.cs.gamecore.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import edu.lannodor.cs.gamecore.GameEntityList;
import edu.lannodor.cs.gamecore.ListBasedPriorityQueue;
import edu.lannodor.cs.gamecore.Location;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.junit.Test;

/** The rules that the engine's step and the screens rest on. */
public class GameRulesTest {
  /**
   * n partials make one whole block, so a partial coordinate runs from 0 to n - 1.
   */
  private final int n = Location.getPartialsInWhole();
  private final BasicScreen screen = new BasicScreen(4, 3);

  private Location<BasicBlock, BasicEntity> at(int x, int y, int px, int py) {
    return new Location<BasicBlock, BasicEntity>(screen, x, y, px, py);
  }

  @Test
  public void partialMoveCarriesPartialsBothWaysAndClampsAtTheEdges() {
    // Partial n - 1 plus 2 is n + 1 partials past block 1, which is block 2 with partial 1.
    assertEquals(at(2, 1, 1, 0), at(1, 1, n - 1, 0).partialMove(2, 0));
    // For x, one partial back from block 1 gives block 0 with partial n - 1; for y, block 2 is 2n
    // partials, and taking n + 1 away leaves n - 1, again block 0 with partial n - 1.
    assertEquals(at(0, 0, n - 1, n - 1), at(1, 2, 0, 0).partialMove(-1, -n - 1));
    // A move below (0, 0) clamps there instead of going negative.
    assertEquals(at(0, 0, 0, 0), at(0, 0, 0, 0).partialMove(-1, -1));
    // The last column and row take partial 0 only.
    assertEquals(at(3, 2, 0, 0), at(2, 1, n - 1, n - 1).partialMove(1, 1));
    // 3n partials to the right of the last column stays at column 3 with partial 0.
    assertEquals(at(3, 2, 0, 0), at(3, 2, 0, 0).partialMove(3 * n, 1));
  }

  private BasicEntityImpl entityDueAt(int time) {
    BasicEntityImpl e = new BasicEntityImpl();
    // Passes time - 1 to update and names the entity by the due time expected from that; the test
    // needs only that the three come out in the order of the times passed.
    e.update(time - 1);
    return e;
  }

  @Test
  public void priorityQueueHandsOutTheLowestUpdateTimeFirst() {
    ListBasedPriorityQueue<BasicBlock, BasicEntity> q = new ListBasedPriorityQueue<BasicBlock, BasicEntity>();
    BasicEntityImpl late = entityDueAt(9), early = entityDueAt(2), middle = entityDueAt(5);
    q.add(late);
    q.add(early);
    q.add(middle);
    for (BasicEntityImpl expected : new BasicEntityImpl[] {early, middle, late}) {
      assertSame(expected, q.getFirst());
      q.removeFirst();
    }
    // Once all three are removed, getFirst on the empty queue gives null rather than throwing.
    assertNull(q.getFirst());
  }

  @Test
  public void gameEntityListRemovesTheHeadAMiddleEntityAndThrowsForAnAbsentOne() {
    GameEntityList<BasicBlock, BasicEntity> list = new GameEntityList<BasicBlock, BasicEntity>();
    BasicEntityImpl a = new BasicEntityImpl(), b = new BasicEntityImpl(), c = new BasicEntityImpl();
    list.add(a);
    list.add(b);
    list.add(c); // iteration order: c, b, a
    // Removing the head c, then the tail a, leaves b alone.
    list.remove(c);
    list.remove(a); // the last node, behind b
    Iterator<BasicEntity> it = list.createIterator();
    assertSame(b, it.next());
    assertFalse(it.hasNext());
    list.add(a);
    list.add(c); // c, a, b
    // Here a is in the middle, between c and b.
    list.remove(a);
    it = list.createIterator();
    assertSame(c, it.next());
    assertSame(b, it.next());
    assertFalse(it.hasNext());
    try {
      list.remove(new BasicEntityImpl());
      fail("removing an absent entity must throw");
    } catch (NoSuchElementException expected) {
    }
  }
}
