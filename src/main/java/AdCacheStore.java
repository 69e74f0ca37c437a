/*
 * Receives downloaded ads and menu options, holds each ad either in memory or through a background
 * AdFetcher, and records an index of them in the "AdCacheStore" table-of-contents record store
 * named "AdCacheTOC". receiveAd runs once per downloaded item: a menu-options body is kept with
 * its headers, while an ad body is framed with its headers into one byte array under an
 * incrementing id added to pendingIds. saveAds then waits for the last fetcher and writes the
 * pending ids, the headers and the menu options into TOC records 4 to 11. Later, loadCachedAds and
 * pickAdIds choose which ads to show, and serveAd returns one ad while counting down its remaining
 * serves. Static helpers read and write TOC records by fixed index, including a stored login in
 * records 1 to 3.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AdCacheStore implements AdSink, AdCallback
{
	private final Licensor host;

	

	/**
	 * Starts a fresh id list; receiveAd appends to it, so this must run before the first ad
	 * arrives and again after each saveAds, which sets the list to null.
	 */
	public final void resetPending() {
		pendingIds = new Vector();
	}


	// Additional information for caching ads.
	private Hashtable headers;
	/**
	 * Body of the latest menu-options item; saveAds stores it as TOC record 11, where openTocData
	 * reads it back.
	 */
	private byte[] menuOptions;

	
	/**
	 * Ids of ads received since resetPending, as Byte objects in arrival order; saveAds writes
	 * them as TOC record 4.
	 */
	private Vector pendingIds;
	/**
	 * Background fetcher for the latest ad not kept in memory; receiveAd and saveAds wait on it
	 * first, so only one runs at a time.
	 */
	private AdFetcher fetcher;
	/**
	 * Set by saveAds from the ShowAdsImmediately header and read by showAds.
	 */
	private boolean showImmediately;
	/**
	 * Last id handed out; as a byte, incrementing past 127 wraps to -128, and the signed value
	 * goes into the cache name, e.g. AdCache-128.
	 */
	private byte adCounter;	

        // Keys are the RMS names of the ad caches.
        private Hashtable cachedAds = new Hashtable();

	public AdCacheStore(Licensor host)
	{
		this.host = host;
	}

	
	/**
	 * Dispatches on the content type; any other type is ignored and its stream left unread.
	 */
	public final void receiveAd(Hashtable headers, String contentType, long length,
			InputStream data) throws IOException
	{
		if (contentType.equals("application/vnd.hovr.menu+options"))
		{
			// Negative lengths and lengths too big for an int-indexed array are rejected before
			// the array is sized.
			if (length < 0 || length > Integer.MAX_VALUE)
				throw new IOException("Invalid content length: " + length);

			// saveAds later reads Interval, ConcurrentAds, MaxReports and ShowAdsImmediately from
			// these headers, so it depends on a menu-options item having been received.
			this.headers = headers;

			menuOptions = new byte[(int) length];
			Licensor.readFully(data, 0, menuOptions);
		}		
		else if (contentType.equals("application/vnd.hovr.binary+xhtml") ||
				 contentType.startsWith("image"))
		{

			// These headers go to the AdFetcher beside the framed bytes; each is null when absent.
			String adCount = (String)headers.get("Count");
			String txids = (String)headers.get("TransactionIDs");
			String placement = (String)headers.get("GamePlacement");
			String xdate = (String)headers.get("ExpiryDate");

			// The initial capacity is a guess of 30 bytes per header; the exposed buffer and count
			// let the header block be copied straight into the final array.
			ExposedByteStream ebs = new ExposedByteStream(headers.size() * 30);
			DataOutputStream buffer = new DataOutputStream(ebs);

			// Layout: the Licensor.cacheHeader bytes, key/value pairs in writeUTF form, an
			// empty-string end marker, the content type, the 8-byte length, then the body.
			for (int i = 0;  i < Licensor.cacheHeader.length;  i++)
				buffer.writeByte(Licensor.cacheHeader[i]);

			String key;
			Enumeration en = headers.keys();

			while (en.hasMoreElements()) {

				key = (String)en.nextElement();
				String hval=(String)headers.get(key);


				buffer.writeUTF(key);
				buffer.writeUTF(hval);
		
			}

			// An empty string marks the end of the key/value list.
			buffer.writeUTF("");

			// Write the mediaType and length to the output stream.
			buffer.writeUTF(contentType);
			buffer.writeLong(length);

			// Checked once the header is written, so header plus body plus 64 spare bytes cannot
			// pass Integer.MAX_VALUE; e.g. a 200-byte header and a 5000-byte body give a 5264-byte
			// array.
			if (length < 0 || length > Integer.MAX_VALUE - ebs.getCount() - 64)
				throw new IOException("Invalid content length: " + length);

			// Seed the buffer with the header content.
			byte[] bytes = new byte[ebs.getCount() + (int) length + 64];
			System.arraycopy(ebs.getBuffer(), 0, bytes, 0, ebs.getCount());

			// Read in the content.
			Licensor.readFully(data, ebs.getCount(), bytes);

			// Save the ad to the RMS.
			adCounter++;
			// The id is recorded as pending for in-memory ads too, so it reaches TOC record 4
			// either way.
			pendingIds.addElement(new Byte(adCounter));
			// AdCache plus the id is the key both for the in-memory table and for the record store
			// that pickAdIds and serveAd open.
			AdFetcher fetcher = new AdFetcher(
					new StringBuffer().append("AdCache").append(adCounter).toString(),
					host.getProductId(), txids, placement, adCount, xdate, contentType, bytes);

			// Placements "mx" and "st" are kept in memory; others are
			// handed to a background fetcher.
			if ("mx".equals(placement) || "st".equals(placement))
                                cachedAds.put(new StringBuffer().append("AdCache").append(adCounter).toString(), fetcher);
			else
			{
				// Waiting first keeps one fetcher running at a time and rethrows an error left by
				// the previous one before a new one starts.
				waitForFetcher();
				this.fetcher = fetcher;
				this.fetcher.start();
			}
		}
	}


	
	/**
	 * Waits for the last fetcher so its failure aborts the save, then writes the TOC: 4 pending
	 * ids, 5 an empty log, 6 the current time in milliseconds, 7 to 9 three headers, 10 zero and
	 * 11 the menu options.
	 */
	public final void saveAds()
	{
		waitForFetcher();

		RecordStore toc = null;

		try
		{
			toc = RecordStore.openRecordStore("AdCacheTOC", true);
			writeRecordBytes(toc, 4, toByteArray(pendingIds));
			// Clearing record 5 resets the log that saveTocEntry appends to.
			writeRecordString(toc, 5, "");
			writeRecordString(toc, 6,
					Long.toString(new Date().getTime()));
			writeRecordString(toc, 7, (String)headers.get("Interval"));
			writeRecordString(toc, 8, (String)headers.get("ConcurrentAds"));
			writeRecordString(toc, 9, (String)headers.get("MaxReports"));
			writeRecordInt(toc, 10, 0);
			writeRecordBytes(toc, 11, menuOptions);

			showImmediately = Licensor.parseBoolean((String)headers.get("ShowAdsImmediately"), true);
		}

		catch (RecordStoreException e)
		{
			throw new RuntimeException("Failed to create record store.\n\n" + e.toString());
		}

		catch (Exception e)
		{
			throw new RuntimeException("Error encountered caching ads.\n\n" + e.toString());
		}

		finally
		{
			Licensor.closeQuietly(toc);

			// The download state is dropped even when writing failed.
			pendingIds = null;
			headers = null;
			menuOptions = null;
		}
	}


	
	/**
	 * When ads are not to be shown at once, or none qualify, an a=0 entry is logged and the
	 * midlet's setupGame is called.
	 */
	public final void showAds()
	{
		if (!showImmediately || !loadCachedAds(host, true))
		{
			saveTocEntry('a', "0");
			host.getMidlet().setupGame();
		}
	}


	/**
	 * Calls run directly rather than start, so each in-memory fetcher runs on the calling thread
	 * and this call blocks until all finish.
	 */
	public final void runAds()
	{
		for (Enumeration en = cachedAds.elements();  en.hasMoreElements();  )
			((AdFetcher)en.nextElement()).run();
	}


	/**
	 * A SecurityException goes to the host's own handler; any other error logs a=0, is reported
	 * and replaces the host screen with the error text and an exit command.
	 */
	public final void handleError(Exception e)
	{
		if (e instanceof SecurityException)
			host.handleSecurityDenied();
		else
		{
			// Prevent ads from being displayed.
			saveTocEntry('a', "0");

			host.reportError(e);

			// Ensure that screen is empty.
			host.deleteAll();

			// Set the title.
			host.setTitle(Messages.errorTitle);

			// Display the information.
			host.append(Messages.errorMessage);

			host.addCommand(host.exitCommand);
		}
	}
	public final void onReady()
	{
		
	}

	// Waits for the background fetcher and rethrows any error it hit.
	private void waitForFetcher()
	{
		// The field is cleared only when the fetcher ended without error; after an error it stays
		// set, so each later call throws again.
		if (fetcher != null)
		{
			if (fetcher.isAlive())
			{
				try
				{
					// The interrupt becomes an unchecked exception so callers such as receiveAd
					// need not declare it.
					fetcher.join();
				}

				catch (InterruptedException e)
				{
					throw new RuntimeException(e.toString());
				}
			}

			Throwable error = fetcher.getError();

			if (error != null)
				throw new RuntimeException(error.toString());

			fetcher = null;
		}
	}

	
	/**
	 * Every element must be a Byte, or the cast throws ClassCastException.
	 */
	private static byte[] toByteArray(Vector list)
	{
		byte[] result = new byte[list.size()];

		for (int i = 0;  i < result.length;  i++)
			result[i] = ((Byte)list.elementAt(i)).byteValue();

		return result;
	}
	
	/**
	 * Stored as decimal text so the parse helpers can read it back.
	 */
	private static void writeRecordInt(RecordStore rs, int index, int value)
			 throws RecordStoreException
	{
		writeRecordString(rs, index, Integer.toString(value));
	}

	/**
	 * Any failure, such as a missing record, yields def; bytes are decoded with the platform
	 * default charset, as getBytes encodes them in writeRecordString.
	 */
	public static String readRecordString(RecordStore rs, int index, String def)
	{
		try
		{
			return new String(rs.getRecord(index));
		}

		catch (Exception e)
		{
		}

		return def;
	}

	public static byte[] readRecordBytes(RecordStore rs, int index, byte[] def)


	{
		try
		{
			return rs.getRecord(index);
		}

		catch (Exception e)
		{
		}
		return null;
	}

	private static int readRecordInt(RecordStore rs, int index, int def)
	{
		return parseIntOr(readRecordString(rs, index, null), 1);
	}

	/**
	 * Null or non-numeric text gives def because parseInt's exceptions are swallowed.
	 */
	private static int parseIntOr(String value, int def)
	{
		try
		{
			return Integer.parseInt(value);
		}

		catch (Exception e)
		{
		}

		return def;
	}

	/**
	 * Missing or unparsable records give def; pickAdIds passes Long.MAX_VALUE so an ad without an
	 * expiry never counts as expired.
	 */
	public static long readRecordLong(RecordStore rs, int index, long def)
	{
		return parseLongOr(readRecordString(rs, index, null), def);
	}

	private static long parseLongOr(String value, long def)
	{
		try
		{
			return Long.parseLong(value);
		}

		catch (Exception e)
		{
		}

		return def;
	}

	/**
	 * Writes the bytes of the string to the given record; a null string
	 * writes an empty record.
	 */
	public static void writeRecordString(RecordStore rs, int index, String value)
			 throws RecordStoreException
	{
		byte[] valueBytes = null;

		if (value != null)
		valueBytes = value.getBytes();

		writeRecordBytes(rs, index, valueBytes);
	}


	/**
	 * RMS record ids start at 1 and grow, so an index below the next id is overwritten in place
	 * and a higher one is reached by appending empty records; e.g. next id 4 and index 7 add empty
	 * records 4 to 6, then the value at 7. Null becomes an empty record.
	 */
	public static void writeRecordBytes(RecordStore rs, int index, byte[] value)
			 throws RecordStoreException
	{
		if (value == null)
			value = new byte[0];

		if (rs.getNextRecordID() > index)
			rs.setRecord(index, value, 0, value.length);
		else
		{
			// Pad with empty records until the requested index is next.
			while (rs.getNextRecordID() < index)
			{
				try
				{
					rs.addRecord(new byte[0], 0, 0);
				}

				catch (RecordStoreException e)
				{
					throw new RecordStoreException("Failed at addRecord part 1.\n\n" + e);
				}
			}
			
			try
			{
				rs.addRecord(value, 0, value.length);
			}

			catch (RecordStoreException e)
			{
				throw new RecordStoreException("Failed at addRecord part 2.\n\n" + e);
			}

		}
	}

	
	/**
	 * Appends name=value@milliseconds to the space-separated log in record 5; the TOC is opened
	 * without create, so nothing is logged when it does not exist yet.
	 */
	public static void saveTocEntry(char name, String value)
	{
		if (value == null)
			return;

		RecordStore toc = null;

		try
		{
			toc = RecordStore.openRecordStore("AdCacheTOC", false);
			StringBuffer entries = new StringBuffer(readRecordString(toc, 5, ""));

			if (entries.length() > 0)
				entries.append(' ');

			entries.append(name).append('=').append(value);

			entries.append('@').append(new Date().getTime());
			writeRecordString(toc, 5, entries.toString());
		}

		catch (RecordStoreException e)
		{
		}

		finally
		{
			Licensor.closeQuietly(toc);
		}
	}


	public static boolean hasStoredLogin()
	{
		RecordStore toc = null;

		try
		{
			toc = RecordStore.openRecordStore("AdCacheTOC", false);

			// A stored login counts as present only when records 1 to 3 (user, subscriber id,
			// hash) can all be read.
			if (readRecordString(toc, 1, null) == null ||
				readRecordString(toc, 2, null) == null ||
				readRecordString(toc, 3, null) == null)
			{
				return false;
			}

			return true;
		}

		catch (RecordStoreException e)
		{
			return false;
		}

		finally
		{
			Licensor.closeQuietly(toc);
		}
	}


	/**
	 * Returns false without writing if any value is null; errors from opening or writing the store
	 * reach the caller.
	 */
	public static boolean saveToc(String user, String hash, String subscriberId)
			 throws RecordStoreException
	{
		if (user == null || hash == null || subscriberId == null)
			return false;

		RecordStore toc = null;

		try
		{
			toc = RecordStore.openRecordStore("AdCacheTOC", true);
			writeRecordString(toc, 1, user);
			writeRecordString(toc, 2, subscriberId);
			writeRecordString(toc, 3, hash);
		}

		finally
		{
			Licensor.closeQuietly(toc);
		}

		return true;
	}

	/**
	 * Null when the TOC cannot be opened; a missing single record comes back as a null element.
	 */
	public static String[] readStoredLogin()
	{
		RecordStore toc = null;

		try
		{
			toc = RecordStore.openRecordStore("AdCacheTOC", false);

			// Order is user, subscriber id, hash, which differs from saveToc's parameter order.
			return new String[] {
				readRecordString(toc, 1, null),
				readRecordString(toc, 2, null),
				readRecordString(toc, 3, null)
			};
		}

		catch (RecordStoreException e)
		{
			return null;
		}

		finally
		{
			Licensor.closeQuietly(toc);
		}
	}
	
/**
 * Returns the menu options from record 11 as a stream, or null when the TOC or record is missing;
 * getRecord returns a copy, so the stream outlives the closed store.
 */
public static DataInputStream openTocData()
	{
		RecordStore toc = null;

				
		try
		{
			toc = RecordStore.openRecordStore("AdCacheTOC", false);
			byte[] value = readRecordBytes(toc, 11, null);

			if (value == null)
				return null;

			return new DataInputStream(new ByteArrayInputStream(value));
		}

		catch (Exception e)
		{
			
			return null;
		}

		finally
		{
			Licensor.closeQuietly(toc);
		}
	}
	

	
	/**
	 * Uses the ConcurrentAds value in record 8 as the number of ads and the id list in record 4,
	 * and hands the chosen ids to host.showAds; the host parameter shadows the field. A missing
	 * TOC returns false without reporting.
	 */
	public final boolean loadCachedAds(Licensor host, boolean startPage)
	{
		RecordStore rs = null;

		try
		{
			rs = RecordStore.openRecordStore("AdCacheTOC", false);
			int adCount = readRecordInt(rs, 8, 1);

			byte[] adIds = readRecordBytes(rs, 4, null);
			byte[] array = pickAdIds(adIds, adCount, startPage);

			if (array.length == 0)
			{
				// When none qualify, each listed ad store is deleted; a not-found exception on any
				// id, such as an in-memory ad, ends the loop and the method returns false.
				if (adIds != null)
			{
					for (int i = 0;  i < adIds.length;  i++)
						RecordStore.deleteRecordStore(
								new StringBuffer().append("AdCache").append(adIds[i]).toString());
				}

				return false;
			}

			host.showAds(array, startPage);
			return true;
		}
		catch (RecordStoreFullException e)
		{
			host.reportError(e);
		}

		catch (RecordStoreNotFoundException e)
		{
		}

		catch (RecordStoreException e)
		{
			host.reportError(e);
		}

		finally
		{
			Licensor.closeQuietly(rs);
		}

		return false;
	}

	/** Serves the ad cached under the given name and returns its content type and data. */
	public final Object[] serveAd(Licensor host, String rmsName)
	{
		
		int adCount;
		String ids; String contentType; byte[] content;

                // In-memory ads are looked up first; otherwise the store named rmsName supplies
                // record 2 transaction ids, 4 remaining count, 6 content type and 7 body.
                AdFetcher fet = (AdFetcher)cachedAds.get(rmsName);

                if ( fet == null ) {

                    RecordStore rs = null;

                    try
                    {

				rs = RecordStore.openRecordStore(rmsName, false);
                            // Update the served count to the RMS.
                            adCount = readRecordInt(rs, 4, 1) - 1;

                            // The decremented count is written back before the other records are
                            // read, so the serve counts even if a later read fails.
                            writeRecordInt(rs, 4, adCount);
                            ids = readRecordString(rs, 2, null);
                            contentType = readRecordString(rs, 6, null);
                            content = readRecordBytes(rs, 7, null);
                    }
                    catch (RecordStoreException e)
                    {
                            host.reportError(e);
                            return null;
                    }
                    finally
                    {
			Licensor.closeQuietly(rs);
                    }
                }
                else {

                    // The same countdown for in-memory ads, kept as text in the fetcher; e.g.
                    // remainingCount 3 becomes 2.
                    adCount = parseIntOr(fet.remainingCount, 1) - 1;
                    fet.remainingCount = Integer.toString(adCount);
                    ids = fet.transactionIds;
                    contentType = fet.contentType;
                    content = fet.content;

                }

        // Splits the id list at each separator character, keeping empty pieces, so n separators
        // give n+1 entries.
        if (ids != null) {

                Vector ltxid = new Vector();
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < ids.length(); i++) {
			char c;

			if ((c = ids.charAt(i)) == 44) {
				ltxid.addElement(buffer.toString());
				buffer.setLength(0);
			} else buffer.append(c);

		}

		ltxid.addElement(buffer.toString());

		// Pick the transaction id for this serve, falling back to the first.
		int txIndex = ltxid.size() - adCount - 1;
		if (txIndex >= ltxid.size() || txIndex < 0)
			txIndex = 0;
                host.setID(((String)ltxid.elementAt(txIndex)).trim());

        }


        // Null comes back only when the record store could not be read.
        return new Object[] {contentType, content};
	}
	
	/**
	 * Keeps ids with a positive remaining count, no past expiry and a placement allowed here: st
	 * only on the start page, en only elsewhere, any other on both. If at most adCount remain, all
	 * are returned in order; otherwise adCount distinct ids are drawn at random.
	 */
	private byte[] pickAdIds(byte[] adIds, int adCount, boolean startPage)
	{
            if( adIds == null ) return new byte[0];

		long currentTime = new Date().getTime();
		RecordStore rs = null;
		Vector results = new Vector();

		for (int i = 0;  i < adIds.length;  i++)
		{
			
			
			byte b = adIds[i];
			String cacheName = new StringBuffer().append("AdCache").append(b).toString();
			String placement = null;
			long expiry = 0L;
			int count = 0;
			AdFetcher fet = (AdFetcher)cachedAds.get(cacheName);

                        if ( fet == null ) {



				
				try
				{
					rs = RecordStore.openRecordStore(new StringBuffer().
							append("AdCache").append(b).toString(), false);

					// A store that cannot be opened leaves count at 0, so its id is skipped.
					count = readRecordInt(rs, 4, 1);
					placement = readRecordString(rs, 3, null);
                                        expiry = readRecordLong(rs, 5, Long.MAX_VALUE);
				}

				catch (RecordStoreException e)
				{
				}

				finally
				{
					Licensor.closeQuietly(rs);
				}
			}

                        else {
                                count = parseIntOr(fet.remainingCount, 1);
                                expiry = parseLongOr(fet.expiryDate, Long.MAX_VALUE);
                                placement = fet.placement;
                        }

			if (count <= 0)
				continue;

			if (expiry < currentTime)
				continue;

			if ("st".equals(placement) && !startPage)
				continue;

			if ("en".equals(placement) && startPage)
				continue;

			results.addElement(new Byte(b));
		}

                // If the count exceeds the number of entries, then we can return all entries.
		if (adCount >= results.size())
			return toByteArray(results);
		else
		{
			// Choose ads randomly, and do not repeat!
			Vector shuffled = new Vector();
			Random random = new Random();

			// Example: adCount 2 with 5 candidates draws 2 distinct ids; with 2 or fewer
			// candidates the branch above already returned them all.
			for (int i = 0;  i < adCount;  i++)
			{
				Byte adId;

				// Byte equality compares values, so contains catches a repeated id and the draw is
				// retried.
				do
				{
					adId = ((Byte)results.elementAt(Licensor.nextIndex(random, results.size())));
				}

				while (shuffled.contains(adId));

				shuffled.addElement(adId);
			}

			adIds = toByteArray(shuffled);
		}

		return adIds;
	}

	

}
