/*
 * Serializes a value to UTF-8 JSON in an in-memory okio Buffer and wraps the bytes as an
 * application/json request body.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset utf8Charset = Charset.forName("UTF-8");
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buf = new Buffer();
        OutputStreamWriter out = new OutputStreamWriter(buf.outputStream(), utf8Charset);
        JsonWriter writer = this.gson.newJsonWriter(out);
        this.adapter.write(writer, value);
        // Closing the writer flushes the OutputStreamWriter into the buffer; reading the buffer
        // first could miss characters still held in the writer.
        writer.close();
        // readByteString drains the buffer into an immutable copy, so the body can be written more
        // than once.
        return RequestBody.create(mediaType, buf.readByteString());
    }
}
