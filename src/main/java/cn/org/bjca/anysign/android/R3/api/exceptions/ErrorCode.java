/*
 * Integer codes for API failures, each with a Chinese comment, plus a lookup that turns a code
 * into user text. getErrorMessage knows only the four template codes; any other value, including
 * the first four constants, gets the default message.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class ErrorCode {

	public static final int EC_API_NOT_INITED		= 301000101;//未初始化就调用其它功能
	public static final int EC_WRONG_CONTEXT_ID		= 301000102;//contextId的值非法
	public static final int EC_CAMERA_INIT_FAILED	= 301000103;//摄像头初始化失败
	public static final int EC_NATIVE_EXCEPTION		= 301000104;//native层异常
	public static final int EC_NO_TEMPLATE_DATA		= 301000105;//启动Intent没有配置模板数据
	public static final int EC_TEMPLATE_DECODE_FAILURE = 301000106;//模板数据解析失败
	public static final int EC_NO_TEMPLATE_TYPE		= 301000107;//启动Intent没有配置模板类型
	public static final int EC_UNKNOWN_TEMPLATE_TYPE = 301000108;//模板类型未知
	
	//取得接口错误码所对应的错误信息
	public static final String getErrorMessage(int errorCode){
		String retMsg;
		
		// For example, 301000106 returns "模板数据解析失败", while 301000101 falls through to the default.
		switch(errorCode) {
		case ErrorCode.EC_NO_TEMPLATE_DATA:
			retMsg = "启动Intent没有配置模板数据";
			break;
		case ErrorCode.EC_NO_TEMPLATE_TYPE:
			retMsg = "启动Intent没有配置模板类型";
			break;
		case ErrorCode.EC_TEMPLATE_DECODE_FAILURE:
			retMsg = "模板数据解析失败";
			break;
		case ErrorCode.EC_UNKNOWN_TEMPLATE_TYPE:
			retMsg = "模板类型未知";
			break;
		default:
			retMsg = "未知错误，请联系示例公司。";
			break;
		}
		
		return retMsg;
	}
}
