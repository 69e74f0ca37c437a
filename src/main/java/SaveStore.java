/*
 * Keeps a six-entry high-score table as one record in the record store "rms", sorted by descending
 * score before each save. It also reads stored credentials from "hovrauth" and a saved user from
 * "hovruser". The score methods share static buffer and store fields.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore {
  private static ByteArrayInputStream readBuffer;
  private static ByteArrayOutputStream writeBuffer;
  private static DataInputStream dataIn;
  private static DataOutputStream dataOut;
  static String[] names = { "A", "B", "C", "D", "E", "F" };
  static int[] scores = { 0, 0, 0, 0, 0, 0 };
  private static RecordStore store;
  private static byte[] recordData;
  static int trackedIndex;
  
  /**
   * An exchange sort into descending order that swaps names along with scores; e.g. {5, 9} becomes
   * {9, 5}. trackedIndex starts at 5 and is set to i whenever a swap takes its element from a
   * count position equal to it.
   */
  private static void sortScores(String[] names,int[] scores){
    trackedIndex = 5;
    for (int i = 0; i < scores.length - 1; i++) {
      for (int count = i + 1; count < scores.length; count++) {
        if (scores[i] < scores[count]) {
          int temp = scores[i];
          scores[i] = scores[count];
          if (trackedIndex == count) {
            trackedIndex = i;
          } 
          scores[count] = temp;
          String temp2 = names[i];
          names[i] = names[count];
          names[count] = temp2;
        } 
      } 
    } 
  }
  
  static void saveScores(String[] names,int[] scores){
    try {
      store = RecordStore.openRecordStore("rms", true);
      writeBuffer = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(writeBuffer);
      // Sorting changes the caller's arrays in place. Each slot is written as an int score
      // followed by a UTF name, and the whole table is kept as record 1, the first id a record
      // store assigns.
      sortScores(names,scores);
      for (int count = 0; count < names.length; count++) {
        dataOut.writeInt(scores[count]);
        dataOut.writeUTF(names[count]);
      } 
      recordData = writeBuffer.toByteArray();
      if (store.getNumRecords() > 0) {
        store.setRecord(1, recordData, 0, recordData.length);
      } else {
        store.addRecord(recordData, 0, recordData.length);
      } 
      dataOut = null;
      writeBuffer = null;
    } catch (Exception e) {
      System.out.println("Exception caught " + e);
    } finally {
      try {
        store.closeRecordStore();
      } catch (Exception e) {
      }
    }
  }
  
  /**
   * Reads the layout that saveScores writes, names.length entries in order, into the given arrays;
   * when there is no record, the arrays are left unchanged.
   */
  static void loadScores(String[] names,int[] scores){
    try {
      store = RecordStore.openRecordStore("rms", true);
      if (store.getNumRecords() > 0) {
        recordData = store.getRecord(1);
        readBuffer = new ByteArrayInputStream(recordData);
        dataIn = new DataInputStream(readBuffer);
        for (int count = 0; count < names.length; count++) {
          scores[count] = dataIn.readInt();
          names[count] = dataIn.readUTF();
        } 
        dataIn = null;
        readBuffer = null;
      } 
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Exception caught " + e);
    } 
  }

  public static String getAuthId() {
    RecordStore rs = null;
    try {
      // Opening with create set to false makes a missing store throw a RecordStoreException
      // subclass, which ends in the null return.
      rs = RecordStore.openRecordStore("hovrauth", false);
      if (rs != null) {
        byte[] data = rs.getRecord(1);
        // The record is decoded with the platform default encoding. The id is the text before the
        // first comma, e.g. "ab, cd" gives "ab"; with no comma, null is returned.
        String s = new String(data);
        int comma = s.indexOf(',');
        if (comma >= 0) {
          return s.substring(0, comma);
        }
      }
    } catch (RecordStoreException e) {
    } finally {
      if (rs != null) {
        try {
          rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
      }
    }
    return null;
  }

  public static String getAuthSecret() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("hovrauth", false);
      if (rs != null) {
        byte[] data = rs.getRecord(1);
        String s = new String(data);
        int comma = s.indexOf(',');
        if (comma >= 0) {
          // The secret starts two characters after the comma, skipping the comma and one
          // separator, e.g. "ab, cd" gives "cd".
          return s.substring(comma + 2, s.length());
        }
      }
    } catch (RecordStoreException e) {
    } finally {
      if (rs != null) {
        try {
          rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
      }
    }
    return null;
  }

  public static String getSavedUser() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("hovruser", false);
      if (rs != null) {
        byte[] data = rs.getRecord(1);
        return new String(data);
      }
    } catch (RecordStoreException e) {
    } finally {
      if (rs != null) {
        try {
          rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
      }
    }
    return null;
  }
}
