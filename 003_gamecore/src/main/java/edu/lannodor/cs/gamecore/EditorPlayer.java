package edu.lannodor.cs.gamecore;

import java.awt.Container;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** This player is a special class just for ScreenEditor.  Its image is a translucent square and it never updates.
 */
public class EditorPlayer implements Player {

	public EditorPlayer( ) {
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 20; j++) {
				// In TYPE_INT_ARGB the high byte is alpha, so 0x77 leaves the yellow square partly
				// see-through over the block beneath it.
				img.setRGB(i, j, 0x77ffff00);
			}
		}
	}
	public int gameStatus() {
		return Player.GAME_RUNNING;
	}
	public Container getGameStatusPanel(int loc) {
		return null;
	}
	public boolean followLinks() {
		return false;
	}
	public int getUpdateTime() {
		// MainFrame re-queues an entity only when its update time is at least the current step,
		// and time starts at 0, so -1 means this player is updated once and then dropped from the
		// queue.
		return -1;
	}
	public Location getLocation() {
		return loc;
	}
	public void setLocation(Location loc) {
		this.loc = loc;
	}
	public Image getImage() {
		return img;
	}
	public void update(int time) {
	}
	public int partialSizeX() {
		return Location.getPartialsInWhole();
	}
	public int partialSizeY() {
		return Location.getPartialsInWhole();
	}
	public Container getEditPropertiesPanel() {
		return null;
	}

	private Location loc;
	/**
	 * Transient, so the image is left out of any serialized form; only the constructor fills it.
	 */
	private transient BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
	private static final long serialVersionUID = 14698237569283756L;
}
