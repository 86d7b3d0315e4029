// Stand-in for the IM service: the answer of a call such as JMessageClient.login.
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
