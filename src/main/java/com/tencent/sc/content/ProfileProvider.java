/*
 * Content provider that hands the logged-in user's profile to callers as one encrypted hex string.
 * For the info URI, query gathers the static AccountInfo fields, the total unread message count
 * and the head image as PNG. It packs these with write2ByteArray, encrypts the bytes with Cryptor
 * under cryptKey and returns the hex text in a one-row, one-column cursor. Other URIs, and all
 * write methods, produce nothing.
 */
package com.tencent.sc.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.qphone.base.util.Cryptor;
import com.tencent.sc.app.ResProvider;
import com.tencent.sc.app.ScCacheMgr;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.utils.PkgTools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ProfileProvider extends ContentProvider implements Profile {

	// type
	public static final int MATCH_INFO = 1000;
	public static final int MATCH_FULL = 10001;
	public static final int MATCH_ICON = 10002;

	public final static String TAG = "ProfileProvider";
	// uri matcher
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static String[] tablecolumns = new String[] { "datas" };
	// placeholder key
	private byte[] cryptKey = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00 };
	{
		// Only MATCH_INFO has a branch in query; full and icon matches fall through to the default
		// and get an empty cursor.
		uriMatcher.addURI(AUTHORITY, PATH_INFO, MATCH_INFO);
		uriMatcher.addURI(AUTHORITY, PATH_FULL, MATCH_FULL);
		uriMatcher.addURI(AUTHORITY, PATH_ICON, MATCH_ICON);
	}

	/**
	 * initialize
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {

		return true;
	}

	/**
	 * delete
	 * 
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 *      java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int result = 0;

		return result;
	}

	/**
	 * get type
	 * 
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {

		return null;
	}

	/**
	 * insert
	 * 
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 *      android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		return null;
	}

	/**
	 * Record layout, readable with DataInputStream in the same order: two modified-UTF-8 strings,
	 * each a 2-byte length plus bytes, then four big-endian ints, then the icon length as an int
	 * and the raw icon bytes. For example uin "10", name "a" and a 5-byte icon give 4 + 3 + 16 + 4
	 * + 5 = 32 bytes.
	 */
	private static final byte[] write2ByteArray(String uin, String name,
			int faceID, int sex, int age, int unreadMsgNum, byte[] icondata) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeUTF(uin);
			dos.writeUTF(name);
			dos.writeInt(faceID);
			dos.writeInt(sex);
			dos.writeInt(age);
			dos.writeInt(unreadMsgNum);
			dos.writeInt(icondata.length);
			dos.write(icondata);
		} catch (Exception e) {
		}
		return bos.toByteArray();
	}

	/**
	 * Encrypts the data with the provider key and returns it as a hex string.
	 */
	private String encryptToHex(byte[] by) {
		// The encrypted bytes are turned into hex text so they fit in the cursor's string column.
		Cryptor crpr = new Cryptor();
		byte[] encrypted = crpr.encrypt(by, cryptKey);
		String result = PkgTools.toHexStr(encrypted);
		return result;
	}

	/**
	 * query
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 *      java.lang.String[], java.lang.String, java.lang.String[],
	 *      java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		int type = uriMatcher.match(uri);
		// The cursor is created before matching, so an unmatched URI or a failed build both return
		// it empty instead of null.
		MatrixCursor result = new MatrixCursor(tablecolumns);
		switch (type) {
		case MATCH_INFO:
			int num = ScCacheMgr.getUnreadMsgNumTotal(true);
			byte[] datas = null;
			try {
				// First asks ResProvider for head 0 of the account's uin. If that returns null and
				// faceId is not -1, it asks for head faceId / 3 + 1 instead; for example, faceId 7
				// gives 3 by integer division.
				Bitmap head = ResProvider.getHeadById(0, true,
						Long.parseLong(AccountInfo.uin), false);
				if (head == null && AccountInfo.faceId != -1) {
					head = ResProvider.getHeadById(AccountInfo.faceId
							/ 3 + 1, true, Long
							.parseLong(AccountInfo.uin), false);
				}
				// Width times height is only the starting buffer capacity; the stream grows as the
				// PNG is written.
				ByteArrayOutputStream bao = new ByteArrayOutputStream(
						head.getWidth() * head.getHeight());
				head.compress(Bitmap.CompressFormat.PNG, 100, bao);
				bao.flush();
				byte[] headData = bao.toByteArray();
				datas = write2ByteArray(AccountInfo.uin,
						AccountInfo.nickname, AccountInfo.faceId,
						AccountInfo.sex, AccountInfo.age, num, headData);
				String result2 = encryptToHex(datas);
				result.addRow(new Object[] { result2 });

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * update
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 *      android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}

}
