package com.tencent.i18n.translate.MicroSoft;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One translation result: strict=false ignores extra elements, and each field is filled from the
 * XML element with the same name.
 */
@Root(name="TranslateArrayResponse",strict=false)
public class TranslateArrayResponse
{
  @Element
  private String From;
  @Element
  private String TranslatedText;
  
  public String get_source_language()
  {
    return From;
  }
  
  public String get_translated_text()
  {
    return TranslatedText;
  }
}
