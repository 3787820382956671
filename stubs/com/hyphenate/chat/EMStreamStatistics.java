// Stand-in for the Hyphenate (EaseMob) conference SDK (not served, native): a stream's media
// statistics. There is no media engine, so the stand-in never produces one.
package com.hyphenate.chat;

public class EMStreamStatistics {
}
