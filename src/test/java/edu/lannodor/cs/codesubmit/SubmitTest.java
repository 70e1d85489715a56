/*
 * Tests a submission client against a server on the same machine by driving the client's dialogs
 * from the test thread. The server is started once for the whole class, and each test starts a new
 * client thread. Each test answers the client's dialogs in the order they appear: a username
 * prompt, then a file chooser, then a result message. The tests then check what the server stored
 * on disk.
 */
package edu.lannodor.cs.codesubmit;

import static edu.lannodor.cs.SwingDriver.answer;
import static edu.lannodor.cs.SwingDriver.choose;
import static edu.lannodor.cs.SwingDriver.find;
import static edu.lannodor.cs.SwingDriver.onEdt;
import static edu.lannodor.cs.SwingDriver.press;
import static edu.lannodor.cs.SwingDriver.waitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SubmitMain sends a file to ServerMain on this machine, as the two programs join. */
public class SubmitTest {
  /**
   * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /** The server stores under its working folder, so the usernames put the files under target/. */
  private final String username = "target/submit-" + System.nanoTime();

  @BeforeClass
  public static void startServer() {
    Thread server = new Thread(() -> ServerMain.main(new String[0]));
    // A daemon thread does not keep the JVM alive after the tests end, and nothing here stops the
    // server.
    server.setDaemon(true);
    server.start(); // it listens long before a client has answered its two dialogs
    // Set before any client thread starts, so every client in these tests sees it.
    System.setProperty("submit.host", "localhost");
  }

  private static Thread startClient() {
    Thread client = new Thread(() -> SubmitMain.main(new String[0]));
    client.start();
    return client;
  }

  @Test
  public void aSubmittedFileLandsUnderTheUsernameWithTheSameBytes() throws Exception {
    File file = dir.newFile("Hello.java");
    // The non-ASCII character makes the byte comparison fail if the content is re-encoded anywhere
    // along the way.
    byte[] bytes = "class Hello { /* \u00e9 */ }\n".getBytes("UTF-8");
    Files.write(file.toPath(), bytes);

    Thread client = startClient();
    answer(waitForDialog(), username);
    choose(waitForDialog(), file);
    JDialog done = waitForDialog();
    assertEquals("The submission appears to have worked.",
        onEdt(() -> find(done, JOptionPane.class).getMessage()));
    press(done, "OK");
    // The time limit keeps a stuck client from hanging the test run.
    client.join(10000);

    File stored = new File(username, "Hello.java");
    // The server may still be writing after the client ends, so this polls for up to 100 × 50 ms =
    // 5 s until the file reaches the expected length.
    for (int i = 0; i < 100 && stored.length() < bytes.length; i++) Thread.sleep(50);
    assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
  }

  @Test
  public void aCancelledChooserSendsNothing() throws Exception {
    Thread client = startClient();
    answer(waitForDialog(), username);
    JDialog chooser = waitForDialog();
    onEdt(() -> { find(chooser, JFileChooser.class).cancelSelection(); return null; });
    client.join(10000);
    assertFalse(client.isAlive());
    // The pause gives the server time to act, so a folder it creates late is still caught.
    Thread.sleep(300);
    assertFalse(new File(username).exists());
  }

  @Test
  public void aCancelledUsernameEndsTheClient() throws Exception {
    Thread client = startClient();
    press(waitForDialog(), "Cancel");
    client.join(10000);
    assertFalse(client.isAlive());
  }

  @Test
  public void anEmptyUsernameWritesNothingOutsideTheServersFolder() throws Exception {
    File file = dir.newFile("Empty" + System.nanoTime() + ".java");
    File outside = new File("/", file.getName()); // where an empty folder name leads
    try {
      Thread client = startClient();
      answer(waitForDialog(), "");
      choose(waitForDialog(), file);
      press(waitForDialog(), "OK");
      client.join(10000);
      Thread.sleep(500);
      assertFalse(outside.exists());
    } finally {
      // Deleting in finally keeps a failed run from leaving the file behind for the next run.
      outside.delete();
    }
  }
}
