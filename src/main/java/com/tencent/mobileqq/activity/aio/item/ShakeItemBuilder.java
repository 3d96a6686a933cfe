/*
 * Builds the chat row for a window-shake message. On first use, createView creates a horizontal
 * LinearLayout that holds an icon and a text view, and caches both in the holder. On every bind it
 * then sets the icon, the paddings, a fixed label, the listeners and an accessibility description,
 * each chosen by whether the message was sent or received. applyBubbleColors later recolours the
 * text. The menu comes entirely from ChatActivityFacade. showRevokeDialog adds a confirmation
 * dialog for locally sent messages.
 */
package com.tencent.mobileqq.activity.aio.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatActivityFacade;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.activity.aio.BaseBubbleBuilder;
import com.tencent.mobileqq.activity.aio.BaseBubbleBuilder$ViewHolder;
import com.tencent.mobileqq.activity.aio.BaseChatItemLayout;
import com.tencent.mobileqq.activity.aio.OnLongClickAndTouchListener;
import com.tencent.mobileqq.activity.aio.SessionInfo;
import com.tencent.mobileqq.activity.aio.anim.AIOAnimationConatiner;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.bubble.BubbleInfo;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.data.MessageForShakeWindow;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.TimeFormatterUtils;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenuItem;

import unnamed.ShakeClickListener;
import unnamed.ShakeRevokeConfirmListener;
import unnamed.ShakeRevokeCancelListener;

/**
 * 窗口抖动消息Item类
 */
public class ShakeItemBuilder extends BaseBubbleBuilder {
    /**
     * One click listener is built per builder and shared by every row it binds; it is given this
     * builder.
     */
    private View.OnClickListener clickListener = new ShakeClickListener(this);

    /**
     * 构造
     */
    public ShakeItemBuilder(QQAppInterface app, BaseAdapter adapter, Context context, SessionInfo sessionInfo,
            AIOAnimationConatiner container) {
        super(app, adapter, context, sessionInfo, container);
    }

    @Override
    protected View createView(ChatMessage message, BaseBubbleBuilder$ViewHolder holder, View convertView, BaseChatItemLayout layout,
            OnLongClickAndTouchListener listener) {
        Context context = layout.getContext();
        // The holder was created by createViewHolder below, so this cast holds as long as the base
        // class passes that same holder back.
        ShakeItemBuilder$Holder shakeHolder = (ShakeItemBuilder$Holder) holder;
        // 创建view
        if (convertView == null) {
            // 新建一个LinearLayout和Icon,TextView以及相关的Layout布局
            LinearLayout linearLayout = new LinearLayout(context);
            // This runs only when there is no recycled view. A recycled convertView is expected to
            // arrive with a holder whose iconView and textView were already set by an earlier
            // pass.
            convertView = linearLayout;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ScaleType.CENTER_CROP);
            LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(icon, iconParams);

            TextView textView = new TextView(context);
            // This is only the starting colour list; applyBubbleColors sets the text and link
            // colours for each message.
            textView.setTextColor(context.getResources().getColorStateList(2131362077));
            textView.setMaxWidth(BaseChatItemLayout.textWithIconMaxWidth);
            textView.setId(R.id.chatText);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(textView, textParams);
            shakeHolder.iconView = icon;
            shakeHolder.textView = textView;
        }

        // Everything from here on runs on every bind, new or recycled, so values left by the
        // previous message are overwritten.
        shakeHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sessionInfo.textSize);
        // The defaults are for a received message: arrow-side padding on the left and other-side
        // padding on the right. A sent message swaps them, and the icon's left padding follows the
        // left text padding.
        int padding_left = BaseChatItemLayout.contentPaddingArrowSide;
        int padding_right = BaseChatItemLayout.contentPaddingOtherSide;
        int padding_icon_left = BaseChatItemLayout.contentPaddingArrowSide;

        // The received icon is set first and replaced just below when the message was sent.
        shakeHolder.iconView.setImageResource(2130838745);
        if (message.isSend()) {
            padding_left = BaseChatItemLayout.contentPaddingOtherSide;
            padding_right = BaseChatItemLayout.contentPaddingArrowSide;
            padding_icon_left = BaseChatItemLayout.contentPaddingOtherSide;

            shakeHolder.iconView.setImageResource(2130838746);
        }

        // Only the icon's left edge is padded; the text view gets padding on all four sides.
        shakeHolder.iconView.setPadding(padding_icon_left, 0, 0, 0);
        shakeHolder.textView.setPadding(padding_left, BaseChatItemLayout.contentPaddingTop, padding_right,
                BaseChatItemLayout.contentPaddingBottom);
        // The label is a fixed resource string, whatever the message holds.
        shakeHolder.textView.setText(context.getResources().getString(2131563209));
        // Touch and long-click go to the listener passed in by the base class; plain clicks go to
        // this builder's own listener.
        convertView.setOnTouchListener(listener);
        convertView.setOnLongClickListener(listener);
        convertView.setOnClickListener(clickListener);
        // Empties any text left in the holder's description buffer by the message previously bound
        // to this row.
        if(shakeHolder.contentDescription != null && shakeHolder.contentDescription.length() > 0){
            shakeHolder.contentDescription.setLength(0);
        }
        StringBuilder descriptionBuilder = new StringBuilder();
        // A time of 0 or less drops the time prefix. The 1000L literal makes the product a long,
        // so large time values cannot overflow int.
        if(message.time > 0) {
            descriptionBuilder.append(TimeFormatterUtils.formatTime(context,3, message.time * 1000L)).append(" ");
        }
        // Sent and received messages use different format strings, both filled with the session's
        // displayName.
        if(message.isSend()){
            descriptionBuilder.append(context.getResources().getString(2131558908,
                    sessionInfo.displayName));
        } else {
            descriptionBuilder.append(context.getResources().getString(2131558909,
                    sessionInfo.displayName));
        }
        convertView.setContentDescription(descriptionBuilder.toString());
        return convertView;
    }

    @Override
    public int getItemViewType(ChatMessage chatMessage) {
        // Every message gets view type 1, whatever its content.
        return 1;
    }

    @Override
    protected BaseBubbleBuilder$ViewHolder createViewHolder() {
        // Supplies the holder subclass that createView and applyBubbleColors cast to.
        return new ShakeItemBuilder$Holder(this);
    }

    @Override
    public QQCustomMenuItem[] createMenuItems(View view) {
        QQCustomMenu menu = new QQCustomMenu();
        // The menu has nothing specific to shakes; its items come only from ChatActivityFacade for
        // the session uin.
        ChatActivityFacade.addMenuItems(menu, context, sessionInfo.uin);
        return menu.getItems();
    }

    @Override
    public void handleMenuItem(int id, Context context, ChatMessage message) {
        // Only one menu id is acted on, and it uses the builder's context field rather than the
        // context parameter; every other id does nothing.
        switch (id) {
        case 2131234911:
            ChatActivityFacade.onCommonMenuItemClick(this.context, app, message);
            break;

        default:
            break;
        }
    }

    @Override
    protected void showRevokeDialog(View v) {
        // The base behaviour runs first. The dialog is then shown only when the message was sent
        // locally, and the cast assumes the view's message is a MessageForShakeWindow.
        super.showRevokeDialog(v);
        MessageForShakeWindow msg = (MessageForShakeWindow) AIOUtils.getMessage(v);
        String title = context.getString(2131562857);
        String content = context.getString(2131561432);
        if (msg.isSendFromLocal()) {
            DialogUtil
                    .createCustomDialog(context, 230, title, content, new ShakeRevokeConfirmListener(this, msg), new ShakeRevokeCancelListener(this)).show();
        }
    }
    @Override
    protected String buildDescription(ChatMessage chatMessage) {
        // Builds the same time-plus-name text that createView sets as the row's content
        // description.
        StringBuilder builder = new StringBuilder();
        if(chatMessage.time > 0) {
            builder.append(TimeFormatterUtils.formatTime(context,3, chatMessage.time * 1000L)).append(" ");
        }
        if(chatMessage.isSend()){
            builder.append(context.getResources().getString(2131558908,
                    sessionInfo.displayName));
        } else {
            builder.append(context.getResources().getString(2131558909,
                    sessionInfo.displayName));
        }
        return builder.toString();
    }

    @Override
    protected void applyBubbleColors(BaseBubbleBuilder$ViewHolder holder, View parentView, ChatMessage chatMessage, BubbleInfo bubbleInfo) {
        ShakeItemBuilder$Holder shakeHolder = (ShakeItemBuilder$Holder) holder;
        // Default colour lists are used when there is no bubble style (styleId 0) or the bubble
        // has no custom colours. Otherwise a colour value of 0 counts as unset: text falls back to
        // black, and links fall back to the default link colour list.
        if (bubbleInfo.styleId == 0 || !bubbleInfo.hasCustomColors()) {
            Resources res = parentView.getResources();
            ColorStateList cl = chatMessage.isSend() ? res.getColorStateList(2131362080) : res.getColorStateList(2131362077);
            shakeHolder.textView.setTextColor(cl);
            cl = chatMessage.isSend() ? res.getColorStateList(2131362079) : res.getColorStateList(2131362078);
            shakeHolder.textView.setLinkTextColor(cl);
        } else {
            if (bubbleInfo.textColor == 0) {
                shakeHolder.textView.setTextColor(Color.BLACK);
            } else {
                shakeHolder.textView.setTextColor(bubbleInfo.textColor);
            }
            if (bubbleInfo.linkTextColor == 0) {
                shakeHolder.textView.setLinkTextColor(parentView.getResources().getColorStateList(2131362078));
            } else {
                shakeHolder.textView.setLinkTextColor(bubbleInfo.linkTextColor);
            }
        }
    }
}
