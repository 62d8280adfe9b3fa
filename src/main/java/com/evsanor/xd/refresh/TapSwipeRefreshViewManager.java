/*
 * Exposes TapSwipeRefreshLayout to React Native as a native view component. Each created view gets
 * this manager as its refresh listener, so pull gestures become onRefresh and onLoading events
 * sent to JS with the view's id, and the exported event map makes them bubbling events. JS ends a
 * refresh or load through boolean props: clearing isRefreshing or isLoadingMore completes with
 * success, and setting isRefreshFail or isLoadMoreFail completes with failure. The refreshTips
 * prop replaces the header texts.
 */
package com.evsanor.xd.refresh;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class TapSwipeRefreshViewManager extends
        ViewGroupManager<TapSwipeRefreshLayout> implements TapSwipeRefreshLayout.RefreshDataListener {

    @Override
    public String getName() {
        return TapSwipeRefreshLayout.NAME;
    }

    @Override
    public Class getShadowNodeClass() {
        // A plain LayoutShadowNode lets the layout engine size this view like an ordinary
        // container.
        return LayoutShadowNode.class;
    }


    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }

    @Override
    protected TapSwipeRefreshLayout createViewInstance(ThemedReactContext reactContext) {
        TapSwipeRefreshLayout tapSwipeRefreshLayout = new TapSwipeRefreshLayout(reactContext);
        // One manager instance listens to every view it creates, so each callback tells views
        // apart by the layout it receives.
        tapSwipeRefreshLayout.setOnRefreshListener(this);
        return tapSwipeRefreshLayout;
    }


    @ReactProp(name = "useLoadMore", defaultBoolean = false)
    public void setUseLoadMore(TapSwipeRefreshLayout view, boolean use) {
        // Only true acts: it installs the footer and enables load more, and a later false neither
        // removes nor disables them.
        if (use) {
            view.setFooterView(new EvsaNorFoot(view.getContext()));
            view.setLoadMoreEnable(true);
        }
    }


    @ReactProp(name = "isRefreshing", defaultBoolean = false)
    public void setRefreshState(TapSwipeRefreshLayout view, boolean value) {
        // true does nothing here because the refresh starts from the user's pull; only false ends
        // it, and always as a success.
        if (!value) {
            view.refreshComplete(true);
        }
    }

    @ReactProp(name = "isLoadingMore", defaultBoolean = false)
    public void setLoadMoreState(TapSwipeRefreshLayout view, boolean value) {
        if (!value) {
            view.loadMoreComplete(true);
        }
    }

    @ReactProp(name = "isRefreshFail", defaultBoolean = false)
    public void setRefreshFail(TapSwipeRefreshLayout view, boolean value) {
        // A prop setter runs only when the value changes, so JS must set this back to false before
        // it can report another failure.
        if (value) {
            view.refreshComplete(false);
        }
    }

    @ReactProp(name = "isLoadMoreFail", defaultBoolean = false)
    public void setLoadMoreFail(TapSwipeRefreshLayout view, boolean value) {
        if (value) {
            view.loadMoreComplete(false);
        }
    }

    @ReactProp(name = "moveScrollEnabled", defaultBoolean = true)
    public void setMoveScrollEnabled(TapSwipeRefreshLayout view, boolean enabled) {
        // The flag is passed straight to the layout's setDispatchTouchAble.
        view.setDispatchTouchAble(enabled);
    }

    /**
     * Always reads indices 0 to 4, in the header's tip order. The cast holds because both
     * constructors install a EvsaNorHeader.
     */
    @ReactProp(name = "refreshTips")
    public void setRefreshingTip(TapSwipeRefreshLayout view, ReadableArray array) {
        if (array != null) {
            String tips[] = new String[5];
            // Entries past the fifth are ignored.
            for (int i = 0; i < tips.length; i++) {
                tips[i] = array.getString(i);
            }
            EvsaNorHeader header=(EvsaNorHeader)view.getHeaderView();
            header.setRefreshTip(tips);
        }
    }

    @Override
    public void onRefresh(TapSwipeRefreshLayout rl) {
        // The cast holds because createViewInstance builds every layout with the
        // ThemedReactContext, which is a ReactContext.
        ReactContext reactContext = (ReactContext) rl.getContext();
        // The event carries no payload; the view id alone routes it to the matching JS component.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                rl.getId(),
                "onRefresh",
                null);
    }

    @Override
    public void onLoading(TapSwipeRefreshLayout rl) {
        ReactContext reactContext = (ReactContext) rl.getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                rl.getId(),
                "onLoading",
                null);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each native event name is mapped to a JS prop of the same name in the bubbled phase,
        // which is how JS handlers receive onRefresh and onLoading.
        return MapBuilder.builder()
                .put("onRefresh",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onRefresh")))
                .put("onLoading",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onLoading")))
                .build();
    }
}
