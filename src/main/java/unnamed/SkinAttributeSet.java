/*
 * Presents four index-aligned arrays through the AttributeSet interface. Every by-name getter
 * finds an index with indexOf and falls back to its default when the name is absent. Every typed
 * getter parses the stored string again on each call. Only the strings and name resource ids are
 * kept from the source set, so the parsing rules here decide the typed values.
 */
package unnamed;

import android.util.AttributeSet;

import com.tencent.qq.kddi.skin.SkinFactory;

/**
 * Copy of a view's XML attributes taken while it is inflated, so SkinFactory can apply a skin to
 * the view again later (refreshSkins) after the inflater's parser has moved on. The factory is the
 * outer object of the decompiled inner class; nothing is read from it.
 */
public class SkinAttributeSet implements AttributeSet
{
  /**
   * The four arrays share one index: entry i of each describes the same attribute.
   */
  private final String[] namespaces;
  private final String[] names;
  private final String[] values;
  private final int[] nameResources;

  public SkinAttributeSet(SkinFactory factory, AttributeSet attrs)
  {
    // A set with no attributes gives empty arrays, and every lookup then returns its default.
    int count = attrs.getAttributeCount();
    this.namespaces = new String[count];
    this.names = new String[count];
    this.values = new String[count];
    this.nameResources = new int[count];
    for (int i = 0; i < count; i++)
    {
      this.namespaces[i] = attrs.getAttributeNamespace(i);
      this.names[i] = attrs.getAttributeName(i);
      this.values[i] = attrs.getAttributeValue(i);
      this.nameResources[i] = attrs.getAttributeNameResource(i);
    }
  }

  /**
   * Returns the first matching index, or -1; a null namespace matches an attribute in any
   * namespace.
   */
  private int indexOf(String namespace, String name)
  {
    for (int i = 0; i < this.names.length; i++) {
      if (this.names[i].equals(name) && (namespace == null || namespace.equals(this.namespaces[i]))) {
        return i;
      }
    }
    return -1;
  }

  public int getAttributeCount()
  {
    return this.names.length;
  }

  public String getAttributeNamespace(int index)
  {
    return this.namespaces[index];
  }

  public String getAttributeName(int index)
  {
    return this.names[index];
  }

  public String getAttributeValue(int index)
  {
    return this.values[index];
  }

  public String getAttributeValue(String namespace, String name)
  {
    int index = indexOf(namespace, name);
    return index < 0 ? null : this.values[index];
  }

  /**
   * There is no parser position to report, so a fixed text is returned.
   */
  public String getPositionDescription()
  {
    return "skin attributes";
  }

  public int getAttributeNameResource(int index)
  {
    return this.nameResources[index];
  }

  public int getAttributeListValue(String namespace, String attribute, String[] options, int defaultValue)
  {
    int index = indexOf(namespace, attribute);
    return index < 0 ? defaultValue : getAttributeListValue(index, options, defaultValue);
  }

  public boolean getAttributeBooleanValue(String namespace, String attribute, boolean defaultValue)
  {
    int index = indexOf(namespace, attribute);
    return index < 0 ? defaultValue : getAttributeBooleanValue(index, defaultValue);
  }

  public int getAttributeResourceValue(String namespace, String attribute, int defaultValue)
  {
    int index = indexOf(namespace, attribute);
    return index < 0 ? defaultValue : getAttributeResourceValue(index, defaultValue);
  }

  public int getAttributeIntValue(String namespace, String attribute, int defaultValue)
  {
    int index = indexOf(namespace, attribute);
    return index < 0 ? defaultValue : getAttributeIntValue(index, defaultValue);
  }

  public int getAttributeUnsignedIntValue(String namespace, String attribute, int defaultValue)
  {
    int index = indexOf(namespace, attribute);
    return index < 0 ? defaultValue : getAttributeUnsignedIntValue(index, defaultValue);
  }

  public float getAttributeFloatValue(String namespace, String attribute, float defaultValue)
  {
    int index = indexOf(namespace, attribute);
    return index < 0 ? defaultValue : getAttributeFloatValue(index, defaultValue);
  }

  /**
   * Returns the position of the stored value in options; for example, "top" in {"none", "top"}
   * gives 1. A null or unlisted value gives defaultValue.
   */
  public int getAttributeListValue(int index, String[] options, int defaultValue)
  {
    for (int i = 0; i < options.length; i++) {
      if (options[i].equals(this.values[index])) {
        return i;
      }
    }
    return defaultValue;
  }

  public boolean getAttributeBooleanValue(int index, boolean defaultValue)
  {
    String value = this.values[index];
    // Only a missing value gives defaultValue; any text other than "true", in any letter case,
    // gives false.
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  // A reference is kept as "@" followed by the decimal resource id.
  public int getAttributeResourceValue(int index, int defaultValue)
  {
    String value = this.values[index];
    // A value not starting with "@", such as a plain string, is not treated as a reference.
    if (value == null || !value.startsWith("@")) {
      return defaultValue;
    }
    try {
      // For example, "@123" gives 123, while a name form like "@string/x" fails to parse and gives
      // defaultValue.
      return Integer.parseInt(value.substring(1));
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public int getAttributeIntValue(int index, int defaultValue)
  {
    try {
      // Long.decode accepts decimal, 0x or # hex and leading-0 octal, so "0x1F" gives 31. intValue
      // keeps the low 32 bits, so "0xFFFFFFFF" gives -1. A null value throws and gives
      // defaultValue.
      return Long.decode(this.values[index]).intValue();
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public int getAttributeUnsignedIntValue(int index, int defaultValue)
  {
    return getAttributeIntValue(index, defaultValue);
  }

  public float getAttributeFloatValue(int index, float defaultValue)
  {
    try {
      // A null or non-numeric value throws inside parseFloat and gives defaultValue.
      return Float.parseFloat(this.values[index]);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public String getIdAttribute()
  {
    // Looked up in any namespace, since indexOf treats a null namespace as matching all.
    return getAttributeValue(null, "id");
  }

  public String getClassAttribute()
  {
    return getAttributeValue(null, "class");
  }

  public int getIdAttributeResourceValue(int defaultValue)
  {
    int index = indexOf(null, "id");
    return index < 0 ? defaultValue : getAttributeResourceValue(index, defaultValue);
  }

  public int getStyleAttribute()
  {
    int index = indexOf(null, "style");
    // A missing style attribute gives 0; there is no caller default here.
    return index < 0 ? 0 : getAttributeResourceValue(index, 0);
  }
}
