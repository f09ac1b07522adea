// Stand-in for React Native's ReactContext (React Native's bridge runs on native libraries built
// for devices, so it cannot run on the JVM). It keeps what the modules use: the current activity,
// the activity-event listeners, startActivityForResult, the native modules by name and the
// JavaScript modules, whose calls go to what the host registered for them (JavaScript's part).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners =
      new CopyOnWriteArraySet<>();
  private final Map<String, NativeModule> nativeModules = new HashMap<>();
  private final Map<Class<?>, Object> jsModules = new HashMap<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.remove(listener);
  }

  public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
    if (currentActivity == null) {
      return false;
    }
    currentActivity.startActivityForResult(intent, code, bundle);
    return true;
  }

  /** The host's resume of an activity: it becomes the current one. */
  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void registerNativeModule(NativeModule module) {
    // A second module with the same name replaces the first, unlike React Native, which throws
    // unless overriding is allowed.
    nativeModules.put(module.getName(), module);
  }

  public NativeModule getNativeModule(String moduleName) {
    return nativeModules.get(moduleName);
  }

  /** JavaScript's side: calls to a JavaScript module of this type reach this implementation. */
  public <T> void registerJSModule(Class<T> moduleInterface, T implementation) {
    jsModules.put(moduleInterface, implementation);
  }

  /** Calls to a JavaScript module that nothing listens to are dropped, as events without JS listeners are. */
  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> moduleInterface) {
    return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
        (proxy, method, args) -> {
          Object target = jsModules.get(moduleInterface);
          return target == null ? null : method.invoke(target, args);
        });
  }
}
