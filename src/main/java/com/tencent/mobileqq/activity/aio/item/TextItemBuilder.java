/*
 * Builds chat rows for text messages. On first use, createView makes a single ETTextView that
 * serves as the whole content view. On every bind it resets the font, size, padding, text and
 * listeners. A MessageForText with msgtype -2008 shows one of two fixed strings by direction, any
 * other MessageForText shows its sb, and other messages show msg. createMenuItems builds a menu of
 * conditional items, and handleMenuItem dispatches on the item id. Copy, forward and favorite all
 * go through getTranslatedText, which prefers a cached translation for received messages.
 * applyPadding, applyBubbleColors and updateFont restyle the view after it is bound.
 */
package com.tencent.mobileqq.activity.aio.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;

import com.etrump.mixlayout.ETTextView;
import com.etrump.mixlayout.FontManager;
import com.rookery.translate.model.TransDiskCache;
import com.rookery.translate.model.Trans_entity;
import com.rookery.translate.model.TranslateCache;
import com.tencent.common.config.AppSetting;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatActivityFacade;
import com.tencent.mobileqq.activity.ForwardRecentActivity;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.activity.aio.BaseBubbleBuilder;
import com.tencent.mobileqq.activity.aio.BaseBubbleBuilder$ViewHolder;
import com.tencent.mobileqq.activity.aio.BaseChatItemLayout;
import com.tencent.mobileqq.activity.aio.OnLongClickAndTouchListener;
import com.tencent.mobileqq.activity.aio.SessionInfo;
import com.tencent.mobileqq.activity.aio.anim.AIOAnimationConatiner;
import com.tencent.mobileqq.activity.language.SelectTransLangActivity;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.bubble.BubbleInfo;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.data.MessageForText;
import com.tencent.mobileqq.international.LocaleUtil;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.text.QQText;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenuItem;
import com.tencent.mobileqq.widget.AnimationTextView;

import cooperation.qqfav.QfavBuilder;
import cooperation.qqfav.QfavReport;

import unnamed.TextClickListener;
import unnamed.TextAnimationListener;
import unnamed.TextRevokeConfirmListener;
import unnamed.TextRevokeCancelListener;

/**
 * 文字消息Item类
 */
public class TextItemBuilder extends BaseBubbleBuilder {

    /*
     * 文本类消息体默认的padding值
     */
    private static final int topPadding = BaseChatItemLayout.bubblePaddingTop + BaseChatItemLayout.contentPaddingTop;
    private static final int bottomPadding = BaseChatItemLayout.bubblePaddingBottom + BaseChatItemLayout.contentPaddingBottom;
    /**
     * rightPadding is the arrow-side sum of bubble and content padding, and leftPadding the
     * other-side sum. applyPadding places them on whichever edge matches the message direction.
     */
    private static final int rightPadding = BaseChatItemLayout.bubblePaddingArrowSide + BaseChatItemLayout.contentPaddingArrowSide;
    private static final int leftPadding = BaseChatItemLayout.bubblePaddingOtherSide + BaseChatItemLayout.contentPaddingOtherSide;
    /**
     * One click listener is shared by every row this builder binds, and it is given this builder.
     */
    private View.OnClickListener clickListener = new TextClickListener(this);
    /**
     * 构造
     */
    public TextItemBuilder(QQAppInterface app, BaseAdapter adapter, Context context, SessionInfo sessionInfo,
                           AIOAnimationConatiner container) {
        super(app, adapter, context, sessionInfo, container);
    }

    @Override
    protected View createView(ChatMessage message, BaseBubbleBuilder$ViewHolder holder, View convertView, BaseChatItemLayout parent,
                              OnLongClickAndTouchListener listener) {
        Context context = parent.getContext();
        // The cast holds because createViewHolder returns a TextItemBuilder$Holder.
        TextItemBuilder$Holder tHolder = (TextItemBuilder$Holder) holder;
        // 创建view
        if (convertView == null) {
            ETTextView chatText = new ETTextView(context);
            // The text view itself is the content view, with no wrapping layout.
            convertView = chatText;

            // 设置默认文字颜色
            chatText.setTextColor(context.getResources().getColorStateList(2131362077));
            chatText.setLinkTextColor(context.getResources().getColorStateList(2131362076));

            // QQText's spannable factory is used for the stored text. LinkMovementMethod lets link
            // spans in the text receive clicks.
            chatText.setSpannableFactory(QQText.spannableFactory);
            chatText.setMaxWidth(BaseChatItemLayout.textMaxWidth);
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
            chatText.setId(R.id.chatText);

            tHolder.textView = chatText;
        }

        // 兼容自定义字体
        ((ETTextView) tHolder.textView).setFont(0, message.uniseq);
        // From here on, every step runs for both new and recycled views.
        tHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sessionInfo.textSize);
        int padding_left = BaseChatItemLayout.contentPaddingArrowSide;
        int padding_right = BaseChatItemLayout.contentPaddingOtherSide;

        // Received messages put arrow-side padding on the left; sent messages mirror this so the
        // arrow-side padding is on the right.
        if (message.isSend()) {
            padding_left = BaseChatItemLayout.contentPaddingOtherSide;
            padding_right = BaseChatItemLayout.contentPaddingArrowSide;
        }
        tHolder.textView.setPadding(padding_left, BaseChatItemLayout.contentPaddingTop, padding_right,
                BaseChatItemLayout.contentPaddingBottom);


        // For msgtype -2008 the message body is ignored and one of two fixed strings is shown,
        // picked by sent or received.
        if (message instanceof MessageForText) {
            MessageForText messageForText = (MessageForText) message;
            if(message.msgtype == -2008){
                if(message.isSend()){
                    tHolder.textView.setText(context.getString(2131561550));
                }else{
                    tHolder.textView.setText(context.getString(2131561549));
                }
            }else {
                tHolder.textView.setText(messageForText.sb);
            }
        } else {
            tHolder.textView.setText(message.msg);
        }
        // Listeners are set on the text view, which is also the returned content view.
        tHolder.textView.setOnTouchListener(listener);
        tHolder.textView.setOnLongClickListener(listener);
        tHolder.textView.setOnClickListener(clickListener);
        // The animation listener is attached only when the view is an AnimationTextView.
        if (tHolder.textView instanceof AnimationTextView) {
            ((AnimationTextView) tHolder.textView).animationListener = new TextAnimationListener(this);
        }
        return convertView;
    }

    @Override
    protected void applyPadding(View contentView, ChatMessage message) {
        // Sent messages get the other-side sum on the left and the arrow-side sum on the right;
        // received messages get the reverse.
        if (message.isSend()) {
            contentView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        } else {
            contentView.setPadding(rightPadding, topPadding, leftPadding, bottomPadding);
        }
    }

    @Override
    public int getItemViewType(ChatMessage chatMessage) {
        return 1;
    }

    @Override
    protected BaseBubbleBuilder$ViewHolder createViewHolder() {
        return new TextItemBuilder$Holder(this);
    }

    @Override
    public QQCustomMenuItem[] createMenuItems(View view) {
        // The cast assumes every view this builder serves holds a MessageForText. For example, a
        // received message on channel "10000512" gets copy, forward, the translate item, then the
        // common items.
        MessageForText msg = (MessageForText) AIOUtils.getMessage(view);
        QQCustomMenu menu = new QQCustomMenu();
        menu.addItem(2131234916, context.getString(android.R.string.copy));
        // This item is added only when extraflag equals 32768 and isSendFromLocal is true.
        if (msg.extraflag == 32768) {
            if (msg.isSendFromLocal()) {
                menu.addItem(2131234917, context.getString(2131562853));
            }
        }
        menu.addItem(2131231256,context.getString(2131562122));

        // The favorites item is left out only for channel id "10000512".
        if(!"10000512".equals(AppSetting.getChannelId())) {
            menu.addItem(2131231258, context.getString(2131560767));
        }

        // The item that opens SelectTransLangActivity is offered only for received messages.
        if(!msg.isSend()){
            menu.addItem(2131234923,context.getString(2131559793));
        }

        ChatActivityFacade.addMenuItems(menu, context, sessionInfo.uin);
        return menu.getItems();
    }
    /**
     * Saves the raw msg text. handleMenuItem uses the two-argument overload below, passing the
     * translated text instead.
     */
    protected void saveToFavorites(ChatMessage chatMessage) {
        // 添加到收藏
        QfavBuilder.fromText(chatMessage.msg).withMessage(app, chatMessage).send((Activity)context, app.getAccount());
        QfavReport.report(app, 6, 1);
    }
    @Override
    public void handleMenuItem(int id, Context context, ChatMessage message) {
        switch (id) {
        // Every case uses the builder's context field rather than the context parameter.
        case 2131234917:
            ChatActivityFacade.onLocalTextMenuItemClick(app, this.context, sessionInfo, message.msg, message.uniseq);
            break;
        case 2131234916:
            // Copy is skipped when msg is null; otherwise it copies the cached translation when
            // getTranslatedText finds one.
            if (message.msg != null)
                ((ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(getTranslatedText(message));
            break;
        case 2131231256:
            // Forwarding starts ForwardRecentActivity for a result with forward_type -1 and the
            // possibly translated text, then reports a click event.
            Intent intent = new Intent(this.context, ForwardRecentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("forward_type", -1);
            bundle.putString("forward_text", getTranslatedText(message));

            intent.putExtras(bundle);
            ((Activity) this.context).startActivityForResult(intent, 21);
            ReportController.reportClickEvent(app, "CliOper", "", "", "0X8004045",
                                "0X8004045", 0, 0, "", "", "", "");
            break;
        case 2131231258:
            // The saved text may be the translation, but the message itself is still attached as
            // its source.
            saveToFavorites(message, getTranslatedText(message));
            break;
        case 2131234911:
            ChatActivityFacade.onCommonMenuItemClick(this.context, app, message);
            break;
        case 2131234923:
            // 跳转到选择翻译目标语言的页面
            intent = new Intent(this.context, SelectTransLangActivity.class);
            this.context.startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void showRevokeDialog(View v) {
        // The base behaviour runs first. The dialog appears only when the message was sent
        // locally, and the cast assumes a MessageForText.
        super.showRevokeDialog(v);
        MessageForText msg = (MessageForText) AIOUtils.getMessage(v);
        String title = context.getString(2131562857);
        String content = context.getString(2131561432);
        if (msg.isSendFromLocal()) {
            DialogUtil.createCustomDialog(context, 230, title, content,
                         new TextRevokeConfirmListener(this, msg), new TextRevokeCancelListener(this)).show();
        }
    }

    @Override
    protected String buildDescription(ChatMessage chatMessage) {
        // Uses a single format string in both branches, filled with sb for MessageForText and with
        // msg otherwise.
        String result;
        if(chatMessage instanceof MessageForText){
            result = context.getResources().getString(2131558911,((MessageForText) chatMessage).sb);
        } else {
            result =  context.getResources().getString(2131558911, chatMessage.msg);
        }
        return result;
    }

    @Override
    protected void applyBubbleColors(BaseBubbleBuilder$ViewHolder holder, View parentView, ChatMessage chatMessage, BubbleInfo bubbleInfo) {
        TextItemBuilder$Holder txtHolder = (TextItemBuilder$Holder) holder;
        // Default colour lists are used when styleId is 0 or the bubble has no custom colours.
        // Otherwise a colour of 0 falls back to black text or the default link list.
        if (bubbleInfo.styleId == 0 || !bubbleInfo.hasCustomColors()) {
            Resources res = parentView.getResources();
            ColorStateList cl = chatMessage.isSend() ? res.getColorStateList(2131362080) : res.getColorStateList(2131362077);
            txtHolder.textView.setTextColor(cl);
            cl = chatMessage.isSend() ? res.getColorStateList(2131362079) : res.getColorStateList(2131362078);
            txtHolder.textView.setLinkTextColor(cl);
        } else {
            if (bubbleInfo.textColor == 0) {
                txtHolder.textView.setTextColor(Color.BLACK);
            } else {
                txtHolder.textView.setTextColor(bubbleInfo.textColor);
            }
            if (bubbleInfo.linkTextColor == 0) {
                txtHolder.textView.setLinkTextColor(parentView.getResources().getColorStateList(2131362078));
            } else {
                txtHolder.textView.setLinkTextColor(bubbleInfo.linkTextColor);
            }
        }
    }

    @Override
    protected void updateFont(BaseBubbleBuilder$ViewHolder holder, ChatMessage message) {
        TextItemBuilder$Holder txtHolder = (TextItemBuilder$Holder) holder;
        // The view is changed only if it is an ETTextView and useCustomFont allows it. This
        // replaces the font id 0 that createView set for the same uniseq.
        if (txtHolder.textView instanceof ETTextView && useCustomFont(message)) {
            ETTextView etTextView = (ETTextView) txtHolder.textView;
            // The font is looked up for the sender: selfuin for sent messages, frienduin for
            // received ones.
            String friendUin = message.isSend() ? message.selfuin : message.frienduin;
            etTextView.setFont(((FontManager)app.getManager(41)).getFontId(friendUin, message.isSend()), message.uniseq);
        }
    }

    /**
     * Looks up the disk cache by message text, uniseq and the current account's target language. A
     * translation is returned only for a received message whose cached entry reports it is
     * translated. With no cache, no entry or a sent message, msg is returned as is, and it may be
     * null.
     */
    public String getTranslatedText(ChatMessage message) {
        String targetLang = LocaleUtil.getTranslateLanguage(context.getApplicationContext(), app.getCurrentAccountUin());
        Trans_entity entity = null;
        TransDiskCache cache = TranslateCache.getDiskCache(context.getApplicationContext());
        if (null != cache) {
            entity = cache.lookup(message.msg, message.uniseq, targetLang);
        }

        if (entity != null && entity.isTranslated() && !message.isSend())
        {
            return entity.getTranslation();
        }

        return message.msg;
    }
    /**
     * Shares the favorites path with the one-argument overload, but saves the given text instead
     * of msg.
     */
    protected void saveToFavorites(ChatMessage message, String data) {
        // 添加到收藏
        QfavBuilder.fromText(data).withMessage(app, message).send((Activity)context, app.getAccount());
        QfavReport.report(app, 6, 1);
    }
}
