/*
 * Builds request messages for location, card and visitor commands and hands them to a
 * BaseServiceHelper, and keeps lists cached on disk with Java serialization. Each request method
 * fills a ToServiceMsg with a command string and extraData keys, then calls sendMsg and swallows
 * any exception, so callers get no failure signal. The cache methods share LBS_CACHE_PATH: each
 * store method appends a suffix and writes through storeList, and the matching restore method
 * appends the same suffix and reads through openCache. The two slider helpers feed UserProfile or
 * Visitor lists into a TimedSliderSwitch, and UserProfileComparator sorts profiles by descending
 * getLTime.
 */
package com.tencent.qq.kddi.service.lbs;

import QQService.UserProfile;
import QQService.Visitor;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.widget.TimedSliderSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LBSUtil {

    /**
     * Root directory for every cache file written or read below, except deleteCache, which takes a
     * full path from its caller.
     */
    public static final String LBS_CACHE_PATH = AppConstants.SDCARD_PATH + "cache";
    public static final String CACHE_PATH = "cache";

    /**
     * Package prefixes that openCache accepts when resolving classes; a class in any other package
     * makes the read fail.
     */
    private static final String[] CACHE_PACKAGES = { "java.lang.", "java.util.", "QQService.", "com.qq.taf.jce." };

    /**
     * Opens a cache file for reading with a resolveClass override, so objects can only be built
     * from classes whose names start with a CACHE_PACKAGES prefix. Both restore methods read
     * through this stream.
     */
    private static ObjectInputStream openCache(File file) throws IOException {
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                int i = 0;
                // Counts the leading '[' characters, which mark array dimensions in a class
                // descriptor name.
                while (i < name.length() && name.charAt(i) == '[') {
                    i++;
                }
                if (i > 0) {
                    // A primitive array such as "[I" has a type letter other than 'L' after the
                    // brackets, so it is resolved without the prefix check.
                    if (i < name.length() && name.charAt(i) != 'L') {
                        return super.resolveClass(desc);
                    }
                    // Strips the brackets, the 'L' and the trailing ';' to get the element class.
                    // For example, "[Ljava.lang.String;" gives i = 1 and substring(2, length - 1),
                    // which is "java.lang.String", and that passes the "java.lang." prefix.
                    name = name.substring(i + 1, name.length() - 1);
                }
                for (String prefix : CACHE_PACKAGES) {
                    if (name.startsWith(prefix)) {
                        return super.resolveClass(desc);
                    }
                }
                // Throwing here stops readObject, and restoreList or restoreLatestVoterList catch
                // it and return false.
                throw new InvalidClassException(desc.getName(), "unexpected class in cache file");
            }
        };
    }

    /**
     * Sends an encounter request with gender, the first flag and the tags array in extraData.
     */
    public static void getEncounter(BaseServiceHelper baseHelper, String uin, int gender, boolean first, long[] tags, int lat, int lon) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "EncounterSvc.ReqGetEncounter");
        msg.extraData.putInt("gender", gender);
        msg.getExtraData().putBoolean("first", first);
        msg.extraData.putLongArray("tags", tags);
        // Coordinates are sent only when both are non-zero. For example, lat = 0 and lon = 5 sends
        // neither key, so zero on either axis means no location.
        if (lat != 0 && lon != 0) {
            msg.extraData.putInt("lat", lat);
            msg.extraData.putInt("lon", lon);  
        }
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) { /* ignore */
        }
    }

    /**
     * Sends a check-in command that carries only the uin and no extraData.
     */
    public static void CheckIn(BaseServiceHelper baseHelper, String uin) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "NeighborSvc.ReqCheckIn");
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) { /* ignore */
        }
    }

    public static void clearUserState(BaseServiceHelper baseHelper, String uin) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "NeighborSvc.ReqSetUserState");
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) { /* ignore */
        }
    }

    /**
     * Same coordinate rule as getEncounter: lat and lon go into extraData only when both are
     * non-zero.
     */
    public static void getNeighbour(BaseServiceHelper baseHelper, String uin, boolean first, int lat, int lon) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "NeighborSvc.ReqGetNeighbors");
        msg.getExtraData().putBoolean("first", first);
        if (lat != 0 && lon != 0) {
            msg.extraData.putInt("lat", lat);
            msg.extraData.putInt("lon", lon);  
        }
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) {
        }
    }
    
    /**
     * Sends ps and pn as ints; the method adds no other keys.
     */
    public static void getMayKnowMan(BaseServiceHelper baseHelper, String uin, int ps, int pn) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "QzoneService.BaddBlogInfo");
        msg.getExtraData().putInt("ps", ps);
        msg.getExtraData().putInt("pn", pn);
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) {
        }
        
    }

    /**
     * The debug log runs after sendMsg, so it is written only when sending did not throw.
     */
    public static void getCommonCard(BaseServiceHelper baseHelper, String uin, int uFaceTimeStamp) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "MCardSvc.ReqCommonCard");
        msg.extraData.putInt("uFaceTimeStamp", uFaceTimeStamp);
        try {
            baseHelper.sendMsg(msg);
            QLog.d("8pic", "[" + System.currentTimeMillis()
                    +"] getCommonCard, uin:" + uin);
        } catch (Exception e) {
        }
    }

    /**
     * Same request shape as getCommonCard, plus the bReqType byte.
     */
    public static void getMakeFriendsCard(BaseServiceHelper baseHelper, String uin, byte bReqType, int uFaceTimeStamp) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "MCardSvc.ReqMakeFriendsCard");
        msg.extraData.putByte("bReqType", bReqType);
        msg.extraData.putInt("uFaceTimeStamp", uFaceTimeStamp);
        try {
            baseHelper.sendMsg(msg);
            QLog.d("8pic", "[" + System.currentTimeMillis()
                    +"] getMakeFriendsCard, uin:" + uin);
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the card of friendUin for the account uin; the log records both ids and is skipped
     * if sendMsg throws.
     */
    public static void getHYCommonCard(BaseServiceHelper baseHelper, String uin, String friendUin, byte bReqType,
            int uFaceTimeStamp) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "MCardSvc.ReqHYCommonCard");
        msg.extraData.putString("friendUin", friendUin);
        msg.extraData.putByte("bReqType", bReqType);
        msg.extraData.putInt("uFaceTimeStamp", uFaceTimeStamp);
        try {
            baseHelper.sendMsg(msg);
            QLog.d("8pic", "[" + System.currentTimeMillis()
                    +"] getHYCommonCard, uin:" + uin + ", friendUin:" + friendUin);
        } catch (Exception e) {
        }
    }

    public static void getHYMakeFriendsCard(BaseServiceHelper baseHelper, String uin, String friendUin,
            byte bReqType, int uFaceTimeStamp) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "MCardSvc.ReqHYMakeFriendsCard");
        msg.extraData.putString("friendUin", friendUin);
        msg.extraData.putByte("bReqType", bReqType);
        msg.extraData.putInt("uFaceTimeStamp", uFaceTimeStamp);
        try {
            baseHelper.sendMsg(msg);
            QLog.d("8pic", "[" + System.currentTimeMillis()
                    +"] getHYMakeFriendsCard, uin:" + uin + ", friendUin:" + friendUin);         
        } catch (Exception e) {
        }
    }


    /**
     * Sends the intro text together with its short type code.
     */
    public static void updateIntro(BaseServiceHelper baseHelper, String uin, String vContent, short shType) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "MCardSvc.ReqUpdateIntro");
        msg.extraData.putString("vContent", vContent);
        msg.extraData.putShort("shType", shType);
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) {
        }
    }
    
    /**
     * extraData holds the three tag lists as byte arrays, so each one is turned into a Java
     * serialization stream first. The receiver has to deserialize them with ObjectInputStream.
     */
    public static void setCard(BaseServiceHelper baseHelper, String uin, int eSubCmd, byte bIsSingle, ArrayList vTagsID,
            byte[] vBackground, ArrayList vDelTags, ArrayList vAddTags) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", uin, "MCardSvc.ReqSetCard");
        msg.extraData.putInt("eSubCmd", eSubCmd);
        msg.extraData.putByte("bIsSingle", bIsSingle);
        msg.extraData.putByteArray("vBackground", vBackground);
        try {
            ByteArrayOutputStream baos_tagsid = new ByteArrayOutputStream();
            ObjectOutputStream oos_tagsid = new ObjectOutputStream(baos_tagsid);
            // Each list passed here must be serializable, or writeObject throws and the catch
            // below runs.
            oos_tagsid.writeObject(vTagsID);
            oos_tagsid.flush();
            byte[] bytes_id = baos_tagsid.toByteArray();
            msg.extraData.putByteArray("vTagsID", bytes_id);

            ByteArrayOutputStream baos_deltag = new ByteArrayOutputStream();
            ObjectOutputStream oos_deltag = new ObjectOutputStream(baos_deltag);
            oos_deltag.writeObject(vDelTags);
            oos_deltag.flush();
            byte[] bytes_del = baos_deltag.toByteArray();
            msg.extraData.putByteArray("vDelTags", bytes_del);

            ByteArrayOutputStream baos_addtag = new ByteArrayOutputStream();
            ObjectOutputStream oos_addtag = new ObjectOutputStream(baos_addtag);
            oos_addtag.writeObject(vAddTags);
            oos_addtag.flush();
            byte[] add_bytes = baos_addtag.toByteArray();
            msg.extraData.putByteArray("vAddTags", add_bytes);
        } catch (IOException e) {
            // If serialization fails, the keys added before the failure stay in extraData and the
            // message is still sent in the next block.
            e.printStackTrace();
        }
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The uin string for the message comes from selfUin, and selfUin is also put into extraData as
     * a long.
     */
    public static void voteRequest(BaseServiceHelper baseHelper, long selfUin, long targetUin) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", String.valueOf(selfUin), "VisitorSvc.ReqVote");
        msg.extraData.putLong("selfUin", selfUin);
        msg.extraData.putLong("targetUin", targetUin);
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nextMid and pageSize page through the voter list of targetUin. getVisitorList takes the same
     * keys for the visitor command.
     */
    public static void getVoterList(BaseServiceHelper baseHelper, long selfUin, long targetUin, long nextMid, int pageSize) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", String.valueOf(selfUin), "VisitorSvc.ReqGetVoterList");
        msg.extraData.putLong("selfUin", selfUin);
        msg.extraData.putLong("targetUin", targetUin);
        msg.extraData.putLong("nextMid", nextMid);
        msg.extraData.putInt("pageSize", pageSize);
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getVisitorList(BaseServiceHelper baseHelper, long selfUin, long targetUin, long nextMid, int pageSize) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", String.valueOf(selfUin), "VisitorSvc.ReqGetVisitorList");
        msg.extraData.putLong("selfUin", selfUin);
        msg.extraData.putLong("targetUin", targetUin);
        msg.extraData.putLong("nextMid", nextMid);
        msg.extraData.putInt("pageSize", pageSize);
        try {
            baseHelper.sendMsg(msg);
        } catch (Exception e) { /* ignore */
        }
    }
    
    /**
     * Takes a complete path, without LBS_CACHE_PATH added, and ignores the boolean that delete
     * returns.
     */
    static public void deleteCache(String path)
    {
    	try
    	{
    		File file = new File(path);
    		if(file.exists())
    			file.delete();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

	/**
	 * Writes list as one serialized object to LBS_CACHE_PATH/filename and replaces any earlier
	 * contents. Errors are printed and swallowed, so the caller cannot tell whether the write
	 * succeeded.
	 */
	protected static void storeList(String filename, List list) {
		filename = LBS_CACHE_PATH + "/" + filename;
		ObjectOutputStream out = null;
		try {
			File path = new File(LBS_CACHE_PATH);
			if (!path.exists()) {
				// mkdir creates only the last directory level, so this step succeeds only when the
				// parent of LBS_CACHE_PATH already exists.
				path.mkdir();
			}
			File file = new File(filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(list);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					// Closing in finally releases the file whether or not writeObject threw.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds the cached entries to the caller's list instead of replacing its contents, and returns
	 * true only when a non-empty file was read and its object cast to List.
	 */
	protected static boolean restoreList(String filename, List list) {
		filename = LBS_CACHE_PATH + "/" + filename;
		ObjectInputStream in = null;
		try {
			File path = new File(LBS_CACHE_PATH);
			if (!path.exists()) {
				path.mkdir();
			}
			File file = new File(filename);
			// A missing file, an empty file or a null list skips the read, and the method returns
			// false with the list unchanged.
			if (file.exists() && 0 != file.length() && null != list) {
				in = openCache(file);
				List saved = (List) in.readObject();
				// addAll runs before the null check, so a null saved object throws here, and the
				// catch below leads to a false result.
				list.addAll(saved);
				if (null != saved) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The log line is in finally, so it runs on every path, including when no file was
			// found.
			QLog.d("card", "restore cached visitors : " + filename);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
    /**
     * Builds the same ".recentvoters" path that storeLastestVoterList writes. Returns false when
     * the file is absent or cannot be deleted.
     */
    public static boolean deleteRecentVotersCache(String filename) {
        filename = LBS_CACHE_PATH + "/" + filename + ".recentvoters";
        boolean result = false;
        
        try {
            File file = new File(filename);
            if (file.exists()) {
                result = file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Same read steps and return rule as restoreList, but it adds the ".recentvoters" suffix and
     * the cache directory itself instead of calling restoreList.
     */
    public static boolean restoreLatestVoterList(String filename, List list) {
        filename = LBS_CACHE_PATH + "/" + filename + ".recentvoters";
        ObjectInputStream in = null;
        try {
            File path = new File(LBS_CACHE_PATH);
            if (!path.exists()) {
                path.mkdir();
            }
            File file = new File(filename);
            if (file.exists() && 0 != file.length() && null != list) {
                in = openCache(file);
                List saved = (List) in.readObject();
                list.addAll(saved);
                if (null != saved) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    /**
     * storeList adds the LBS_CACHE_PATH prefix, so the resulting file is the one
     * restoreLatestVoterList reads.
     */
    public static void storeLastestVoterList(String filename, List list) {
        filename = filename + ".recentvoters";
        storeList(filename, list);
    }
    
    /**
     * The ".visitors" suffix pairs this method with restoreVisitorsList. storeVotersList and
     * restoreVotersList pair through ".voters" in the same way.
     */
    public static void storeVisitorsList(String filename, List list) {
        filename = filename + ".visitors";
        storeList(filename, list);
    }

    public static void storeVotersList(String filename, List list) {
        filename = filename + ".voters";
        storeList(filename, list);
    }

    public static boolean restoreVisitorsList(String filename, List list) {
        filename = filename + ".visitors";
        return restoreList(filename, list);
    }

	public static boolean restoreVotersList(String filename, List list) {
		filename = filename + ".voters";
		return restoreList(filename, list);
	}

	// init the slider switcher from a list of UserProfile
	public static void initSlideSwitcher(List yourList,
			TimedSliderSwitch switcher) {
		// Every element must be a UserProfile, or the cast below throws ClassCastException.
		Iterator iterator = yourList.iterator();
		while (iterator.hasNext()) {

			UserProfile item = (UserProfile) iterator.next();
			Long userId = item.getLEctID();
			// The face id is stored for each item, so a repeated id takes the face id of its last
			// occurrence in the list.
			short wImageID = item.getWFace();
			// An id already in uins is not added again, but faceIds.put and the refresh() call below still
			// run for every item.
			if (!switcher.uins.contains(userId)) {
				switcher.uins.add(userId);
			}
			switcher.faceIds.put(userId, wImageID);
			// refresh is called once per item while the switcher is running, not once after the
			// loop.
			if (switcher.running) {
				switcher.refresh();
			}
		}
	}

	// init the slider switcher from a list of Visitor, using cached portraits when present
	public static void initLebaSlideSwitcher(List yourList, 
			TimedSliderSwitch switcher) {
		// Every element must be a Visitor. Each visitor is passed to addPerson once, with either
		// an image path or null.
		Iterator iterator = yourList.iterator();
		ArrayList<String> ids = new ArrayList<String>();
		while (iterator.hasNext()) {
			Visitor item = (Visitor) iterator.next();
			byte vFaceID[] = item.getStFace().vFaceID;
			// A visitor with no face id bytes is added with a null path, and no portrait file is
			// looked up.
			if (vFaceID == null || vFaceID.length == 0) {
				ids.add(String.valueOf(item.getLUIN()));
				switcher.addPerson(Long.valueOf(item.getLUIN()), null);
				continue;
			}
			// The portrait path is built from the hex string of vFaceID under the 120 scale image
			// directory, with a .jpg extension.
			String path = LbsPortraitUtil.TOP_IMAGE_PATH
					+ LbsPortraitUtil.IMG_SCALE_120 + "/"
					+ HexUtil.bytes2HexStr(vFaceID) + ".jpg";
			File portrait = new File(path);
			// A missing or zero-length portrait file is treated like no portrait, so the switcher
			// gets null rather than a path to an empty file.
			if (!portrait.exists() || 0 == portrait.length()) {
				switcher.addPerson(Long.valueOf(item.getLUIN()), null);
			} else {
				switcher.addPerson(Long.valueOf(item.getLUIN()), path);
			}
		}
	}

    // orders profiles by time, newest first
    public static class UserProfileComparator implements Comparator {

        /**
         * Subtracting x's time from y's puts larger times first. For example, x = 100 and y = 200
         * returns 100, which is positive, so x sorts after y.
         */
        @Override
        public int compare(Object o1, Object o2) {
            UserProfile x = (UserProfile) o1;
            UserProfile y = (UserProfile) o2;
            return (y.getLTime() - x.getLTime());
        }


        @SuppressWarnings("unused")
        private static int compare(UserProfile a, UserProfile b) {
            return (b.getLTime() - a.getLTime());
        }
    }
	
}
