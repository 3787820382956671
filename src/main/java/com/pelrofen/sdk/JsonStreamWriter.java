/*
 * Extends gson's JsonWriter so name() returns this subtype for chaining and a whole org.json
 * JSONObject can be written as one raw value, with null written as JSON null.
 */
package com.pelrofen.sdk;

import com.google.gson.stream.JsonWriter;

import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;

/**
 * 流式写 JSON 请求体：gson 的 JsonWriter，name() 可连写，并可写入整个 JSONObject。
 */
public class JsonStreamWriter extends JsonWriter {

	public JsonStreamWriter(Writer out) {
		super(out);
	}

	@Override
	public JsonStreamWriter name(String name) throws IOException {
		super.name(name);
		return this;
	}

	public JsonStreamWriter value(JSONObject object) throws IOException {
		jsonValue(object == null ? "null" : object.toString());
		return this;
	}
}
