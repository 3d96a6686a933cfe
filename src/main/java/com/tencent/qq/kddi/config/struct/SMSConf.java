/*
 * Keeps a list of SMS business entries, shows a selected entry as a form, and sends that entry's
 * instruction text by SMS when the send command is chosen. openItem stores the selected index and
 * number; onCommand puts the number into the PARA_QQNO marker and passes the destination, payload
 * and index to an SMSSender; onSmsResult shows a sending notice only if the returned index still
 * matches the selection. insert writes one header row into qq_config and then has each entry write
 * its own row into SMSStruct's subtable. afterLoad reloads the entries from that subtable, and
 * beforeSave updates their text columns.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.config.Command;
import com.tencent.qq.kddi.config.CommandListener;
import com.tencent.qq.kddi.config.ConfigManager;
import com.tencent.qq.kddi.config.SMSSender;
import com.tencent.qq.kddi.config.SMSSenderListener;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.service.storageutil.Storageable;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces, so the form's commands and the SMS send result both come
 * back to this object.
 */
public class SMSConf extends BaseConf implements CommandListener, SMSSenderListener {
	/**
	 * Written into both the StructType and subStructGroup columns of the qq_config row.
	 */
	private static final int SMSCONF = 2;
	private static final String PARA_QQNO = "||QQNO||";
	private static final String PARA_KEY = "||KEY||";
	/**
	 * getMenuLabel cuts each description to at most this many characters.
	 */
	public static final int MAX_MENU_LEN = 6;
	/**
	 * A value of -1 means nothing has been opened yet; openItem sets it, and onCommand and
	 * onSmsResult read it.
	 */
	private int selectedIndex = -1;
	/**
	 * Only positive values are put into the instruction, so the initial -1 leaves the marker text
	 * in place.
	 */
	private long qqNo = -1;
	private Command sendCommand, backCommand;

	public SMSConf(short a_wCID, byte a_cType) {
		super(a_wCID, a_cType);
		sendCommand = new Command(BaseApplication.getContext().getString(R.string.command_send));
		backCommand = new Command(BaseApplication.getContext().getString(R.string.command_back));
	}

	/**
	 * Builds an entry owned by this conf, so the entry's own insert records this conf's
	 * configType.
	 */
	public final SMSStruct createStruct(byte a_businessId, String a_description,
			String a_instruction, String a_dest, String a_helpMsg,
			String a_echoMsg) {
		SMSStruct ss = new SMSStruct(this);
		ss.businessId = a_businessId;
		ss.description = a_description;
		ss.instruction = a_instruction;
		ss.dest = a_dest;
		ss.helpMsg = a_helpMsg;
		ss.echoMsg = a_echoMsg;
		return ss;
	}

	// Fills the list with the built-in SMS business entries.
	@Override
	public final void readPayload() {
		// The times are reset and the list is cleared first, so calling this again does not
		// duplicate entries.
		enabled = true;
		startTime = -1;
		endTime = -1;
		items.clear();
		// Entries are added in business id order 1 to 4, which keeps index = businessId - 1, the
		// mapping that replaceStruct relies on.
		items.add(createStruct((byte) 1,
							   "移动在线",
							   "83," + PARA_QQNO + "," + PARA_KEY,
							   "10661700",
                               "开通超级QQ，不用上网也能让QQ全天自动在线，做手机QQ上的VIP用户。还有金色昵称和金色小手机尊贵标识，最高1.6倍QQ等级加速以及好友上线通知等多项功能特权（10元/月）。确定开通后，按短信提示操作。",
				                "发送成功"));
		items.add(createStruct((byte) 2,
							   "关注该好友",
							   "83," + PARA_QQNO + "," + PARA_KEY,
							   "10661700",
							   "超级QQ用户享受好友一上线就有短信通知的特权。还能尊享金色昵称、金色小手机尊贵身份，不用上网也能让QQ全天24小时在线，最高1.6倍QQ等级加速等多项功能特权（10元/月）。确定开通后，按短信提示操作。",
				               "发送成功"));

		items.add(createStruct((byte) 3,
							   "自写短信",
							   "83," + PARA_QQNO + "," + PARA_KEY,
							   "10661700",
						       "开通超级QQ高级版，做手机QQ的VIP，每月可免费用QQ给好友发至少100条短信。还能尊享全天挂QQ、金色昵称、金色小手机尊贵身份、最高1.6倍QQ等级加速等多项功能特权（15元/月）。确定开通后，按短信提示操作。",
					           "发送成功"));

		items.add(createStruct((byte) 4,
							   "开通超级QQ",
							   "83," + PARA_QQNO + "," + PARA_KEY,
							   "10661700",
						       "开通超级QQ，就可以免费用QQ给好友发短信。还能尊享全天挂QQ、金色昵称、金色小手机尊贵身份、最高1.6倍QQ等级加速等多项功能特权（10元/月）。",
					           "发送成功"));
	}

	/**
	 * An out-of-range index returns early and leaves the previous selection unchanged; a null
	 * description or help text is shown as an empty string.
	 */
	public final void openItem(byte b, long a_QQNo) {
		String text;
		if (b < 0 || b >= items.size())
			return;
		selectedIndex = b;
		qqNo = a_QQNo;
		SMSStruct ss = (SMSStruct) items.get(b);
		text = (ss.description == null ? "" : ss.description);
		ConfigManager.showForm(text,
				(ss.helpMsg == null ? "" : ss.helpMsg),
				this, new Command[] { sendCommand, backCommand }, false);
	}

	/**
	 * Example: an 8-character description becomes its first 6 characters, and an index outside the
	 * list gives "".
	 */
	public final String getMenuLabel(byte b) {
		if (b >= 0 && b < items.size()) {
			SMSStruct ss = (SMSStruct) items.get(b);
			String label = (ss.description == null ? "" : ss.description);
			if (label.length() > MAX_MENU_LEN) {
				label = label.substring(0, MAX_MENU_LEN);
			}
			return label;
		}
		return "";
	}

	public final String getHelpMsg(byte b) {
		if (b >= 0 && b < items.size()) {
			SMSStruct ss = (SMSStruct) items.get(b);
			return ss.helpMsg == null ? "" : ss.helpMsg;
		}
		return "";
	}

	/**
	 * Like the getters around it, this returns "" for an index outside the list or a null field,
	 * so callers never receive null.
	 */
	public final String getEchoMsg(byte b) {
		if (b >= 0 && b < items.size()) {
			SMSStruct ss = (SMSStruct) items.get(b);
			return ss.echoMsg == null ? "" : ss.echoMsg;
		}
		return "";
	}

	public final String getDest(byte b) {
		if (b >= 0 && b < items.size()) {
			SMSStruct ss = (SMSStruct) items.get(b);
			return ss.dest == null ? "" : ss.dest;
		}
		return "";
	}

	public final String getInstruction(byte b) {
		if (b >= 0 && b < items.size()) {
			SMSStruct ss = (SMSStruct) items.get(b);
			return ss.instruction == null ? "" : ss.instruction;
		}
		return "";
	}

	@Override
	public final void clearItems() {
		return;
	}

	// Puts the struct at the slot given by its business id (1-based).
	private void replaceStruct(Object o) {
		int index = ((SMSStruct) o).businessId - 1;
		// Example: businessId 3 with four items replaces index 2; an id of 0 or one above the item
		// count is dropped, so the list never grows here.
		if (index >= 0 && index < items.size()) {
			items.remove(index);
			items.add(index, o);
		}
	}

	@Override
	public final void onCommand(Command c) {
		// Only the send command is handled; the back command and any others do nothing in this
		// method.
		if (c == sendCommand) {
			if (selectedIndex < 0 || selectedIndex >= items.size())
				return;
			SMSStruct s = (SMSStruct) items.get(selectedIndex);
			SMSSender sender = new SMSSender(this);
			String dest = s.dest;
			String payload = s.instruction;
			if (qqNo > 0) {
				// The result goes into a local string, so the stored template in the entry stays
				// unchanged for later sends.
				payload = PkgTools.replace(payload, 0, PARA_QQNO, "" + qqNo);
			}
			// The selected index is passed as the request code that onSmsResult later receives.
			sender.sendSms(dest, payload, selectedIndex);
			return;
		}
	}

	@Override
	public final void onSmsResult(int code) {
		if (code < 0 || code >= items.size()) return;
		// If another entry was opened while the send was pending, the code no longer matches and
		// no form is shown.
		if (selectedIndex == code) {
			SMSStruct s = (SMSStruct) items.get(code);
			ConfigManager.showForm((s.description == null ? "" : s.description),
					BaseApplication.getContext().getString(R.string.alert_sms_sending),
					this, new Command[] { backCommand }, false);
		}
	}

	@Override
	public final long insert(SQLiteDatabase db) {
		try {
	    	// Any error from table creation is ignored, so the row insert still runs when the
	    	// table already exists.
	    	db.database.execSQL("CREATE TABLE IF NOT EXISTS qq_config(" +
		    		   "_ID INTEGER PRIMARY KEY autoincrement," +
		    		   "wCID INTEGER," +
		    		   "dwSEQ INTEGER," +
		    		   "dwSTM INTEGER," +
		    		   "dwETM INTEGER," +
		    		   "StructType INTEGER," +
		    		   "cType INTEGER," +
		    		   "subStructGroup INTEGER," +
		    		   "memo BLOB);");
		} catch (Throwable error) {
		}
		ContentValues values = new ContentValues();
		values.put("wCID", wcid);
		values.put("dwSEQ", seq);
		values.put("dwSTM", startTime);
		values.put("dwETM", endTime);
		values.put("StructType", SMSCONF);
		values.put("cType", configType);
		values.put("subStructGroup", SMSCONF);
		db.insertValues("qq_config", values);
		// Each entry writes its own subtable row, tagged with this conf's configType.
		for (int i = 0; i < items.size(); i++)
			((Storageable) items.get(i)).insert(db);
		return 1;
	}

	@Override
	public final Storageable fromCursor(Cursor c) {
		// The column indices follow the qq_config column order: 1 wCID, 2 dwSEQ, 3 dwSTM, 4 dwETM,
		// 6 cType. Entries are not read here; afterLoad loads them.
		SMSConf conf = new SMSConf((short) 0, (byte) 0);
		conf.wcid = c.getShort(1);
		conf.seq = c.getLong(2);
		conf.startTime = c.getLong(3);
		conf.endTime = c.getLong(4);
		conf.configType = (byte) c.getShort(6);
		conf.seq = c.getLong(2);
		return conf;
	}

	@Override
	public final void afterLoad() {
		// SMSStruct is used as the row factory, so each loaded entry is tied to this conf; no
		// filter arguments are passed to the query.
		List list = StorageManager.instance().queryList(new SMSStruct(this),
				SMSStruct.SUBTABLENAME, null, null, null, null, null, null);
		// Assigns a new list instead of clearing the old one, so any list obtained earlier keeps
		// its previous contents.
		items = new ArrayList();
		for (int i = 0; i < list.size(); i++)
			items.add(list.get(i));
	}

	@Override
	public final void beforeSave() {
		// Only the text columns are updated, and each entry's row is matched by this conf's cType
		// and that entry's business id.
		for (int i = 0; i < items.size(); i++) {
			SMSStruct s = (SMSStruct) items.get(i);
			ContentValues values = new ContentValues();
			values.put("description", s.description);
			values.put("instruction", s.instruction);
			values.put("dest", s.dest);
			values.put("helpMsg", s.helpMsg);
			values.put("echoMsg", s.echoMsg);
			StorageManager.instance().updateRows(s, SMSStruct.SUBTABLENAME,
					values, "cType=? AND businessID=?", new String[] {
							"" + configType, "" + s.businessId });
		}
	}
}
