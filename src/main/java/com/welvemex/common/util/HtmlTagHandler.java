/*
 * An Html.TagHandler whose handleTag does nothing, so tags Html passes to it add no text.
 */
package com.welvemex.common.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler{  
	  
    @Override  
    public void handleTag(boolean opening, String tag, Editable output,XMLReader xmlReader) {  
    }  
  
}
