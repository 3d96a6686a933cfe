/*
 * ViewPager adapter over the emoticon list that recycles four page layouts. Page p uses layout p %
 * 4 and that layout's page adapter, which is given the page number and told to redraw. Grid size,
 * delete mode, art-text mode and the list are pushed to all four page adapters, so they share one
 * configuration. getCount derives the page count from the list size and the cells per page, and
 * setInfos passes that count to the page indicator.
 */
package com.tencent.mobileqq.emoticonview;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.service.message.EmoWindow;

import java.util.ArrayList;
import java.util.List;

import unnamed.PagerPageAdapter;

public class EmoticonPagerAdapter extends PagerAdapter {
	private static final String TAG = "EmoticonPagerAdapter";
	private List<EmoticonInfo> infos;
	private List<EmoticonLinearLayout> layouts;

	/**
	 * One delete entry, handed to every page adapter by setDeleteMode.
	 */
	private EmoticonInfo deleteInfo = new EmoticonInfo();
	boolean deleteMode;
	boolean artTextMode;
	int artTextIndex;
	private Context context;
	
	int columns;
	int rows;
    /**
     * 每页的适配器
     */
	private List<EmoticonLinearLayout$EmoticonAdapter> pageAdapters;
	public float density;
	public int itemWidth;
	public int itemHeight;

    public EmoticonPagerAdapter(Context context) {
        super();
        this.context = context;
        layouts = new ArrayList<EmoticonLinearLayout>();

        this.deleteInfo.action = "delete";

        density = context.getResources().getDisplayMetrics().density;
        // 30 dp and 63 dp in pixels. At density 2 these give 60 and 126.
        itemWidth = (int) (30 * density);// 映射成像素
        itemHeight = (int) (63 * density);

        pageAdapters = new ArrayList<EmoticonLinearLayout$EmoticonAdapter>();
        // By default ViewPager keeps the current page and one page on each side, so four layouts
        // reused modulo 4 cover them.
        for (int i = 0; i < 4; i++) {
            EmoticonLinearLayout layout = new EmoticonLinearLayout(context, null);
            layouts.add(layout);
            PagerPageAdapter pageAdapter = new PagerPageAdapter(this);
            layout.setAdapter(pageAdapter);// 设置适配器
            pageAdapters.add(pageAdapter);
        }
    }


    /**
     * 获取表情列表
     */
    public List<EmoticonInfo> getInfos() {
        return infos;
    }

    /**
     * 是否为添加删除按钮模式
     */
	public boolean isDeleteMode() {
		return deleteMode;
	}

	/**
	 * Set this before setInfos, because the indicator count computed there depends on the delete
	 * cell.
	 */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		for (int i = 0; i < pageAdapters.size(); i++) {
			pageAdapters.get(i).setDeleteMode(deleteMode);
			pageAdapters.get(i).setDeleteInfo(deleteInfo);
		}
	}

	public int getArtTextIndex() {
		return artTextIndex;
	}

	public void setArtTextIndex(int artTextIndex) {
		this.artTextIndex = artTextIndex;
	}


	/**
	 * setGrid also turns off art-text mode on every page adapter, so setArtTextMode(true) must
	 * follow it when art text is wanted.
	 */
	public void setGrid(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		for (int i = 0; i < pageAdapters.size(); i++) {
			pageAdapters.get(i).setArtTextMode(false);
			pageAdapters.get(i).setGrid(rows, columns);
		}
	}

	public void setArtTextMode(boolean artTextMode) {
		this.artTextMode = artTextMode;
		for (int i = 0; i < pageAdapters.size(); i++) {
			pageAdapters.get(i).setArtTextMode(artTextMode);
		}
	}

	/**
	 * 获取当前页面列数
	 */
	public int getColumns() {
		// In art-text mode artTextIndex selects the table entry here, independent of each page
		// adapter's page.
		if (artTextMode) {
			return EmoWindow.EMOTION_ARTTEXT_COLUMS[artTextIndex];
		}
		return columns;
	}

	/**
	 * 获取当前页面行数
	 */
	public int getRows() {
		if (artTextMode) {
			return EmoWindow.EMOTION_ARTTEXT_ROWS[artTextIndex];
		}
		return rows;
	}

	/**
	 * 设置表情纪录（原始纪录）
	 * @param infos
	 */
	public void setInfos(List<EmoticonInfo> infos) {
		this.infos = infos;
		for (int i = 0; i < pageAdapters.size(); i++) {
			pageAdapters.get(i).setInfos(infos);
		}
		int count = getCount();
		// The hosting context must be an Activity that may contain the page indicator.
		EmoticonPagerRadioGroup radio = (EmoticonPagerRadioGroup) ((Activity) context).findViewById(R.id.emo_pagerradio); // 换页时用到
			if (radio != null)  // nullable
				radio.setPageCount(count);

	}


	@Override
	public int getCount() {
		if(infos != null){
			if (artTextMode) {
				// Art-text mode has one page per entry in the EmoWindow columns table, whatever
				// the list size.
				return EmoWindow.EMOTION_ARTTEXT_COLUMS.length;
			} else {
				// Delete mode gives up one cell per page. For example, 3x7 with delete leaves 20
				// cells, so 45 entries need (45+19)/20 = 3 pages, and an empty list still gets 1
				// page.
				int size = rows*columns;
				if (deleteMode) {
					size--;
				}
				// With delete mode off and no grid set yet, the count is 0 pages.
				if (size != 0) {
					int pageCount = (infos.size() + size - 1) / size;
					return pageCount == 0 ? 1 : pageCount;
				}
			}
		}
		return 0;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		int index = (position)%layouts.size();
		Log.d(TAG, "instantiateItem " + position);
		EmoticonLinearLayout currentLayout = layouts.get(index);
		// The layout is added only when it is not already in this container and the position is
		// within the count.
		if (currentLayout.getParent() != container && position < getCount()) {
			((ViewGroup) container).addView(currentLayout);
		}
		EmoticonLinearLayout$EmoticonAdapter adapter = pageAdapters.get(index);
		// The reused layout is pointed at this position before redrawing, so page 5 draws page-5
		// data in layout 1.
		pageAdapters.get(index).setPage(position);
		adapter.notifyDataChanged();
		return currentLayout;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		int index = (position)%layouts.size();
		EmoticonLinearLayout currentLayout = layouts.get(index);
		((ViewGroup) container).removeView(currentLayout);		
		currentLayout.release();
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
}
