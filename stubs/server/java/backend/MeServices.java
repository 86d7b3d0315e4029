// Stand-in for the app's backend: the services of the me tab (study time, coins, purchases), registered by register().
package backend;

import java.util.Map;

/**
 * 我的（学习时长、科举币、购买）相关服务
 */
class MeServices {

    static void register(Map<String, Service> m) {
    }
}
