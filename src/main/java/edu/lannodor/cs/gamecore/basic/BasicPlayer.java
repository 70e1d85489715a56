/*
 * Binds the stick player to basic blocks and entities, so the player is also a BasicEntity placed
 * at a given location.
 */
package edu.lannodor.cs.gamecore.basic;

import edu.lannodor.cs.gamecore.Location;
import edu.lannodor.cs.gamecore.StickPlayer;

public class BasicPlayer extends StickPlayer <BasicBlock, BasicEntity> implements BasicEntity
{
	
	public BasicPlayer(Location <BasicBlock, BasicEntity> loc)
	{
		super(loc);
	}
	
	private static final long serialVersionUID = 457609283376092346L;

}
