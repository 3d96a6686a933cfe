/*
 * Maps display text to localized Android string resources by comparing it against fixed literals.
 * Depending on the method, it returns a resource id, the localized string fetched through a
 * Context, or the input unchanged when nothing matches. Each public static method handles one kind
 * of text: group names, profile tags, login messages, notifications, nearby-people descriptions,
 * system-message titles and a few page titles. None of them keeps state, so they can be called in
 * any order. Methods without an explicit null check throw NullPointerException on a null input,
 * because their first step calls a method on it.
 */
package com.tencent.mobileqq.international;

import android.content.Context;
import android.widget.TextView;

import com.tencent.qphone.base.util.QLog;

/**
 * Holds only static lookups; declared final and given a private constructor, so it is neither
 * subclassed nor instantiated.
 */
public final class LocaleString {
    /**
     * Log tag used only by the unmatched-message branch of loginErrorMsgToResourceId.
     */
    private static final String TAG = "MicroMsg.LocaleUtil";

    /**
     * Private so the class cannot be instantiated; every member is reached statically.
     */
    private LocaleString() {}

    /**
     * Returns true only for an exact, case-sensitive match of the single default-group literal. It
     * is used by setLocaleStringForGroupName to choose between the localized resource and the raw
     * name.
     */
    private static boolean isDefaultGroup(String name) {
        boolean isDefault = false;
        if (name.equals("" + "\u6211\u7684\u597d\u53cb")) {
            isDefault = true;
        }
        return isDefault;
    }

    /**
     * Overload taking no Context that yields a resource id rather than a string. Its only shown
     * caller reaches it after isDefaultGroup returned true, so in practice it yields
     * default_friend_group.
     */
    private static int groupNameToResourceId(String name) {
        return name.equals("" + "\u6211\u7684\u597d\u53cb") ? R.string.default_friend_group : R.string.default_friend_group_fix;
    }

    /**
     * Context overload: for the default-group literal it returns the localized string; for any
     * other name it returns the name itself, so user-created group names pass through untouched.
     */
    public static String groupNameToResourceId(Context context, String name) {
        return name.equals("" + "\u6211\u7684\u597d\u53cb") ? context.getString(R.string.default_friend_group) : name;
    }

    /**
     * Maps a profile section label to a resource id, starting from info_horoscope as the fallback.
     * Two different literals both map to info_self. An unmatched label returns info_horoscope, the
     * same as the literal tested on the horoscope branch.
     */
    public static int tagTypeToResourceId(String name) {
        int r = R.string.info_horoscope;
        if (name.equals("" + "\u6211\u7684\u597d\u53cb")) {
            r = R.string.info_self;
        } else if (name.equals("" + "\u5174\u8da3\u7231\u597d")) {
            r = R.string.info_interests;
        } else if (name.equals("" + "\u81ea\u6211\u4e2a\u6027")) {
            r = R.string.info_myself;
        } else if (name.equals("" + "\u73b0\u5728\u72b6\u6001")) {
            r = R.string.info_current_state;
        } else if (name.equals("" + "\u5e74\u4ee3\u661f\u5ea7")) {
            r = R.string.info_horoscope;
        } else if (name.equals("" + "\u793e\u4f1a\u540d\u7247")) {
            r = R.string.info_self;
        }
        return r;
    }

    /**
     * Maps a profile prompt sentence to a tip resource id, with info_tags as the value for
     * anything that matches no assigning branch. Matching is exact, so a prompt differing by
     * punctuation or whitespace falls back to info_tags.
     */
    public static int tagInfoToResourceId(String info) {
        int r = R.string.info_tags;
        if (info.equals("" + "\u8bf4\u8bf4\u4f60\u662f\u54ea\u7c7b\u4eba\uff1f")) {
            r = R.string.profile_tips1;
        } else if (info.equals("" + "\u6709\u7231\u597d\u624d\u6709\u670b\u53cb\uff01")) {
            r = R.string.profile_tips2;
        } else if (info.equals("" + "\u6211\u662f\u4ec0\u4e48\u6837\u7684\u4eba\uff1f")) {
            r = R.string.profile_tips3;
        } else if (info.equals("" + "\u6211\u6700\u8fd1\u7684\u72b6\u6001")) {
            r = R.string.profile_tips4;
        } else if (info.equals("" + "\u54ea\u4e9b\u662f\u901f\u914d\u661f\u5ea7\uff1f")) {
            // keeps the default tip
        }
        return r;
    }

    /**
     * Translates a profile tag label into a resource id through one long if/else chain of exact,
     * case-sensitive comparisons. Only the first matching branch assigns, and any label not listed
     * yields profile_da. Several distinct literals can resolve to the same id; the literals tested
     * on the two branches assigning profile_chuangye differ yet give one result. When adding a
     * tag, place it anywhere that no earlier branch already matches the same literal.
     */
    public static int qqtagsToResourceId(String qqtags) {
        int r = R.string.profile_da;
        if (qqtags.equals("" + "\u6587\u827a\u9752\u5e74")) {
            r = R.string.profile_wenyi;
        } else if (qqtags.equals("" + "\u767d\u9886")) {
            r = R.string.profile_bailing;
        } else if (qqtags.equals("" + "\u5b66\u751f")) {
            r = R.string.profile_xuesheng;
        } else if (qqtags.equals("" + "\u6709\u4e3a\u9752\u5e74")) {
            r = R.string.profile_youwei;
        } else if (qqtags.equals("" + "IT\u6c11\u5de5")) {
            r = R.string.profile_it;
        } else if (qqtags.equals("" + "\u6280\u672f\u5b85")) {
            r = R.string.profile_jishu;
        } else if (qqtags.equals("" + "\u5c0f\u6e05\u65b0")) {
            r = R.string.profile_xiaoqingxin;
        } else if (qqtags.equals("" + "\u6708\u5149\u65cf")) {
            r = R.string.profile_yueguang;
        } else if (qqtags.equals("" + "\u4e50\u6d3b\u65cf")) {
            r = R.string.profile_lehuo;
        } else if (qqtags.equals("" + "\u521b\u4e1a\u65cf")) {
            r = R.string.profile_chuangye;
        } else if (qqtags.equals("" + "\u81ea\u7531\u804c\u4e1a")) {
            r = R.string.profile_ziyou2;
        } else if (qqtags.equals("" + "\u4e0a\u73ed\u65cf")) {
            r = R.string.profile_shangban;
        } else if (qqtags.equals("" + "\u6f5c\u529b\u80a1")) {
            r = R.string.profile_qianliigu;
        } else if (qqtags.equals("" + "\u6124\u9752")) {
            r = R.string.profile_yuqing;
        } else if (qqtags.equals("" + "\u6b63\u592a")) {
            r = R.string.profile_zhengtai;
        } else if (qqtags.equals("" + "\u841d\u8389")) {
            r = R.string.profile_xiaoluoli2;
        } else if (qqtags.equals("" + "\u82f9\u679c\u63a7")) {
            r = R.string.profile_applecontroller;
        } else if (qqtags.equals("" + "K\u6b4c\u4e4b\u738b")) {
            r = R.string.profile_kingofk;
        } else if (qqtags.equals("" + "\u8d2d\u7269\u72c2")) {
            r = R.string.profile_buyingcrazy;
        } else if (qqtags.equals("" + "\u7f8e\u98df\u63a7")) {
            r = R.string.profile_foodcontroller;
        } else if (qqtags.equals("" + "\u7535\u5f71\u7231\u597d\u8005")) {
            r = R.string.profile_movielover;
        } else if (qqtags.equals("" + "\u6444\u5f71")) {
            r = R.string.profile_photographer;
        } else if (qqtags.equals("" + "\u65c5\u6e38")) {
            r = R.string.profile_lvyou;
        } else if (qqtags.equals("" + "\u770b\u4e66")) {
            r = R.string.profile_kanshu;
        } else if (qqtags.equals("" + "\u5c0f\u8bf4")) {
            r = R.string.profile_xiaoshuo;
        } else if (qqtags.equals("" + "\u52a8\u6f2b\u8ff7")) {
            r = R.string.profile_dongmanmi;
        } else if (qqtags.equals("" + "\u6e38\u620f")) {
            r = R.string.profile_youxi;
        } else if (qqtags.equals("" + "\u7231\u5ba0\u7269")) {
            r = R.string.profile_aichongwu;
        } else if (qqtags.equals("" + "\u8fd0\u52a8")) {
            r = R.string.profile_yundong;
        } else if (qqtags.equals("" + "\u7535\u89c6\u8ff7")) {
            r = R.string.profile_dianshimi;
        } else if (qqtags.equals("" + "\u55dc\u7761")) {
            r = R.string.profile_haoshui;
        } else if (qqtags.equals("" + "\u6210\u719f\u7a33\u91cd")) {
            r = R.string.profile_chengshu;
        } else if (qqtags.equals("" + "\u5b85")) {
            r = R.string.profile_zhai;
        } else if (qqtags.equals("" + "\u5e7d\u9ed8")) {
            r = R.string.profile_youmo;
        } else if (qqtags.equals("" + "\u6267\u7740")) {
            r = R.string.profile_zhizhuo;
        } else if (qqtags.equals("" + "\u6e29\u67d4\u4f53\u8d34")) {
            r = R.string.profile_wenrou;
        } else if (qqtags.equals("" + "\u76f4\u7387")) {
            r = R.string.profile_zhishuai;
        } else if (qqtags.equals("" + "\u5185\u655b")) {
            r = R.string.profile_neixiang;
        } else if (qqtags.equals("" + "\u95f7\u9a9a")) {
            r = R.string.profile_menzao;
        } else if (qqtags.equals("" + "\u5584\u826f")) {
            r = R.string.profile_shanliang;
        } else if (qqtags.equals("" + "\u4f4e\u8c03")) {
            r = R.string.profile_ditiao;
        } else if (qqtags.equals("" + "\u9633\u5149")) {
            r = R.string.profile_yangguang;
        } else if (qqtags.equals("" + "\u4e50\u89c2\u4e3b\u4e49")) {
            r = R.string.profile_leguan;
        } else if (qqtags.equals("" + "\u5b8c\u7f8e\u4e3b\u4e49")) {
            r = R.string.profile_perfect;
        } else if (qqtags.equals("" + "\u81ea\u4fe1")) {
            r = R.string.profile_zixin;
        } else if (qqtags.equals("" + "\u840c")) {
            r = R.string.profile_mengmeda;
        } else if (qqtags.equals("" + "\u68a6\u5e7b")) {
            r = R.string.profile_mengxian;
        } else if (qqtags.equals("" + "\u7eaf\u771f")) {
            r = R.string.profile_chunzhen;
        } else if (qqtags.equals("" + "\u5355\u8eab\u5f85\u89e3\u6551")) {
            r = R.string.profile_danshen;
        } else if (qqtags.equals("" + "\u8d77\u5e8a\u56f0\u96be\u6237")) {
            r = R.string.profile_qichuang;
        } else if (qqtags.equals("" + "\u52a0\u73eding")) {
            r = R.string.profile_jiabanker;
        } else if (qqtags.equals("" + "\u5e78\u798fing")) {
            r = R.string.profile_xingfuing;
        } else if (qqtags.equals("" + "\u5b66\u4e60ing")) {
            r = R.string.profile_xuexiinger;
        } else if (qqtags.equals("" + "\u51cf\u80a5ing")) {
            r = R.string.profile_jianfeiing;
        } else if (qqtags.equals("" + "\u5931\u604bing")) {
            r = R.string.profile_shiluoing;
        } else if (qqtags.equals("" + "\u70ed\u604bing")) {
            r = R.string.profile_reluoing;
        } else if (qqtags.equals("" + "\u7ea0\u7ed3ing")) {
            r = R.string.profile_jiujieing;
        } else if (qqtags.equals("" + "\u5bc2\u5bdeing")) {
            r = R.string.profile_jimoing;
        } else if (qqtags.equals("" + "\u6512\u94b1ing")) {
            r = R.string.profile_zanqianing;
        } else if (qqtags.equals("" + "\u9893\u5e9fing")) {
            r = R.string.profile_kangfeiing;
        } else if (qqtags.equals("" + "70\u540e")) {
            r = R.string.profile_70after;
        } else if (qqtags.equals("" + "80\u540e")) {
            r = R.string.profile_80after;
        } else if (qqtags.equals("" + "85\u540e")) {
            r = R.string.profile_85after;
        } else if (qqtags.equals("" + "90\u540e")) {
            r = R.string.profile_90after;
        } else if (qqtags.equals("" + "00\u540e")) {
            r = R.string.profile_00after;
        } else if (qqtags.equals("" + "\u6124\u9752")) {
            r = R.string.profile_yuqinged;
        } else if (qqtags.equals("" + "\u6210\u957fing")) {
            r = R.string.profile_chengzhazhing;
        } else if (qqtags.equals("" + "\u7f3a\u7231ing")) {
            r = R.string.profile_quaiaiing;
        } else if (qqtags.equals("" + "\u594b\u6597ing")) {
            r = R.string.profile_fendouing;
        } else if (qqtags.equals("" + "\u52aa\u529b\u52a0\u73ed")) {
            r = R.string.profile_nuliijiaban;
        } else if (qqtags.equals("" + "\u9759\u5f85\u7f18\u5206")) {
            r = R.string.profile_jingdaiyuanfen;
        } else if (qqtags.equals("" + "\u4e50\u89c2")) {
            r = R.string.profile_leguaned;
        } else if (qqtags.equals("" + "\u81ea\u7531")) {
            r = R.string.profile_ziyou;
        } else if (qqtags.equals("" + "\u7231\u65f6\u5c1a")) {
            r = R.string.profile_aishishang;
        } else if (qqtags.equals("" + "\u6e29\u67d4")) {
            r = R.string.profile_wenrouer;
        } else if (qqtags.equals("" + "\u6210\u719f")) {
            r = R.string.profile_chengshued;
        } else if (qqtags.equals("" + "\u5404\u79cd\u5b85")) {
            r = R.string.profile_zhaider;
        } else if (qqtags.equals("" + "\u5c0f\u841d\u8389")) {
            r = R.string.profile_xiaoluoli;
        } else if (qqtags.equals("" + "K\u6b4c")) {
            r = R.string.profile_kge;
        } else if (qqtags.equals("" + "\u679c\u7c89")) {
            r = R.string.profile_guofen;
        } else if (qqtags.equals("" + "\u7f8e\u98df")) {
            r = R.string.profile_meishi;
        } else if (qqtags.equals("" + "\u7535\u5f71")) {
            r = R.string.profile_dianying;
        } else if (qqtags.equals("" + "\u624b\u673a\u63a7")) {
            r = R.string.profile_shoujikong;
        } else if (qqtags.equals("" + "\u52a8\u6f2b")) {
            r = R.string.profile_dongman;
        } else if (qqtags.equals("" + "\u7231\u72d7")) {
            r = R.string.profile_aigou;
        } else if (qqtags.equals("" + "\u7231\u732b")) {
            r = R.string.profile_aimao;
        } else if (qqtags.equals("" + "\u7535\u89c6\u5267")) {
            r = R.string.profile_dianshiju;
        } else if (qqtags.equals("" + "\u684c\u6e38")) {
            r = R.string.profile_zhuoyou;
        } else if (qqtags.equals("" + "\u767d\u7f8a\u5ea7")) {
            r = R.string.profile_baiyangzuo;
        } else if (qqtags.equals("" + "\u91d1\u725b\u5ea7")) {
            r = R.string.profile_jinniuzuo;
        } else if (qqtags.equals("" + "\u53cc\u5b50\u5ea7")) {
            r = R.string.profile_shuangzizuo;
        } else if (qqtags.equals("" + "\u5de8\u87f9\u5ea7")) {
            r = R.string.profile_juxiezuo;
        } else if (qqtags.equals("" + "\u72ee\u5b50\u5ea7")) {
            r = R.string.profile_shiziezuo;
        } else if (qqtags.equals("" + "\u5904\u5973\u5ea7")) {
            r = R.string.profile_chunvzuo;
        } else if (qqtags.equals("" + "\u5929\u79e4\u5ea7")) {
            r = R.string.profile_tianpingzuo;
        } else if (qqtags.equals("" + "\u5c04\u624b\u5ea7")) {
            r = R.string.profile_sheshouzuo;
        } else if (qqtags.equals("" + "\u5929\u874e\u5ea7")) {
            r = R.string.profile_tianxiezuo;
        } else if (qqtags.equals("" + "\u6469\u7faf\u5ea7")) {
            r = R.string.profile_moyangzuo;
        } else if (qqtags.equals("" + "\u6c34\u74f6\u5ea7")) {
            r = R.string.profile_shuipingzuo;
        } else if (qqtags.equals("" + "\u53cc\u9c7c\u5ea7")) {
            r = R.string.profile_shuangyuzuo;
        } else if (qqtags.equals("" + "\u8bfb\u4e66")) {
            r = R.string.profile_kanshuer;
        } else if (qqtags.equals("" + "\u521b\u4e1a\u8005")) {
            r = R.string.profile_chuangye;
        }
        return r;
    }

    /**
     * Returns null for null input instead of throwing. The title is replaced only when it equals
     * either the literal or the English "Offline notifications"; any other title is returned as
     * given.
     */
    public static final String notificationTitleToResourceId(Context context, String src) {
        if (src == null) {
            return null;
        }
        if (src.equals("\u4e0b\u7ebf\u901a\u77e5") || src.equals("Offline notifications")) {
            return context.getString(R.string.offline_notification_reminder);
        }
        return src;
    }

    /**
     * Uses contains rather than equals, because the body text embeds variable details around a
     * fixed phrase. If either the English or the literal phrase appears anywhere, the whole body
     * is replaced by one localized hint, discarding those details.
     */
    public static final String notificationBodyMsgToResourceId(Context context, String src) {
        if (src == null) {
            return null;
        }
        if (src.contains("Your account is logged in on") || src.contains("\u4f60\u7684\u5e10\u53f7\u4e8e")) {
            return context.getString(R.string.offline_notification_hints);
        }
        return src;
    }

    /**
     * Turns a login status message into localized text. The chain tests each known message with
     * exact equals, and only the first match is used. Any message not listed is logged and
     * replaced by the generic login_tips string, so the caller always gets a non-null localized
     * string; the original text is not returned. A null loginMsg throws at the first equals.
     */
    public static String loginErrorMsgToResourceId(Context context, String loginMsg) {
        String result;
        // The returned value is not stored; the branches below do not depend on it.
        LocaleUtil.getCurrentLanguageIndex(context);
        if (loginMsg.equals("\u767b\u5f55\u6210\u529f")) {
            result = context.getString(R.string.login_errmsg_success);
        } else if (loginMsg.equals("\u5e10\u53f7\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002")) {
            result = context.getString(R.string.login_errmsg_errorpwd);
        } else if (loginMsg.equals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5e10\u53f7\u3002")) {
            result = context.getString(R.string.login_errmsg_unknownaccount);
        } else if (loginMsg.equals("\u60a8\u957f\u65f6\u95f4\u6ca1\u6709\u767b\u5f55\uff0c\u4e3a\u786e\u4fdd\u5b89\u5168\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u5bc6\u7801\u3002")) {
            result = context.getString(R.string.login_errmsg_longunlogin);
        } else if (loginMsg.equals("\u60a8\u7684\u5e10\u53f7\u56e0\u4e3a\u5b58\u5728\u5b89\u5168\u98ce\u9669\uff0c\u5df2\u8fdb\u5165\u5b89\u5168\u4fdd\u62a4\u72b6\u6001\uff0c\u6682\u65f6\u4e0d\u80fd\u767b\u5f55\u3002")) {
            result = context.getString(R.string.login_errmsg_securityrisk);
        } else if (loginMsg.equals("\u60a8\u7684\u5e10\u53f7\u957f\u671f\u672a\u767b\u5f55\u5df2\u7ecf\u51bb\u7ed3\uff0c\u5efa\u8bae\u60a8\u7533\u8bf7\u4e00\u4e2a\u65b0\u53f7\u7801\u4f7f\u7528\u3002")) {
            result = context.getString(R.string.login_errmsg_secencrity);
        } else if (loginMsg.equals("\u60a8\u7684\u5e10\u53f7\u7531\u4e8e\u5b58\u5728\u5b89\u5168\u98ce\u9669\uff0c\u5efa\u8bae\u524d\u5f80\u5b89\u5168\u4e2d\u5fc3\u89e3\u9664\u9650\u5236\u3002")) {
            result = context.getString(R.string.login_errmsg_asklimit);
        } else if (loginMsg.equals("\u672c\u6b21\u767b\u5f55\u5b58\u5728\u5f02\u5e38\uff0c\u5982\u9700\u5e2e\u52a9\u8bf7\u524d\u5f80\u5b89\u5168\u4e2d\u5fc3\u3002")) {
            result = context.getString(R.string.login_errmsg_ific);
        } else if (loginMsg.equals("\u60a8\u7684QQ\u53f7\u7801\u670d\u52a1\u5df2\u5230\u671f\uff0c\u8bf7\u5c3d\u5feb\u7eed\u8d39\u3002")) {
            result = context.getString(R.string.login_errmsg_qqnumlimt);
        } else if (loginMsg.equals("\u60a8\u7684\u5e10\u53f7\u5df2\u9501\u5b9a\uff0c\u524d\u5f80QQ\u5b89\u5168\u4e2d\u5fc3\u67e5\u770b\u89e3\u9501\u65b9\u6cd5\u3002")) {
            result = context.getString(R.string.login_errmsg_aquncool);
        } else if (loginMsg.equals("\u60a8\u5df2\u7981\u6b62\u8be5\u5e10\u53f7\u5728\u624b\u673a\u3001\u5e73\u677f\u7535\u8111\u767b\u5f55\uff0c\u5982\u9700\u767b\u5f55\uff0c\u524d\u5f80\u5b89\u5168\u4e2d\u5fc3\u4fee\u6539\u8bbe\u7f6e\u3002")) {
            result = context.getString(R.string.login_errmsg_telandroid);
        } else if (loginMsg.equals("\u77ed\u4fe1\u9891\u7387\u9650\u5236\uff0c\u8bf7\u60a8\u7a0d\u540e\u767b\u5f55\u3002")) {
            result = context.getString(R.string.login_errmsg_freshmess);
        } else if (loginMsg.equals("\u53d6\u77ed\u4fe1\u5931\u8d25\uff0c\u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5\u3002")) {
            result = context.getString(R.string.login_errmsg_getmess);
        } else if (loginMsg.equals("\u60a8\u7684\u7248\u672c\u5df2\u505c\u6b62\u4f7f\u7528\uff0c\u8bf7\u4e0b\u8f7d\u6700\u65b0\u7684\u7248\u672c\u3002")) {
            result = context.getString(R.string.login_errmsg_loweredit);
        } else if (loginMsg.equals("APP\u4fe1\u606f\u9a8c\u8bc1\u5931\u8d25\uff0c\u65e0\u6cd5\u8df3\u8f6c\uff0c\u8bf7\u60a8\u8f93\u5165\u5e10\u53f7\u5bc6\u7801\u767b\u5f55\u3002")) {
            result = context.getString(R.string.login_errmsg_appinfer);
        } else if (loginMsg.equals("\u770b\u5230\u8fd9\u4e2a\u8bf4\u660e\u4f60\u63a5\u5165\u4e86svr\u7684\u6d4b\u8bd5\u73af\u5883\u6216\u4f7f\u7528\u7684appid==1\uff0c\u8bf7\u4e00\u5b9a\u8981\u5728\u63d0\u4ea4AppStore\u524d\u8ba9\u6211\u6d88\u5931\u554a\u3002")) {
            result = context.getString(R.string.login_errmsg_svrtest);
        } else if (loginMsg.equals("\u83b7\u53d6SID\u5931\u8d25")) {
            result = context.getString(R.string.login_errmsg_getsid);
        } else if (loginMsg.equals("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801")) {
            result = context.getString(R.string.login_errmsg_inputsafecode);
        } else if (loginMsg.equals("\u8bf7\u53d1\u9001\u77ed\u4fe1\u8fdb\u884c\u6fc0")) {
            result = context.getString(R.string.login_errmsg_pleasesendword);
        } else if (loginMsg.equals("\u63d0\u793a\u5347\u7ea7")) {
            result = context.getString(R.string.login_errmsg_pleaseup);
        } else if (loginMsg.equals("\u7981\u6b62\u767b\u5f55")) {
            result = context.getString(R.string.login_errmsg_noalvogin);
        } else if (loginMsg.equals("\u64cd\u4f5c\u5931\u8d25")) {
            result = context.getString(R.string.login_errmsg_oopes);
        } else if (loginMsg.equals("\u9891\u7387\u9650\u5236")) {
            result = context.getString(R.string.login_errmsg_partlimit);
        } else if (loginMsg.equals("\u5e10\u53f7\u6216\u5bc6\u7801\u9519\u8bef")) {
            result = context.getString(R.string.login_errmsg_errpwd);
        } else if (loginMsg.equals("\u53f7\u7801\u9519\u8bef")) {
            result = context.getString(R.string.login_errmsg_itsfailed);
        } else if (loginMsg.equals("\u9a8c\u8bc1\u7801\u5df2\u8fc7\u671f # sid\u9519\u8bef")) {
            result = context.getString(R.string.login_errmsg_vfcodevot);
        } else if (loginMsg.equals("\u5ba2\u6237\u7aef\u53c2\u6570\u9519\u8bef")) {
            result = context.getString(R.string.login_errmsg_vfcsofail);
        } else if (loginMsg.equals("\u6743\u9650\u4e0d\u8db3")) {
            result = context.getString(R.string.login_errmsg_limitfaild);
        } else if (loginMsg.equals("\u9a8c\u8bc1\u7801\u9519\u8bef")) {
            result = context.getString(R.string.login_errmsg_codewrong);
        } else if (loginMsg.equals("key\u9a8c\u8bc1\u9519\u8bef")) {
            result = context.getString(R.string.login_errmsg_keyerror);
        } else if (loginMsg.equals("\u6ca1\u6709\u5f00\u901a\u5fae")) {
            result = context.getString(R.string.login_errmsg_superfriends);
        } else if (loginMsg.equals("\u6b64email\u672a\u5173\u8054QQ\u5e10\u53f7")) {
            result = context.getString(R.string.login_errmsg_emailerr);
        } else if (loginMsg.equals("\u5e10\u53f7\u4e0d\u5408\u6cd5")) {
            result = context.getString(R.string.login_errmsg_unsupport);
        } else if (loginMsg.equals("\u5e10\u53f7\u4e0d\u5b58\u5728")) {
            result = context.getString(R.string.login_errmsg_noaccount);
        } else if (loginMsg.equals("\u540e\u7aef\u670d\u52a1\u5668\u8d85\u65f6")) {
            result = context.getString(R.string.login_errmsg_svrover);
        } else if (loginMsg.equals("\u83b7\u53d6\u7968\u636e\u7c7b\u578b\u975e\u6cd5")) {
            result = context.getString(R.string.login_errmsg_getvoterror);
        } else if (loginMsg.equals("\u83b7\u53d6\u7968\u636e\u6743\u9650\u4e0d\u8db3")) {
            result = context.getString(R.string.login_errmsg_getsvotlimit);
        } else if (loginMsg.equals("appid\u9519\u8bef")) {
            result = context.getString(R.string.login_errmsg_errid);
        } else if (loginMsg.equals("\u8eab\u4efd\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")) {
            result = context.getString(R.string.login_errmsg_identityvotedue);
        } else if (loginMsg.equals("\u5e10\u53f7\u4e0d\u5b58\u5728\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u8f93\u5165\u6b63\u786e")) {
            result = context.getString(R.string.login_errmsg_makesure);
        } else if (loginMsg.equals("\u5bc6\u7801\u4e0d\u6b63\u786e\u4e14ip\u53d7\u9650")) {
            result = context.getString(R.string.login_errmsg_pwderr);
        } else if (loginMsg.equals("IP\u53d7\u9650")) {
            result = context.getString(R.string.login_errmsg_iplimit);
        } else if (loginMsg.equals("\u5bc6\u7801\u9519\u8bef\u4e14IP\u53d7\u9650")) {
            result = context.getString(R.string.login_errmsg_pwdanderr);
        } else if (loginMsg.equals("\u5e10\u53f7\u51bb\u7ed3")) {
            result = context.getString(R.string.login_errmsg_stopaction);
        } else if (loginMsg.equals("\u60a8\u7684\u53f7\u7801\u5df2\u6682\u65f6\u88ab\u9650\u5236\u767b\u5f55\uff0c\u8bf7\u8054\u7cfb0755-83765566\u63093\u53f7\u952e\u67e5\u8be2")) {
            result = context.getString(R.string.login_errmsg_details);
        } else if (loginMsg.equals("DNA\u88ab\u5173\u6ce8")) {
            result = context.getString(R.string.login_errmsg_gotell);
        } else if (loginMsg.equals("\u5458\u5de5\u5e10\u53f7\u7981\u6b62\u767b\u5f55")) {
            result = context.getString(R.string.login_errmsg_noalacc);
        } else if (loginMsg.equals("\u60a8\u7684\u5e10\u53f7\u6682\u65f6\u65e0\u6cd5\u767b\u5f55\uff0c\u8bf7\u5230http://aq.qq.com/007\u6062\u590d\u6b63\u5e38\u4f7f\u7528")) {
            result = context.getString(R.string.login_errmsg_noalaccurl);
        } else if (loginMsg.equals("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u53f7\u7801\u7684\u670d\u52a1\u5230\u671f\u6216\u5df2\u5173\u95ed\u3002\u8bf7\u8bbf\u95eehttp://my.qq.com/number\u767b\u5f55\u67e5\u8be2\u60a8\u7684\u53f7\u7801\u72b6\u6001\u3002\u62e8\u625316885886\u53ef\u4e3a\u9753\u53f7\u5feb\u6377\u7eed\u8d39\u3002")) {
            result = context.getString(R.string.login_errmsg_noalnumser);
        } else if (loginMsg.equals("\u60a8\u7684\u5e10\u53f7\u5df2\u9501\u5b9a\uff0c\u89e3\u9501\u8be6\u60c5\u8bf7\u67e5\u770bhttp://m.aq.qq.com/js")) {
            result = context.getString(R.string.login_errmsg_noalvoched);
        } else if (loginMsg.equals("\u975e\u8d22\u4ed8\u901a\u53f7\u7801")) {
            result = context.getString(R.string.login_errmsg_eleistrnone);
        } else if (loginMsg.equals("\u4e0d\u5141\u8bb8\u767b\u5f55\u8d22\u4ed8\u901a\u8d26\u53f7")) {
            result = context.getString(R.string.login_errmsg_noinglog);
        } else if (loginMsg.equals("\u53f7\u7801\u88ab\u56de\u6536")) {
            result = context.getString(R.string.login_errmsg_recovery);
        } else if (loginMsg.equals("\u7cfb\u7edf\u7ef4\u62a4")) {
            result = context.getString(R.string.login_errmsg_systemwei);
        } else if (loginMsg.equals("\u670d\u52a1\u5668\u8d85\u65f6")) {
            result = context.getString(2131494688);
        } else {
            QLog.d(TAG, 2, "login tips: " + loginMsg);
            result = context.getString(R.string.login_tips);
        }
        return result;
    }

    /**
     * Sets the TextView text. The default group goes through the int overload, so
     * TextView.setText(int) resolves the resource in the view's own context. Any other name is set
     * as a CharSequence. A null name throws inside isDefaultGroup before the view is touched.
     */
    public static void setLocaleStringForGroupName(String name, TextView tv) {
        if (isDefaultGroup(name)) {
            tv.setText(groupNameToResourceId(name));
        } else {
            tv.setText(name);
        }
    }

    /**
     * Checks six fixed titles in turn and returns the first matching localized string. Since every
     * branch returns, order matters only for readability; an unknown title is returned unchanged.
     */
    public static String titleToResourceId(Context context, String title) {
        if (title.equals("" + "\u5e2e\u52a9\u4e0e\u53cd\u9988")) {
            return context.getString(R.string.profile_card_about_help_and_feedback);
        }
        if (title.equals("" + "\u529f\u80fd\u4ecb\u7ecd")) {
            return context.getString(R.string.profile_card_about_functional_overview);
        }
        if (title.equals("" + "QQ\u5370\u8c61")) {
            return context.getString(R.string.profile_card_about_info_qq);
        }
        if (title.equals("" + "\u66f4\u591a\u8d44\u6599")) {
            return context.getString(R.string.profile_card_about_general_share);
        }
        if (title.equals("" + "\u67e5\u627e\u751f\u6d3b\u670d\u52a1")) {
            return context.getString(R.string.profile_card_about_service);
        }
        if (title.equals("" + "\u521b\u5efa\u7fa4")) {
            return context.getString(R.string.profile_card_about_create_group);
        }
        return title;
    }

    /**
     * Localizes only the exact English label "Recent Album"; the comparison is case-sensitive, so
     * "recent album" is returned as is.
     */
    public static String albumInfoToResourceId(Context context, String albumInfo) {
        if (albumInfo.equals("Recent Album")) {
            return context.getString(R.string.moment_recent_album);
        }
        return albumInfo;
    }

    /**
     * Shortens exactly "Recent Contacts" to "Recent", for example for a tight header. It needs no
     * Context, and every other title, including differently cased ones, is returned unchanged.
     */
    public static String abbreviateTitle(String title) {
        if (title.equals("Recent Contacts")) {
            return "Recent";
        }
        return title;
    }

    /**
     * Replaces the message only when both literals occur somewhere in it (logical AND). A message
     * containing just one of them is returned untouched.
     */
    public static String discussPushMsgToResourceId(Context context, String title) {
        if (title.contains("\u8ba8\u8bba\u7ec4\u5176\u4ed6\u6210\u5458") && title.contains("\u9690\u79c1\u5b89\u5168")) {
            return context.getString(R.string.discuss_other_menbers_hide);
        }
        return title;
    }

    /**
     * Uses neither contains nor pass-through. An exact match returns sysmsg_account_find; every
     * other input, including text that merely resembles it, returns the Registtips string, so the
     * original info text is never shown.
     */
    public static String registerInfoToI18n(Context context, String info) {
        return info.equals("\u60a8\u8f93\u5165\u7684\u77ed\u4fe1\u9a8c\u8bc1\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4") ? context.getString(R.string.sysmsg_account_find) : context.getResources().getString(R.string.Registtips);
    }

    /**
     * Localizes a nearby-people description by substring replacement rather than whole-string
     * lookup, so numbers and other parts stay in place. Each replace changes every occurrence of
     * its literal, and later steps operate on the output of earlier ones. A null title skips all
     * replacements and is returned as null.
     */
    public static String lbsDescriptionToResourceId(Context context, String title) {
        if (title != null) {
            if (title.contains("\u5728\u7ebf")) {
                title = title.replace("\u5728\u7ebf", context.getString(R.string.people_online));
            }
            // longer phrases are replaced before the words they contain
            if (title.contains("10\u5206\u949f\u5185")) {
                title = title.replace("10\u5206\u949f\u5185", context.getString(R.string.info_ten_minutes));
            }
            // This literal begins with the one tested on the next step, so it must be replaced
            // first; otherwise the shorter replacement would consume its prefix and this branch
            // would never match.
            if (title.contains("\u5206\u949f\u524d")) {
                title = title.replace("\u5206\u949f\u524d", context.getString(R.string.info_minutes_before));
            }
            if (title.contains("\u5206\u949f")) {
                title = title.replace("\u5206\u949f", context.getString(R.string.info_minutes));
            }
            // Applies independently of the time units above, so a description holding both a
            // distance and an elapsed time gets both parts localized in one pass.
            if (title.contains("\u7c73")) {
                title = title.replace("\u7c73", context.getString(R.string.info_meters));
            }
            // Same ordering rule as the minute pair: this literal contains the one tested next, so
            // it is replaced first.
            if (title.contains("\u5c0f\u65f6\u524d")) {
                title = title.replace("\u5c0f\u65f6\u524d", context.getString(R.string.info_hours_before));
            }
            if (title.contains("\u5c0f\u65f6")) {
                title = title.replace("\u5c0f\u65f6", context.getString(R.string.info_hours));
            }
            if (title.contains("\u521a\u521a")) {
                title = title.replace("\u521a\u521a", context.getString(R.string.info_justnow));
            }
            // Same ordering rule for the day pair: the longer phrase is handled before the single
            // character it contains.
            if (title.contains("\u5929\u524d")) {
                title = title.replace("\u5929\u524d", context.getString(R.string.info_day_before));
            }
            if (title.contains("\u5929")) {
                title = title.replace("\u5929", context.getString(R.string.info_day));
            }
            // Whether or not any replacement happened, the possibly modified title is returned; a
            // title with none of the literals comes back unchanged.
            return title;
        }
        return title;
    }

    /**
     * Localizes a system-message category. Most branches accept either the literal via equals or
     * an ASCII key via equalsIgnoreCase, so "QQ_GROUP" and "qq_group" resolve alike. The branches
     * return in order, so the first accepted form decides the result.
     */
    public static String sysMsgInfoToResouceId(Context context, String title) {
        if (title.equals("\u5e10\u53f7\u67e5\u627e") || title.equalsIgnoreCase("account_find")) {
            return context.getString(R.string.sysmsg_account_find);
        }
        if (title.equals("QQ\u7fa4") || title.equalsIgnoreCase("qq_group")) {
            return context.getString(R.string.sysmsg_qq_group);
        }
        if (title.equals("QQ\u54a8\u8be2") || title.equalsIgnoreCase("qq_advice")) {
            return context.getString(R.string.sysmsg_qq_advice);
        }
        if (title.equals("\u8ba8\u8bba\u7ec4") || title.equalsIgnoreCase("disscusion")) {
            return context.getString(R.string.sysmsg_discuss);
        }
        // This is the only branch here using contains. It keeps the surrounding text and swaps
        // just the embedded phrase for its localized form, which is why it runs before the exact
        // ASCII-key check below.
        if (title.contains("\u53ef\u80fd\u8ba4\u8bc6\u7684\u4eba")) {
            return title.replace("\u53ef\u80fd\u8ba4\u8bc6\u7684\u4eba", context.getString(R.string.sysmsg_people_you_may_know));
        }
        if (title.equalsIgnoreCase("people_you_may_know")) {
            return context.getString(R.string.sysmsg_people_you_may_know);
        }
        if (title.equals("\u9644\u8fd1\u7684\u4eba") || title.equalsIgnoreCase("people_near_by")) {
            return context.getString(R.string.sysmsg_people_near_by);
        }
        if (title.equals("\u4e8c\u7ef4\u7801\u626b\u63cf") || title.equalsIgnoreCase("qrcode_scan")) {
            return context.getString(R.string.sysmsg_qrcode_scan);
        }
        if (title.equals("\u624b\u673a\u901a\u8baf\u5f55") || title.equalsIgnoreCase("phone_book")) {
            return context.getString(R.string.sysmsg_phone_book);
        }
        if (title.equals("\u5708\u5b50") || title.equalsIgnoreCase("circle")) {
            return context.getString(R.string.sysmsg_circle);
        }
        // The condition is negated. A title that is neither the zone literal nor "q_zone" either
        // becomes the both-contacts message, when it starts with "Both you and this contact"
        // (case-sensitive), or is returned unchanged. Only a zone title falls through to the final
        // return.
        if (!title.equals("QQ\u7a7a\u95f4") && !title.equalsIgnoreCase("q_zone")) {
            return title.startsWith("Both you and this contact") ? context.getString(R.string.sysmsg_both_you_and_this_contact) : title;
        }
        return context.getString(R.string.sysmsg_qq_zone);
    }

    /**
     * Null-safe: a null title skips all checks and returns null. The first two branches assign and
     * fall through to the shared return, while the third returns directly; both forms yield the
     * localized string. Any other title is returned unchanged.
     */
    public static String accountDetailToResourceId(Context context, String title) {
        if (title != null) {
            if (title.equals("\u529f\u80fd\u4ecb\u7ecd")) {
                title = context.getString(R.string.intorduction);
            } else if (title.equals("\u8ba4\u8bc1\u8d44\u6599")) {
                title = context.getString(R.string.certified_material);
            } else if (title.equals("\u67e5\u770b\u6d88\u606f")) {
                return context.getString(R.string.look_message);
            }
        }
        return title;
    }

    /**
     * Matches English substrings, so longer descriptive text containing either phrase is replaced
     * wholesale by the short localized version. The first phrase is checked first, and text
     * containing both gets latest_update. Null input returns null.
     */
    public static String accountConfigInfoToResourceId(Context context, String title) {
        if (title != null) {
            if (title.contains("latest updates from the official QQ International")) {
                title = context.getString(R.string.latest_update);
            } else if (title.contains("Specifically for QQ international users")) {
                title = context.getString(R.string.specifically_qq_international_use);
            }
        }
        return title;
    }

    /**
     * Three exact literals map to activity, icon_share and daily. Anything else, including the
     * same phrase with extra text around it, is returned unchanged.
     */
    public static String profileQzoneMsgToResouceId(Context context, String title) {
        if (title.equals("\u66f4\u65b0\u4e86\u8bf4\u8bf4")) {
            return context.getString(R.string.activity);
        }
        if (title.equals("\u66f4\u65b0\u4e86\u5206\u4eab\u5185\u5bb9")) {
            return context.getString(R.string.icon_share);
        }
        if (title.equals("\u66f4\u65b0\u4e86\u65e5\u5fd7")) {
            return context.getString(R.string.daily);
        }
        return title;
    }

    /**
     * Uses endsWith because the tip carries a variable lead-in before a fixed closing phrase. Any
     * text ending in that phrase is replaced entirely by aio_phone_tips, dropping the lead-in.
     */
    public static String AIOTipsToResouceId(Context context, String info) {
        if (info.endsWith("\u5efa\u8bae\u901a\u8fc7\u7535\u8bdd\u7b49\u65b9\u5f0f\u6838\u5b9e\u597d\u53cb\u8eab\u4efd")) {
            return context.getString(R.string.aio_phone_tips);
        }
        return info;
    }

    /**
     * Like the AIO tip lookup, matches on the fixed ending, so a reason with any prefix maps to
     * reason_waiting_admin. Text that does not end with the phrase is returned as given.
     */
    public static String refuseReasonToInternational(Context context, String info) {
        if (info.endsWith("\u6b63\u5728\u7b49\u5f85\u7ba1\u7406\u5458\u9a8c\u8bc1")) {
            return context.getString(R.string.reason_waiting_admin);
        }
        return info;
    }
}
