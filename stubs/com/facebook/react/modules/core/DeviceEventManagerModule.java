// Stand-in for React Native's DeviceEventManagerModule: only its JavaScript module, the emitter
// of device events that JavaScript listens to.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
  private DeviceEventManagerModule() {
  }

  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
