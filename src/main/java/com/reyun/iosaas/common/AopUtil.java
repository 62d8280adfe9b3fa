/*
 * Static helpers take AspectJ join points for intercepted UI callbacks and turn them into
 * analytics events sent through IOSaas.setEvent. Click, list-item and tab handlers send "AppClick"
 * maps. The click and item maps describe the page, element type, position and content. The
 * fragment handlers send "AppView" only when a fragment is resumed, not hidden and marked visible
 * to the user. The fragment-create handler instead tags the produced views with the fragment class
 * name under the reyun_fragment_name view tag. Every fragment handler does nothing when the host
 * activity class carries ReYunTrackIgnoreFragment, and catches and prints any exception so
 * tracking errors stay inside the helper.
 */
package com.reyun.iosaas.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.reyun.iosaas.R;
import com.reyun.iosaas.sdk.IOSaas;
import com.reyun.iosaas.sdk.aop.annotations.ReYunTrackIgnoreFragment;
import com.reyun.iosaas.sdk.aop.annotations.ReyunAutoTrackMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;

public class AopUtil {

    /**
     * The first argument of the intercepted call is taken as the clicked View, and a null view or
     * one with no context sends nothing. The position is the view's left and top inside its
     * parent, for example a button at left 12 and top 340 gives "12,340".
     */
    public static void handleAfterViewClicked(JoinPoint joinPoint) {
        View view = (View) joinPoint.getArgs()[0];
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }

        String pageName;

        String contentName = getViewNameByView(view);
        String typeName = getViewTypeByView(view);

        // When no Activity is found in the context chain, both page_name and title fall back to
        // "unknown".
        Activity activity = getActivityByContextAndView(context, view);
        if (activity != null) {
            pageName = activity.getClass().getCanonicalName();
        } else {
            pageName = ReYunConst.STR_UNKNOWN;
        }

        Map<String, Object> event = new HashMap<>();
        // The activity title is stored as the CharSequence it returns, not converted to a String.
        event.put("title", activity != null ? activity.getTitle() : ReYunConst.STR_UNKNOWN);
        event.put("page_name", pageName);
        event.put("element_type", typeName);
        event.put("element_position", "" + view.getLeft() + "," + view.getTop());
        event.put("element_content", contentName);
        event.put("click_properties", ReYunConst.STR_UNKNOWN);
        IOSaas.setEvent("AppClick", event);
    }

    // Unwraps ContextWrapper layers until an Activity is found
    private static Activity getActivityByContextAndView(Context context, View view) {
        Activity activity = null;
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                // The loop stops at the first Activity or at a base context that is no longer a
                // wrapper, and in that case the method returns null.
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            activity = null;
        }
        return activity;
    }

    /**
     * Gives the fully qualified class name, for example "android.widget.Button", and Java returns
     * null here for anonymous or local classes.
     */
    private static String getViewTypeByView(View view) {
        return view.getClass().getCanonicalName();
    }


    /**
     * The first matching branch wins, so the order of checks decides the label. Widgets that show
     * text report that text, image views report a fixed label and any other view reports its
     * simple class name.
     */
    private static String getViewNameByView(View view) {
        String contentName;
        if (view instanceof Button) {
            contentName = ((Button) view).getText().toString();
        } else if (view instanceof ImageView && !(view instanceof ImageButton)) {
            contentName = "ImageView";
        } else if (view instanceof ImageButton) {
            contentName = "ImageButton";
        } else if (view instanceof CheckBox) {
            contentName = ((CheckBox) view).getText().toString();
        } else if (view instanceof RadioButton) {
            contentName = ((RadioButton) view).getText().toString();
        } else if (view instanceof ToggleButton) {
            contentName = ((ToggleButton) view).getText().toString();
        } else if (view instanceof TextView) {
            contentName = ((TextView) view).getText().toString();
        } else if (view instanceof CheckedTextView) {
            contentName = ((CheckedTextView) view).getText().toString();
        } else if (view instanceof Switch) {
            contentName = ((Switch) view).getText().toString();
        } else {
            // For example, a LinearLayout used as a click target yields "LinearLayout".
            contentName = view.getClass().getSimpleName();
        }
        return contentName;
    }

    /**
     * The event is sent only when the intercepted call has exactly one argument, which is cast to
     * String as the tab id. The map holds just that id under "TabChanged", with no page or element
     * fields.
     */
    public static void handleTabChanged(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args.length == 1) {
            String tabName = (String) args[0];
            HashMap<String, Object> event = new HashMap<>();
            event.put("TabChanged", tabName);
            IOSaas.setEvent("AppClick", event);
        }
    }


    /**
     * Only the four-argument item-click shape is handled: index 1 is the row view and index 2 the
     * int position. That position replaces the pixel coordinates used for plain clicks, so the
     * third row gives "2". Any other argument count sends nothing.
     */
    public static void handleAdapterViewItemClicked(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args.length == 4) {
            View view = (View) args[1];
            if (view == null) {
                return;
            }
            Context context = view.getContext();
            if (context == null) {
                return;
            }
            int position = (int) args[2];
            String pageName;
            String contentName = getViewNameByView(view);
            String typeName = getViewTypeByView(view);
            Activity activity = getActivityByContextAndView(context, view);
            if (activity != null) {
                pageName = activity.getClass().getCanonicalName();
            } else {
                pageName = ReYunConst.STR_UNKNOWN;
            }

            Map<String, Object> event = new HashMap<>();
            event.put("title", activity != null ? activity.getTitle() : ReYunConst.STR_UNKNOWN);
            event.put("page_name", pageName);
            event.put("element_type", typeName);
            event.put("element_position", "" + position);
            event.put("element_content", contentName);
            event.put("click_properties", ReYunConst.STR_UNKNOWN);
            IOSaas.setEvent("AppClick", event);
        }
    }

    /**
     * The ReyunAutoTrackMethod annotation is read from the intercepted method itself. When its
     * event name is non-empty, the JSON properties string is turned into a map by CommonUtil and
     * sent under that name. Non-method signatures and unannotated methods are ignored.
     */
    public static void handleAutoTrackMethod(JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        if (signature instanceof MethodSignature) {
            MethodSignature methodSignature = (MethodSignature) signature;
            Method method = methodSignature.getMethod();
            ReyunAutoTrackMethod annotation = method.getAnnotation(ReyunAutoTrackMethod.class);
            if (annotation != null) {
                String eventName = annotation.eventName();
                String eventProperties = annotation.eventPropertiesJsonString();
                if (!CommonUtil.isNullOrEmpty(eventName)) {
                    HashMap<String, Object> event = CommonUtil.jsonStringToMap(eventProperties);
                    IOSaas.setEvent(eventName, event);
                }
            }
        }
    }

    /**
     * The object parameter is treated as the view the intercepted fragment method produced. The
     * name used is the method's declaring class, not the runtime target, so a method inherited
     * from a base fragment tags views with the base class name.
     */
    public static void handleFragmentCreate( ProceedingJoinPoint joinPoint,Object object) {
        try {
            MethodSignature methodSignature=(MethodSignature) joinPoint.getSignature();
            Method method=methodSignature.getMethod();
            Fragment fragment=(Fragment)joinPoint.getTarget();
            FragmentActivity fragmentActivity=fragment.getActivity();
            Class<?> activityClass= fragmentActivity.getClass();
            // An annotation on the host activity opts out all of its fragments. A fragment with no
            // activity fails on the line above and ends in the catch, tagging nothing.
            ReYunTrackIgnoreFragment reYunTrackIgnoreFragment=activityClass.getAnnotation(ReYunTrackIgnoreFragment.class);
            if(reYunTrackIgnoreFragment==null){
                String fragmentName=method.getDeclaringClass().getName();
                if(object instanceof  ViewGroup){
                    traverseView(fragmentName,(ViewGroup)object);
                }else if(object instanceof View){
                    ((View) object).setTag(R.id.reyun_fragment_name,fragmentName);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaf views get the tag and nested groups are searched recursively. ListView, GridView,
     * Spinner and RadioGroup are tagged as a whole and not descended into, so their items carry no
     * tag. The group passed in is never tagged itself, and an empty name or a null group stops at
     * once.
     */
    private static void traverseView(String fragmentName,ViewGroup viewGroup){
        try {
            if(TextUtils.isEmpty(fragmentName) ||viewGroup==null){
                return;
            }
            int childCount=viewGroup.getChildCount();
            for(int i=0;i<childCount;i++){
                View child=viewGroup.getChildAt(i);
                if( (child instanceof ListView)
                        || (child instanceof GridView)
                        || (child instanceof Spinner)
                        || (child instanceof RadioGroup)){
                    child.setTag(R.id.reyun_fragment_name,fragmentName);
                }else if(child instanceof  ViewGroup){
                    traverseView(fragmentName,(ViewGroup)child);
                }else{
                    child.setTag(R.id.reyun_fragment_name,fragmentName);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void handleFragmentHidden(JoinPoint joinPoint) {
        try {
            String hiddenFragmentName=joinPoint.getTarget().getClass().getName();
            Fragment fragment=(Fragment)joinPoint.getTarget();
            FragmentActivity fragmentActivity=fragment.getActivity();
            Class<?> activityClass= fragmentActivity.getClass();
            ReYunTrackIgnoreFragment reYunTrackIgnoreFragment=activityClass.getAnnotation(ReYunTrackIgnoreFragment.class);
            if(reYunTrackIgnoreFragment==null) {
                // The first argument is the new hidden flag. Only a change to shown, while the
                // fragment is also resumed and user-visible, sends an event, so hiding never does.
                boolean hidden = (boolean) joinPoint.getArgs()[0];
                if (!hidden) {
                    if (fragment.isResumed() && fragment.getUserVisibleHint()) {
                        trackFragmentViewScreen(fragment, hiddenFragmentName, fragmentActivity);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The three fragment handlers share one rule: resumed, not hidden and user-visible hint must
     * all hold. An "AppView" is sent at whichever of these three transitions completes the set.
     */
    public static void handleFragmentUserVisibleHint(JoinPoint joinPoint ) {
        try {
            String visibleFragmentName=joinPoint.getTarget().getClass().getName();
            Fragment fragment=(Fragment)joinPoint.getTarget();
            FragmentActivity fragmentActivity=fragment.getActivity();
            Class<?> activityClass= fragmentActivity.getClass();
            ReYunTrackIgnoreFragment reYunTrackIgnoreFragment=activityClass.getAnnotation(ReYunTrackIgnoreFragment.class);
            if(reYunTrackIgnoreFragment==null) {
                boolean isVisibleToUser = (boolean) joinPoint.getArgs()[0];
                if (isVisibleToUser) {
                    if (fragment.isResumed() && !fragment.isHidden()) {
                        trackFragmentViewScreen(fragment, visibleFragmentName, fragmentActivity);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void handleFragmentResume( JoinPoint joinPoint) {
        try {
            MethodSignature methodSignature=(MethodSignature) joinPoint.getSignature();
            Method method=methodSignature.getMethod();
            String resumeFragmentName=joinPoint.getTarget().getClass().getName();
            Fragment fragment=(Fragment)joinPoint.getTarget();
            FragmentActivity fragmentActivity=fragment.getActivity();
            Class<?> activityClass= fragmentActivity.getClass();
            ReYunTrackIgnoreFragment reYunTrackIgnoreFragment=activityClass.getAnnotation(ReYunTrackIgnoreFragment.class);
            if(reYunTrackIgnoreFragment==null) {
                String supportFragmentName = "android.support.v4.app.Fragment";
                // A call whose method is declared by the support library Fragment class itself is
                // skipped, so only methods declared in fragment subclasses send events.
                if (!supportFragmentName.equals(method.getDeclaringClass().getName())) {
                    if (!fragment.isHidden()) {
                        if (fragment.getUserVisibleHint()) {
                            trackFragmentViewScreen(fragment, resumeFragmentName, fragmentActivity);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The title is added only when an activity exists and its title text is non-empty. The
     * page_name is the fragment class name, and every element field is "unknown" because no view
     * is involved.
     */
    private static void trackFragmentViewScreen(Fragment fragment,String fragmentName,Activity fragmentActivity){
        if(fragment!=null) {
            try {
                Map<String,Object> eventMap=new HashMap<>();
                if(fragmentActivity!=null){
                    String activityTitle=fragmentActivity.getTitle().toString();
                    if(!TextUtils.isEmpty(activityTitle)){
                        eventMap.put("title", activityTitle);
                    }
                }
                eventMap.put("page_name", fragmentName);
                eventMap.put("element_type", ReYunConst.STR_UNKNOWN);
                eventMap.put("element_position", ReYunConst.STR_UNKNOWN);
                eventMap.put("element_content", ReYunConst.STR_UNKNOWN);
                eventMap.put("click_properties", ReYunConst.STR_UNKNOWN);
                IOSaas.setEvent("AppView", eventMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
