package com.pelrofen.nativelib;

import android.content.Context;

import java.io.FileDescriptor;
import java.util.Arrays;

public class BCREngine {

	static {
		System.loadLibrary("BCREngine");
	}

	/**
	 * 指针为空
	 */
	public static final int OCR_ERROR_MEMORY_POINTER = -1;
	/**
	 * 内存不能对齐
	 */
	public static final int OCR_ERROR_MEMORY_ALIGHMENT = -2;
	/**
	 * 分配内存不够
	 */
	public static final int OCR_ERROR_MEMORY_ALLOCATION = -3;
	/**
	 * 类名不匹配
	 */
	public static final int OCR_LOSE_FOCUS = -4;
	/**
	 * 光照太弱
	 */
	public static final int OCR_LIGHT_TOO_WEAK = -5;
	/**
	 * 非法的坐标或矩形
	 */
	public static final int OCR_ERROR_ILLEGAL_POINT_OR_RECT = -6;
	/**
	 * 没有可识别的文本行
	 */
	public static final int OCR_NOT_RECOGNIZABLE = -7;
	/**
	 * 没有文本行
	 */
	public static final int OCR_NO_TEXT_LINE_IN_PAGE = -8;
	/**
	 * 引擎初始化错误
	 */
	public static final int OCR_ERROR_INITIALIZE = -9;
	/**
	 * 输入数据错误
	 */
	public static final int OCR_ERROR_BADINPUTDATA = -10;
	/**
	 * 取消识别
	 */
	public static final int OCR_CANCELED_BY_USER = -11;
	/**
	 * 语言库选项错误
	 */
	public static final int OCR_LANGUAGE_CONFICT = -90;
	/**
	 * 不支持的语言库选项
	 */
	public static final int OCR_LANGUAGE_NOT_SUPPORTED = -100;
	
	
	/**
	 * OCR识别语言库选项<br>
	 * @ref ISLangOpt_XXXX
	 */
	public static final int ISLangOpt_Chinese_Simp = 5; // 简体中文
	public static final int ISLangOpt_Chinese_Trad = 6; // 繁体中文
	public static final int ISLangOpt_Japanese = 22; // 日文
	public static final int ISLangOpt_Korean = 23; // 韩文
	public static final int ISLangOpt_English = 11; // 英文
	public static final int ISLangOpt_French = 49; // 法文
	public static final int ISLangOpt_German = 50; // 德文
	public static final int ISLangOpt_Italian = 52; // 意大利文
	public static final int ISLangOpt_Spanish = 55; // 西班牙文
	public static final int ISLangOpt_Portuguese = 54; // 葡萄牙文
	public static final int ISLangOpt_Russia = 59; // 俄文
	public static final int ISLangOpt_Dutch = 47; // 荷兰文
	public static final int ISLangOpt_Swedish = 56; // 瑞典文
	public static final int ISLangOpt_Norwegian = 53; // 挪威文
	public static final int ISLangOpt_Danish = 46; // 丹麦文
	public static final int ISLangOpt_Finnish = 48; // 芬兰文
	public static final int ISLangOpt_Hungarian = 61; // 匈牙利文

	/**
	 * 联系人属性定义
	 * AttrbStyle_...<br>
	 */
	public static final int AttrbStyle_NONE = 0; // 初始值，无效值
	public static final int AttrbStyle_NAME = 1; // 全名，中、日文
	public static final int AttrbStyle_FIRST_NAME = 2; // 英文名
	public static final int AttrbStyle_LAST_NAME = 3; // 英文姓
	public static final int AttrbStyle_WORKTEL = 4; // 办公电话
	public static final int AttrbStyle_HOMETEL = 5; // 家庭电话
	public static final int AttrbStyle_FAX = 6;
	public static final int AttrbStyle_MOBILE = 7;
	public static final int AttrbStyle_EMAIL = 8;
	public static final int AttrbStyle_WEB = 9; // 网址
	public static final int AttrbStyle_JOBTITLE = 10;
	public static final int AttrbStyle_COMPANY = 11;
	public static final int AttrbStyle_ADDRESS = 12;
	public static final int AttrbStyle_POSTCODE = 13;
	public static final int AttrbStyle_NOTE = 14; // 备注
	public static final int AttrbStyle_IM = 15; // 即时通讯
	public static final int AttrbStyle_SNS = 16; // 社交网站
	public static final int AttrbStyle_DEPARTMENT = 17; // 部门
	public static final int AttrbStyle_OTHERNAME = 18;
	public static final int AttrbStyle_COMPANY_REGISTER_CODE = 19; // 公司法人代码

	/**
	 * 识别结果对象<br>
	 * 
	 */
	public static class ResultItem {

		public int AttrbStyle;

		public String Content;

		public String[] mExtra;

		/**
		 * 获取类型
		 * 
		 * @return
		 */
		public int getType() {
			return AttrbStyle;
		}

		/**
		 * 获取文本
		 * 
		 * @return
		 */
		public String getContent() {
			return Content;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("ResultItem [AttrbStyle=");
			builder.append(AttrbStyle);
			builder.append(", Content=");
			builder.append(Content);
			builder.append("]\n");
			return builder.toString();
		}

	}

	/**
	 * 名片识别结果对象类<br>
	 * 
	 */
	public static class Result {
		public int rotateAngle;

		public ResultItem[] items;

		public int result;
		
		public byte[] feature;

		/**
		 * 获取名片识别结果
		 * 
		 * @return
		 */
		public ResultItem[] getContactInfo() {
			return items;
		}

		/**
		 * 获取识别结果错误码
		 * 
		 * @return
		 */
		public int getResultCode() {
			return result;
		}

		/**
		 * 获取图片旋转角度
		 * 
		 * @return
		 */
		public int getRotateAngle() {
			return rotateAngle;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Result [rotateAngle=");
			builder.append(rotateAngle);
			builder.append(", items=\n");
			builder.append(Arrays.toString(items));
			builder.append(", result=");
			builder.append(result);
			builder.append("]");
			return builder.toString();
		}

	}

	/**
	 * 初始化引擎函数<br>
	 * 
	 * @param context Context，建议传application context
	 * @param modelPath 初始化数据文件路径
	 * @param vendor 渠道ID
	 * @param clientID 用户标识
	 * @param authKey 授权解密密钥
	 * @return
	 */
	public static int InitEngine(Context context,String modelPath,String vendor,String clientID,String authKey) {
		return InitEngineByPath(context, modelPath, vendor,clientID, authKey);
	}
	
	static void analytis(Context context){
		
	}
	
	private static native int InitEngineByPath(Context context,String modelPath,String vendor,String clientID,String authKey);
	
	private static int InitEngineByFD(Context context,FileDescriptor fdModel, long offset, long length) {
		return InitEngineByFD(fdModel, offset, length);
	}
	
	private static native int InitEngineByFD(FileDescriptor fdModel, long offset, long length);
	
	public static native void ReleaseEngine();
	/**
	 * 设置识别语种<br>
	 * 
	 * @param langOpt 可以默认或者同时选择多个语种
	 * @return
	 */
	public static native int SetLanguage(int[] langOpt);

	/**
	 * 获取引擎版本号
	 * 
	 * @return
	 */
	public static native String GetVersion();

	/**
	 * 获取渠道名称
	 * 
	 * @return
	 */
	public static native String GetVendor();

	/**
	 * 名片识别接口
	 * 
	 * @param image_path 图片绝对路径
	 * @return
	 */
	private static native int RecognizeCard(String image_path, Result result,
			int debug);

	/**
	 * 名片识别接口
	 * 
	 * @param data 图片的字节流输入
	 * @return
	 */
	public static Result RecognizeCard(byte[] data) {
		Result result = new Result();
		result.result = RecognizeCardData(data, result, 1);
		return result;
	}

	private static native int RecognizeCardData(byte[] data, Result result,
			int debug);

	/**
	 * 名片识别YUV数据接口<br>
	 * 
	 * @param data YUV数据
	 * @param width 图像宽
	 * @param height 图像高
	 * @return
	 */
	private static Result RecognizeCard(byte[] data, int width, int height) {
		Result result = new Result();
		if (null != data && data.length >= width * height) {
			result.result = RecognizeCardYUV(data, width, height, result);
		}else{
			// 数据为空或长度不足
			result.result = -12;
		}
		return result;
	}

	private static native int RecognizeCardYUV(byte[] data, int width,
			int height, Result result);

	/**
	 * 名片识别接口
	 * 
	 * @param image_path 图片绝对路径
	 * @return
	 */
	public static Result RecognizeCard(String image_path) {
		Result result = new Result();
		result.result = RecognizeCard(image_path, result, 1);
		return result;
	}

	/**
	 * 名片图像处理接口
	 * 
	 * @param image_path_jpg 名片图像的绝对路径。注意：必须是整幅的名片图像，而不是识别结果 
	 * @param image_path 图像处理后的输出路径
	 * @return
	 */
	public static native int ImageProcess(String image_path_jpg, String image_path);

	/**
	 * 名片图像缩放接口
	 * 
	 * @param image_path_jpg 图像jpg图片的绝对路径
	 * @param rotate_degree 图片旋转角度
	 * @param scale 缩放比例
	 * @param quality 输出图片质量
	 * @param image_path 输出路径（jpg图片）
	 * @return
	 */
	public static native int ScaleImage(String image_path_jpg, int rotate_degree, float scale, int quality, String image_path);
	
	/**
	 * 二维码识别接口
	 * 
	 * @param data YUV数据
	 * @param width 图像宽
	 * @param height 图像高
	 * @return
	 */
	public static native String DecodeQRYUV(byte[] data, int width, int height);
	
	public static native String  GenToken(String encryptPasswd);
}
