// Stand-in for React Native's Arguments: makes the maps and arrays that cross to JavaScript.
// They really hold their values; toString shows them as JavaScript would receive them (JSON).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Arguments {
  private Arguments() {
  }

  public static WritableMap createMap() {
    // This stub returns a plain Java map, where React Native's createMap returns a
    // WritableNativeMap backed by native code.
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  public static WritableArray fromList(List<?> list) {
    JavaOnlyArray array = new JavaOnlyArray();
    if (list != null) {
      // Items are stored unconverted, whereas React Native's fromList turns nested lists and
      // bundles into writable arrays and maps.
      array.values.addAll(list);
    }
    return array;
  }

  static String toJson(Object value) {
    if (value == null) {
      return "null";
    } else if (value instanceof String) {
      return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    } else if (value instanceof Map) {
      StringBuilder out = new StringBuilder("{");
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        out.append(out.length() > 1 ? "," : "").append(toJson(entry.getKey().toString()))
            .append(':').append(toJson(entry.getValue()));
      }
      return out.append('}').toString();
    } else if (value instanceof List) {
      StringBuilder out = new StringBuilder("[");
      for (Object item : (List<?>) value) {
        out.append(out.length() > 1 ? "," : "").append(toJson(item));
      }
      return out.append(']').toString();
    }
    return value.toString();
  }

  private static final class JavaOnlyMap implements WritableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
      values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
      values.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
      values.put(key, value);
    }

    @Override
    public String toString() {
      return toJson(values);
    }
  }

  private static final class JavaOnlyArray implements WritableArray {
    final List<Object> values = new ArrayList<>();

    @Override
    public int size() {
      return values.size();
    }

    @Override
    public String getString(int index) {
      return (String) values.get(index);
    }

    @Override
    public void pushString(String value) {
      values.add(value);
    }

    @Override
    public String toString() {
      return toJson(values);
    }
  }
}
