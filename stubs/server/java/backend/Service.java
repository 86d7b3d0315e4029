// Stand-in for the app's backend: one service, Module.Method, of the test server.
package backend;

/**
 * 一个服务：由参数和服务器状态算出 data
 */
public interface Service {
    Object call(Params p, BackendServer s) throws Refusal;
}
