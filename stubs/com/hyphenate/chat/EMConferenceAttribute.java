// Stand-in for the Hyphenate (EaseMob) conference SDK (not served, native): a conference
// attribute. The stand-in keeps none (onAttributesUpdated is never called).
package com.hyphenate.chat;

public class EMConferenceAttribute {
}
