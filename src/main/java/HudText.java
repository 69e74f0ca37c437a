import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * HUD ammo count ("x 50") drawn with a small MIDP font in white; the game canvas builds one when
 * it is created, which sets the font.
 */
final class HudText {
	private static Font font;

	HudText() {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(0xff, 0xff, 0xff);
		g.drawString(text, x, y, anchor);
	}
}
