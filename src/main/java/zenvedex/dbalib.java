/*
 * Declares bindings to native methods in the dmjdbaut library, which the static initializer loads.
 * utZipToFile and utUnzipToFile are the only methods with Java bodies: each encodes its strings
 * with the platform default charset and passes them to a native call. Most native methods take
 * text as byte arrays and hand results back through arrays the caller supplies, since Java passes
 * array references that native code can write into.
 */
package zenvedex;

public class dbalib {
	public static int utZipToFile(String zipfile,String srcfile)
	{
		// zipfile becomes pcszipfile and srcfile becomes pcsZipPath, in the same order as given.
		return zip(zipfile.getBytes(),srcfile.getBytes());
	}
	public static int utUnzipToFile(String srcfile,String unzipfile)
	{
		// srcfile becomes pcsZipPath and unzipfile becomes pcsDestFile.
		return unzip(srcfile.getBytes(),unzipfile.getBytes());
	}
	
	/**
	 * zip and unzip are static; every other native method here needs a dbalib instance, although
	 * the class holds no fields.
	 */
	native public static int zip(byte[] pcszipfile,byte[] pcsZipPath);
	native public static int unzip(byte[] pcsZipPath,byte[] pcsDestFile);
	native public int utInstDir(byte[] pcsDir);
	native public int procFileScan(byte[] pcPath, byte[] pcExt, int fsCount[], int p);
	native public int procCreate(byte[] pcPath, byte[] pcCreate);
	
	/**
	 * From here on, each method that takes lhFile receives it as a long array, which lets native
	 * code write a value back for the caller to pass on.
	 */
	native public int procFileOpen(long lhFile[], byte[] pcsDir, byte[] pcsFName, byte[] pcsSection, byte[] szError);
	native public int procFileClose(long lhFile[]);
	native public int procGetNextKey(long lhFile[], byte[] p1, int p2);
	native public int procGetNextLine(long lhFile[], byte[] p1, int p2);
	native public int procGetPara(long lhFile[], byte[] p1, byte[] p2, int p3, int p4);
	native public int procGetParaFile(long lhFile[], byte[] p1, byte[] p2, byte[] p3, int p4[]);
	native public int procGetParaInt(long lhFile[], byte[] p1, int p2[], int p3);
	native public int procGetParaLong(long lhFile[], byte[] p1, long p2[], int p3);
	native public int procGetParaAdrArray(long lhFile[], byte[] p1, byte[] p2, int p3[]);
	native public int procInsert(long lhFile[], byte[] p1, byte[] p2, int p3, int p4);
	native public int procInsertFile(long lhFile[], byte[] p1, byte[] p2, byte[] p3, int p4);
	native public int procInsertInt(long lhFile[], byte[] p1, int p2, int p3);
	native public int  getFormatBackupName(byte[] p1,int p2,int p3,byte[] p4,byte[] p5, int p6);
	native public int procDelete(long lhFile[], byte[] p1, int p2);
	native public int procFilePath(byte[] p1, byte[] p2);
	native public int procCopySection(byte[] p1, byte[] p2, byte[] p3);
	// Backup history.
	native public int BackupHistoryFilePath(byte[] logfile,
					    byte[] host,
					    byte[] database,
					    byte[] buf);

	/**
	 * Takes the same long-array form for lhFile as the methods above, plus an errMsg buffer for
	 * text the native side returns.
	 */
	native public int OpenBackupHistory(long lhFile[],byte[] host, byte[] database,byte[] errMsg);
	native public int CloseBackupHistory(long lhFile[]);

	native public int GetFullBackupList(long lbkList[],
			int idList[]);
	native public int GetFullBackupListInfo(long lhBkInfo[],
			int iType,
			byte[] bkInfo);
	native public int GetFullBackupData(long lhBkInfo[],
			int iID,
			byte[] bkInfo,
			byte[] primaryPath,
			byte[] szErrMsg);
	native public int GetIncBackupData(long lhBkInfo[],
			int iID,
			byte[] bkInfo,
			byte[] primaryPath,
			byte[] szErrMsg);
	native public int SetBackupData(long lhBkInfo[],
			int iType,
			int aSeq,
			byte[] bkInfo,
			byte[] primaryPath,
			byte[] szErrMsg,
			int iMsgLen);
	native public int GetDiffBackupList(long lbkList[],
			int idList[]);
	native public int GetDiffBackupListInfo(long lhBkInfo[],
			int aSeq,
			byte[] bkInfo);
	native public int GetDiffBackupData(long lhBkInfo[],
			int iID,
			byte[] bkInfo,
			byte[] primaryPath,
			byte[] szErrMsg);
	/**
	 * Takes two separate long arrays, lhBkInfo and lhIncBkInfo, as well as the output byte
	 * buffers.
	 */
	native public int GetNextIncData(long lhBkInfo[],
			int iBkType,
			int iPrevSeq,
			long lhIncBkInfo[],
			byte[] bkInfo,
			byte[] primaryPath,
			byte[] szErrMsg);
	native public int GetNextIncDataFromHead(long lhBkInfo[],
			long lhIncBkInfo[],
			byte[] bkInfo,
			byte[] primaryPath,
			byte[] szErrMsg);
	native public int AppendBKData(long lhBkInfo[],
			byte[] primaryPath);
	/**
	 * lhBkInfo is a plain long here, not an array, so no new value can come back through it.
	 */
	native public int RemoveBackupSequence(
			byte[] szDBDir,
			long lhBkInfo,
			byte[] szErrMsg);
	/**
	 * In each pair the int-to-string form takes the value by copy and fills buf, while the reverse
	 * form takes an int array that the native side can fill.
	 */
	native public int IntToTimeStr(int t,byte[]buf);
	native public int TimeStrToInt(int t[],byte[]buf);
	native public int IntervalToTimeStr(int t,byte[]buf);
	native public int TimeStrToInterval(int t[],byte[]str);
	native public int utTimeToStr(int timemode,byte[] buf);

  // System
  native public void getXID(byte[] env,int eakcnt,int eaklen,int rc,byte[] bkName);
  /**
   * These methods return void, so any result they produce reaches Java only through their array
   * arguments.
   */
  native public void ByteArrayToInt(int rtn[],byte[] b);
  native public void CFolderDialog(byte[] title,byte[] dir);
	native public void initDbcsMap(int lcode);
	native public int utchkid(byte[] instid,int type);
	native public int getLicLCode();
	native public int utMailTest(byte[] mailserver,byte[] dbauser,byte[] dbapwd,byte[] email);
	native public int utSplitStr2StrArray(byte[] buf,int sub[],byte[] p1,int cnt[]);
	native public int utErrTable(byte[] buf,byte[] p1);


	
	static {
    // If the library is not on java.library.path, class initialization fails, and no method in
    // this class can be used, not even the two with Java bodies.
    System.loadLibrary("dmjdbaut");
	}
}
