package edu.lannodor.cs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives Swing windows from a test: finds their parts and answers their dialogs as a user would. */
public final class SwingDriver {
  private SwingDriver() {
  }

  /** Runs the call on the event thread and returns its result. */
  public static <T> T onEdt(Callable<T> c) throws Exception {
    if (SwingUtilities.isEventDispatchThread()) return c.call();
    FutureTask<T> task = new FutureTask<T>(c);
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  /** Dispatches a mouse event of the left button, or of the right one, to the component. */
  public static void mouse(Component c, int id, int x, int y, boolean right) {
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), right ? InputEvent.BUTTON3_DOWN_MASK : 0,
        x, y, 1, false, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
  }

  /** The first component of the type in the tree under root, depth first. */
  public static <C> C find(Component root, Class<C> type) {
    if (type.isInstance(root)) return type.cast(root);
    Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
        : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
    for (Component child : children) {
      C c = find(child, type);
      if (c != null) return c;
    }
    return null;
  }

  /** The item of the menu bar's menu with that text. */
  public static JMenuItem menuItem(JMenuBar bar, String menu, String item) {
    for (int i = 0; i < bar.getMenuCount(); i++) {
      if (!bar.getMenu(i).getText().equals(menu)) continue;
      for (Component c : bar.getMenu(i).getMenuComponents())
        if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) return (JMenuItem) c;
    }
    throw new AssertionError("no menu item " + menu + " > " + item);
  }

  /** Clicks the item later on the event thread, so that a modal dialog it opens does not block the test. */
  public static void clickLater(AbstractButton b) {
    SwingUtilities.invokeLater(b::doClick);
  }

  /** Waits up to ten seconds for a dialog to show, and returns it. */
  public static JDialog waitForDialog() throws Exception {
    for (int i = 0; i < 200; i++) {
      JDialog d = onEdt(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
        return null;
      });
      if (d != null) return d;
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog showed");
  }

  /** Presses the dialog's button with that text. */
  public static void press(JDialog d, String label) throws Exception {
    onEdt(() -> {
      AbstractButton b = findButton(d, label);
      if (b == null) throw new AssertionError("no button " + label);
      b.doClick();
      return null;
    });
  }

  private static AbstractButton findButton(Container root, String label) {
    for (Component c : root.getComponents()) {
      if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
      if (c instanceof Container) {
        AbstractButton b = findButton((Container) c, label);
        if (b != null) return b;
      }
    }
    return null;
  }

  /** Types the text into the dialog's field and presses OK. */
  public static void answer(JDialog d, String text) throws Exception {
    onEdt(() -> {
      find(d, JTextComponent.class).setText(text);
      return null;
    });
    press(d, "OK");
  }

  /** Picks the file in the dialog's file chooser and approves it. */
  public static void choose(JDialog d, File file) throws Exception {
    onEdt(() -> {
      JFileChooser chooser = find(d, JFileChooser.class);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
      return null;
    });
  }
}
