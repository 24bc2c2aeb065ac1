/*
 * Parses polymorphic JSON with Gson: the value of the field named by typeKey selects which
 * registered subclass of targetClass an object becomes. Builder fills in typeKey, the
 * type-to-class map, targetClass and an optional upperType, and build() registers
 * TargetDeserializer for targetClass and, when set, TargetUpperLevelDeserializer for upperType in
 * the Gson that getParsedGson() returns. An enclosing upperType object that carries the key stores
 * its value in currentType, which nested target objects reuse when they lack the key or
 * useCurrentType is set. An unregistered type makes either deserializer return null rather than
 * throw.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 传入一个Json字符串
 * ｛type:'实际目标类型,实际父类类型是上一层，上两层Json的type，异常情况下则使用保存的上一级Json的type'，...其余字段...｝
 * <p/>
 * 根据type字段的值，从已注册的类型Map中找到对应的类，并采用Gson库进行解析
 * type未注册时，返回null表示没有正确解析
 *
 * @param <T> 目标解析类型的父类类型，所有解析类型必须继承此类型
 */
public class MultiTypeJsonParser<T> {
    private String typeKey;
    /**
     * Last type seen on an upper-level object; set only by TargetUpperLevelDeserializer and never
     * cleared in this class, so it carries over into later parses on the same parser.
     */
    private String currentType;
    private HashMap<String, Class<? extends T>> typeMap = new HashMap<>();
    private Builder<T> builder;

    private boolean useCurrentType;
    private Type upperType;
    private Class<T> targetClass;
    /**
     * parsedGson holds both deserializers; cachedGson, built by getGson, holds only the target
     * one.
     */
    private Gson parsedGson;
    private Gson cachedGson;

    private MultiTypeJsonParser() {

    }

    private Builder<T> getBuilder() {
        return builder;
    }

    private String getCurrentType() {
        return currentType;
    }

    /**
     * Parsing upperType with parsedGson would dispatch back into the upper-level deserializer
     * without end, so this Gson registers only the target deserializer. It reads
     * targetDeserializer through the builder, which only build() sets, so it must not run before
     * build().
     */
    public Gson getGson() {
        if (cachedGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(targetClass, getBuilder().getTargetDeserializer());
            cachedGson = gsonBuilder.create();
        }
        return cachedGson;
    }

    private void setCurrentType(String type) {
        this.currentType = type;
    }

    public Gson getParsedGson() {
        return parsedGson;
    }

    public static class Builder<T> {
        private MultiTypeJsonParser<T> parser;
        private Builder<T>.TargetDeserializer targetDeserializer;

        private class TargetDeserializer implements JsonDeserializer<T> {
            private final MultiTypeJsonParser<T> parser;

            @Override
            public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Gson currentGson = parser.parsedGson;
                // json must be a JSON object, since it is cast to JsonObject. Example: with
                // typeKey "kind" and "image" registered, {"kind":"image"} becomes the class mapped
                // to "image", while {"kind":"audio"} returns null.
                JsonElement typeElement = ((JsonObject) json).get(parser.typeKey);
                String type;
                if (parser.useCurrentType) {
                    type = parser.getCurrentType();
                } else {
                    if (typeElement != null) {
                        type = extractType(typeElement);
                    } else {
                        type = parser.getCurrentType();
                    }
                }

                if (!hasType(type)) {
                    return null;
                }

                // The registered subclass is a different type from targetClass, and
                // registerTypeAdapter matches exact types only, so this call uses Gson's default
                // handling instead of re-entering this deserializer.
                T result = currentGson.fromJson(json, parser.typeMap.get(type));
                onTargetParsed(result, type);
                return result;
            }

            private TargetDeserializer(MultiTypeJsonParser<T> parser) {
                this.parser = parser;
            }
        }

        private class TargetUpperLevelDeserializer implements JsonDeserializer<Object> {
            private final MultiTypeJsonParser parser;

            @Override
            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Gson currentGson = parser.getGson();
                boolean hasType = ((JsonObject) json).has(parser.typeKey);
                String type = null;
                if (hasType) {
                    //此时能找到最近一次出现的type字段
                    type = extractType(((JsonObject) json).get(parser.typeKey));
                    // Saved before the nested fields are parsed, so the target deserializer can
                    // fall back to it.
                    parser.setCurrentType(type);
                }
                if (!hasType(type)) {
                    return null;
                }
                Object result = currentGson.fromJson(json, parser.upperType);
                onUpperParsed(result, type);
                return result;
            }

            private TargetUpperLevelDeserializer(MultiTypeJsonParser parser) {
                this.parser = parser;
            }
        }

        public Builder() {
            parser = new MultiTypeJsonParser<>();
            parser.builder = this;
        }

        private Builder<T>.TargetDeserializer getTargetDeserializer() {
            return targetDeserializer;
        }

        /**
         * A null type, as when the upper object has no type key, matches only if null itself was
         * registered.
         */
        private boolean hasType(String type) {
            return parser.typeMap.containsKey(type);
        }

        /**
         * A JSON null value yields an empty type string instead of reaching getAsString.
         */
        private String extractType(JsonElement element) {
            if (element.isJsonNull()) {
                return "";
            }
            return element.getAsString();
        }

        public Builder<T> setTypeKey(String type) {
            parser.typeKey = type;
            return this;
        }

        public Builder<T> registerType(String type, Class<? extends T> cls) {
            parser.typeMap.put(type, cls);
            return this;
        }

        public Builder<T> setTargetClass(Class<T> targetClass) {
            parser.targetClass = targetClass;
            return this;
        }

        public Builder<T> setUpperType(Type upper) {
            parser.upperType = upper;
            return this;
        }

        /**
         * 默认为抽取type字段。只用于最近的上级节点不存在type字段。要使用上级节点的type时，则调用此方法
         */
        public Builder<T> setUseCurrentType(boolean useCurrentType) {
            parser.useCurrentType = useCurrentType;
            return this;
        }

        public MultiTypeJsonParser<T> build() {
            targetDeserializer = new TargetDeserializer(parser);
            GsonBuilder gsonBuilder = new GsonBuilder();
            if (parser.targetClass == null) {
                throw new IllegalStateException(String.format("targetClass can not be Null: "));
            }
            gsonBuilder.registerTypeAdapter(parser.targetClass, targetDeserializer);
            if (parser.upperType != null) {
                gsonBuilder.registerTypeAdapter(parser.upperType, new TargetUpperLevelDeserializer(parser));
            }
            parser.parsedGson = gsonBuilder.create();
            return parser;
        }

        /**
         * Empty hooks; override them in a Builder subclass to see each parsed object together with
         * the type string that selected it.
         */
        protected void onTargetParsed(T result, String type) {

        }

        protected void onUpperParsed(Object result, String type) {

        }
    }

}
