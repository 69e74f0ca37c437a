import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// The HOVR launcher: fetches the menu options and ads from http://hovr.com/Phone/, shows the
// start ads, the HOVR menu and its pages, and the exit ads, then hands over to the WRAPPER.
// A binary+xhtml page is a list of records, each a tag byte: 1 text (UTF), 2 link (UTF label,
// url, post data or ""), 3 form (UTF method, action), 4 input (UTF label, name, value, boolean
// password), 5 submit (UTF label), 0 end. Links and submit buttons become commands of the form
// (MicroEmulator cannot focus a StringItem), and a page gets a Form of its own (MicroEmulator
// focuses a form's first input only when the form is first shown). The menu options are an int
// count, then per item the UTF label and action.
public class Licensor extends Form implements CommandListener, AdSink
{
	static final byte[] cacheHeader = { 'H', 'V', 'R', 1 };
	private static final String BASE = "http://hovr.com/Phone/";

	public final Command exitCommand = new Command("Exit", Command.EXIT, 1);
	private final Command nextCommand = new Command("Next", Command.OK, 1);
	private final Command backCommand = new Command("Back", Command.BACK, 1);
	private final MenuCommand menuBack = new MenuCommand(null, Command.BACK, 99, null, null, "Back");

	private final Display display;
	// The links and submit buttons of the page shown: commands, with the listener each runs.
	private final Hashtable actions = new Hashtable();
	private final AdCacheStore store = new AdCacheStore(this);
	private WRAPPER midlet;
	private String productId;
	private MainMenuCanvas menu;
	private byte[] adIds;
	private int adIndex;
	private boolean startPage;

	public Licensor(MIDlet midlet)
	{
		super(Messages.menuTitle);
		display = Display.getDisplay(midlet);
		setCommandListener(this);
	}

	public final void setProductId(String id) { productId = id; }

	public final String getProductId() { return productId; }

	public final void setMidlet(WRAPPER midlet) { this.midlet = midlet; }

	public final WRAPPER getMidlet() { return midlet; }

	public final void startLicensing()
	{
		reset(Messages.menuTitle);
		append("Please wait.");
		display.setCurrent(this);
		Task task = new Task(null, null);
		task.setListener(store);
		new Thread(task).start();
	}

	public final void resumeLaunch()
	{
		if (!store.loadCachedAds(this, false))
			midlet.exitGame();
	}

	public void showAds(byte[] ids, boolean startPage)
	{
		adIds = ids;
		adIndex = 0;
		this.startPage = startPage;
		nextAd();
	}

	// Shows the next ad as receiveAd cached it, or ends the ads.
	private void nextAd()
	{
		if (adIndex >= adIds.length)
		{
			removeCommand(nextCommand);
			if (!startPage)
				midlet.exitGame();
			else
			{
				store.runAds();
				showMenu();
			}
			return;
		}

		Object[] ad = store.serveAd(this, "AdCache" + adIds[adIndex++]);

		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[])ad[1]));
			in.skip(cacheHeader.length);
			Hashtable headers = new Hashtable();
			for (String key = in.readUTF();  key.length() > 0;  key = in.readUTF())
				headers.put(key, in.readUTF());
			String type = in.readUTF();
			long length = in.readLong();
			reset((String)headers.get("Title"));
			if (type.startsWith("image"))
			{
				byte[] image = new byte[(int)length];
				in.readFully(image);
				append(Image.createImage(image, 0, image.length));
			}
			else
				showPage(this, in);
			addCommand(nextCommand);
			display.setCurrent(this);
		}

		catch (Exception e)
		{
			// An ad that cannot be served or read is skipped.
			reportError(e);
			nextAd();
		}
	}

	public final void setID(String id)
	{
		AdCacheStore.saveTocEntry('t', id);
	}

	public final void reportError(Exception e)
	{
		System.out.println("HOVR: " + e);
	}

	public final void handleSecurityDenied()
	{
		reset(Messages.errorTitle);
		append(Messages.deniedMessage);
		addCommand(exitCommand);
	}

	// The HOVR menu, from the menu options saveAds stored.
	private void showMenu()
	{
		try
		{
			if (menu == null)
			{
				DataInputStream in = AdCacheStore.openTocData();
				MenuCommand[] items = new MenuCommand[in.readInt()];
				for (int i = 0;  i < items.length;  i++)
				{
					String label = in.readUTF();
					items[i] = new MenuCommand(null, Command.SCREEN, i, in.readUTF(), null, label);
				}
				menu = new MainMenuCanvas(this, items);
			}
			display.setCurrent(menu);
		}

		catch (Exception e)
		{
			store.handleError(e);
		}
	}

	public final void executeItem(MenuCommand item)
	{
		String action = item.getAction();

		if ("cmd:start".equals(action))
			midlet.setupGame();
		else if ("cmd:exit".equals(action))
			resumeLaunch();
		else
			loadUrl(action.startsWith("cmd:") ? BASE + action.substring(4) + ".asp" : action);
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == exitCommand)
			midlet.exitGame();
		else if (c == nextCommand)
			nextAd();
		else if (c == backCommand || c == menuBack)
			showMenu();
		else if (c instanceof MenuCommand)
			executeItem((MenuCommand)c);
		else if (actions.containsKey(c))
			((ItemCommandListener)actions.get(c)).commandAction(c, null);
	}

	public final void openUrl(String url, String data) { load(url, data); }

	public final void postForm(String url, String data) { load(url, data); }

	public final void loadUrl(String url) { load(url, null); }

	private void load(String url, String data)
	{
		reset(Messages.menuTitle);
		append("Please wait.");
		display.setCurrent(this);
		new Thread(new Task(url, data)).start();
	}

	// A page of the HOVR server: an image menu opens in a MenuCanvas, a binary+xhtml page in a
	// Form. Credentials in the headers (a login answer) are stored for the game.
	public final void receiveAd(Hashtable headers, String contentType, long length, InputStream data)
			throws IOException
	{
		String id = (String)headers.get("SubscriberID");
		if (id != null)
		{
			String user = (String)headers.get("User");
			String hash = (String)headers.get("Hash");
			try
			{
				writeStore("hovrauth", id + ", " + hash);
				writeStore("hovruser", user);
				AdCacheStore.saveToc(user, hash, id);
			}
			catch (Exception e)
			{
				throw new IOException(e.toString());
			}
		}

		if (contentType.startsWith("image"))
		{
			MenuCanvas page = new MenuCanvas(this);
			page.receiveAd(headers, contentType, length, data);
			page.addCommand(menuBack);
			page.setCommandListener(this);
			display.setCurrent(page);
		}
		else
		{
			Form page = new Form((String)headers.get("Title"));
			showPage(page, new DataInputStream(data));
			page.addCommand(backCommand);
			page.setCommandListener(this);
			display.setCurrent(page);
		}
	}

	private static void writeStore(String name, String value) throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore(name, true);
		try
		{
			AdCacheStore.writeRecordString(rs, 1, value);
		}
		finally
		{
			closeQuietly(rs);
		}
	}

	private void showPage(Form page, DataInputStream in) throws IOException
	{
		FormSubmitListener form = null;

		for (int tag = in.readByte();  tag != 0;  tag = in.readByte())
		{
			if (tag == 1)
				page.append(in.readUTF() + "\n");
			else if (tag == 2)
			{
				String label = in.readUTF();
				String url = in.readUTF();
				String data = in.readUTF();
				addAction(page, label, new UrlCommandListener(this, url, data.length() == 0 ? null : data));
			}
			else if (tag == 3)
			{
				String method = in.readUTF();
				form = new FormSubmitListener(this, method, in.readUTF());
			}
			else if (tag == 4)
			{
				FormField field = new FormField(in.readUTF(), in.readUTF(), in.readUTF(), in.readBoolean());
				page.append(field);
				form.addElement(field);
			}
			else if (tag == 5)
				addAction(page, in.readUTF(), form);
			else
				throw new IOException("Bad page record " + tag);
		}
	}

	private void addAction(Form page, String label, ItemCommandListener l)
	{
		Command c = new Command(label, Command.SCREEN, 2);
		actions.put(c, l);
		page.addCommand(c);
	}

	private void reset(String title)
	{
		deleteAll();
		setTitle(title);
		removeCommand(nextCommand);
		removeCommand(backCommand);
		removeCommand(exitCommand);
		for (Enumeration e = actions.keys();  e.hasMoreElements();  )
			removeCommand((Command)e.nextElement());
		actions.clear();
	}

	// Fetches url (posting data when not null) and hands the answer to sink; false when the
	// server has no content for it.
	private static boolean fetch(String url, String data, AdSink sink) throws IOException
	{
		HttpConnection c = (HttpConnection)Connector.open(url);
		InputStream in = null;

		try
		{
			if (data != null)
			{
				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.openOutputStream();
				out.write(data.getBytes());
				out.close();
			}

			int code = c.getResponseCode();
			if (code == HttpConnection.HTTP_NO_CONTENT)
				return false;
			if (code != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " for " + url);

			Hashtable headers = new Hashtable();
			String key;
			for (int i = 0;  (key = c.getHeaderFieldKey(i)) != null;  i++)
				headers.put(key, c.getHeaderField(i));

			in = c.openInputStream();
			sink.receiveAd(headers, c.getType(), c.getLength(), in);
			return true;
		}

		finally
		{
			if (in != null)
				in.close();
			c.close();
		}
	}

	// Loads a page (url set) or, with no url, the menu options and all ads for the AdCacheStore.
	private final class Task extends BackgroundTask
	{
		private final String url;
		private final String data;

		Task(String url, String data)
		{
			super(Licensor.this);
			this.url = url;
			this.data = data;
		}

		protected void execute()
		{
			if (url != null)
			{
				try
				{
					fetch(url, data, controller);
				}
				catch (Exception e)
				{
					store.handleError(e);
				}
				return;
			}

			try
			{
				String query = "?pid=" + productId;
				store.resetPending();
				fetch(BASE + "menu.asp" + query, null, store);
				for (int i = 0;  fetch(BASE + "ad.asp" + query + "&n=" + i, null, store);  i++)
					;
				store.saveAds();
			}
			catch (IOException e)
			{
				throw new RuntimeException(e.toString());
			}
		}
	}

	public static void appendField(StringBuffer buffer, String name, String value)
	{
		if (buffer.length() > 0)
			buffer.append('&');
		encode(buffer, name);
		buffer.append('=');
		encode(buffer, value);
	}

	private static void encode(StringBuffer buffer, String s)
	{
		byte[] bytes;
		try
		{
			bytes = s.getBytes("UTF-8");
		}
		catch (Exception e)
		{
			bytes = s.getBytes();
		}

		for (int i = 0;  i < bytes.length;  i++)
		{
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') ||
					b == '-' || b == '_' || b == '.' || b == '*')
				buffer.append((char)b);
			else if (b == ' ')
				buffer.append('+');
			else
				buffer.append('%').append("0123456789ABCDEF".charAt(b >> 4))
						.append("0123456789ABCDEF".charAt(b & 15));
		}
	}

	public static int readFully(InputStream in, int offset, byte[] bytes) throws IOException
	{
		int n;
		while (offset < bytes.length && (n = in.read(bytes, offset, bytes.length - offset)) >= 0)
			offset += n;
		return offset;
	}

	public static void closeQuietly(RecordStore rs)
	{
		try
		{
			if (rs != null)
				rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	public static int parseInt(String value, int def)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{
			return def;
		}
	}

	public static boolean parseBoolean(String value, boolean def)
	{
		return value == null ? def : "true".equals(value.toLowerCase());
	}

	public static int nextIndex(Random random, int n)
	{
		return (random.nextInt() & 0x7fffffff) % n;
	}
}
