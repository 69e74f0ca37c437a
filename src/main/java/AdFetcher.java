/*
 * Runs as a thread that opens the record store named rmsName, creating it if absent, and writes
 * the seven ad values as records 1 to 7 through AdCacheStore. Any failure is caught in run and
 * kept rather than thrown, so a caller starts the thread, waits for it to end, then reads
 * getError; null there means every write got through. The store is closed on every path.
 */
import javax.microedition.rms.RecordStore;

// Writes one ad to its record store: 1 product id, 2 transaction ids, 3 placement, 4 count,
// 5 expiry, 6 content type, 7 content.
public final class AdFetcher extends Thread
{
	private final String rmsName;
	private final String productId;
	public String transactionIds;
	public String placement;
	public String remainingCount;
	public String expiryDate;
	public String contentType;
	public byte[] content;
	private Throwable error;

	public AdFetcher(String rmsName, String productId, String transactionIds, String placement,
			String remainingCount, String expiryDate, String contentType, byte[] content)
	{
		this.rmsName = rmsName;
		this.productId = productId;
		this.transactionIds = transactionIds;
		this.placement = placement;
		this.remainingCount = remainingCount;
		this.expiryDate = expiryDate;
		this.contentType = contentType;
		this.content = content;
	}

	public final Throwable getError()
	{
		return error;
	}

	public final void run()
	{
		RecordStore rs = null;

		try
		{
			rs = RecordStore.openRecordStore(rmsName, true);
			AdCacheStore.writeRecordString(rs, 1, productId);
			AdCacheStore.writeRecordString(rs, 2, transactionIds);
			AdCacheStore.writeRecordString(rs, 3, placement);
			AdCacheStore.writeRecordString(rs, 4, remainingCount);
			AdCacheStore.writeRecordString(rs, 5, expiryDate);
			AdCacheStore.writeRecordString(rs, 6, contentType);
			AdCacheStore.writeRecordBytes(rs, 7, content);
		}

		catch (Throwable e)
		{
			error = e;
		}

		finally
		{
			// Runs on success and failure alike; closeQuietly skips a null store, as when
			// openRecordStore itself threw.
			Licensor.closeQuietly(rs);
		}
	}
}
