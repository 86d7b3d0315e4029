// Stand-in for the app's backend: a refused request, answered with ret 400 and its message.
package backend;

/**
 * 拒绝请求，msg 原样返回给客户端
 */
public class Refusal extends Exception {
    public Refusal(String msg) {
        super(msg);
    }
}
