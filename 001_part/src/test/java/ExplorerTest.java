/*
 * Tests the site-map tree applet by running it in a real AWT Frame, with the inner Host acting as
 * both its stub and its context. start() turns key/value pairs into applet parameters, then
 * builds, packs, initialises and starts a fresh Explorer, which becomes the one every helper uses.
 * Host writes the status line into status and each shown document into shown, so the tests can
 * assert on them. The helpers read the private tree root by reflection, compute row positions from
 * one row's height, and send synthetic mouse and button events. waitForAnimation polls the
 * animation phase, because unfolding runs on the applet's own timing rather than the test thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Explorer in a host of the test's own: a Frame holding the applet, an
 * AppletStub and AppletContext that record the status line and the shown
 * documents. Needs a display (xvfb-run).
 */
public class ExplorerTest {

	/**
	 * Site-map syntax as the assertions read it: top-level items are split by "|", children sit in
	 * braces, and ";KEY=value" pairs set an item's properties. This gives three top-level items
	 * (Home, Products, Support), with Hardware at depth 2 and Support starting expanded.
	 */
	static final String SITEMAP = "Home;URL=index.html|Products{Software;URL=software.html|Hardware;URL=hardware.html;TARGET=_blank}"
			+ "|Support;STATE=EXPANDED{FAQ;URL=faq.html|Contact;FONTCOLOR=FFFF00}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every frame that start() creates is kept here so closeFrames can dispose it, including
	 * frames from tests that call start() several times.
	 */
	private final List<Frame> frames = new ArrayList<Frame>();
	/**
	 * Host.getParameter reads from this map; start() clears it, so parameters never carry over
	 * from an earlier start() call.
	 */
	private final Map<String, String> params = new HashMap<String, String>();
	/**
	 * Stays null unless a test sets it before start(); Host.getCodeBase returns it unchanged.
	 */
	private URL codeBase;
	/**
	 * Holds the last showStatus argument, which can be null: the hover test expects null after the
	 * mouse leaves the applet.
	 */
	private String status = "";
	/**
	 * Each showDocument call adds the absolute URL, with " in " and the target appended when a
	 * target is given.
	 */
	private final List<String> shown = new ArrayList<String>();

	/**
	 * Replaced by every start() call, and all the helpers (item, row, mouse, press) work on
	 * whichever applet was started last.
	 */
	private Explorer explorer;

	class Host implements AppletStub, AppletContext {
		public boolean isActive() { return true; }
		public URL getDocumentBase() { try { return new URL("http://site.example/docs/menu.html"); } catch (Exception e) { return null; } }
		public URL getCodeBase() { return codeBase; }
		public String getParameter(String name) { return params.get(name); }
		public AppletContext getAppletContext() { return this; }
		public void appletResize(int width, int height) {}
		public AudioClip getAudioClip(URL url) { return null; }
		/**
		 * Images are created by the default Toolkit straight from the URL, so files under a file:
		 * code base load without a network.
		 */
		public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
		public Applet getApplet(String name) { return null; }
		public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
		public void showDocument(URL url) { shown.add(url.toString()); }
		public void showDocument(URL url, String target) { shown.add(url + " in " + target); }
		public void showStatus(String s) { status = s; }
		public void setStream(String key, InputStream stream) {}
		public InputStream getStream(String key) { return null; }
		public Iterator<String> getStreamKeys() { return null; }
	}

	/**
	 * Parameters come in pairs, so an odd count throws ArrayIndexOutOfBoundsException when i + 1
	 * is read. The stub is set before init() so that getParameter works inside init(), and the
	 * frame is packed first so init() runs on an applet that already has its 260 by 360 size.
	 */
	private Explorer start(String... keyValues) {
		params.clear();
		for (int i = 0; i < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		Explorer applet = new Explorer();
		applet.setStub(new Host());
		applet.setPreferredSize(new Dimension(260, 360));
		Frame frame = new Frame();
		frames.add(frame);
		frame.add(applet);
		frame.pack();
		applet.init();
		applet.start();
		frame.setVisible(true);
		return applet;
	}

	/**
	 * JUnit 4 builds a new test instance for each test, so the frames list starts empty every
	 * time.
	 */
	@After
	public void closeFrames() {
		for (Frame frame : frames)
			frame.dispose();
	}

	/**
	 * Walks the path one name at a time from the root, taking the child whose m_Name matches. For
	 * "Products/Hardware" that is root, then Products, then Hardware. If no child matches, the
	 * walk stays on the current element; if several match, the last one wins.
	 */
	private ExplorerElement item(String path) throws Exception {
		ExplorerElement element = rootOf(explorer);
		for (String name : path.split("/")) {
			for (Object child : element.m_ChildVector)
				if (((ExplorerElement) child).m_Name.equals(name))
					element = (ExplorerElement) child;
		}
		return element;
	}

	/**
	 * m_ExplorerElementRoot is private, so it is read by reflection with setAccessible.
	 */
	private static ExplorerElement rootOf(Explorer e) throws Exception {
		Field root = Explorer.class.getDeclaredField("m_ExplorerElementRoot");
		root.setAccessible(true);
		return (ExplorerElement) root.get(e);
	}

	/** The y of the middle of the nth shown row. */
	private int row(int n) throws Exception {
		// Takes Home's full size as the height of every row. With a height of 20, row(3) is 3 * 20
		// + 10 = 70.
		int height = item("Home").getFullSize();
		return n * height + height / 2;
	}

	private void mouse(int id, int y) {
		// x is fixed at 40, with a click count of 1 and no modifiers; dispatchEvent hands the
		// event to the applet on the calling thread.
		explorer.dispatchEvent(new MouseEvent(explorer, id, System.currentTimeMillis(), 0, 40, y, 1, false));
	}

	private void click(int y) {
		// The move comes before the press, just as a real pointer reaches a row before its button
		// goes down.
		mouse(MouseEvent.MOUSE_MOVED, y);
		mouse(MouseEvent.MOUSE_PRESSED, y);
	}

	private void waitForAnimation(ExplorerElement element, int phase) throws InterruptedException {
		// Polls up to 200 times at 10 ms, about two seconds, then asserts with the element's name
		// as the message, so a slow animation fails instead of hanging.
		for (int i = 0; i < 200 && element.m_nAnimationPhase != phase; i++)
			Thread.sleep(10);
		assertEquals(element.m_Name, phase, element.m_nAnimationPhase);
	}

	private void press(String label) {
		// Sends an action event to each Button child whose label matches; if none matches, nothing
		// happens.
		for (Component c : explorer.getComponents())
			if (c instanceof Button && label.equals(((Button) c).getLabel()))
				c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
	}

	@Test
	public void showsTheSiteMapTree() throws Exception {
		explorer = start("SITEMAP", SITEMAP, "BACKGROUND_COLOR", "003366",
				"DEFAULTCHARACTERISTICS", "FONT=Dialog,BOLD,14;HIGHLIGHTCOLOR=FF8000;STYLE=3DRAISED");
		ExplorerElement root = rootOf(explorer);
		assertEquals(3, root.m_ChildVector.size());
		assertEquals("index.html", item("Home").m_URL);
		assertNull(item("Home").m_Target);
		assertEquals("_blank", item("Products/Hardware").m_Target);
		assertEquals(2, item("Products").m_ChildVector.size());
		assertEquals(2, item("Products/Hardware").m_Depth);
		// Products has no STATE key and starts closed, while Support is expanded by
		// STATE=EXPANDED.
		assertFalse(item("Products").m_State);
		assertTrue(item("Support").m_State);
		// the item's keys go over DEFAULTCHARACTERISTICS, which go over the defaults
		assertEquals(new Font("Dialog", Font.BOLD, 14), item("Support/FAQ").m_Font);
		assertEquals(new Color(0xFF8000), item("Support/FAQ").m_highlightColor);
		assertEquals(Color.WHITE, item("Support/FAQ").m_FontColor);
		assertEquals(new Color(0xFFFF00), item("Support/Contact").m_FontColor);
		// start() has unfolded what is expanded
		assertEquals(item("Support/FAQ").getFullSize(), item("Support/FAQ").m_nAnimationPhase);
		assertEquals(0, item("Products/Software").m_nAnimationPhase);

		BufferedImage shot = new BufferedImage(260, 360, BufferedImage.TYPE_INT_RGB);
		explorer.paint(shot.getGraphics());
		// The point (130, 350) lies below the rows, so it shows the background colour. The mask
		// drops the alpha byte before comparing.
		assertEquals(0x003366, shot.getRGB(130, 350) & 0xFFFFFF);

		// A second applet with no colour or characteristics parameters, to check the built-in font
		// and highlight colour.
		explorer = start("SITEMAP", "A|B");
		assertEquals(new Font("helvetica", Font.PLAIN, 12), item("B").m_Font);
		assertEquals(Color.WHITE, item("B").m_highlightColor);
		assertEquals(2, rootOf(explorer).m_ChildVector.size());
	}

	@Test
	public void imagesFromDocumentOrCodeBase() throws Exception {
		// A red image fills the whole back.png, and its 50 by 30 corner becomes logo.png, both in
		// the folder that acts as the code base.
		BufferedImage red = new BufferedImage(260, 360, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 260, 360);
		ImageIO.write(red, "png", new File(tmp.getRoot(), "back.png"));
		ImageIO.write(red.getSubimage(0, 0, 50, 30), "png", new File(tmp.getRoot(), "logo.png"));
		codeBase = tmp.getRoot().toURI().toURL();
		explorer = start("SITEMAP", "Logo;IMAGE=logo.png|Home", "USECODEBASE", "TRUE",
				"BACKGROUND_IMAGE", "back.png", "BACKGROUND_COLOR", "000000");
		// The Logo row takes the logo's height of 30.
		assertEquals(30, item("Logo").getFullSize());
		BufferedImage shot = new BufferedImage(260, 360, BufferedImage.TYPE_INT_RGB);
		explorer.paint(shot.getGraphics());
		// The pixel is red although BACKGROUND_COLOR is black, so the background image is painted
		// over the colour.
		assertEquals(0xFF0000, shot.getRGB(130, 350) & 0xFFFFFF);
	}

	@Test
	public void hoverHighlightsAndShowsStatus() throws Exception {
		explorer = start("SITEMAP", SITEMAP, "DEFAULTSTATUSBAR", "Site map");
		// Home has a URL, so hovering it shows a status made from that URL. Products has none, so
		// hovering it falls back to DEFAULTSTATUSBAR.
		mouse(MouseEvent.MOUSE_MOVED, row(0));
		assertSame(item("Home"), explorer.m_highlightedExplorerElement);
		assertEquals("Verweis auf index.html", status);
		mouse(MouseEvent.MOUSE_MOVED, row(1));
		assertSame(item("Products"), explorer.m_highlightedExplorerElement);
		assertEquals("Site map", status);
		// With Products closed and Support expanded, the rows are Home 0, Products 1, Support 2
		// and FAQ 3.
		mouse(MouseEvent.MOUSE_MOVED, row(3));
		assertSame(item("Support/FAQ"), explorer.m_highlightedExplorerElement);
		mouse(MouseEvent.MOUSE_EXITED, row(3));
		assertNull(explorer.m_highlightedExplorerElement);
		assertNull(status);
	}

	@Test
	public void clickOpensAndClosesBranches() throws Exception {
		// ANIMATION_SPEED 1 and ANIMATION_STEP 3 are used so the waits below end well within
		// waitForAnimation's limit.
		explorer = start("SITEMAP", SITEMAP, "ANIMATION_SPEED", "1", "ANIMATION_STEP", "3");
		// Opening Products closes the expanded Support, since AUTOCLOSE is not set here.
		click(row(1));
		assertTrue(item("Products").m_State);
		assertFalse(item("Support").m_State);
		waitForAnimation(item("Products/Software"), item("Products/Software").getFullSize());
		waitForAnimation(item("Support/FAQ"), 0);

		click(row(1));
		assertFalse(item("Products").m_State);
		waitForAnimation(item("Products/Software"), 0);

		// a click while a branch still unfolds is taken at once
		explorer = start("SITEMAP", SITEMAP, "ANIMATION_SPEED", "10", "ANIMATION_STEP", "1");
		click(row(1));
		Thread.sleep(50);
		click(row(1));
		assertFalse(item("Products").m_State);
		assertTrue(item("Products/Software").m_nAnimationPhase < item("Products/Software").getFullSize());
		waitForAnimation(item("Products/Software"), 0);

		// With AUTOCLOSE false, opening Products leaves Support open.
		explorer = start("SITEMAP", SITEMAP, "ANIMATION_SPEED", "1", "AUTOCLOSE", "false");
		click(row(1));
		assertTrue(item("Products").m_State);
		assertTrue(item("Support").m_State);
		waitForAnimation(item("Products/Hardware"), item("Products/Hardware").getFullSize());
	}

	@Test
	public void releaseShowsTheDocument() throws Exception {
		explorer = start("SITEMAP", SITEMAP, "ANIMATION_SPEED", "1");
		mouse(MouseEvent.MOUSE_MOVED, row(0));
		// Releasing over Home shows index.html. Products has no URL, so releasing over it below
		// only unfolds the branch and shows nothing.
		mouse(MouseEvent.MOUSE_RELEASED, row(0));
		click(row(1));
		mouse(MouseEvent.MOUSE_RELEASED, row(1));
		waitForAnimation(item("Products/Hardware"), item("Products/Hardware").getFullSize());
		waitForAnimation(item("Support/Contact"), 0);
		// Once Products has unfolded and Support has folded, row 3 is Hardware, whose TARGET sends
		// it to "_blank".
		mouse(MouseEvent.MOUSE_MOVED, row(3));
		mouse(MouseEvent.MOUSE_RELEASED, row(3));
		assertEquals(2, shown.size());
		assertEquals("http://site.example/docs/index.html", shown.get(0));
		assertEquals("http://site.example/docs/hardware.html in _blank", shown.get(1));
	}

	@Test
	public void plusAndMinusButtons() throws Exception {
		// Adds a branch nested three levels deep, to show that "+" opens nested branches too.
		explorer = start("SITEMAP", SITEMAP + "|More{Deep{Deeper}}");
		press("+");
		for (String path : new String[] { "Products", "Support", "More", "More/Deep", "More/Deep/Deeper" })
			assertTrue(path, item(path).m_State);
		waitForAnimation(item("More/Deep/Deeper"), item("More/Deep/Deeper").getFullSize());
		press("-");
		for (String path : new String[] { "Products", "Support", "More", "More/Deep" })
			assertFalse(path, item(path).m_State);
		// "-" closes every branch, but the root stays expanded, so More stays fully shown while
		// Deeper folds to 0.
		assertTrue(rootOf(explorer).m_State);
		waitForAnimation(item("More"), item("More").getFullSize());
		waitForAnimation(item("More/Deep/Deeper"), 0);
	}
}
