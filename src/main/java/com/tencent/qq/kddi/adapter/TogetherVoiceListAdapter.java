/*
 * Binds friend rows from a cursor into the together_video_list_item layout, hiding the
 * super_qq_layout and friend_icon_file views whenever the layout has them. The title, summary and
 * avatar follow the name, signature and status columns. Columns are looked up by name on each
 * bind, and the row's tag is set to the uin for click handling.
 */
package com.tencent.qq.kddi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.QQAppInterface;

public class TogetherVoiceListAdapter extends ResourceCursorAdapter {
    private Context context;
    private QQAppInterface appInterface;
    private float density;
    
    public TogetherVoiceListAdapter(Context context, Cursor cursor) {
        super(context, R.layout.together_video_list_item, cursor);
        this.appInterface = (QQAppInterface) ((BaseApplicationImpl) BaseApplication.getContext()).appInterface;
        
        this.density = context.getResources().getDisplayMetrics().density;
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int uinIdx = cursor.getColumnIndex("uin");
        int statusIdx = cursor.getColumnIndex("status");
        int faceIdx = cursor.getColumnIndex("faceid");
        int nameIdx = cursor.getColumnIndex("name");
        int signIdx = cursor.getColumnIndex("signature");

        TextView titleTextView = (TextView) view.findViewById(R.id.title); 
        TextView summaryTextView = (TextView) view.findViewById(2131558416);
        ImageView faceImageView = (ImageView) view.findViewById(R.id.face);
        ImageView proFlagImageView = (ImageView) view.findViewById(R.id.super_qq_layout);
        ImageView fileImageView = (ImageView) view.findViewById(R.id.friend_icon_file);
        
        // Each view is null-checked because the layout may lack it, and it is hidden on every bind
        // because recycled views may carry an earlier state.
        if (proFlagImageView != null) {
            proFlagImageView.setVisibility(View.GONE);
        }

        if (fileImageView != null) {
            fileImageView.setVisibility(View.GONE);
        }
        
        String uin = cursor.getString(uinIdx);
        int status = cursor.getInt(statusIdx);
        int faceId = cursor.getInt(faceIdx);
        String nickName = cursor.getString(nameIdx);
        String sign = cursor.getString(signIdx);

        // An empty name counts as missing here too: it falls back to the uin, and then to an empty
        // string.
        if (nickName != null && nickName.length() > 0) {
            titleTextView.setText(nickName);
        } else {
            if (uin != null) {
                titleTextView.setText(uin);
            } else {
                titleTextView.setText("");
            }
        }
        if (sign != null) {
            summaryTextView.setText(sign);
        } else {
            summaryTextView.setText("");
        }
        
        // When uin is null the face is left untouched, so a recycled view keeps its earlier image.
        if (uin != null) {
            // Only statuses 40, 41 and 20 count as online; any other value, including 10 or 11,
            // draws the offline face.
            boolean isOnline = (status == 40 || status == 41 || status == 20);
            faceImageView.setImageDrawable(this.appInterface.getFaceDrawable(faceId, uin, isOnline));
        }
        // The uin tag identifies the friend for click handling, and it may be null.
        view.setTag(uin);                           
    }
}
