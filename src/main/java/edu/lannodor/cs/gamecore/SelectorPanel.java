package edu.lannodor.cs.gamecore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The <code>SelectorPanel</code> class shows the image of each element of <code>vect</code>, one under the other.
 * A click on an image selects that element and marks it.
 */
abstract class SelectorPanel extends JPanel {

	/**
	 * Constructor for the <code>SelectorPanel</code>.
	 * 
	 * @param se
	 *            The <code>ScreenEditor</code> that is told of each selection.
	 */
	public SelectorPanel(ScreenEditor se) {
		editor = se;
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int which = (e.getY() - GAP) / cellSize().height;
				if (e.getY() < GAP || which >= vect.size())
					return;
				selected = which;
				repaint();
				signalSelect();
			}
		});
	}

	/**
	 * Gets the image of the element at the indicated position.
	 * 
	 * @param which
	 *            Indicates the position of the element.
	 * @return An <code>Image</code> corresponding to the element.
	 */
	public abstract Image getImage(int which);

	/**
	 * Called after the user selects an element.
	 */
	protected abstract void signalSelect();

	/**
	 * @return The position of the selected element, or -1 if none is selected.
	 */
	public int getNumSelected() {
		return selected;
	}

	/**
	 * Clears the selection and its mark.
	 */
	public void unselect() {
		selected = -1;
		repaint();
	}

	/**
	 * Draws each image in its cell and a box around the selected one.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension cell = cellSize();
		for (int i = 0; i < vect.size(); i++) {
			g.drawImage(getImage(i), GAP, GAP + i * cell.height, this);
		}
		if (selected >= 0) {
			g.setColor(Color.red);
			g.drawRect(GAP / 2, GAP / 2 + selected * cell.height, cell.width, cell.height);
		}
	}

	/**
	 * @return The size that shows every image.
	 */
	public Dimension getPreferredSize() {
		Dimension cell = cellSize();
		return new Dimension(cell.width + GAP, cell.height * vect.size() + GAP);
	}

	/**
	 * @return The size of one cell: the largest image and a gap.
	 */
	private Dimension cellSize() {
		Dimension cell = new Dimension(1, 1);
		for (int i = 0; i < vect.size(); i++) {
			cell.width = Math.max(cell.width, getImage(i).getWidth(this));
			cell.height = Math.max(cell.height, getImage(i).getHeight(this));
		}
		cell.width += GAP;
		cell.height += GAP;
		return cell;
	}

	/**
	 * The pixels between two images.
	 */
	private static final int GAP = 6;

	/**
	 * The elements to choose from, filled by the subclass.
	 */
	protected Vector<Object> vect = new Vector<Object>();

	/**
	 * The editor told of each selection.
	 */
	protected ScreenEditor editor;

	/**
	 * The position of the selected element, or -1.
	 */
	private int selected = -1;

	private static final long serialVersionUID = 5823470938475234L;
}
