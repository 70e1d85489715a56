package edu.lannodor.cs.gamecore;

import java.awt.Image;

/**
 * The <code>BlockSelectorPanel</code> class provides a GUI component for the user to select one of the
 * Block items from the particular {@link edu.lannodor.cs.gamecore.Screen}.
 */
class BlockSelectorPanel extends SelectorPanel {
	
	/**
	 * Constructor for the <code>BlockSelectorPanel</code>.
	 * 
	 * @param scr
	 *            The <code>Screen</code> on which the block elements are to be selected
	 * @param se
	 *            The <code>ScreenEditor</code>, from which this element was called.
	 */
	public BlockSelectorPanel(Screen scr, ScreenEditor se) {
		super(se);
		// Position i in vect holds block type i, so the index that getImage receives matches the
		// number passed to getBlockOfType.
		for (int i = 0; i < scr.getNumBlockTypes(); i++) {
			vect.add(scr.getBlockOfType(i));
		}
	}
	/**
	 * Gets the image of the <code>Block</code> element at the indicated position
	 * from the <code>BlockSelectorPanel</code>.
	 * 
	 * @param which
	 *            Indicates the position of the element.
	 * @return An <code>Image</code> corresponding to the selected element.
	 */
	public Image getImage(int which) {
		// The cast holds because the constructor adds only blocks to vect.
		return ((Block) vect.elementAt(which)).getImage();
	}

	/**
	 * Indicates that the block has been selected In the Editor Dialog the method calls the <code>blockSelected</code> method from the
	 * ScreenEditor class.
	 */
	protected void signalSelect() {
		editor.blockSelected();
	}
}
