/*
 * Launches the basic game by wrapping the single BasicGameSetup instance in a MainFrame and
 * showing that window.
 */
package edu.lannodor.cs.gamecore.basic;

import edu.lannodor.cs.gamecore.MainFrame;

/**
 * This runs the basic game setup.
 */
public class SimpleMain {
  public static void main (String[] args) {
    // The first instance() call builds the screen, the player and the update queue.
    MainFrame<BasicBlock, BasicEntity> mf = new MainFrame<BasicBlock, BasicEntity> (BasicGameSetup.instance());
    mf.setVisible(true);
  }
}
