/*
 * Gathers a form's fields, being itself the Vector that holds them. When its command fires, it
 * encodes each FormField through Licensor.appendField, shows a wait message on the controller,
 * then either posts the data or loads it as a GET query.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

// This is used to encapsulate the POST/GET for the form's post/get commands (Form(Submit))


public final class FormSubmitListener
  extends Vector
  implements ItemCommandListener
{
  private final Licensor controller;
  private final String method;
  private final String actionUrl;
  
  public FormSubmitListener(Licensor controller,String method,String actionUrl)
  {
    this.controller=controller;
    this.method=method;
    this.actionUrl=actionUrl;
  }
  
  public final void commandAction(Command c,Item item)
  {
    StringBuffer buff=new StringBuffer();
    for(int i=0;i<size();i++)
    {
      Object obj=elementAt(i);
      // Elements that are not FormField are skipped and add nothing to the encoded data.
      if(obj instanceof FormField)
      {
        FormField field=(FormField)obj;
        Licensor.appendField(buff,field.getName(),field.getValue());
      }
    }
    controller.deleteAll();
    controller.append("Please wait.");
    // The method is matched without regard to case; a null or any other method sends a GET, with
    // the encoded data placed after a question mark on the action URL.
    if((method!=null)&&(method.toLowerCase().equals("post")))
    {
      controller.postForm(actionUrl,buff.toString());
    }
    else
    {
      controller.loadUrl(actionUrl+"?"+buff.toString());
    }
  }
}
