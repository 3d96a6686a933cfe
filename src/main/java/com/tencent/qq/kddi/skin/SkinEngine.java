/*
 * Applies skin resources to drawables, colours and progress bars, and triggers theme resets on the
 * hosting activity. Skin entries come from SkinHashMap as skinSrcInfo records whose type picks the
 * treatment: 0 tints through a colour filter, 1 loads a bitmap file, and 2 substitutes a flat
 * colour. View ids map to resource keys through the skin view map. The param field selects either
 * a 20-value colour matrix or a PorterDuff mode by ordinal, and the instance methods need the
 * context to be a BaseActivity.
 */
package com.tencent.qq.kddi.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.qq.kddi.app.BaseActivity;

import java.util.HashMap;

public class SkinEngine
  implements SkinListener
{
  public static final String CODECOLOR_TAB_BALLOON = "codecolor_tab_balloon";
  public static final String CODECOLOR_DOODLE_TOP_TEXTVIEW = "codecolor_doodle_top_textview";
  public static final String CODECOLOR_TAB_SELECT = "codecolor_tab_select";
  public static final String CODECOLOR = "codecolor";
  public Context context;
  /**
   * Shared by all instances: each constructor overwrites it with the context's files folder, and
   * getSkinDrawable reads it for bitmap paths, so a SkinEngine must exist before any type 1
   * lookup.
   */
  private static String path;

  public SkinEngine(Context context)
  {
    this.context = context;

    path = context.getFilesDir().toString();
  }

  @Override
  public void reSetTheme()
  {
    // With a null context nothing happens; otherwise the context must be a BaseActivity.
    if (this.context != null)
      ((BaseActivity)this.context).reSetTheme();
  }

  @Override
  public Activity getActivity()
  {
    return this.context == null ? null : ((BaseActivity)this.context).getActivity();
  }

  @Override
  public String getCurSkinId()
  {
    return this.context == null ? null : ((BaseActivity)this.context).getCurSkinId();
  }

  public final void resetThemeOnSkinChange(String str)
  {
    // Resets the theme when str differs from SkinHashMap.skinId; a null str throws.
    if (!str.equals(SkinHashMap.skinId))
      ((BaseActivity)this.context).reSetTheme();
  }

  public final void resetThemeIfPrefChanged()
  {
    // Reads key "skin" from the "skin" preferences in mode 0, defaulting to "qq_skin_1_blue"; both
    // ids are trimmed before comparing.
    String str = ((BaseActivity)this.context).getActivity().getSharedPreferences("skin", 0).getString("skin", "qq_skin_1_blue");
    if (!((BaseActivity)this.context).getCurSkinId().trim().equals(str.trim()))
      ((BaseActivity)this.context).reSetTheme();
  }

  /**
   * Returns the entry's value only when it is an Integer or a String; any other type, a missing
   * entry or a missing value gives null.
   */
  public static Object getSkinData(String key, String data)
  {
    skinSrcInfo info = (skinSrcInfo)SkinHashMap.getResource(key);
    if (info != null)
    {
      Object obj = info.getValue(data);
      if (obj != null)
      {
        if ((obj instanceof Integer))
        {
          return (Integer)obj;
        }
        if ((obj instanceof String))
        {
          return (String)obj;
        }
      }
    }
    return null;
  }

  public static Drawable getSkinDrawable(int id, String data, Drawable drawable)
  {
    HashMap skinViewMap = SkinHashMap.getSkinViewMap();

    // An id absent from the skin view map keeps the given drawable unchanged.
    if (!skinViewMap.containsKey(Integer.valueOf(id)))
    {
      return drawable;
    }

    skinSrcInfo info = (skinSrcInfo)SkinHashMap.getResource((String)skinViewMap.get(Integer.valueOf(id)));
    if ((info != null) && (info.values.containsKey(data)))
    {
      Object value = info.getValue(data);
      // Type 2 with a StateListDrawable falls through and returns the original drawable.
      if ((value != null) && (info.type != 1))
      {
        if (info.type == 2)
        {
          if (!(drawable instanceof StateListDrawable)) {
            // Here the value must be an Integer colour.
            return new ColorDrawable(((Integer)value).intValue());
          }
        }
        else if (info.type == 0)
        {
          if ((drawable instanceof StateListDrawable)) {
            // A state list is wrapped rather than filtered, and the value string, param and type
            // are passed along.
            return new SkinStateListDrawable((StateListDrawable)drawable, (String)value, info.param, info.type);
          }

          // param 20 means the value is a colour matrix written as 20 numbers joined by "-"; any
          // other count returns null instead of a drawable.
          if (info.param == 20)
          {
            float[] mat = new float[20];
            String[] color = ((String)value).split("-");
            if (color.length != 20)
            {
              return null;
            }
            for (int k = 0; k < color.length; k++) {
              mat[k] = Float.valueOf(color[k]).floatValue();
            }

            // The filter is set on the passed drawable itself, which is then returned.
            drawable.setColorFilter(new ColorMatrixColorFilter(mat));
          }
          else {
            // Any other param indexes PorterDuff.Mode by ordinal, so it must be below the number
            // of modes, and the value must be an Integer colour.
            PorterDuff.Mode[] modes = PorterDuff.Mode.values();
            drawable.setColorFilter(((Integer)value).intValue(), modes[info.param]);
          }
        }

        return drawable;
      }
      // A non-null value with type 1 loads a bitmap from Skin under the files folder, named by
      // that value.
      if ((info.type == 1) && (value != null))
        return new BitmapDrawable(path + "/Skin/" + (String)value);
    }
    else {
      // A missing entry, or a data key absent from its values, returns the given drawable.
      return drawable;
    }
    return drawable;
  }

  public static void setProgressDrawable(View progressBar, String id, String data) {
    String backdrawableColor = null;
    String progressdrawableColor = null;
    // Only ProgressBar views are changed; a missing skin entry returns without changes.
    if ((progressBar instanceof ProgressBar))
    {
      skinSrcInfo info = (skinSrcInfo)SkinHashMap.getResource(id);
      if (info == null) {
        return;
      }
      ProgressBar tab = (ProgressBar)progressBar;
      Object obj = ((skinSrcInfo)info).getValue(data);
      if ((obj != null) && ((obj instanceof String)))
      {
        // A value containing "layer" is split on "_": part 2 is the back colour and part 4 the
        // progress colour, and "none" leaves either unset. For "layer_a_0xFF000000_b_none",
        // names[2] is "0xFF000000" and the progress colour stays null. Fewer than five parts
        // throws.
        if (((String)obj).contains("layer"))
        {
          String[] names = ((String)obj).split("_");
          if (!names[2].trim().equals("none"))
          {
            backdrawableColor = names[2].trim();
          }
          if (!names[4].trim().equals("none"))
          {
            progressdrawableColor = names[4].trim();
          }
        }

      }

      // The bar's current progress drawable must be a LayerDrawable.
      LayerDrawable drawable = (LayerDrawable)tab.getProgressDrawable();
      int drawableCount = drawable.getNumberOfLayers();
      Drawable[] drawables = new Drawable[drawableCount];
      // Layers are rebuilt by id. Under type 2, layers that match neither id, or that have no
      // colour, keep their original drawable in the new LayerDrawable.
      for (int i = 0; i < drawableCount; i++) {
        int localId = drawable.getId(i);
        drawables[i] = drawable.getDrawable(i);
        // Any type other than 2 or 0 leaves every layer as it was, though the layer drawable is
        // still rebuilt below.
        if (((skinSrcInfo)info).type == 2)
        {
          if (localId == 16908288)
          {
            if (backdrawableColor != null)
            {
              if (backdrawableColor.length() != 0) {
                // Long.decode accepts hex with a 0x or # prefix, and the int cast keeps the low 32
                // bits, so 0xFF000000 (4278190080) becomes -16777216, opaque black in ARGB.
                long color = Long.decode(backdrawableColor).longValue();
                drawables[i] = new ColorDrawable((int)color);
              }

            }

          }
          else if (localId == 16908301)
          {
            if (progressdrawableColor != null)
            {
              if (progressdrawableColor.length() != 0) {
                long color = Long.decode(progressdrawableColor).longValue();
                drawables[i] = new ColorDrawable((int)color);
              }
            }
          }

        }
        else if (((skinSrcInfo)info).type == 0)
        {
          // Type 0 filters the existing layer drawable in place rather than replacing it.
          drawables[i] = drawable.getDrawable(i);
          if (((skinSrcInfo)info).param == 20)
          {
            if (localId == 16908288) {
              if ((drawables[i] == null) || (backdrawableColor == null)) {
                continue;
              }

              if (backdrawableColor.length() != 0)
              {
                float[] mat = new float[20];
                String[] color = backdrawableColor.split("-");
                if (color.length != 20)
                {
                  // A malformed matrix ends the whole method, so the bar keeps its old layer
                  // drawable; filters already set on earlier layers stay, because they were set on
                  // the bar's own layers.
                  return;
                }
                for (int k = 0; k < color.length; k++) {
                  mat[k] = Float.valueOf(color[k]).floatValue();
                }

                ColorMatrixColorFilter f = new ColorMatrixColorFilter(mat);
                drawables[i].setColorFilter(f);
              }
            } else {
              if ((localId != 16908301) || (drawables[i] == null) || (progressdrawableColor == null))
                continue;
              if (progressdrawableColor.length() != 0) {
                float[] mat = new float[20];
                String[] color = progressdrawableColor.split("-");
                if (color.length != 20)
                {
                  return;
                }
                for (int k = 0; k < color.length; k++) {
                  mat[k] = Float.valueOf(color[k]).floatValue();
                }

                ColorMatrixColorFilter f = new ColorMatrixColorFilter(mat);
                drawables[i].setColorFilter(f);
              }
            }

          }
          else if (localId == 16908288) {
            if ((drawables[i] == null) || (backdrawableColor == null)) {
              continue;
            }

            if (backdrawableColor.length() != 0) {
              long color = Long.decode(backdrawableColor).longValue();
              PorterDuff.Mode[] modes = PorterDuff.Mode.values();
              // param selects the PorterDuff mode by ordinal, as in getSkinDrawable.
              drawables[i].setColorFilter((int)color, modes[((skinSrcInfo)info).param]);
            }
          }
          else if (localId == 16908301)
          {
            if ((drawables[i] == null) || (progressdrawableColor == null))
              continue;
            if (progressdrawableColor.length() != 0) {
              long color = Long.decode(progressdrawableColor).longValue();
              PorterDuff.Mode[] modes = PorterDuff.Mode.values();
              drawables[i].setColorFilter((int)color, modes[((skinSrcInfo)info).param]);
            }
          }

        }

      }

      // A new LayerDrawable is built so that replaced layers take effect; copying each id keeps
      // the layers findable by id.
      LayerDrawable layerdraw = new LayerDrawable(drawables);
      for (int i = 0; i < drawableCount; i++) {
        layerdraw.setId(i, drawable.getId(i));
      }

      tab.setProgressDrawable(layerdraw);
    }
  }
}
