package edu.lannodor.cs.gamecore.basic;

import edu.lannodor.cs.gamecore.GameEntity;

/**
 * The entities of the basic game: every entity that stands on a
 * {@link BasicScreen}, the player included.
 */
public interface BasicEntity extends GameEntity<BasicBlock, BasicEntity> {
}
