// Stand-in for the Wearable data layer that Google Play services runs between a phone and a watch.
// It models the pair inside one process: one data store keyed by path, whose listeners are told of
// each change; one connected peer node for each side; and a message sent to a node delivered to
// the WearableListenerServices that the manifest declares (action MESSAGE_RECEIVED) on that node's
// side, created and called as Play services binds them. A component is on the watch's side when its
// manifest entry has <meta-data android:name="wearable.node" android:value="watch"/>; everything
// else is the phone. Each Application has its own data layer. See the README's "Stand-ins".
package com.google.android.gms.wearable;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class DataLayer {

    static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    static final String NODE_META_DATA = "wearable.node";
    static final Node PHONE = new Node("phone-node", "Phone");
    static final Node WATCH = new Node("watch-node", "Watch");

    private static final Map<Context, DataLayer> LAYERS = new WeakHashMap<>();

    private final Context application;
    private final Map<String, DataItem> items = new HashMap<>();
    private final List<DataApi.DataListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, WearableListenerService> services = new HashMap<>();
    private int lastRequestId;

    private DataLayer(Context application) {
        this.application = application;
    }

    static synchronized DataLayer of(Context context) {
        Context application = context.getApplicationContext();
        DataLayer layer = LAYERS.get(application);
        if (layer == null) {
            layer = new DataLayer(application);
            LAYERS.put(application, layer);
        }
        return layer;
    }

    /** The side a context runs on, from its component's manifest entry. */
    static Node localNode(Context context) {
        try {
            ComponentName component = new ComponentName(context, context.getClass());
            PackageManager pm = context.getPackageManager();
            Bundle metaData = null;
            if (context instanceof Service) {
                metaData = pm.getServiceInfo(component, PackageManager.GET_META_DATA).metaData;
            } else if (context instanceof Activity) {
                metaData = pm.getActivityInfo(component, PackageManager.GET_META_DATA).metaData;
            }
            return isWatch(metaData) ? WATCH : PHONE;
        } catch (PackageManager.NameNotFoundException e) {
            return PHONE;
        }
    }

    static Node peerOf(Node node) {
        return node == PHONE ? WATCH : PHONE;
    }

    private static boolean isWatch(Bundle metaData) {
        return metaData != null && "watch".equals(metaData.getString(NODE_META_DATA));
    }

    synchronized DataItem get(String path) {
        return items.get(path);
    }

    DataItem put(Node source, String path, byte[] data) {
        Uri uri = new Uri.Builder().scheme("wear").authority(source.getId()).path(path).build();
        DataItem item = new DataItem(uri, data);
        synchronized (this) {
            items.put(path, item);
        }
        final DataEventBuffer events = new DataEventBuffer(
                Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        for (final DataApi.DataListener listener : listeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChanged(events);
                }
            });
        }
        return item;
    }

    void addListener(DataApi.DataListener listener) {
        listeners.add(listener);
    }

    void removeListener(DataApi.DataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a message from source to the node nodeId. Returns the request id, or -1 when nodeId is
     * not the connected peer.
     */
    int send(Node source, String nodeId, String path, byte[] data) {
        Node target = peerOf(source);
        if (!target.getId().equals(nodeId)) {
            return -1;
        }
        final MessageEvent event;
        synchronized (this) {
            event = new MessageEvent(++lastRequestId, source.getId(), path, data);
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED,
                new Uri.Builder().scheme("wear").authority(source.getId()).path(path).build())
                .setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA);
        for (ResolveInfo info : found) {
            if (isWatch(info.serviceInfo.metaData) == (target == WATCH)) {
                final WearableListenerService service = service(info.serviceInfo);
                post(new Runnable() {
                    @Override
                    public void run() {
                        service.onMessageReceived(event);
                    }
                });
            }
        }
        return event.getRequestId();
    }

    /** Creates a listener service once and keeps it, as Play services keeps it bound. */
    private synchronized WearableListenerService service(ServiceInfo info) {
        WearableListenerService service = services.get(info.name);
        if (service == null) {
            try {
                service = (WearableListenerService) Class.forName(info.name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + info.name, e);
            }
            service.attach(application);
            services.put(info.name, service);
        }
        return service;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
