package utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;

public final class SdkUtils {
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public static final Context getApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext != null ? applicationContext : context;
    }

    public static final Future<?> runInBackground(Function0 block) {
        return backgroundExecutor.submit(block::invoke);
    }
}
