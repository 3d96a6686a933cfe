/*
 * A radio button that also moves the group's ViewPager when it is toggled.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.tencent.mobileqq.emoticonview.EmoticonPagerRadioGroup;

/** A page dot of EmoticonPagerRadioGroup: checking it turns the pager to its page. */
public class PagerRadioButton extends RadioButton
{
  final EmoticonPagerRadioGroup group;

  public PagerRadioButton(EmoticonPagerRadioGroup group, Context context)
  {
    super(context);
    this.group = group;
  }

  public void toggle()
  {
    // super runs first, so the checked state changes even when there is no pager.
    super.toggle();
    // The page is the button's child index, so the dots must be added in page order, with no other
    // children before them.
    ViewPager pager = this.group.getViewPager();
    if (pager != null)
      pager.setCurrentItem(this.group.indexOfChild(this));
  }
}
