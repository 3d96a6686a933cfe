/*
 * Orders DiscussionInfo entities by a long rank looked up per uin in a map the caller supplies, so
 * a sort follows the map's values rather than the uins themselves.
 */
package unnamed;

import com.tencent.mobileqq.activity.selectmember.DiscussionListInnerFrame;
import com.tencent.mobileqq.data.DiscussionInfo;
import com.tencent.mobileqq.persistence.Entity;

import java.util.Comparator;
import java.util.HashMap;

public class DiscussionIdComparator implements Comparator {
   final DiscussionListInnerFrame frame;
   final HashMap uinOrder;

   public DiscussionIdComparator(DiscussionListInnerFrame frame, HashMap uinOrder) {
      this.frame = frame;
      this.uinOrder = uinOrder;
   }

   public int compare(Object first, Object second) {
      return this.compareByUin((Entity)first, (Entity)second);
   }

   /**
    * Both entities must be DiscussionInfo whose uin is a key in uinOrder, because a missing key
    * yields a null Long that fails on unboxing. Example: ranks 5 and 9 give -1, and equal ranks
    * give 0.
    */
   public int compareByUin(Entity first, Entity second) {
      long firstOrder = ((Long)this.uinOrder.get(((DiscussionInfo)first).uin)).longValue();
      long secondOrder = ((Long)this.uinOrder.get(((DiscussionInfo)second).uin)).longValue();
      int result;
      if(firstOrder < secondOrder) {
         result = -1;
      } else if(firstOrder > secondOrder) {
         result = 1;
      } else {
         result = 0;
      }

      return result;
   }
}
