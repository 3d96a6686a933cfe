/*
 * Skins views as a LayoutInflater factory: for each inflated tag it creates the view itself, reads
 * the skin id the layout gives it through the TencentSkin styleable, and swaps that view's
 * drawables and colors for the ones the loaded skin lists under that id. Skin entries come from
 * the shared resource map in SkinHashMap, which SkinHandler fills. Each skinned view is kept with
 * its attributes, so refreshSkins can apply a newly loaded skin without inflating again.
 * createSkinDrawable turns one skin entry and the layout's original resource into a replacement
 * drawable: a flat color, a color filter over the original, or a tiled image from the app's files.
 */
package com.tencent.qq.kddi.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qq.kddi.R;

import java.util.HashMap;
import java.util.Set;

import unnamed.SkinAttributeSet;

public class SkinFactory implements LayoutInflater.Factory {

    private Window window;
    /**
     * Context of the most recent inflation; createSkinDrawable uses it, so refreshSkins resolves
     * resources through whichever context inflated last.
     */
    private Context context;
    /**
     * Fetched on the first onCreateView call, and also the sign that the shared view map has been
     * fetched; later calls skip that setup.
     */
    private Resources resources;
    private final String androidNamespace = "http://schemas.android.com/apk/res/android";
    private final int unusedConstant = 92;

    /**
     * Package prefixes tried in order for unqualified tag names, so a TextView tag is tried as
     * android.widget.TextView before the other packages.
     */
    private static final String[] sClassPrefixList = { "android.widget.", "android.webkit.", "android.view." };
    /**
     * Shared map from view id to skin id, taken from SkinHashMap on first inflation; the first
     * skin id seen for a view id is the one kept.
     */
    private HashMap viewIdToSkinName = null;
    /**
     * Every skinned view mapped to its SkinAttributeSet; refreshSkins walks this map, and the map
     * keeps each view referenced for as long as this factory lives.
     */
    public final HashMap viewAttributesMap = new HashMap();
    /**
     * Character code passed to String.indexOf, where 46 matches '.', marking a tag name that
     * already carries its package.
     */
    private final int dotCode = 46;
    /**
     * These names are both read from the layout's android namespace and used as keys into a skin
     * entry's values.
     */
    private final String backgroundAttr = "background";
    private final String cacheColorHintAttr = "cacheColorHint";
    private final String dividerAttr = "divider";
    private final String childDividerAttr = "childDivider";
    private final String groupIndicatorAttr = "groupIndicator";
    private final String srcAttr = "src";
    private final String progressDrawableAttr = "progressDrawable";
    private final String listSelectorAttr = "listSelector";
    private final String drawableRightAttr = "drawableRight";
    private final String drawableTopAttr = "drawableTop";
    private final String textColorAttr = "textColor";

    /**
     * Returns null only when resources are unavailable or no package yields the class, which lets
     * LayoutInflater create the tag itself; otherwise the view is returned whether or not skinning
     * succeeded.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        this.context = context;
        // 如果资源没有取得，则退出。
        if (null == resources) {
            // Resources and the shared view map are fetched together, once.
            resources = context.getResources();
            viewIdToSkinName = SkinHashMap.getSkinViewMap();
            if (null == resources) {
                return null;
            }
        }

        // The window is only updated when inflating inside an Activity; other contexts leave the
        // previous value in place.
        if (context instanceof Activity) {
            window = ((Activity) context).getWindow();
        }

        LayoutInflater layoutInflater = null;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 含有包名的类名直接创建
        int pos = name.indexOf(dotCode);
        try {
            // A dotted name is created as given; if that throws an inflate or missing-class error,
            // the view stays null and the prefixed lookup below still runs.
            if (null == view && -1 != pos) {
                try {
                    view = layoutInflater.createView(name, null, attrs);
                } catch (InflateException e) {
                } catch (ClassNotFoundException e) {
                }
            }
            if (null == view) {
                // 依次尝试系统控件包名
                try {
                    view = onCreateView(layoutInflater, name, attrs);
                } catch (ClassNotFoundException e) {
                }
            }
            if (null == view)
                return view;
            String id = null;
            //获取共有属性值config
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.TencentSkin);
            //取得共有属性skinid
            id = typedArray.getString(0);
            if (null == id || id.length() == 0)
                return view;
            // Views with no id (-1) are not mapped, and a view id already in the map keeps its
            // first skin id.
            if (view.getId() != -1 && !viewIdToSkinName.containsKey(view.getId()))
                viewIdToSkinName.put(view.getId(), id);
            //将View和属性集合加入hashmap
            viewAttributesMap.put(view, new SkinAttributeSet(this, attrs));
            //设置皮肤
            applySkinResources(view, attrs, id);
        } catch (Exception e) {
            // Skinning failed; the inflated view is still returned, unskinned.
            Log.w("SkinFactory", "skin apply failed for " + name, e);
        }

        return view;
    }

    //初始化皮肤图片
    private Drawable createSkinDrawable(int nResID, skinSrcInfo skinSrcInfoTemp, String str) {
        // Builds the replacement for one attribute from the skin entry's value under str and the
        // layout's original resource nResID. A null return leaves the attribute as the layout set
        // it; this happens when the entry has no value, the resource is missing, or the type is
        // not 0, 1 or 2.
        try {
            Object filterString = skinSrcInfoTemp.getValue(str);
            if (null == filterString)
                return null;
            // The original is loaded before the type is checked, so even a type 1 entry returns
            // null when nResID cannot be found.
            Drawable backgroundDrawable = context.getResources().getDrawable(nResID);
            // Type 2 means the value is an Integer color, returned as a flat ColorDrawable; an
            // original that is a StateListDrawable hits the empty branch and falls through to
            // return null, so it is kept.
            if (skinSrcInfoTemp.type == 2) {
                if (backgroundDrawable instanceof StateListDrawable) {
                } else {
                    return new ColorDrawable((Integer) filterString);
                }
            } else if (skinSrcInfoTemp.type == 0) {
                if (null != backgroundDrawable) {
                    if (backgroundDrawable instanceof StateListDrawable) {
                        // The entry's param becomes the wrapper's filterType, and the entry's
                        // type, 0 here, becomes its filterMode.
                        return new SkinStateListDrawable((StateListDrawable) backgroundDrawable, (String) filterString, skinSrcInfoTemp.param,
                                skinSrcInfoTemp.type);
                    }
                    // param 20 means the value is a 4x5 color matrix written as 20 numbers joined
                    // by '-', e.g. 1-0-0-0-0-0-1-0-0-0-0-0-1-0-0-0-0-0-1-0 for the identity. Any
                    // other count returns null, and because '-' is the separator no number can
                    // carry a minus sign.
                    if (skinSrcInfoTemp.param == 20) { //用户直接种的矩阵
                        float[] temp = new float[20];
                        String[] stringTemp = ((String) filterString).split("-");
                        if (stringTemp.length != 20)
                            return null;
                        for (int i = 0; i < stringTemp.length; ++i) {
                            temp[i] = Float.valueOf(stringTemp[i]);
                        }
                        ColorMatrixColorFilter colorMatrixColorFilterTemp = new ColorMatrixColorFilter(temp);
                        backgroundDrawable.setColorFilter(colorMatrixColorFilterTemp);
                    } else {
                        // Any other param is an ordinal into PorterDuff.Mode's declaration order,
                        // and the value is an Integer color; the filter is set on the drawable
                        // from resources, and that same drawable is returned.
                        PorterDuff.Mode[] modes = PorterDuff.Mode.values(); //取得mode值
                        backgroundDrawable.setColorFilter((Integer) filterString, modes[skinSrcInfoTemp.param]);
                    }
                }
                return backgroundDrawable;
            } else if (skinSrcInfoTemp.type == 1) {
                // Type 1 ignores the original and loads <files dir>/Skin/<value> as a tiled image,
                // so a value of bg.png reads <files dir>/Skin/bg.png.
                return getRepeatDrawable(context.getFilesDir().toString() + "/Skin/" + (String) filterString);
            }
        } catch (Resources.NotFoundException nf) {
        }

        return null;
    }

    /**
     * 获取重复图片
     * @param imageFile
     * @return
     */
    public static Drawable getRepeatDrawable(String imageFile) {
        // Decodes the file at imageFile and tiles it, repeating across and clamping to the edge
        // vertically; the drawable is returned even if one of the setters throws.
        BitmapDrawable drawable = new BitmapDrawable(imageFile);
        try {
            drawable.setAntiAlias(true);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            drawable.setDither(true);
        } catch (Exception ex) {
        }
        return drawable;
    }

    /**
     * 切换皮肤
     */
    public final void refreshSkins() {
        // Reapplies skins to every registered view; applySkinResources reads the shared resource
        // map at call time, so the new skin must be loaded into that map before this runs.
        Set<View> set = viewAttributesMap.keySet();
        for (View view : set) {
            SkinAttributeSet attrSet = (SkinAttributeSet) viewAttributesMap.get(view);
            if (attrSet != null)
                applySkinFromAttributes(view, attrSet);
        }
    }

    /**
     * Takes the skin id from the stored attribute named skintype, found by a linear scan by name;
     * if no attribute has that name, id stays null and applySkinResources looks up a null key.
     */
    private void applySkinFromAttributes(View view, SkinAttributeSet attrSet) {
        String id = null;
        // find the skin type attribute
        for (int i = 0; i < attrSet.getAttributeCount(); ++i) {
            if (attrSet.getAttributeName(i).equals("skintype")) {
                id = attrSet.getAttributeValue(i);
                break;
            }
        }

        //  apply the skin
        applySkinResources(view, attrSet, id);
    }

    //注册业务
    private void registerSkinView(View view, AttributeSet attrs) {
        String id = null;
        //获取共有属性值config
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.TencentSkin);
        //取得共有属性skinid
        id = a.getString(0);
        if (null == id || id.length() == 0)
            return;
        if (view.getId() != -1 && !viewIdToSkinName.containsKey(view.getId()))
            viewIdToSkinName.put(view.getId(), id);
        //将View和属性集合加入hashmap
        viewAttributesMap.put(view, new SkinAttributeSet(this, attrs));
        //设置皮肤
        applySkinResources(view, attrs, id);
    }

    /**
     * 设置皮肤
     * @param view  控件
     * @param attrs 属性
     * @param viewID 取得业务id
     */
    private void applySkinResources(View view, AttributeSet attrs, String viewID) {
        // An attribute the skin entry lists is applied only if the layout also set it on this
        // view, so an entry never adds a drawable the layout lacked. Keys not handled below are
        // ignored, and no entry for viewID leaves the view unchanged.
        Object object = SkinHashMap.getResource(viewID);
        String backGroundStr = null;
        if (null != object) {
            skinSrcInfo skinSrcInfoTemp = (skinSrcInfo) object;
            if (skinSrcInfoTemp.values.containsKey(backgroundAttr)) { //有background属性
                // The raw value of a resource reference reads like @12345; dropping the '@' gives
                // resource id 12345. A literal value here makes parseInt throw, which ends
                // skinning for this view.
                backGroundStr = attrs.getAttributeValue(androidNamespace, backgroundAttr);
                if (null != backGroundStr) {
                    int backgroundID = Integer.parseInt(backGroundStr.substring(1));
                    int nLength = view.getId();
                    Drawable backgroundDrawable = createSkinDrawable(backgroundID, skinSrcInfoTemp, backgroundAttr);
                    if (null != backgroundDrawable) {
                        if (view instanceof View) {
                            // Padding is saved and restored because setBackgroundDrawable can
                            // replace it with the new drawable's own padding.
                            int cPaddingLeft = ((View) view).getPaddingLeft();
                            int cPaddingTop = ((View) view).getPaddingTop();
                            int cPaddingRight = ((View) view).getPaddingRight();
                            int cPaddingBottom = ((View) view).getPaddingBottom();
                            ((View) view).setBackgroundDrawable(backgroundDrawable);
                            ((View) view).setPadding(cPaddingLeft, cPaddingTop, cPaddingRight, cPaddingBottom);
                        } else if (((Object) view) instanceof Window) {
                            ((Window) (Object) view).setBackgroundDrawable(backgroundDrawable);
                        }
                    }
                }
            }
            if (skinSrcInfoTemp.values.containsKey(cacheColorHintAttr)) { //有cacheColorHint属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, cacheColorHintAttr);
                if (null != backGroundStr) {
                    int colorID = Integer.parseInt(backGroundStr.substring(1));
                    // Applied only to a ListView whose layout value names a color resource (its
                    // resource name contains color/), and only for a type 2 entry, where the value
                    // is an Integer color.
                    if (view instanceof ListView) {
                        String surID = context.getResources().getResourceName(colorID);
                        Object objecTemp = skinSrcInfoTemp.getValue(cacheColorHintAttr);
                        if ((null != objecTemp) && surID.contains("color/")) {
                            if (skinSrcInfoTemp.type == 2)
                                ((ListView) view).setCacheColorHint((Integer) objecTemp);
                        }
                    }
                }
            }
            if (skinSrcInfoTemp.values.containsKey(dividerAttr)) { //有divider属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, dividerAttr);
                if (null != backGroundStr) {
                    int dividerID = Integer.parseInt(backGroundStr.substring(1));
                    if (view instanceof ListView) {
                        int nLength = view.getId();
                        Drawable backgroundDrawable = createSkinDrawable(dividerID, skinSrcInfoTemp, dividerAttr);
                        // setDivider takes the divider height from the drawable's intrinsic
                        // height, which a ColorDrawable lacks, so the height is forced to 1 pixel
                        // afterwards.
                        if (null != backgroundDrawable) {
                            ((ListView) view).setDivider(backgroundDrawable);
                            ((ListView) view).setDividerHeight(1); //设置高度
                        }
                    }
                }
            }
            if (skinSrcInfoTemp.values.containsKey(childDividerAttr)) { //有childDivider属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, childDividerAttr);
                if (null != backGroundStr) {
                    int dividerID = Integer.parseInt(backGroundStr.substring(1));
                    if (view instanceof ExpandableListView) {
                        int nLength = view.getId();
                        Drawable backgroundDrawable = createSkinDrawable(dividerID, skinSrcInfoTemp, childDividerAttr);
                        // The 1-pixel height set after the child divider is the list's divider
                        // height as a whole.
                        if (null != backgroundDrawable) {
                            ((ExpandableListView) view).setChildDivider(backgroundDrawable);
                            ((ExpandableListView) view).setDividerHeight(1); //设置高度
                        }
                    }
                }
            }
            // The cast requires that only ExpandableListView views have a skin entry listing
            // groupIndicator; listSelector and the TextView attributes below have the same
            // requirement for AbsListView and TextView.
            if (skinSrcInfoTemp.values.containsKey(groupIndicatorAttr)) { //有groupIndicator属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, groupIndicatorAttr);
                if (null != backGroundStr) {
                    int groupIndicatorID = Integer.parseInt(backGroundStr.substring(1));
                    int nLength = view.getId();
                    Drawable backgroundDrawable = createSkinDrawable(groupIndicatorID, skinSrcInfoTemp, groupIndicatorAttr);
                    if (null != backgroundDrawable) {
                        ((ExpandableListView) view).setGroupIndicator(backgroundDrawable);
                    }
                }
            }
            if (skinSrcInfoTemp.values.containsKey(srcAttr)) { //有src属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, srcAttr);
                if (null != backGroundStr) {
                    int srcID = Integer.parseInt(backGroundStr.substring(1));
                    if (view instanceof ImageView) {
                        int nLength = view.getId();
                        Drawable backgroundDrawable = createSkinDrawable(srcID, skinSrcInfoTemp, srcAttr);
                        if (null != backgroundDrawable) {
                            ((ImageView) view).setImageDrawable(backgroundDrawable);
                        }
                    }
                }
            }
            if (skinSrcInfoTemp.values.containsKey(progressDrawableAttr)) { //有progressDrawable属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, progressDrawableAttr);
                if (null != backGroundStr) {
                    // progressDrawable is not built here; SkinEngine receives the view, the skin
                    // id and the attribute name.
                    SkinEngine.setProgressDrawable(view, viewID, progressDrawableAttr);
                }
            }
            if (skinSrcInfoTemp.values.containsKey(listSelectorAttr)) { //有listSelector属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, listSelectorAttr);
                if (null != backGroundStr) {
                    int groupIndicatorID = Integer.parseInt(backGroundStr.substring(1));
                    int nLength = view.getId();
                    Drawable backgroundDrawable = createSkinDrawable(groupIndicatorID, skinSrcInfoTemp, listSelectorAttr);
                    if (null != backgroundDrawable) {
                        ((AbsListView) view).setSelector(backgroundDrawable);
                    }
                }
            }
            if (skinSrcInfoTemp.values.containsKey(drawableRightAttr)) { //有drawableRight属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, drawableRightAttr);
                if (null != backGroundStr) {
                    int groupIndicatorID = Integer.parseInt(backGroundStr.substring(1));
                    int nLength = view.getId();
                    Drawable backgroundDrawable = createSkinDrawable(groupIndicatorID, skinSrcInfoTemp, drawableRightAttr);
                    // Each compound drawable call passes null for the other three sides and so
                    // clears them; if an entry lists both drawableRight and drawableTop, only the
                    // top drawable remains, since it is applied last.
                    if (null != backgroundDrawable) {
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, backgroundDrawable, null);
                    }
                }

            }
            if (skinSrcInfoTemp.values.containsKey(textColorAttr)) { //有textColor属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, textColorAttr);
                if (null != backGroundStr) {
                    // The textColor value is read as an Integer whatever the entry's type.
                    int cTextColor = (Integer) skinSrcInfoTemp.getValue(textColorAttr);
                    ((TextView) view).setTextColor(cTextColor);
                }
            }
            if (skinSrcInfoTemp.values.containsKey(drawableTopAttr)) { //有drawableTop属性
                backGroundStr = attrs.getAttributeValue(androidNamespace, drawableTopAttr);
                if (null != backGroundStr) {
                    int groupIndicatorID = Integer.parseInt(backGroundStr.substring(1));
                    int nLength = view.getId();
                    Drawable backgroundDrawable = createSkinDrawable(groupIndicatorID, skinSrcInfoTemp, drawableTopAttr);
                    if (null != backgroundDrawable) {
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, backgroundDrawable, null, null);
                    }
                }
            }

        }
    }

    private static void setBackground(Object viewObject, Drawable backgroundDrawable) {

        if (viewObject instanceof View) {
            int cPaddingLeft = ((View) viewObject).getPaddingLeft();
            int cPaddingTop = ((View) viewObject).getPaddingTop();
            int cPaddingRight = ((View) viewObject).getPaddingRight();
            int cPaddingBottom = ((View) viewObject).getPaddingBottom();
            ((View) viewObject).setBackgroundDrawable(backgroundDrawable);
            ((View) viewObject).setPadding(cPaddingLeft, cPaddingTop, cPaddingRight, cPaddingBottom);
        } else if (viewObject instanceof Window) {
            ((Window) viewObject).setBackgroundDrawable(backgroundDrawable);
        }
    }

    /**
     * Tries each package prefix in order and returns the first view created, so Button becomes
     * android.widget.Button. A missing class moves on to the next prefix, and null is returned
     * when every prefix fails.
     */
    private static View onCreateView(LayoutInflater layoutInflaterTemp, String strName, AttributeSet attrsTemp) throws ClassNotFoundException {

        for (String className : sClassPrefixList) {
            try {
                View v = layoutInflaterTemp.createView(strName, className, attrsTemp);
                if (v != null) {
                    return v;
                }
            } catch (ClassNotFoundException e) {
                // try the next prefix
            }
        }

        return null;
    }

}
