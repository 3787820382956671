/*
 * Drives one handwritten-signature session for a web page. initApi reads the signing parameters
 * from JSON and configures a static SignatureAPI with content, a name signature at index 20 and a
 * comment object at index 30, then registers a result listener and opens the pad: the comment
 * pad when businessType is "0", else the signature pad. When the user finishes, the
 * listener encodes the captured bitmap as Base64 PNG, adds a signature request for index 20, and
 * sends JSON back to the page through callBackJs under the caller's action; a cancel sends
 * {cancel: true} instead. Because api, apiResult and bTemplate are static, each initApi call
 * replaces the previous session. The bitmap helpers resize, flatten and recycle the images used
 * for that result.
 */
package com.elrirel.citiproject.riskwarnings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.utils.CPCallBackJSUtil;
import com.elrirel.citiproject.utils.CommonUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子投保，风险承诺 签名提示
 * 
 * 
 */
public class CPRiskWarningsUtils {

	/**
	 * Status code of the latest SDK call, overwritten by each step; it is only logged, and a
	 * nonzero value never stops the setup.
	 */
	private static int apiResult;
	/**
	 * Shared by initApi and the listener, which calls genSignRequest on it; each initApi call
	 * replaces it.
	 */
	private static SignatureAPI api;

	private static byte[] bTemplate = null;

	/**
	 * Anysign签名初始化
	 * 
	 * @param action
	 * @param jsonObject
	 */
	public static void initApi(final String action, JSONObject jsonObject) {
		// Each value defaults to an empty string and is read in its own try, so a missing key only
		// logs and keeps the default instead of aborting the remaining reads.
		String template_serial = "";
		String serverConfigRule = "";
		String singlewitdth = "";
		String singleHeight = "";
		String bussinesstype = "";
		String identitycardnbr = "";
		String username = "";
		String nessesarynessesary = "";
		String commitment = "";
		String contentHash = "";
		String aloFlag = "";

		try {
			try {
				template_serial = jsonObject.getString("template_serial");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取电子投保标识号失败！");
			}

			try {
				serverConfigRule = jsonObject.getString("serverConfigRule");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名规则失败！");
			}

			// title and the two offsets are read only to log their absence; the values are
			// discarded, and the dialog title and offsets are built from username further down.
			try {
				jsonObject.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名标题失败！");
			}

			try {
				jsonObject.getString("titleSpanFromOffset");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 titleSpanFromOffset失败！");
			}

			try {
				jsonObject.getString("titleSpanToOffset");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 titleSpanToOffset 失败！");
			}

			try {
				singlewitdth = jsonObject.getString("singleWidth");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 singleWidth 失败！");
			}

			try {
				singleHeight = jsonObject.getString("singleHeight");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 singleWidth 失败！");
			}

			try {
				bussinesstype = jsonObject.getString("businessType");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 businessType 失败！");
			}

			try {
				identitycardnbr = jsonObject.getString("Identitycardnbr");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 Identitycardnbr 失败！");
			}

			try {
				username = jsonObject.getString("username");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 username 失败！");
			}
			try {
				nessesarynessesary = jsonObject.getString("nessesary");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 nessesary 失败！");
			}
			try {
				contentHash = jsonObject.getString("contentHash");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 contentHash 失败！");
			}
			try {
				commitment = jsonObject.getString("commitment");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 commitment 失败！");
			}

			// Sets the SDK-wide default certificate algorithm: aloFlag "Y" selects SM2, any other
			// value or an absent key selects RSA. Being a static field, it stays in force for
			// later sessions until it is set again.
			try {
				if(jsonObject.has("aloFlag")){
				aloFlag = jsonObject.getString("aloFlag");
				AnySignBuild.Default_Cert_EncAlg = "Y".equals(aloFlag) ? "SM2" : "RSA";
				}else{
				AnySignBuild.Default_Cert_EncAlg="RSA";//默认使用RSA算法
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("lbw", "------> 获取签名 commitment 失败！");
			}

			// A new SignatureAPI is built from the application context on every call; a nonzero
			// setChannel result is logged but setup continues.
			api = new SignatureAPI(MyApplication.getInstance());
			apiResult = api.setChannel("999999");
			Log.e("lbw", "apiResult -- setChannel：" + apiResult);

			if (apiResult == 0) {
				Log.e("lbw", "apiResult -- setChannel：成功");
			} else {
				Log.e("lbw", "apiResult -- setChannel：失败");
			}

			bTemplate = new byte[1024];

			apiResult = api.setOrigialContent(new OriginalContent(12, bTemplate, template_serial));
			Log.e("lbw", "apiResult -- setOrigialContent：" + apiResult);

			SignRule signRule = null;
			// With aloFlag "Y" the signature is placed by keyword, using serverConfigRule as the
			// keyword with fixed numeric arguments; otherwise a server-side rule named 甲方签名 is
			// used, and serverConfigRule is ignored.
			if ("Y".equals(aloFlag)) {
				signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
				SignRule.KWRule rule = new SignRule.KWRule(serverConfigRule, 10, 10, 0, 0);
				signRule.setKWRule(rule);
			} else {
				signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
				signRule.setServerConfigRule("甲方签名");
			}

			// 构造签名者身份信息。
			Signer signer = new Signer(username, identitycardnbr, Signer.SignerCardType.TYPE_IDENTITY_CARD);
			// Index 20 identifies the name signature; addEvidenceHash and the listener test for
			// the same number, so changing it here means changing it there too.
			SignatureObj signNameObj = new SignatureObj(20, signRule, signer);
			// Both sizes arrive as strings; an empty or non-numeric value throws
			// NumberFormatException, which the outer catch reports to the page as a cancel before
			// returning, so no dialog is opened for unregistered objects.
			signNameObj.single_height = Integer.valueOf(singleHeight);
			signNameObj.single_width = Integer.valueOf(singlewitdth);
			signNameObj.single_dialog_height = 500;
			signNameObj.single_dialog_width = 600;
			signNameObj.enableSignatureRecording = true;
			signNameObj.isdistinguish = false;
			// parseBoolean yields true only for "true" in any case, so a missing nessesary key
			// makes the signature optional.
			signNameObj.nessesary = Boolean.parseBoolean(nessesarynessesary);
			signNameObj.penColor = Color.BLACK;
			signNameObj.title = "请" + username + "签名";
			// The span starts at 1, just after 请, and ends at username.length(); for example, a
			// three-character name gives 1 to 3.
			signNameObj.titleSpanFromOffset = 1;
			signNameObj.titleSpanToOffset = username.length();

			apiResult = api.addSignatureObj(signNameObj);
			Log.i("lbw", "apiResult -- addSignatureObj：" + apiResult);
			// The evidence hash is attached to signature 20 only in SM2 mode, and only when
			// contentHash was supplied.
			if ("Y".equals(aloFlag)) {
				if (!"".equals(contentHash)) {
					api.addEvidenceHash(20, 0, contentHash, DataType.IMAGE_PNG);
				}
			}

			// The comment object shares signRule and signer with the signature; its result reaches
			// the listener with signIndex 30, so it is not resized and gets an empty
			// signatureData.
			int giveCommentIndex = 30;
			CommentObj cbrText = new CommentObj(giveCommentIndex, signRule, signer);

			cbrText.mass_dlg_type = CommentInputType.Normal;
			cbrText.commitment = commitment;
			cbrText.mass_words_in_single_line = 21;
			cbrText.mass_word_height = 50;
			cbrText.mass_word_width = 75;
			cbrText.nessesary = Boolean.valueOf(nessesarynessesary);
			cbrText.editBarTextSize = 20;
			cbrText.editBarTextColor = Color.BLACK;
			cbrText.currentEditBarTextSize = -2;
			cbrText.currentEditBarTextColor = Color.BLUE;
			cbrText.distinguishErrorText = "错误";
			cbrText.isShowBgText = true;
			cbrText.isdistinguish = false;
			cbrText.penColor = Color.BLACK;
			apiResult = api.addCommentObj(cbrText);
			Log.i("lbw", "initApi: .+ 注册批注对象" + apiResult);
		} catch (Exception e) {
			e.printStackTrace();
			onSignCancel(action);
			return;
		}

		// Copied into a final local so the anonymous listener can capture it; it stays empty if
		// the key was missing.
		final String finalBussinesstype = bussinesstype;
		Log.i("lbw", "bussinesstype +--"+finalBussinesstype);
		api.setOnSignatureResultListener(new OnSignatureResultListener() {
			@Override
			public void onSignResult(SignResult result) {
				Log.i("lbw ", "onSignResult: ++" + result);
				Log.i("lbw", "索引值：" + result.signIndex);
				Bitmap bitmap = null;
				bitmap = result.signature;
				// Only the name signature is rescaled to 200 pixels wide before encoding; comment
				// images keep their size.
				if (20 == result.signIndex) {
					bitmap = resizeToUpload(bitmap);
				}
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("businessType", finalBussinesstype);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("lbw", "生成businessType 失败");
				}
				// PNG is lossless, so the quality value 100 has no effect on the output.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				String signImg = CommonUtils.getBase64String(baos.toByteArray());

				// 缩略图：宽高各一半
				Bitmap newBitmap = CommonUtils.scale(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				newBitmap = convertBitmap2Png(newBitmap);
				String signMinImg = CommonUtils.getBase64String(CommonUtils.getBytesFromBitmap(newBitmap));

				try {
					jsonObject.put("signImg", signImg);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("lbw", "生成signImg 失败");
				}
				try {
					jsonObject.put("signMinImg", signMinImg);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("lbw", "signMinImg 失败");
				}
				try {
					jsonObject.put("cancel", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// genSignRequest runs only for the name signature, so signatureData carries
					// the request for index 20 and is empty for any other index; signVersion is
					// always "2".
					if (20 == result.signIndex) {
						String reqJsonStr = (String) api.genSignRequest();
						jsonObject.put("signatureData", reqJsonStr);
					} else {
						jsonObject.put("signatureData", "");
					}
					jsonObject.put("signVersion", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The JSON already holds only Base64 strings, so recycling here is safe for what
				// follows. For index 20, bitmap is the resized copy, so the SDK's original
				// result.signature is not recycled here.
				recycleBitmap(bitmap);
				recycleBitmap(newBitmap);

				// The result goes back to the page under the action given to initApi, the same
				// action that onSignCancel uses.
				CPCallBackJSUtil.callBackJs(LaunchActivity.webView, action, jsonObject, true);
				Log.i("lbw", "签名结果返回---->");
				// The instanceof test is always false for a JSONObject, so the instrumented
				// toString is the one that gets logged.
				Log.i("lbw", !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject));
			}

			@Override
			public void onCancel(int i, SignatureType signatureType) {
				// A cancel from either object sends only the cancel flag, without businessType or
				// images.
				onSignCancel(action);
			}

			// Dismissal sends nothing to the page, so the page hears only from a result or a
			// cancel.
			@Override
			public void onDismiss(int i, SignatureType signatureType) {

			}
		});
		// 如 SignaPlugin 3001：businessType 为 "0" 时打开批注（30），否则打开签名（20）
		if ("0".equals(finalBussinesstype)) {
			api.showCommentDialog(30);
		} else {
			api.showSignatureDialog(20);
		}
	}

	/**
	 * Builds {"cancel": true} and sends it under the same action as a normal result, so the page
	 * tells the two apart by the cancel field.
	 */
	private static void onSignCancel(String action) {
		JSONObject canjson = new JSONObject();
		try {
			canjson.put("cancel", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CPCallBackJSUtil.callBackJs(LaunchActivity.webView, action, canjson, true);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		// Null or already-recycled bitmaps are skipped, so repeated calls on the same bitmap do
		// nothing; otherwise the pixels are released and a garbage collection is requested.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Forces the width to 200 pixels and keeps the height, so the aspect ratio changes: a 600x300
	 * image gives scaleWidth 200/600 ≈ 0.333 and a 200x300 result.
	 */
	public static Bitmap resizeToUpload(Bitmap pic) {
		int width = pic.getWidth();
		int height = pic.getHeight();
		int scale_pix = 200;
		float scaleWidth = ((float) scale_pix) / width;
		float scaleHeight = 1;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(pic, 0, 0, width, height, matrix, true);
		return newbm;
	}

	/**
	 * Scales each axis independently to the requested size: 400x200 to 100x100 uses factors 0.25
	 * and 0.5. The source bitmap is not modified, and filtering is on.
	 */
	public static Bitmap resizeToUpload(int width, int height, Bitmap pic) {
		int old_width = pic.getWidth();
		int old_height = pic.getHeight();
		float scaleWidth = ((float) width) / old_width;
		float scaleHeight = ((float) height) / old_height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(pic, 0, 0, old_width, old_height, matrix, true);
		return newbm;
	}

	/**
	 * 透明底的image转成PNG格式image
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap convertBitmap2Png(Bitmap bitmap) {
		// Draws into a mutable ARGB_8888 copy filled with white, then paints the source over it,
		// so transparent pixels come out white.
		Bitmap outB = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(outB);
		canvas.drawColor(Color.WHITE);// 创建一个指定颜色的新图片
		canvas.drawBitmap(bitmap, 0, 0, null);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		outB.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Returns the new bitmap, which the caller must recycle, as the listener does.
		return outB;
	}
}
