/*
 * Process-wide static holder for the logged-in account. initFromLogin fills uin, nickname, face id
 * and sid from the login account. initFromProfile later overwrites nickname, face id, sex and age
 * from a profile reply, and reset clears them. Nickname lookups prefer a cached Profile, then the
 * account's own nickname, then the uin as text.
 */
package com.tencent.sc.data;

import cannon.Profile;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.sc.R;

import java.util.HashMap;

public class AccountInfo {

	public static String uin = null;
	public static String nickname = null;
	public static String sid = null;
	/**
	 * -1 means no face id is known; ProfileProvider falls back to a face image only when this is
	 * not -1.
	 */
	public static short faceId = -1;
	public static byte sex = 0;
	public static byte age = 0;
	public static byte[] A2 = null;
	
    /**
     * 个人中心页title
     * 注意国际化
     */
    private static String TITLE_PC = BaseApplication.getContext().getString(
            R.string.person_info_page_title);

	static HashMap mProfileMap = null;

	static {
		mProfileMap = new HashMap(0);
	}

	/**
	 * Initialize AccountInfo
	 * 
	 * @param simpleAccount
	 */
	public static void initFromLogin(SimpleAccount simpleAccount) {
	    if (simpleAccount != null) {
            uin = simpleAccount.getUin();
            String sNickName = simpleAccount.getNickName();
            if(sNickName != null) {
                nickname = sNickName;
            } else {
                // A missing nickname falls back to the uin, so display code still gets a name.
                nickname = uin;
            }
            faceId = (short) simpleAccount.getFaceId();
            sid = simpleAccount.getSid();
        }
	}
	/**
	 * Initialize AccountInfo
	 * 
	 * @param msg
	 */
	public static void initFromProfile(FromServiceMsg msg) {
        
        // Expects the reply's extras to carry name, faceID as a short, and sex and age as bytes;
        // uin and sid keep their login values.
        nickname = msg.extraData.getString("name");
        faceId = msg.extraData.getShort("faceID");
        sex = msg.extraData.getByte("sex");
        age = msg.extraData.getByte("age");
	}
	
	public static void reset() {
		uin = null;
		nickname = null;
		sid = null;
		faceId = -1;
		sex = 0;
		age = 0;
	}
	
	public static String getSelfNickname() {

        return nickname == null ? uin : nickname;
    }
    
    public static String getTitlePersonCenter(){
        String nickname = getSelfNickname();
        return nickname + TITLE_PC;
    }
    /**
     * 获取用户在本地存储的昵称
     * @param uin
     * @return
     */
    public static String getNickname(long uin) {
        // The map is keyed by a boxed Long; a cached age of -128 is stored back as 0.
        Profile profile = (Profile) mProfileMap.get(uin);
        if (profile == null) {
            if (uin == Long.valueOf(AccountInfo.uin)) {
               return AccountInfo.nickname;
            }
        } else if (profile.age == -128) {
            profile.age = 0;
        }
        if (profile != null) {
            mProfileMap.put(uin, profile);
        }
        String nickname = (profile != null) ? profile.nickname : null;

        if (nickname == null)
            nickname = String.valueOf(uin);

        return nickname;
    }
}
