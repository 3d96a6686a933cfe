/*
 * Binds each troop row from the cursor: name, falling back to the uin, memo and a shared troop
 * face. The row and its face share one QQServiceEntry.Tag naming the troop. The blocked mark comes
 * from the account's own preferences file. The adapter also serves as the face's click listener
 * and opens the contact screen's item dialog for that troop.
 */
package com.tencent.qq.kddi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.app.QQServiceEntry;

/**
 * The troops of the contact screen (a cursor on the troop table): face, name and memo, and a mark
 * on the troops whose messages the account blocks. A row's tag names its troop (the screen opens
 * its chat); a tap on the face offers the troop's menu.
 */
public class TroopListAdapter extends ResourceCursorAdapter implements View.OnClickListener {

    private final ContactActivity activity;

    public TroopListAdapter(ContactActivity activity, Cursor cursor) {
        super(activity, R.layout.contact_troop_list_item, cursor);
        this.activity = activity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor must carry troopuin, troopname and troopmemo columns; they are looked up by
        // name on every bind.
        String troopUin = cursor.getString(cursor.getColumnIndex("troopuin"));
        String name = cursor.getString(cursor.getColumnIndex("troopname"));
        String memo = cursor.getString(cursor.getColumnIndex("troopmemo"));
        // A blank name such as "  " is replaced by the troop uin; a null memo is shown as empty
        // text.
        if (name == null || name.trim().length() == 0) {
            name = troopUin;
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(memo != null ? memo : "");

        QQServiceEntry.Tag tag = (QQServiceEntry.Tag) view.getTag();
        // A recycled row keeps its tag object, and the same object goes on the face, so a face tap
        // always sees the troop bound last.
        if (tag == null) {
            tag = new QQServiceEntry.Tag();
        }
        tag.uin = troopUin;
        tag.name = name;
        tag.uinType = 1;
        tag.type = 1;
        view.setTag(tag);

        ImageView face = (ImageView) view.findViewById(R.id.troop_face);
        // Every troop gets the same face drawable from the app interface; no per-troop image is
        // loaded here.
        face.setImageDrawable(this.activity.app.getTroopFaceDrawable(false));
        face.setTag(tag);
        face.setOnClickListener(this);

        // a troop receives unless the account stored 0 for it (QQAppInterface.setTroopReceiveStatus)
        String uin = this.activity.app.getCurrentUin();
        // The preferences file is named after the current uin, and the key is the current uin
        // followed directly by the troop uin.
        SharedPreferences preferences = context.getSharedPreferences(uin, Context.MODE_PRIVATE);
        // A missing key reads as 1, so the mark shows only where 0 was explicitly stored.
        boolean blocked = preferences.getLong(uin + troopUin, 1L) == 0L;
        view.findViewById(R.id.troop_blocked).setVisibility(blocked ? View.VISIBLE : View.GONE);
    }

    /** The face of a row: the troop's menu. */
    public void onClick(View v) {
        QQServiceEntry.Tag tag = (QQServiceEntry.Tag) v.getTag();
        if (tag != null) {
            // A view without a tag does nothing; otherwise the dialog gets the troop's name, its
            // uin and 0.
            this.activity.createItemDialog(tag.name, tag.uin, 0).show();
        }
    }
}
