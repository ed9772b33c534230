// Stand-in for the OneTrack SDK's OneTrack (com.xiaomi.onetrack public API): the maker's event
// library. Nothing is uploaded; each tracked event is kept, in order, in a list that getEvents()
// returns, and logged. While disabled, events are dropped.
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OneTrack {

    private static final String TAG = "OneTrackStub";

    /** Name under which trackServiceQualityEvent keeps its events. */
    public static final String SERVICE_QUALITY_EVENT = "onetrack_service_quality";

    private static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<Event>());

    private static volatile boolean sDisabled;

    public enum Mode {
        SDK
    }

    /**
     * One kept event, with the app id and channel of the instance that tracked it.
     */
    public static final class Event {
        public final String appId;
        public final String channel;
        public final String name;
        public final Map<String, Object> params;

        Event(String appId, String channel, String name, Map<String, Object> params) {
            this.appId = appId;
            this.channel = channel;
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params + " (appId=" + appId + ", channel=" + channel + ")";
        }
    }

    private final Configuration mConfiguration;

    private OneTrack(Configuration configuration) {
        this.mConfiguration = configuration;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        Log.d(TAG, "createInstance " + configuration);
        return new OneTrack(configuration);
    }

    public static void setDisable(boolean disable) {
        sDisabled = disable;
        Log.d(TAG, "setDisable " + disable);
    }

    public static List<Event> getEvents() {
        return sEvents;
    }

    public void track(String eventName, Map<String, Object> params) {
        keep(eventName, params == null ? null : new LinkedHashMap<>(params));
    }

    public void trackServiceQualityEvent(ServiceQualityEvent event) {
        keep(SERVICE_QUALITY_EVENT, event.getParams());
    }

    private void keep(String name, Map<String, Object> params) {
        Event event = new Event(mConfiguration.getAppId(), mConfiguration.getChannel(), name, params);
        if (sDisabled) {
            Log.d(TAG, "disabled, dropped " + event);
            return;
        }
        sEvents.add(event);
        Log.d(TAG, event.toString());
    }
}
