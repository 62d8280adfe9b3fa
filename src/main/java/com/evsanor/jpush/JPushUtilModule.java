/*
 * Exposes JPush controls to JavaScript as a React Native module: init starts the SDK on the
 * application context, stopPush and resumePush turn delivery off and on, and the tag methods copy
 * a JS string array into a set and pass it to JPush with a sequence number. The constructor also
 * puts the React context into the receiver's static field, so that JPushMessageReceiver can send
 * events to JavaScript once this module exists.
 */
package com.evsanor.jpush;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.evsanor.jpush.receiver.JPushMessageReceiver;

import java.util.HashSet;
import java.util.Set;

public class JPushUtilModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext context;

  public JPushUtilModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // The receiver's field is null until this runs, and sendEventToJs returns without emitting
    // while it is.
    JPushMessageReceiver.reactContext = reactContext;
    this.context = reactContext;
  }

  @Override
  public String getName() {
    return "JPushUtilModule";
  }


  @ReactMethod
  public void init() {
    JPushInterface.init(context.getApplicationContext());
  }

  @ReactMethod
  public void stopPush() {
    JPushInterface.stopPush(context);
  }

  @ReactMethod
  public void resumePush() {
    JPushInterface.resumePush(context);
  }

  @ReactMethod
  public void setTags(ReadableArray set){
    if (null != set) {
      // Duplicate strings in the JS array collapse into a single tag.
      Set<String> tags = new HashSet();
      for (int i = 0; i < set.size(); i++) {
        tags.add(set.getString(i));
      }
      JPushInterface.setTags(context, getSequence(), tags);
    }
  }

  @ReactMethod
  public void addTags(ReadableArray set) {
    if (null != set) {
      Set<String> tags = new HashSet();
      for (int i = 0; i < set.size(); i++) {
        tags.add(set.getString(i));
      }
      JPushInterface.addTags(context, getSequence(), tags);
    }
  }

  @ReactMethod
  public void deleteTags(ReadableArray set) {
    if (null != set) {
      Set<String> tags = new HashSet();
      for (int i = 0; i < set.size(); i++) {
        tags.add(set.getString(i));
      }
      JPushInterface.deleteTags(context, getSequence(), tags);
    }
  }

  @ReactMethod
  public void cleanTags(){
    JPushInterface.cleanTags(context, getSequence());
  }

  private int getSequence() {
    // Keeps only the low 32 bits of the millisecond clock, so the number can be negative, and
    // calls made in the same millisecond get equal numbers.
    return (int) System.currentTimeMillis();
  }
}
