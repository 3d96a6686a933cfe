/*
 * Saves the manager's unread collection to shared preferences under "troop_assis_new_unread_list".
 * It copies the collection into an array inside a block synchronized on the object from
 * _access$000, then writes the copy outside that block, so the slower commit does not hold the
 * lock.
 */
package unnamed;

import android.content.SharedPreferences;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.managers.TroopAssistantManager;
import com.tencent.mobileqq.utils.SharedPreferencesHandler;

public class TroopAssistantSaveRunnable implements Runnable
{
	final TroopAssistantManager manager;
	final QQAppInterface qqInterface;
	
	public TroopAssistantSaveRunnable(TroopAssistantManager manager, QQAppInterface qqInterface)
	{
		this.manager = manager;
		this.qqInterface = qqInterface;
	}
	
	@Override
	public void run() {
		Object[] tmpList;
		
		synchronized (TroopAssistantManager._access$000(manager))
		{
			tmpList = TroopAssistantManager._access$100(manager).toArray();
		}
		// The preferences file is named after the current account, so each account keeps its own
		// list. commit writes synchronously on whichever thread runs this.
		SharedPreferences.Editor editor = qqInterface.getAppContext().getSharedPreferences(qqInterface.getAccount(), 0).edit();
		SharedPreferencesHandler.putStringSet(editor, "troop_assis_new_unread_list", tmpList).commit();
	}	
}
