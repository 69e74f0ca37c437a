import java.io.ByteArrayOutputStream;

// A ByteArrayOutputStream whose buffer can be read without a copy.
public final class ExposedByteStream extends ByteArrayOutputStream
{
	public ExposedByteStream(int size)
	{
		super(size);
	}

	public final byte[] getBuffer()
	{
		return buf;
	}

	public final int getCount()
	{
		return count;
	}
}
