// Stand-in for React Native's Promise (React Native's bridge cannot run on the JVM): the
// JavaScript side of one native call, settled once.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(Throwable throwable);
}
