/*
 * Reacts to two discussion service replies and ignores failed replies and any other command. For
 * the id list, every stored GrpInfo whose grpID matches none of the returned ids is removed. For
 * the batch data, the three parallel arrays are read index by index into new GrpInfo rows that are
 * persisted. After either reply, a LoadGroupsRunnable on a new thread reloads the activity's list.
 */
package unnamed;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.activity.DiscusstionListActivity;
import com.tencent.qq.kddi.data.GrpInfo;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.List;

/**
 * The discussion list's listener of the app's replies. The list of the account's discussions
 * ("QQMGroupSvc.ReqGetGrpList", extra "grpIdList") drops the stored ones it no longer holds; a page
 * of their data ("QQMGroupSvc.ReqGetBatchGrpData", extras "grpIdList", "grpNameList",
 * "grpMemberNumList") is stored. Either way the list is read again.
 */
public class GroupActionListener extends BaseActionListener {

    private final DiscusstionListActivity activity;

    public GroupActionListener(DiscusstionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        if (!msg.isSuccess()) {
            return;
        }
        if ("QQMGroupSvc.ReqGetGrpList".equals(msg.serviceCmd)) {
            // A reply without the array changes nothing and triggers no reload.
            long[] ids = msg.extraData.getLongArray("grpIdList");
            if (ids == null) {
                return;
            }
            EntityManager manager = this.activity.app.getEntityManagerFactory().createEntityManager();
            List stored = manager.query(GrpInfo.class, null, null, null);
            // A null query result is treated as having no stored rows.
            for (int i = 0; stored != null && i < stored.size(); i++) {
                GrpInfo grp = (GrpInfo) stored.get(i);
                boolean kept = false;
                // Ids arrive as longs but grpID is a string, so each id is compared as its decimal
                // text; e.g. 1234 matches grpID "1234". The loop stops at the first match.
                for (int j = 0; j < ids.length && !kept; j++) {
                    kept = String.valueOf(ids[j]).equals(grp.grpID);
                }
                if (!kept) {
                    manager.remove(grp);
                }
            }
            manager.close();
        } else if ("QQMGroupSvc.ReqGetBatchGrpData".equals(msg.serviceCmd)) {
            long[] ids = msg.extraData.getLongArray("grpIdList");
            String[] names = msg.extraData.getStringArray("grpNameList");
            int[] memberNums = msg.extraData.getIntArray("grpMemberNumList");
            // All three arrays are required and are read with the same index, so names and
            // memberNums must be at least as long as ids.
            if (ids == null || names == null || memberNums == null) {
                return;
            }
            EntityManager manager = this.activity.app.getEntityManagerFactory().createEntityManager();
            for (int i = 0; i < ids.length; i++) {
                GrpInfo grp = new GrpInfo();
                grp.grpID = String.valueOf(ids[i]);
                grp.grpName = names[i];
                grp.grpMemberNum = memberNums[i];
                manager.persist(grp, true);
            }
            manager.close();
        } else {
            // Only the two handled commands reach the reload below.
            return;
        }
        // The reload runs off the calling thread.
        new Thread(new LoadGroupsRunnable(this.activity)).start();
    }
}
