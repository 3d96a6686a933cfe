/*
 * Handles only the MCardSvc.ReqSetCard reply. On success it serialises the editor's selectedTags
 * with JCE into the card, saves the card and signals the editor's handler, which runs the dialogs
 * and the closing.
 */
package unnamed;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.activity.EditTagActivity;
import com.tencent.qq.kddi.persistence.EntityManager;

/**
 * The server's answer to the tag editor's set card (MCardSvc.ReqSetCard): on success the chosen
 * tags are stored on the own card (vTagInfo, the list Card.getTagInfoArray reads) and the editor
 * is told (TagUpdateHandler 0), else it is told of the failure (1).
 */
public class TagActionListener extends BaseActionListener
{
  final EditTagActivity activity;

  public TagActionListener(EditTagActivity activity)
  {
    this.activity = activity;
  }

  public void onActionResult(FromServiceMsg msg)
  {
    // Replies to other commands pass through untouched.
    if (!"MCardSvc.ReqSetCard".equals(msg.serviceCmd)) {
      return;
    }
    // Having no card to update counts as a failure too.
    if ((!msg.isSuccess()) || (this.activity.card == null))
    {
      this.activity.handler.sendEmptyMessage(1);
      return;
    }
    JceOutputStream out = new JceOutputStream();
    out.setServerEncoding("utf-8");
    // The list is written as JCE field tag 0, with strings encoded as UTF-8.
    out.write(this.activity.selectedTags, 0);
    this.activity.card.vTagInfo = out.toByteArray();
    // The card is saved through a new EntityManager that is closed right after the update, before
    // the editor hears of success.
    EntityManager em = this.activity.app.getEntityManagerFactory().createEntityManager();
    em.update(this.activity.card);
    em.close();
    this.activity.handler.sendEmptyMessage(0);
  }
}
