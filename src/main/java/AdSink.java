import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

// Takes one HOVR server answer: its headers, content type, length and body.
public interface AdSink
{
	void receiveAd(Hashtable headers, String contentType, long length, InputStream data)
			throws IOException;
}
