/*
 * Callbacks for a task's start and its result, delivered as a Bundle.
 */
package hust.bingyan.info.task;

import android.os.Bundle;

public interface TaskListener {
    public void onStart();
    public void onResult(Bundle bundle);
}
