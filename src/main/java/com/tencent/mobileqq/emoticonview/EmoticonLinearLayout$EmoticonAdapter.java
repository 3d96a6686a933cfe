/*
 * Per-page grid model for one page of the emoticon pager. It maps a cell position on its page to
 * an index in the shared emoticon list, and it returns the delete entry for the delete cell. In
 * normal mode a page has rows*columns cells, and in delete mode the last cell of each page is
 * reserved for delete. In art-text mode each page's grid comes from the EmoWindow tables. setPage
 * and setInfos only store values; notifyDataChanged then asks the observer to redraw.
 */
package com.tencent.mobileqq.emoticonview;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.mobileqq.service.message.EmoWindow;

import java.util.List;

public abstract class EmoticonLinearLayout$EmoticonAdapter {
    List<EmoticonInfo> infos;
    boolean deleteMode;
    boolean artTextMode;

    int columns;
    int rows;
    int page;
    EmoticonInfo deleteInfo;

    /**
     * setGrid keeps this equal to rows*columns. getIndex divides by it in delete mode, so setGrid
     * must run first.
     */
    int pageSize;

    boolean enabled;
    /**
     * 观察者，在数据源改变后通知界面更新
     */
    EmoticonLinearLayout$DataObserver dataObserver;

    /**
     * 获取删除按钮的表情信息
     */
    public EmoticonInfo getDeleteInfo() {
        return deleteInfo;
    }

    /**
     * 设置删除按钮的表情信息，此处不影响是否为删除模式
     * @param deleteInfo
     */
    public void setDeleteInfo(EmoticonInfo deleteInfo) {
        this.deleteInfo = deleteInfo;
    }

    /**
     * 是否为删除模式
     */
    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * 设置是否添加删除按钮
     * @param deleteMode
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public int getPage() {
        return page;
    }

    /**
     * 此处只是设置页码，需要调用notifyDataChanged来更新
     * @param pagenum
     */
    public void setPage(int pagenum) {
        page = pagenum;
    }

    /**
     * 设置数据观察者来更新数据源变化
     * @param o
     */
    void setDataObserver(EmoticonLinearLayout$DataObserver o) {
        dataObserver = o;
    }

    /**
     * 获取所有表情（原始数据）
     */
    public List<EmoticonInfo> getInfos() {
        return infos;
    }

    public void notifyDataChanged() {
        if (dataObserver != null) // nullable
            dataObserver.onDataChanged();
    }

    public void setInfos(List<EmoticonInfo> newInfos) {
        infos = newInfos;
    }

    /**
     * In art-text mode the page number selects this page's grid from the EmoWindow tables, so page
     * must stay within those tables.
     */
    public int getColumns() {
        if (artTextMode)
            return EmoWindow.EMOTION_ARTTEXT_COLUMS[page];
        else
            return columns;
    }

    public int getRows() {
        if (artTextMode)
            return EmoWindow.EMOTION_ARTTEXT_ROWS[page];
        else
            return rows;
    }

    /**
     * 设置是否为文字表情模式
     * @param mode
     */
    public void setArtTextMode(boolean mode) {
        artTextMode = mode;
    }

    /**
     * 获取该item在数据中的位置
     * @param position 在本页中的位置
     * @return 表情的序号，删除按钮返回-1
     */
    public int getIndex(int position) {
        if (artTextMode) {
            // Art-text pages differ in size, so the offset is the sum of all earlier pages' cells.
            // For example, earlier pages of 3x7 and 2x5 give 31, and position 4 maps to 35.
            int sum = 0;
            for (int i = 0;i < page; i++) {
                sum += EmoWindow.EMOTION_ARTTEXT_ROWS[i]*EmoWindow.EMOTION_ARTTEXT_COLUMS[i];
            }
            return sum + position;
        } else {
            if (deleteMode) { // 此模式下删除键不计算
                // With pageSize 21, position 20 is the delete cell. Each page then holds only 20
                // emoticons, so page 2 position 5 maps to 2*20+5 = 45.
                if ((position + 1)%pageSize == 0) {
                    return -1; //表示返回是一个删除按钮
                } else {
                    return page*(pageSize -1) + position;
                }
            }
            // Without a delete cell, page 2 position 5 with pageSize 21 maps to 2*21+5 = 47.
            return page*pageSize + position;
        }
    }

    /**
     * 填充某个位置的表情格子
     * @param index 在本页中的位置
     */
    public abstract void fillPage(int index, RelativeLayout layout, ViewGroup parent);

    /**
     * 设置行数以及列数
     * @param rows
     * @param columns
     */
    public void setGrid(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.pageSize = columns*rows;
        // This call has no null check, so setDataObserver must have been called before setGrid.
        dataObserver.onLayoutChanged();
    }

    public EmoticonInfo getInfoAt(int position) {
        int index = getIndex(position);
        // The delete cell returns the shared delete entry. A position past the end of the list, or
        // a missing list, returns null.
        if (index == -1) {
            return deleteInfo;
        } else if (infos != null && index < infos.size()) {
            return infos.get(index);
        }
        return null;
    }
}
