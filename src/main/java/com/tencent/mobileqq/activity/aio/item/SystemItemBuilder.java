/*
 * Row builder for system messages that produces no visible content. createView returns null, no
 * menu is offered, menu ids are ignored and the description is empty. Its view type, 0, differs
 * from the 1 returned by the text and shake builders.
 */
package com.tencent.mobileqq.activity.aio.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.mobileqq.activity.aio.BaseBubbleBuilder;
import com.tencent.mobileqq.activity.aio.BaseBubbleBuilder$ViewHolder;
import com.tencent.mobileqq.activity.aio.BaseChatItemLayout;
import com.tencent.mobileqq.activity.aio.OnLongClickAndTouchListener;
import com.tencent.mobileqq.activity.aio.SessionInfo;
import com.tencent.mobileqq.activity.aio.anim.AIOAnimationConatiner;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenuItem;

import unnamed.SystemViewHolder;

/**
 * 系统消息Item类，不显示在chat内容界面
 */
public class SystemItemBuilder extends BaseBubbleBuilder {


    /**
     * 构造
     */
    public SystemItemBuilder(QQAppInterface app, BaseAdapter adapter, Context context, SessionInfo sessionInfo,
            AIOAnimationConatiner container) {
        super(app, adapter, context, sessionInfo, container);
    }
    @Override
    protected View createView(ChatMessage msg, BaseBubbleBuilder$ViewHolder holder, View convertView, BaseChatItemLayout parent,
            OnLongClickAndTouchListener listener) {
        // Returns null every time, even when a recycled convertView is passed in.
        return null;
    }
    @Override
    public int getItemViewType(ChatMessage chatMessage) {
        // Type 0 keeps these rows apart from the type-1 rows of the text and shake builders.
        return 0;
    }
    @Override
    protected BaseBubbleBuilder$ViewHolder createViewHolder() {
        // A holder is still created, even though createView never fills it.
        return new SystemViewHolder(this);
    }
    @Override
    public QQCustomMenuItem[] createMenuItems(View view) {
        // 系统消息没有菜单项
        return null;
    }
    @Override
    public void handleMenuItem(int id, Context context, ChatMessage message) {
    }
    @Override
    protected String buildDescription(ChatMessage chatMessage) {
        // The accessibility description is always the empty string.
        return "";
    }
}
