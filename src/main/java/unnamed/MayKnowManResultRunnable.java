/*
 * Decodes one page of may-know people from a WUP reply, appends them to the activity's list with
 * their names, then updates the footer and redraws the rows.
 */
package unnamed;

import cannon.Visitor;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qq.kddi.activity.MayKnowManActivity;

import java.util.ArrayList;

/**
 * A page of people MayKnowManActivity's user may know ("QzoneService.BaddBlogInfo": "vMayKnow",
 * with the extras "nicks" and "more"): they join the list; after the last page the load-more
 * footer goes.
 */
public class MayKnowManResultRunnable implements Runnable {

    private final MayKnowManActivity activity;
    private final FromServiceMsg message;

    public MayKnowManResultRunnable(MayKnowManActivity activity, FromServiceMsg message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Without a payload nothing changes, not even the footer.
        if (this.message.getWupBuffer() == null) {
            return;
        }
        UniPacket packet = new UniPacket();
        packet.decode(this.message.getWupBuffer());
        ArrayList proto = new ArrayList();
        // The single Visitor in the prototype list tells the decoder which element type vMayKnow
        // holds.
        proto.add(new Visitor());
        ArrayList page = (ArrayList) packet.get("vMayKnow", proto);
        String[] nicks = this.message.extraData.getStringArray("nicks");
        for (int i = 0; page != null && i < page.size(); i++) {
            Visitor visitor = (Visitor) page.get(i);
            this.activity.mayKnowList.add(visitor);
            // Names are matched to people by index; with 3 people and 2 names, the third person
            // has no name and shows its uin.
            if (nicks != null && i < nicks.length) {
                this.activity.adapter.nicks.put(Long.valueOf(visitor.uin), nicks[i]);
            }
        }
        // A missing more flag reads as false, so the footer is removed just as after a last page.
        if (!this.message.extraData.getBoolean("more")) {
            this.activity.friendListView.removeFooterView(this.activity.loadMoreFooter);
        }
        this.activity.adapter.notifyDataSetChanged();
    }
}
