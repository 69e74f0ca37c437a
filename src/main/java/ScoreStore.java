/*
 * Keeps a six-entry name and score table in static arrays and persists it as one record in the
 * record store "rms1". The record holds an int score followed by a UTF name for each entry, in
 * array order. saveScores sorts the arrays in place before writing, and loadScores reads the pairs
 * back in the same order. sortScores also sets trackedIndex to where it moved the entry that
 * started at index 5.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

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
	static void sortScores(String[] names, int[] scores)
	{
		int tmp2;
		String tmp;
		// The tracking starts at the last of the six slots on every call.
		trackedIndex=5;
		// This is an exchange sort: whenever a later score is strictly greater, the two slots
		// swap, so ties stay put. For example, {3,9} becomes {9,3}.
		for(int i=0; i<scores.length-1;i++)
		{
			for(int j=i+1;j<scores.length;j++)
			{
				if(scores[i]<scores[j])
				{
					tmp2=0;
					tmp="";
					tmp2 = scores[i];
					scores[i]= scores[j];
					if(trackedIndex==j) {trackedIndex=i;}
					scores[j]= tmp2;
					
					tmp = names[i];
					names[i]=names[j];
					names[j]=tmp;
				}
			}
		}
	}
	static void saveScores(String[] names, int[] scores)
	{
		try
		{
			store = RecordStore.openRecordStore("rms1",true);
			recordOutput = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(recordOutput);
			
			// The caller's own arrays are reordered, so the caller sees the sorted table after
			// saving.
			sortScores(names,scores);// Presort before saving!
			for(int i=0;i<names.length;i++) // Write all scores and names
			{
				dataOut.writeInt(scores[i]);
				dataOut.writeUTF(names[i]);
			}
			
			recordBytes = recordOutput.toByteArray();
			// The store holds at most this one record: record 1 is overwritten if any record
			// exists, and otherwise the first add creates it.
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
	static void loadScores(String[] names, int[] scores)
	{
		try
		{
			store = RecordStore.openRecordStore("rms1",true);
			// An empty or new store leaves the arrays at their current values.
			if(store.getNumRecords()>0)
			{
				recordBytes = store.getRecord(1);
				recordInput = new ByteArrayInputStream(recordBytes);
				dataIn = new DataInputStream(recordInput);
				// Reads names.length pairs; a record shorter than that throws, and the arrays keep the
				// values read so far.
				for(int i=0;i<names.length;i++) // Read all scores and names from the record
				{
					scores[i]=dataIn.readInt();
					names[i]=dataIn.readUTF();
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
