// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): a message's content.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
