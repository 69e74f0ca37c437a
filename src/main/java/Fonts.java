import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * HUD digits (timer and score) drawn with a MIDP font in white, so they show over the black box
 * that erases the previous value.
 */
final class Fonts {
	static Font digitFont;

	static void init() {
		digitFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	// Draws the text one character at a time, spacing pixels apart.
	static void drawText(Graphics g, String text, int x, int y, int anchor, int spacing, Font font) {
		g.setFont(font);
		g.setColor(0xff, 0xff, 0xff);
		for (int i = 0; i < text.length(); i++) {
			g.drawChar(text.charAt(i), x, y, anchor);
			x += font.charWidth(text.charAt(i)) + spacing;
		}
	}
}
