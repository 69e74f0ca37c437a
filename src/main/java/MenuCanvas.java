/*
 * Shows a centred background image and an optional title bar, plus a numbered pop-up list of
 * MenuCommand entries at the bottom left that any non-digit key opens or closes. receiveAd
 * supplies both the image and up to ten commands, kept ordered by priority. Choosing one forwards
 * it to the registered CommandListener and closes the list.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Full screen canvas showing an image with a numbered pop-up command menu.

public final class MenuCanvas
  extends Canvas
  implements AdSink
{
  private Vector commands=new Vector();//Vector of MenuCommand items
  private CommandListener commandListener;
  private Image backgroundImage;
  private boolean menuOpen;
  private int selectedIndex;
  private String title;
  
  public MenuCanvas(Licensor controller)
  {
    setFullScreenMode(true);
  }
  
  /**
   * Only MenuCommand instances are kept. Each one goes before the first entry with a strictly
   * greater priority, so equal priorities keep arrival order; e.g. priorities 0, 2 then 1 end up
   * as 0, 1, 2.
   */
  public final void addCommand(Command cmd)
  {
    if(cmd instanceof MenuCommand)
    {
      MenuCommand mc=(MenuCommand)cmd;
      for(int i=0;i<commands.size();i++)
        {
        MenuCommand m=(MenuCommand)commands.elementAt(i);
        if(m.getPriority()>mc.getPriority())
        {
          commands.insertElementAt(mc,i);
          return;
        }
      }
      commands.addElement(mc);
    }
  }
  
  private void executeCommand(int index)
  {
    // Nothing runs while the list is closed, when no listener is set, or when the index is out of
    // range.
    if(menuOpen)
    {
      if((commandListener!=null)&&(index>=0)&&(index<commands.size()))
      {
        MenuCommand cmd=(MenuCommand)commands.elementAt(index);
        commandListener.commandAction(cmd,this);
        menuOpen=false;
        repaint();
      }
    }
  }
  
  public final void receiveAd(Hashtable attribs,String contentType,
                                       long length,InputStream in)
  {
    // Only image content is used. Numbered attributes are read from 0, and reading stops at the
    // first index missing Text or Uri.
    if(contentType.startsWith("image"))
    {
      for(int i=0;i<10;i++)
      {
        String title=(String)attribs.get("Text"+i);
        String uri=(String)attribs.get("Uri"+i);
        if((title==null)||(uri==null))
        {
          break;
        }
        int type=Licensor.parseInt((String)attribs.get("Type"+i),-1);
        // Any Type outside 1 to Command.ITEM becomes Command.ITEM.
        if((type<=0)||(type>Command.ITEM))
        {
          type=Command.ITEM;
        }
        int priority=Licensor.parseInt((String)attribs.get("Priority"+i),0);
        String target=(String)attribs.get("Target"+i);
        MenuCommand item=new MenuCommand(null,type,priority,uri,target,title);
        addCommand(item);
        }
      setTitle((String)attribs.get("Title"));
      try
      {
        backgroundImage=Image.createImage(in);
      }
      catch (Exception expt){}
    }
  }
  
  public final void onShown()
  {
  }
  
  public final void onHidden()
  {
  }
  
  protected final void keyPressed(int keyCode)
  {
    // While the list is open, keys 1 to 9 pick entries before game actions are tried; e.g. key '3'
    // gives index 2. A digit beyond the list falls through.
    if(menuOpen&&(keyCode>='1')&&(keyCode<='9'))
    {
      int commandIndex=keyCode-'1';
      if((commandIndex>=0)&&(commandIndex<commands.size()))
      {
        executeCommand(commandIndex);
        return;
      }
    }
    switch(getGameAction(keyCode))
    {
      case Canvas.UP:
      {
        // UP and DOWN clamp the highlight to the list bounds, even while the list is closed.
        selectedIndex--;
        if(selectedIndex<0)
        {
          selectedIndex=0;
        }
        repaint();
      }
      return;
      case Canvas.LEFT:
      case Canvas.RIGHT:
      return;
      case Canvas.DOWN:
      {
        selectedIndex++;
        if(selectedIndex>=commands.size())
        {
          selectedIndex=commands.size()-1;
        }
        repaint();
      }
      return;
      case Canvas.FIRE:
      {
        executeCommand(selectedIndex);
      }
      return;
      default:
      {
        // number keys never toggle the menu
        if((keyCode>='0')&&(keyCode<='9'))
        {
          return;
        }
        menuOpen=!menuOpen;
        repaint();
      }
      return;
    }
  }
  
  protected final void paint(Graphics g)
  {
    int width=getWidth();
    int height=getHeight();
    Font f=g.getFont();
    int fontHeight=f.getHeight();
    // The title bar and the closed-menu tab share this height: the font height plus 3 px above and
    // below.
    int topHeight=6+fontHeight;
    g.setColor(0x000000);
    g.fillRect(0,0,width,height);
    if(backgroundImage!=null)
    {
      g.drawImage(backgroundImage,(width-backgroundImage.getWidth())/2,
                  (height-backgroundImage.getHeight())/2,g.LEFT|g.TOP);
    }
    if(title!=null)
    {
      g.setColor(0x333333);
      g.fillRect(0,0,width,topHeight);
      int titleWidth=f.stringWidth(title);
      g.setColor(0xffffff);
      g.drawString(title,(width-titleWidth)/2,3,g.LEFT|g.TOP);
    }
    if(menuOpen)
    {
      int maxWidth=0;
      int boxHeight=f.getHeight()+6;
      for(int i=0;i<commands.size();i++)
      {
        MenuCommand cmd=(MenuCommand)commands.elementAt(i);
        String text=(i+1)+".  "+cmd.getLabel();
        int w=f.stringWidth(text);
        if(w>maxWidth)
        {
          maxWidth=w;
        }
      }
      // The list is stacked so it ends at the bottom edge; e.g. three commands with a 16 px font
      // give 22 px boxes starting at height minus 66. Box width is the widest numbered label plus
      // 10 px.
      int y=height-(commands.size()*boxHeight);
      for(int i=0;i<commands.size();i++)
      {
        MenuCommand cmd=(MenuCommand)commands.elementAt(i);
        String text=(i+1)+".  "+cmd.getLabel();
        if(selectedIndex==i)
        {
          g.setColor(0xdddddd);
        }
        else
        {
          g.setColor(0xffffff);
        }
        g.fillRect(0,y,maxWidth+10,boxHeight);
        if(selectedIndex==i)
        {
          g.setColor(0xff0000);
        }
        else
        {
          g.setColor(0x888888);
        }
        g.drawRect(0,y,maxWidth+10,boxHeight-1);
        if(selectedIndex==i)
        {
          g.setColor(0xff000000);
        }
        else
        {
          g.setColor(0x000000);
        }
        g.drawString(text,5,y+3,g.LEFT|g.TOP);
        y+=boxHeight;
      }
    }
    else
    {
      // With the list closed, a bottom strip shows a Menu tab with a sloped right edge.
      g.setColor(0x000000);
      g.fillRect(0,height-topHeight,width,topHeight);
      int menuWidth=f.stringWidth("Menu");
      g.setColor(0x333333);
      g.fillRect(0,height-topHeight,10+menuWidth,topHeight);
      g.fillTriangle(10+menuWidth,height-topHeight,10+menuWidth,height,menuWidth+30,height);
      g.setColor(0xffffff);
      g.drawString("Menu",5,height-topHeight+3,g.LEFT|g.TOP);
    }
  }
  
  public final void setCommandListener(CommandListener l)
  {
    super.setCommandListener(l);
    commandListener=l;
  }
  
  /**
   * The title is kept for paint to draw, and the Canvas title is cleared.
   */
  public final void setTitle(String s)
  {
    title=s;
    super.setTitle(null);
  }
}
