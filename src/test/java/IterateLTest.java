/*
 * Tests IterateL by acting as its host. start copies width and height defaults plus any name/value
 * pairs into a map, serves them through an AppletStub, packs the applet into this test's Frame and
 * calls init. The tests then read the public fields, sample pixels of buffImage, and fire the
 * applet's key and mouse listeners directly. Each test gets its own Frame, which is disposed
 * afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Plays the applet host's part: parameters, a packed Frame, init(), then the registered listeners. */
class IterateLTest
{
	/**
	 * Both include full alpha, as getRGB of a BufferedImage does, so the two compare equal as
	 * ints.
	 */
	static final int BLUE = Color.blue.getRGB(), RED = Color.red.getRGB();
	final Frame frame = new Frame();

	IterateL start(String... nameValue)
	{
		// Map.of is immutable, so it is copied before pairs are added; an odd count of arguments
		// fails at nameValue[i + 1].
		Map<String, String> params = new HashMap<>(Map.of("width", "600", "height", "430"));
		for (int i = 0; i < nameValue.length; i += 2) params.put(nameValue[i], nameValue[i + 1]);
		IterateL applet = new IterateL();
		applet.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		frame.add(applet);
		// pack makes the frame and applet displayable before init runs.
		frame.pack();
		applet.init();
		return applet;
	}

	@AfterEach
	void close() { frame.dispose(); }

	/**
	 * Throws ClassCastException if buffImage is not a BufferedImage.
	 */
	static int pixel(IterateL applet, int x, int y) { return ((BufferedImage) applet.buffImage).getRGB(x, y); }

	static void enter(TextField field)
	{
		// Listeners are called directly rather than through the event queue, so any effect is
		// visible when enter returns.
		KeyEvent ev = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n');
		for (KeyListener listener : field.getKeyListeners()) listener.keyReleased(ev);
	}

	static void drag(IterateL applet, int modifiers)
	{
		// dispatchEvent runs the listeners on the calling thread; the pointer is always at (300,
		// 130).
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_DRAGGED, 0, modifiers, 300, 130, 0, false));
	}

	@Test
	void startReadsParametersDrawsAndPaintsBelowTheFields()
	{
		IterateL applet = start("C", "0", "Xo", "0.5", "MaxIt", "3");
		assertEquals("0.0", applet.tfC.getText());
		assertEquals("0.5", applet.tfXo.getText());
		assertEquals("3", applet.tfIt.getText());
		assertEquals("-0.92419624", applet.tfL.getText());
		assertEquals(BLUE, pixel(applet, 150, 175));
		BufferedImage screen = new BufferedImage(600, 430, BufferedImage.TYPE_INT_RGB);
		applet.paint(screen.getGraphics());
		// Pixel (150, 175) of the buffer lands at screen row 205, so paint draws it 30 pixels
		// lower.
		assertEquals(BLUE, screen.getRGB(150, 205));
		applet.destroy();
		// After destroy no mouse motion listener remains.
		assertEquals(0, applet.getMouseMotionListeners().length);
	}

	@Test
	void enterTakesTypedValuesAndSkipsTextThatIsNoNumber()
	{
		IterateL applet = start(); // as the JNLP starts it: width and height alone
		assertEquals("-0.5", applet.tfC.getText());
		applet.tfC.setText("0");
		applet.tfXo.setText("0.5");
		applet.tfIt.setText("3");
		enter(applet.tfC);
		assertEquals(0.0, applet.C);
		assertEquals(0.5, applet.Xo);
		assertEquals(3, applet.maxIt);
		assertEquals("-0.92419624", applet.tfL.getText());
		assertEquals(BLUE, pixel(applet, 150, 175));

		// "one" fails to parse, so C keeps 0.0 while maxIt still takes 2 from the same Enter.
		applet.tfC.setText("one");
		applet.tfIt.setText("2");
		enter(applet.tfIt);
		assertEquals(0.0, applet.C);
		assertEquals(0.5, applet.Xo);
		assertEquals(2, applet.maxIt);
		assertEquals(Float.toString((float) (Math.log(2) + Math.log(0.5 * 0.25) / 2)), applet.tfL.getText());
	}

	@Test
	void dragSetsCFromThePointersHeight()
	{
		IterateL applet = start("C", "0", "Xo", "0.5", "MaxIt", "3");
		// Without Shift, row 130 maps to C = 1.0 and Xo is unchanged.
		drag(applet, 0);
		assertEquals(1.0, applet.C);
		assertEquals("1.0", applet.tfC.getText());
		assertEquals(0.5, applet.Xo);
		assertEquals(BLUE, pixel(applet, 200, 100));
	}

	@Test
	void shiftDragSetsXoFromThePointersColumn()
	{
		IterateL applet = start("C", "0", "Xo", "0.5", "MaxIt", "3");
		// With Shift, column 300 maps to Xo = 1.0 and C is unchanged.
		drag(applet, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(1.0, applet.Xo);
		assertEquals("1.0", applet.tfXo.getText());
		assertEquals(0.0, applet.C);
		assertEquals(RED, pixel(applet, 300, 200));
	}

	@Test
	void iterationsStopAtTheFirstStepPastTwoAndCountIt()
	{
		IterateL applet = start("C", "1", "Xo", "1", "MaxIt", "10");
		// With C = 1 and Xo = 1 the loop stops after two of the ten allowed steps.
		assertEquals(2, applet.numIt);
		assertEquals(Float.toString((float) (Math.log(2) + Math.log(1 * 2) / 2)), applet.tfL.getText());
	}
}
