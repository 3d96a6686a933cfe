/*
 * Resolves a fixed set of eight built-in gift ids to a drawable, a display name and a wish text,
 * and builds a remote image URL for any id. The three lookups are HashMaps filled lazily on first
 * use from parallel arrays, where index i of giftId pairs with index i of each other array. Names
 * and wishes are read from the application context when the class loads, so that context must
 * exist before first use.
 */
package com.tencent.sc.utils;

import com.tencent.sc.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qphone.base.util.BaseApplication;

import java.util.HashMap;

public class GiftUtil {
	
	private static HashMap idNameMap = null;
	
	private static HashMap idResourceMap = null;
	
	private static HashMap idWishMap = null;
	
	/**
	 * Keep the same length and order as the three arrays below; the map builders loop over this
	 * length and index the others by it.
	 */
	public static long[] giftId =
		{ 44739, 43609, 44741, 57867, 50092, 41462, 41461, 59257 };
	
	private static int[] giftImageResource =
		{
			R.drawable.gift_1,
			R.drawable.gift_2,
			R.drawable.gift_3,
			R.drawable.gift_4,
			R.drawable.gift_5,
			R.drawable.gift_6,
			R.drawable.gift_7,
			R.drawable.gift_8
		};
	
	/**
	 * Filled during class initialisation, so a missing context fails loading of the whole class.
	 */
	private static String[] giftName =
		{
			BaseApplication.getContext().getString(R.string.gift_1),
			BaseApplication.getContext().getString(R.string.gift_2),
			BaseApplication.getContext().getString(R.string.gift_3),
			BaseApplication.getContext().getString(R.string.gift_4),
			BaseApplication.getContext().getString(R.string.gift_5),
			BaseApplication.getContext().getString(R.string.gift_6),
			BaseApplication.getContext().getString(R.string.gift_7),
			BaseApplication.getContext().getString(R.string.gift_8)
		};
	
	private static String[] giftWish =
		{
			BaseApplication.getContext().getString(R.string.gift_wish_1),
			BaseApplication.getContext().getString(R.string.gift_wish_2),
			BaseApplication.getContext().getString(R.string.gift_wish_3),
			BaseApplication.getContext().getString(R.string.gift_wish_4),
			BaseApplication.getContext().getString(R.string.gift_wish_5),
			BaseApplication.getContext().getString(R.string.gift_wish_6),
			BaseApplication.getContext().getString(R.string.gift_wish_7),
			BaseApplication.getContext().getString(R.string.gift_wish_8)
		};
	
	public static Bitmap getInternalGiftBitmap(long id, Context context) {
		Bitmap bitmap = null;
		// Built only once; isGiftInternal and getInternalGiftResourceId share this map.
		if (idResourceMap == null) {
			idResourceMap = new HashMap<Long, Integer>();
			for (int i = 0; i < giftId.length; i++) {
				idResourceMap.put(giftId[i], giftImageResource[i]);
			}
		}
		// The long id is boxed to Long, matching the Long keys boxed from giftId, so lookups hit.
		Integer resId = (Integer) idResourceMap.get(id);
		if (resId != null)
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		return bitmap;
	}
	
	public static int getInternalGiftResourceId(long id) {
		if (idResourceMap == null) {
			idResourceMap = new HashMap<Long, Integer>();
			for (int i = 0; i < giftId.length; i++) {
				idResourceMap.put(giftId[i], giftImageResource[i]);
			}
		}
		// Unboxing the null returned for an unknown id throws NullPointerException; check
		// isGiftInternal first.
		return (Integer) idResourceMap.get(id);
	}
	
	public static String getInternalGiftName(long id) {
		if (idNameMap == null) {
			idNameMap = new HashMap<Long, String>();
			for (int i = 0; i < giftId.length; i++) {
				idNameMap.put(giftId[i], giftName[i]);
			}
		}
		return (String) idNameMap.get(id);
	}
		
	public static boolean isGiftInternal(long id) {
		if (idResourceMap == null) {
			idResourceMap = new HashMap<Long, Integer>();
			for (int i = 0; i < giftId.length; i++) {
				idResourceMap.put(giftId[i], giftImageResource[i]);
			}
		}
		return idResourceMap.containsKey(id);
	}
	
	public static String getGiftImageUrl(long id, String size) {
		StringBuilder sb = new StringBuilder();
		// Images are bucketed by id modulo 16: id 44739 gives folder 3, then "44739." plus size.
		sb.append("http://img.example/qzone/space_item/pre/").append(id % 16).append("/")
				.append(id).append(".").append(size);
		return sb.toString();
	}
	
	public static String getInternalGiftWish(long id) {
		// Separate lazy map, so asking for a wish does not build the name or resource maps.
		if (idWishMap == null) {
			idWishMap = new HashMap<Long, String>();
			for (int i = 0; i < giftId.length; i++) {
				idWishMap.put(giftId[i], giftWish[i]);
			}
		}
		return (String) idWishMap.get(id);
	}
}
