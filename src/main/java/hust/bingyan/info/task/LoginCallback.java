/*
 * Callback that LoginTask invokes with the Result of a successful login.
 */
package hust.bingyan.info.task;

import hust.bingyan.info.bean.Result;

/**
 * Fired when login succeeded
 */
public interface LoginCallback {
    
    public void onLoginResult(Result result);
}
