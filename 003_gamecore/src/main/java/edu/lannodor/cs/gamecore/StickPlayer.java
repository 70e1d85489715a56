package edu.lannodor.cs.gamecore;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** This is just a sample player to work with, no real significance other them that. */
public class StickPlayer<B extends Block<B,E>, E extends GameEntity<B,E>> implements Player<B,E>, KeyListener {

	public StickPlayer(Location<B,E> loc) {
		this.loc = loc;
		img = new BufferedImage[1];
		// A 20x20 image with a gray stick figure drawn on it.
		img[0] = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 20; j++) {
				// Alpha 0 makes the background fully transparent, so only the figure covers the
				// block.
				img[0].setRGB(i, j, 0x00000000);
			}
		}
		Graphics g = img[0].getGraphics();
		g.setColor(Color.gray);
		g.fillOval(6, 0, 8, 8);
		g.fillRect(8, 8, 4, 6);
		g.drawLine(2, 8, 8, 8);
		g.drawLine(18, 8, 12, 8);
		g.drawLine(8, 14, 5, 20);
		g.drawLine(12, 14, 15, 20);
		frame = 0;
	}
	public int gameStatus( ) {
		return GAME_RUNNING;
	}
	public Container getGameStatusPanel(int loc) {
		if (loc == Player.SOUTH_PANEL) {
			JPanel panel = new JPanel(new GridLayout(3,1));
			panel.add(new JLabel("Label 1"));
			panel.add(new JLabel("Label 2"));
			panel.add(new JLabel("Label 3"));
			return panel;
		}
		return null;
	}
	public void update(int time) {
		lastUpdateTime = time;
		// Each held key moves the player one partial per update. Opposite keys cancel, and two
		// arrow keys move it diagonally.
		if (upPressed) {
			loc = loc.partialMove(0,-1);
		}
		if (downPressed) {
			loc = loc.partialMove(0, 1);
		}
		if (leftPressed) {
			loc = loc.partialMove(-1, 0);
		}
		if (rightPressed) {
			loc = loc.partialMove(1, 0);
		}
	}
	public int getUpdateTime( ) {
		// Asks to be updated on the step after the last one, i.e. every step; the first update is
		// at time 1.
		return lastUpdateTime + 1;
	}
	public Location<B,E> getLocation( ) {
		return loc;
	}
	public void setLocation(Location<B,E> loc) {
		this.loc = loc;
	}
	public Image getImage( ) {
		// Called on every draw; cycles through the frames, and with a single frame it always
		// returns index 0.
		frame = (frame + 1) % img.length;
		return img[frame];
	}
	public int partialSizeX( ) {
		return Location.getPartialsInWhole();
	}
	public int partialSizeY( ) {
		return Location.getPartialsInWhole();
	}
	public Container getEditPropertiesPanel( ) {
		return null;
	}
	public void keyPressed(KeyEvent e) {
		// Flags stay set until keyReleased, so movement continues for as long as the key is held.
		switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				leftPressed = true;
				break;
			case KeyEvent.VK_UP:
				upPressed = true;
				break;
			case KeyEvent.VK_RIGHT:
				rightPressed = true;
				break;
			case KeyEvent.VK_DOWN:
				downPressed = true;
				break;
			default:
				break;
		}
	}
	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				leftPressed = false;
				break;
			case KeyEvent.VK_UP:
				upPressed = false;
				break;
			case KeyEvent.VK_RIGHT:
				rightPressed = false;
				break;
			case KeyEvent.VK_DOWN:
				downPressed = false;
				break;
			default:
				break;
		}
	}
	public void keyTyped(KeyEvent e) {
	}
	public boolean followLinks() {
		// True, so MainFrame carries this player through block links.
		return true;
	}

	private int lastUpdateTime = 0;
	private Location<B,E> loc = null;
	private int frame;
	private BufferedImage[] img;
	private boolean upPressed = false;
	private boolean downPressed = false;
	private boolean leftPressed = false;
	private boolean rightPressed = false;
	private static final long serialVersionUID = 3469082756347L;
}
