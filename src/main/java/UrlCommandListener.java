import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

// Opens a fixed url with its data when the item command fires.

public final class UrlCommandListener
  implements ItemCommandListener
{
  private final Licensor controller;
  private final String url;
  private final String data;
  
  public UrlCommandListener(Licensor controller,String url,String data)
  {
    this.controller=controller;
    this.url=url;
    this.data=data;
  }
  
  public final void commandAction(Command c,Item item)
  {
    controller.openUrl(url,data);
  }
}
