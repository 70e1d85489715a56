package edu.lannodor.cs.gamecore.basic;

import edu.lannodor.cs.gamecore.GameEntityList;
import edu.lannodor.cs.gamecore.Screen;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Basic implementation of the {@link Screen} interface, held together by
 * an array, and defaulting to all blocks being {@link BasicBlock}
 * and all game entities being {@link BasicEntity}.
 */
public class BasicScreen implements Screen<BasicBlock,BasicEntity> {

  private BasicBlock[][] block;
  private GameEntityList<BasicBlock, BasicEntity> entityList;
  private static final long serialVersionUID = 45760457894576346L;
  
  /**
   * Constructor that makes a 20 x 20 basic screen.
   */
  public BasicScreen() {
    // Indexed [x][y], so the first dimension is the width.
    block = new BasicBlock[20][20];
    for (int i = 0; i < block.length; i++)
      for (int j = 0; j < block[i].length; j++)
        block[i][j] = new BasicBlock();
    entityList = new GameEntityList<BasicBlock, BasicEntity>();
  }


  /**
   * Constructor that makes basic screen of the given size.
   */
  public BasicScreen(int sx, int sy) {
    block = new BasicBlock[sx][sy];
    for (int i = 0; i < sx; i++)
      for (int j = 0; j < sy; j++)
        block[i][j] = new BasicBlock();
    entityList = new GameEntityList<BasicBlock, BasicEntity>();
  }


  public BasicBlock getBlock(int x, int y) {
    // Out-of-range coordinates return null rather than throwing. The y bound is taken from column
    // 0, so all columns are treated as equally tall.
    if (x < 0 || x >= block.length || y < 0 || y >= block[0].length)
      return null;
    else
      return block[x][y];
  }


  public Dimension getSize() {
    // Size is measured in blocks, not pixels.
    if (block == null || block.length < 1 || block[0] == null)
      return new Dimension(0, 0);
    else
      return new Dimension(block.length, block[0].length);
  }


  public int getNumBlockTypes() {
    // Matches the type numbers 0 and 1 accepted by getBlockOfType.
    return 2;
  }


  public int getNumEntityTypes() {
    return 1;
  }


  public void setBlock(int x, int y, BasicBlock b) {
    // Unlike getBlock, out-of-range coordinates throw ArrayIndexOutOfBoundsException.
    block[x][y] = b;
  }


  public BasicBlock getBlockOfType(int type) {
    switch (type) 
    {
      case 0:
        return new BasicBlock();
      case 1:
        return new BasicBlock1();
      default:
        // Unknown type numbers give null.
        return null;
    }
  }


  public BasicEntity getEntityOfType(int type) {
    // The type is ignored because there is only one entity type. The new entity has no location
    // yet.
    return new BasicEntityImpl();
  }


  public void addEntity(BasicEntity ge) {
    entityList.add(ge);
  }


  public void removeEntity(BasicEntity ge) throws NoSuchElementException {
    entityList.remove(ge);
  }
  
  public Container editPropertiesPanel() {
    return null;
  }
  
  /**
   * Return a new iterator for stepping through the entities of the screen
   * one at a time.
   */
  public Iterator<BasicEntity> createEntityIterator() {
    return entityList.createIterator();
  }

}
