/*
 * Stand-in for a browser's Java plug-in, which no registry serves and the JDK no longer ships.
 * It runs the applet of an HTML page from source, with the project's classes on the class path:
 *
 *   java -cp target/classes stubs/AppletViewer.java <page.html>
 *
 * It reads the page's first <applet code=... width=... height=...> tag and its <param name=...
 * value=...> tags, gives the applet a stub that answers the parameters, with the page's URL as
 * document base and code base, and a context whose showDocument prints "showDocument <url>" on
 * standard output (its other members do nothing or return empty). It calls init() on the main
 * thread, shows the applet in a frame of the tag's size and calls start().
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {
  private static final Pattern ATTRIBUTE =
      Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  private final Map<String, String> parameters = new HashMap<>();
  private final URL page;

  private AppletViewer(URL page) {
    this.page = page;
  }

  /** The attributes of one tag, by lower-case name. */
  private static Map<String, String> attributes(String tag) {
    Map<String, String> found = new HashMap<>();
    Matcher m = ATTRIBUTE.matcher(tag);
    while (m.find()) {
      String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
      found.put(m.group(1).toLowerCase(), value);
    }
    return found;
  }

  public static void main(String[] args) throws Exception {
    Path file = Path.of(args[0]).toAbsolutePath();
    String html = Files.readString(file);
    Matcher applet = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(html);
    if (!applet.find()) {
      throw new IllegalArgumentException("no <applet> tag in " + file);
    }
    Map<String, String> tag = attributes(applet.group(1));
    AppletViewer host = new AppletViewer(file.toUri().toURL());
    Matcher param = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(applet.group(2));
    while (param.find()) {
      Map<String, String> p = attributes(param.group(1));
      host.parameters.put(p.get("name"), p.get("value"));
    }

    String code = tag.get("code").replaceFirst("\\.class$", "");
    Applet a = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
    a.setStub(host);
    a.init();
    Dimension size = new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height")));
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame(file.getFileName().toString());
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      a.setPreferredSize(size);
      frame.add(a);
      frame.pack();
      frame.setVisible(true);
    });
    a.start();
  }

  // AppletStub

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return page;
  }

  public URL getCodeBase() {
    return page;
  }

  public String getParameter(String name) {
    return parameters.get(name);
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
  }

  // AppletContext

  public void showDocument(URL url) {
    System.out.println("showDocument " + url);
  }

  public void showDocument(URL url, String target) {
    showDocument(url);
  }

  public AudioClip getAudioClip(URL url) {
    return null;
  }

  public Image getImage(URL url) {
    return null;
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    return Collections.emptyEnumeration();
  }

  public void showStatus(String status) {
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return Collections.emptyIterator();
  }
}
