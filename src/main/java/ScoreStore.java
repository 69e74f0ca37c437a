import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Holds a fixed table of six name/score pairs in the "rms1" record store; entry 5 is the slot a
 * new score is written into before sorting.
 */
public class ScoreStore {
	static ByteArrayInputStream recordInput;
	static ByteArrayOutputStream recordOutput;
	static DataInputStream dataIn;
	static DataOutputStream dataOut;
	
	static String[] names = {"A","B","C","D","E","F"};
	static int[] scores = {0,0,0,0,0,0};
	static RecordStore store;
	static RecordStore altStore;
	
	static byte[] recordBytes;
	static int recordIndex = 1;
	
	UltraViolence_N240_320 game;
	static int trackedIndex;

	// Sorts scores descending, keeping names aligned and following where entry 5 ends up
	static void sortScores(String[] a, int[] b)
	{
		int tmp2;
		String tmp;
		trackedIndex=5;
		for(int i=0; i<b.length-1;i++)
		{
			for(int j=i+1;j<b.length;j++)
			{
				if(b[i]<b[j])
				{
					tmp2=0;
					tmp="";
					tmp2 = b[i];
					b[i]= b[j];
					if(trackedIndex==j) {trackedIndex=i;}
					b[j]= tmp2;
					
					tmp = a[i];
					a[i]=a[j];
					a[j]=tmp;
				}
			}
		}
	}
	static void saveScores(String[] a, int[] b)
	{
		try
		{
			store = RecordStore.openRecordStore("rms1",true);
			recordOutput = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(recordOutput);
			
			sortScores(a,b);// Presort before saving!
			// Record layout is six (int score, UTF name) pairs in array order; loadScores reads
			// back the same count and order.
			for(int i=0;i<a.length;i++) // Write all scores and names
			{
				dataOut.writeInt(b[i]);
				dataOut.writeUTF(a[i]);
			}
			
			recordBytes = recordOutput.toByteArray();
			// Only record id 1 is ever used, so it must be the first record added to this store.
			if(store.getNumRecords()>0)
			store.setRecord(1,recordBytes,0,recordBytes.length); // Update
			else
			store.addRecord(recordBytes,0,recordBytes.length); // Add
			
			
			dataOut=null;
			recordOutput=null;
		}
		catch (Exception e)
		{
			System.out.println("Exception caught "+e);
		}
		finally
		{
			try { store.closeRecordStore(); } catch (Exception e) { }
		}
	}
	static void loadScores(String[] a, int[] b)
	{
		try
		{
			store = RecordStore.openRecordStore("rms1",true);
			if(store.getNumRecords()>0)
			{
				recordBytes = store.getRecord(1);
				recordInput = new ByteArrayInputStream(recordBytes);
				dataIn = new DataInputStream(recordInput);
				// Reads a.length pairs; a record shorter than that throws, and the arrays keep the
				// values read so far.
				for(int i=0;i<a.length;i++) // Read all scores and names from the record
				{
					b[i]=dataIn.readInt();
					a[i]=dataIn.readUTF();
				}
				dataIn=null;
				recordInput=null;
				
			}
			
			store.closeRecordStore();
			
		}
		catch (Exception e)
		{
			System.out.println("Exception caught "+e);
		}
	}
}
