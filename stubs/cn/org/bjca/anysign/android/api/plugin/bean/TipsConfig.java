// Stand-in for the BJCA AnySign SDK plug-in (not served): texts of the photo screen's tips; a
// type only (PhotoObj.tipsConfig).
package cn.org.bjca.anysign.android.api.plugin.bean;

public class TipsConfig {
}
