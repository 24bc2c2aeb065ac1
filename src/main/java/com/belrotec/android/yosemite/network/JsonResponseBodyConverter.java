package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Fails any response whose code is non-zero. Otherwise it rebuilds the body from its result part
 * and hands that to the adapter.
 */
final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private static final Charset charset = Charset.forName("UTF-8");
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    // This consumes the body, so it cannot be read a second time below.
    String result = value.string();
    JsonObject wrapper = gson.fromJson(result, JsonObject.class);
    int resultCode = wrapper.get("code").getAsInt();

    //code非0表示接口调用失败，抛出异常
    if (resultCode != 0) {
      // split takes a regex, so the pipe must be escaped. Only the text before the first "|"
      // reaches the exception: "A|B" gives "A".
      String [] tips = wrapper.get("result").getAsJsonObject()
              .get("tips_message").getAsString().split("\\|");
      value.close();

      // Build a request exception.
      throw new ApiException(String.valueOf(resultCode), tips[0]);
    }

    try {

      //处理result字段是空字符串的情况
      JsonElement resultEle = wrapper.get("result");
      String content = "";
      // A null resultEle becomes "{}", so the adapter reads an empty object rather than nothing.
      if (resultEle == null || resultEle.isJsonNull()) {
        content = "{}";
      } else if(resultEle.isJsonObject()) {
        content = gson.toJson(resultEle.getAsJsonObject());
      } else if(resultEle.isJsonArray()) {
        content = gson.toJson(resultEle.getAsJsonArray());
      } else {
        content = gson.toJson(resultEle);
      }

      // Add support for charset parameter.
      MediaType contentType = value.contentType();
      // Falls back to UTF-8 when the response declares no charset.
      Charset charset = contentType != null ? contentType.charset(JsonResponseBodyConverter.charset) : JsonResponseBodyConverter.charset;
      InputStream inputStream = new ByteArrayInputStream(content.getBytes(charset));
      Reader reader = new InputStreamReader(inputStream, charset);
      JsonReader jsonReader = gson.newJsonReader(reader);
      return adapter.read(jsonReader);
    } finally {
      value.close();
    }
  }
}
