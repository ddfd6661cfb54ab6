import javax.microedition.rms.RecordStore;

/**
 * A utility class to retrieve bytes from a record.
 */
public final class RecordStoreUtil {

  /**
   * Read the bytes of the first record in the given record store.
   */
  public static byte[] readRecord(String recordStoreName) {

    RecordStore recordStore = null;
    byte[] bytes = null;
    
    try {

    	// true creates the store if it is absent, so an empty or new store returns null.
    	recordStore = RecordStore.openRecordStore(recordStoreName, true);
    	
    	if(recordStore.getNumRecords() > 0) {
    	  // 1 is the first record ID that RMS assigns.
    	  bytes = recordStore.getRecord(1);
    	}

    	recordStore.closeRecordStore();

      } catch(Exception e) {
        System.out.println(e.toString());
        try {
          // If opening failed, recordStore is null and this close throws, which is caught below.
          // Any failure returns null.
          recordStore.closeRecordStore();
        } catch(Exception closeEx) {
        }
      }
      
      return bytes;
  }
  
	  /**
	   * A utility method used to check if a record store exists.
	   */
	  public static boolean hasRecordStore(String storeName) {

		  // listRecordStores returns null when the suite owns no stores.
		  String[] storeNames = RecordStore.listRecordStores();

		  if(storeNames == null) {
			  return false;
		  }

		  for(int i = 0; i < storeNames.length; i++) {
			  if(storeNames[i].equals(storeName)) {
				  return true;
			  }
		  }

		  return false;
	  }
  
}
