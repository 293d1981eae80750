// Stand-in for androidx.work.Worker (androidx work): a worker whose doWork() WorkManager runs on its executor.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {

    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
