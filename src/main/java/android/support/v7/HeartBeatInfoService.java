package android.support.v7;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reports whether an SDK and/or global heartbeat is due, reading storage lazily through the
 * provider.
 */
public class HeartBeatInfoService implements HeartBeatInfoSource {
    private static final ThreadFactory THREAD_FACTORY;

    static {

        THREAD_FACTORY = runnable -> new Thread(runnable, "heartbeat-information-executor");
    }

    private InstanceProvider<HeartBeatStorage> heartBeatProvider;

    private final Executor executor;

    private HeartBeatInfoService(final Context context, final Set<HeartBeatListener> set) {
        // At most one worker thread, which ends after 30 s idle; extra tasks queue without bound.
        this(new com.google.firebase.components.w(() -> HeartBeatStorage.getInstance(context)), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), HeartBeatInfoService.THREAD_FACTORY));
    }

    @NonNull
    public static com.google.firebase.components.n<HeartBeatInfoSource> component() {
        final com.google.firebase.components.n.b builder = com.google.firebase.components.n.a(HeartBeatInfoSource.class);
        builder.b(com.google.firebase.components.u.j(Context.class));
        builder.b(com.google.firebase.components.u.l(HeartBeatListener.class));
        // Context is required and the listener set may be empty.
        builder.f(container -> {
            return new HeartBeatInfoService(container.a(Context.class), container.d(HeartBeatListener.class));
        });
        return builder.d();
    }

    @VisibleForTesting
    HeartBeatInfoService(final InstanceProvider<HeartBeatStorage> heartBeatProvider, final Set<HeartBeatListener> set, final Executor executor) {
        this.heartBeatProvider = heartBeatProvider;
        this.executor = executor;
    }

    @NonNull
    @Override
    public HeartBeatInfoSource.HeartBeatType getHeartBeatType(@NonNull final String s) {
        // Both checks share one timestamp so they are judged against the same moment.
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean d = this.heartBeatProvider.get().isSdkHeartBeatDue(s, currentTimeMillis);
        final boolean c = this.heartBeatProvider.get().isGlobalHeartBeatDue(currentTimeMillis);
        if (d && c) {
            return HeartBeatInfoSource.HeartBeatType.COMBINED;
        }
        if (c) {
            return HeartBeatInfoSource.HeartBeatType.GLOBAL;
        }
        if (d) {
            return HeartBeatInfoSource.HeartBeatType.SDK;
        }
        return HeartBeatInfoSource.HeartBeatType.NONE;
    }
}
