/*
 * Draws a full-screen main menu as a title bar, an optional login line, an optional logo and a
 * list of rows, each with an icon frame and a label, and hands the chosen row to the controller.
 * Unselected rows are rendered once into an image cached per screen width, and paint draws only
 * the selected row over it. Key presses move the selection or, when the next row would not fit,
 * shift scrollOffset by one row height, which paint applies below the title bar.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final public class MainMenuCanvas extends Canvas {
    private final Licensor controller;
    private final MenuCommand[] menuItems;
    private final Image logo;
    private final Font titleFont;
    private final Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    private final int fontHeight;

    private final int backgroundColor;
    private final int fontColor;
    private final int selectFontColor;
    private final int selectBackgroundColor;
    private final int selectBorderColor;
    private final int titleBorderColor;
    private final int titleBackgroundColor;
    private final int titleFontColor;
    private final boolean showUser;
    private final boolean centerLogo;
    private int selectedIndex;
    private int scrollOffset;
    private Image icon;
    private int iconSize;
    private Image titleBarImage;
    private Image menuCache;
    private final int itemHeight;

  /**
   * 
   * @param controller owning controller
   * @param items menu items
   */
  public MainMenuCanvas(Licensor controller,MenuCommand[] items ) {
      super();
      this.setTitle(Messages.menuTitle);
      setFullScreenMode(true);
      MIDlet midlet = controller.getMidlet();
      this.controller = controller;
      this.menuItems = items;
      titleFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
      fontHeight = titleFont.getHeight();
      // Colours and flags come from application properties, each passed to Licensor.parseInt or
      // parseBoolean together with a built-in value.
      titleBackgroundColor = Licensor.parseInt( midlet.getAppProperty("MenuTitleBackgroundColor"), 0x282828 );
      titleBorderColor = Licensor.parseInt( midlet.getAppProperty("MenuTitleBorderColor"), 0x3B3B3B );
      titleFontColor = Licensor.parseInt( midlet.getAppProperty("MenuTitleFontColor"), 0xFF9905 );
      backgroundColor = Licensor.parseInt( midlet.getAppProperty("MenuBackgroundColor"), 0x000000 );
      fontColor = Licensor.parseInt( midlet.getAppProperty("MenuFontColor"), 0x499BD5 );
      selectFontColor = Licensor.parseInt( midlet.getAppProperty("MenuSelectFontColor"), 0x499BD5 );
      selectBackgroundColor = Licensor.parseInt( midlet.getAppProperty("MenuSelectBackgroundColor"), 0x0E283A );
      selectBorderColor = Licensor.parseInt( midlet.getAppProperty("MenuSelectBorderColor"), 0x323232 );
      showUser = Licensor.parseBoolean( midlet.getAppProperty("MenuShowUser"), true );
      centerLogo = Licensor.parseBoolean( midlet.getAppProperty("MenuCenterLogo"), true );
      logo = loadImage("/hovr/hovr.png");
      icon = loadImage("/hovr/icon.png");

      if( icon!=null )
         iconSize = icon.getHeight();

      // Row height is the taller of the font and the icon, plus 2 pixels above and 2 below; e.g. a
      // 20 px font and a 16 px icon give 24. Without an icon, iconSize stays 0.
      itemHeight = (fontHeight>iconSize?fontHeight:iconSize) + 2 + 2;
    }

  /**
   * Returns null if the resource cannot be loaded for any reason, and each caller checks for null.
   */
  private static Image loadImage( String imgName ) {
    Image img = null;
    try {
      img = Image.createImage(imgName);
    } catch( Exception ex ) {}
    return img;
  }

  private void drawIcon( Graphics g, int iconId, int x, int y ) {
    if( icon!=null ) {
      // the icon image is a filmstrip of square frames;
      // clip to the target square and shift the wanted frame into it.

      int cx = g.getClipX();
      int cy = g.getClipY();
      int cw = g.getClipWidth();
      int ch = g.getClipHeight();

      // Frame iconId starts iconId*iconSize pixels into the strip; e.g. with iconSize 16, frame 2
      // is drawn at x-32, so strip pixels 32 to 47 fall in the clip. The saved clip is restored
      // afterwards so later drawing is not cut to the square.
      g.setClip(x,y,iconSize,iconSize);
      g.drawImage(icon,x - (iconId*iconSize),y,Graphics.TOP|Graphics.LEFT);
      g.setClip(cx,cy,cw,ch);
    }
  }

  private Image getMenuImage() {

    int mw = getWidth();

    // The image is rebuilt only when it is missing or the canvas width changes. Rows use the plain
    // background as their border colour and an offset of 0, so row c sits at c*itemHeight.
    if( menuCache==null || menuCache.getWidth()!=mw ) {
      menuCache = Image.createImage(mw,itemHeight*menuItems.length);
      Graphics g = menuCache.getGraphics();

      // every item is drawn with the title font.
      g.setFont(titleFont);

      for(int c=0;c<menuItems.length;c++) {
        drawItem(menuItems[c],g,mw,c,0,backgroundColor,backgroundColor,fontColor);
      }
    }

    return menuCache;
  }

  /**
   * Draws row i at _yOffset plus i*itemHeight. It serves both the cached image (offset 0) and the
   * on-screen highlight, so both land on the same row.
   */
  private void drawItem( MenuCommand c, Graphics g, int mw, int i, int _yOffset, int bg, int border, int fore ) {

    int yOffset = _yOffset + (i*itemHeight);

    g.setColor( bg );
    g.fillRect(0,yOffset,mw,itemHeight);

    g.setColor(border);
    g.drawRect(0,yOffset,mw,itemHeight);

    // map the item's action to an icon frame.
    String action = c.getAction();

    int iconId =  "cmd:start".equals(action) ?
              1 :
            "cmd:login".equals(action) ?
              2 :
            "cmd:exit".equals(action) ?
              6 :
            "cmd:help".equals(action) ?
              4 :
            "cmd:community".equals(action) ?
              5 :
              3; // default frame

    drawIcon(g,iconId,5,yOffset + ( (itemHeight - iconSize)/2) );

    g.setColor( fore );
    g.drawString( c.getLabel(),
                  10 + iconSize,
                  yOffset + ((itemHeight - titleFont.getHeight())/2),
                  Graphics.TOP|Graphics.LEFT );
  }

  private Image getTitleImage() {

    String title = getTitle();

    if( title==null )
      return null;

    int width = getWidth();

    if( titleBarImage==null || titleBarImage.getWidth()!=width ) {
      // The bar is the taller of the icon and the title font plus 3 px on each side. The cached
      // bar is reused while the width is unchanged, whatever the title is.
      int titleBarHeight = 3 + ( iconSize>titleFont.getHeight()?iconSize : titleFont.getHeight() ) + 3; // 3px padding
      titleBarImage = Image.createImage(width,titleBarHeight);
      Graphics g = titleBarImage.getGraphics();

      g.setColor(titleBackgroundColor);
      g.fillRect(0,0,width,titleBarHeight);
      g.setColor(titleBorderColor);
      g.drawLine(0,titleBarHeight -1 ,width,titleBarHeight -1);
      drawIcon( g, 0, 4, 3 ); // 3px padding
      g.setFont( titleFont );
      g.setColor( titleFontColor );
      g.drawString(title,8 + iconSize,(titleBarHeight - titleFont.getHeight())/2,Graphics.TOP|Graphics.LEFT);
    }

    return titleBarImage;
  }

    protected final void paint(Graphics g) {

      int width = getWidth();
      final Image titleImg;
      int yOffset = 0;;

      g.setColor(backgroundColor);
      g.fillRect(0,0,getWidth(),getHeight());

      // title bar image
      titleImg = getTitleImage();

      if( titleImg!=null ) {
        g.drawImage(titleImg,0,0,Graphics.TOP|Graphics.LEFT);
        yOffset += titleImg.getHeight();

        // keep the scrolling content below the title bar.
        g.setClip(0,titleImg.getHeight(),width,getHeight()-titleImg.getHeight());
      }

      // scrollOffset is always zero or negative. Translating by it moves the user line, logo and
      // rows up under the clip, while the title bar, already drawn, stays in place.
      g.translate(0,scrollOffset);

      // show the login name.
      if( showUser ) {
        // The name is shown only when the stored login has exactly three parts; otherwise the line
        // reads Unregistered. It is right-aligned with a 5 px margin.
        String[] account = AdCacheStore.readStoredLogin();
        String login = account!=null && account.length==3 ? account[0] : null;
        g.setColor(fontColor);
        g.setFont(smallFont);
        login = login==null ? "Unregistered" : "Welcome " +login;
        g.drawString(login,width - smallFont.stringWidth(login) - 5,yOffset,Graphics.TOP|Graphics.LEFT);
        yOffset += smallFont.getHeight();
      }

      if( logo!=null ) {
        g.drawImage(logo,centerLogo?(width-logo.getWidth())/2:5,yOffset,Graphics.TOP|Graphics.LEFT);
        yOffset += logo.getHeight();
      }

      // the unselected items come from the cached image, the selected one is drawn over it.
      Image menuImg = getMenuImage();

      if( menuImg!=null ) {
        g.drawImage(menuImg,0,yOffset,Graphics.TOP|Graphics.LEFT);
        g.setFont(titleFont);
        // yOffset is already past the title, user line and logo, so the highlight covers row
        // selectedIndex of the cached image exactly.
        drawItem(menuItems[selectedIndex],g,width,selectedIndex,yOffset,selectBackgroundColor,selectBorderColor,selectFontColor);
        yOffset += menuImg.getHeight();
      }
    }

    protected final void keyPressed(int key) {

      // Game actions are checked first, so where 2, 5 and 8 map to UP, FIRE and DOWN, those keys
      // return there. The numeric switch handles keys with no such mapping.
      switch (getGameAction(key)) {
          case Canvas.DOWN:
          case Canvas.RIGHT: {
              selectNext();
              return;
          }

          case Canvas.UP:
          case Canvas.LEFT: {
              selectPrevious();
              return;
          }

          case Canvas.FIRE: {
              executeSelected();
              return;
          }
      }

      switch (key) {
          case Canvas.KEY_NUM8: {
              selectNext();
              break;
          }

          case Canvas.KEY_NUM2: {
              selectPrevious();
              break;
          }
          case Canvas.KEY_NUM5: {
              executeSelected();
              break;
          }
      }
    }

  final private void executeSelected() {
    MenuCommand item = menuItems[selectedIndex];
    if (menuItems != null) {
       controller.executeItem( item );
    }
  }

  final private void selectNext() {
    // On the last row nothing happens. If the next row would not fit, the list scrolls up one row
    // but the selection stays, so a later press can then select it.
    if (selectedIndex + 1 < menuItems.length) {
      if(fitsOnScreen(selectedIndex + 1)) {
        selectedIndex++;
      } else {
        scrollOffset -= itemHeight;
      }
      repaint();
    }
  }

  final private void selectPrevious() {
    // On the first row the key only scrolls back toward the top, and scrollOffset is clamped at 0
    // so the list never moves below its start.
    if (selectedIndex - 1 >= 0) {

      if(fitsOnScreen(selectedIndex - 1)) {
        selectedIndex--;
      } else {
        scrollOffset += itemHeight;
        if( scrollOffset>0 )
          scrollOffset = 0;
      }
    } else {
      scrollOffset += itemHeight;
      if( scrollOffset>0 )
        scrollOffset = 0;
    }
    repaint();
  }

  /**
   * The row's top is scrollOffset plus one small-font line, the title bar and logo heights, and
   * index*itemHeight. The row fits only if that top is at least one row down and two more rows fit
   * below it; e.g. with height 320, itemHeight 24 and top 280, it fails because 280+48 > 320.
   */
  private boolean fitsOnScreen(int index) {
    int yOffset = scrollOffset + smallFont.getHeight();
    Image ti = getTitleImage();
    if( ti!=null )
      yOffset += ti.getHeight();
    if( logo!=null )
      yOffset += logo.getHeight();
    yOffset += index * itemHeight;

    if( yOffset<itemHeight )
        return false;

    if( yOffset + (itemHeight<<1) > getHeight() )
        return false;

    return true;
  }

  protected final void showNotify() {
    setFullScreenMode(true);
  }
}
