/*
 * Lazily created singleton around one shared Gson that serializes only @Expose-annotated fields
 * and leaves HTML characters unescaped. Both conversions are routed through NBSGsonInstrumentation
 * for tracing.
 */
package cn.org.bjca.anysign.android.api.core.core.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

/**
 * Gson工具类
 */
@NBSInstrumented
public class GsonUtil {
	
	/**
	 * {@link GsonUtil} 单例类实例
	 */
	private static GsonUtil instance;
	/**
	 * {@link Gson}
	 */
	private static Gson gson;
	
	private GsonUtil() {
		// Assigns the static gson field, so the converter exists only after getInstance has run
		// once.
		gson = new GsonBuilder()
                 .excludeFieldsWithoutExposeAnnotation()
                 .disableHtmlEscaping()
                 .create();
	}
	
	/**
	 * 获取{@link GsonUtil}类实例 
	 */
	public static final GsonUtil getInstance(){
		// Takes the class lock on every call, so concurrent first callers cannot create two
		// instances.
		synchronized (GsonUtil.class) {
			if(instance == null){
				instance = new GsonUtil();
			}
		}
		return instance;	
	}
	
	/**
	 * 返回Json字符串
	 * @param obj
	 * @param type
	 * @return String
	 */
	public final String getJsonStr(Object obj,Type type) {
		// The explicit Type lets generic types such as lists keep their element type during
		// serialization.
		String s = gson instanceof Gson ? NBSGsonInstrumentation.toJson((Gson) gson, obj, type) : gson.toJson(obj, type);
		return s;
	}
	
	/**
	 * 将Json字符串转换成对象
	 * @param jsonstr
	 * @param type
	 * @return Object
	 */
	public final Object parseJsonStr(String jsonstr,Type type) {
		Object obj = gson instanceof Gson ? NBSGsonInstrumentation.fromJson((Gson) gson, jsonstr, type) : gson.fromJson(jsonstr, type);
		return obj;
	}
}
